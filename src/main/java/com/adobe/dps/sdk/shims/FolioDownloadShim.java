/*
 * Exposes FolioDownload operations to SDK clients through the shared folio-download shim base,
 * supplying the FolioDownload DAO and the name FolioShim uses to fetch this shim from the binder.
 */
package com.adobe.dps.sdk.shims;

import au.edu.telsavan.anureporter.library.operation.FolioDownload;

import com.adobe.dps.sdk.ViewerSdkService;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class FolioDownloadShim extends BaseFolioDownloadShim<FolioDownload> {

  public FolioDownloadShim(ViewerSdkService.SdkBinder binder) {
    super(binder);
  }

  public static String getName() {
    return "FolioDownload";
  }

  @Override
  public Dao<FolioDownload, String> getInternalDao() throws SQLException {
    return FolioDownload.getDao();
  }
}
