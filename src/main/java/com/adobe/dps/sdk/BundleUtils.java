package com.adobe.dps.sdk;

import android.os.Bundle;

import au.edu.telsavan.anureporter.model.PropertyChange;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public final class BundleUtils {
    private BundleUtils() {
    }

    public static <T, ID> QueryBuilder<T, ID> createQueryBuilder(Dao<T, ID> dao, Bundle queryBundle) throws SQLException {
        throw new UnsupportedOperationException("SDK queries are not written yet");
    }

    public static <T> void propertyChangeToBundle(PropertyChange<T> change, Bundle bundle, ViewerSdkService.SdkBinder binder) {
        throw new UnsupportedOperationException("SDK property changes are not written yet");
    }
}
