/*
 * Exposes library update operations to SDK clients, with a query that reports the update currently
 * running in the library model, if there is one.
 */
package com.adobe.dps.sdk.shims;

import android.os.Bundle;

import au.edu.telsavan.anureporter.library.model.LibraryModel;
import au.edu.telsavan.anureporter.library.operation.LibraryUpdate;

import com.adobe.dps.sdk.ViewerSdkService;

import java.util.ArrayList;

import static com.adobe.dps.sdk.ViewerSdkService.QUERY_RESULTS;
import static com.adobe.dps.sdk.ViewerSdkService.SUCCESS;

public class LibraryUpdateShim extends OperationShim<LibraryUpdate> {

  private LibraryModel _libraryModel;

  public static String getName() {
    return "LibraryUpdate";
  }

  public LibraryUpdateShim(ViewerSdkService.SdkBinder binder, LibraryModel libraryModel) {
    super(binder);
    _libraryModel = libraryModel;
  }

  /**
   * The query bundle is ignored. QUERY_RESULTS is always present: it holds the current
   * LibraryUpdate when that is the model's state-changing operation and is otherwise empty, with
   * SUCCESS true either way.
   */
  @Override
  public Bundle query(Bundle queryDataBundle) {
    Bundle resultBundle = new Bundle();
    resultBundle.putBoolean(SUCCESS, true);
    ArrayList<Bundle> results = new ArrayList<Bundle>(1);
    if (_libraryModel.getCurrentStateChangingOperation() instanceof LibraryUpdate) {
      results.add(objectToBundle((LibraryUpdate) _libraryModel.getCurrentStateChangingOperation()));
    }
    resultBundle.putParcelableArrayList(QUERY_RESULTS, results);
    return resultBundle;
  }
}
