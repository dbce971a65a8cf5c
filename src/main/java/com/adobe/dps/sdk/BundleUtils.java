package com.adobe.dps.sdk;

import android.os.Bundle;

import au.edu.telsavan.anureporter.library.operation.Operation;
import au.edu.telsavan.anureporter.model.PropertyChange;

import com.adobe.dps.sdk.shims.OperationShim;
import com.adobe.dps.sdk.shims.SdkShim;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;
import java.util.Date;

import static com.adobe.dps.sdk.ViewerSdkService.NEW_VALUE;
import static com.adobe.dps.sdk.ViewerSdkService.OLD_VALUE;
import static com.adobe.dps.sdk.ViewerSdkService.PROPERTY_NAME;
import static com.adobe.dps.sdk.ViewerSdkService.TYPE;

/** Turns SDK bundles into queries, and property changes into bundles. */
public final class BundleUtils {
    private BundleUtils() {
    }

    /**
     * One equality condition per key of the query bundle (keys are column names), values passed
     * as parameters; no keys selects every row. An enum column takes its constant's name. An
     * unknown column, or a value of the wrong type for its column, is reported as an SQLException.
     */
    @SuppressWarnings({"deprecation", "unchecked", "rawtypes"})
    public static <T, ID> QueryBuilder<T, ID> createQueryBuilder(Dao<T, ID> dao, Bundle queryBundle) throws SQLException {
        QueryBuilder<T, ID> builder = dao.queryBuilder();
        if (queryBundle != null && !queryBundle.isEmpty()) {
            TableInfo<T, ID> table = ((BaseDaoImpl<T, ID>) dao).getTableInfo();
            Where<T, ID> where = builder.where();
            try {
                for (String key : queryBundle.keySet()) {
                    FieldType column = table.getFieldTypeByColumnName(key);
                    Object value = queryBundle.get(key);
                    if (column.getType().isEnum() && value instanceof String)
                        value = Enum.valueOf((Class<Enum>) column.getType(), (String) value);
                    column.convertJavaFieldToSqlArgValue(value);
                    where.eq(key, new SelectArg(value));
                }
            } catch (IllegalArgumentException e) {
                throw new SQLException(e.getMessage(), e);
            } catch (ClassCastException e) {
                throw new SQLException("A value of the wrong type for column: " + e.getMessage(), e);
            }
            if (queryBundle.size() > 1)
                where.and(queryBundle.size());
        }
        return builder;
    }

    public static <T> void propertyChangeToBundle(PropertyChange<T> change, Bundle bundle, ViewerSdkService.SdkBinder binder) {
        bundle.putString(PROPERTY_NAME, change.getPropertyName());
        putValue(bundle, OLD_VALUE, change.getOldValue(), binder);
        putValue(bundle, NEW_VALUE, change.getNewValue(), binder);
    }

    /**
     * Plain values and dates go in as they are, an operation through its shim (the generic one
     * when it has none), anything else as its text.
     */
    @SuppressWarnings("unchecked")
    private static void putValue(Bundle bundle, String key, Object value, ViewerSdkService.SdkBinder binder) {
        if (value instanceof Operation) {
            SdkShim<Operation<?>> shim = (SdkShim<Operation<?>>) binder.getShim(value.getClass().getSimpleName());
            Bundle operationBundle;
            if (shim != null) {
                operationBundle = shim.objectToBundle((Operation<?>) value);
            } else {
                operationBundle = ((SdkShim<Operation<?>>) binder.getShim(OperationShim.getName())).objectToBundle((Operation<?>) value);
                operationBundle.putString(TYPE, OperationShim.getName());
            }
            bundle.putBundle(key, operationBundle);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value == null || value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Date) {
            bundle.putSerializable(key, (Date) value);
        } else {
            bundle.putString(key, value.toString());
        }
    }
}
