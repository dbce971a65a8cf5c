/*
 * Same arrangement as the download shim, here for FolioUpdate: the base class does the work, and
 * this class supplies the FolioUpdate DAO and its lookup name.
 */
package com.adobe.dps.sdk.shims;

import au.edu.telsavan.anureporter.library.operation.FolioUpdate;

import com.adobe.dps.sdk.ViewerSdkService;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class FolioUpdateShim extends BaseFolioDownloadShim<FolioUpdate> {

  public FolioUpdateShim(ViewerSdkService.SdkBinder binder) {
    super(binder);
  }

  public static String getName() {
    return "FolioUpdate";
  }

  @Override
  public Dao<FolioUpdate, String> getInternalDao() throws SQLException {
    return FolioUpdate.getDao();
  }
}
