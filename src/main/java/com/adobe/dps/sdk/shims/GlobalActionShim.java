/*
 * Handles SDK actions that belong to no single object: refreshing the library, signing in and out,
 * checking authentication, opening a folio in the reader, and reading two sign-in URLs from
 * settings. Operation results are serialized by operation shims the binder returns by name, and
 * folios are resolved through FolioShim's id map. Querying, binding and object conversion are
 * unsupported and report SUCCESS false.
 */
package com.adobe.dps.sdk.shims;

import android.content.Intent;
import android.os.Bundle;

import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.folioview.FolioActivity;
import au.edu.telsavan.anureporter.library.model.LibraryModel;
import au.edu.telsavan.anureporter.library.operation.LibraryUpdate;
import au.edu.telsavan.anureporter.library.operation.SignIn;
import au.edu.telsavan.anureporter.library.operation.SignOut;
import au.edu.telsavan.anureporter.model.Folio;

import com.adobe.dps.sdk.IBindingListener;
import com.adobe.dps.sdk.ViewerSdkService;

import static com.adobe.dps.sdk.ViewerSdkService.RESULT;
import static com.adobe.dps.sdk.ViewerSdkService.SUCCESS;

public class GlobalActionShim implements SdkShim<Void> {

  private LibraryModel _libraryModel;
  private SettingsService _settingsService;
  private ViewerSdkService.SdkBinder _binder;

  public static String getName() {
    return "Global";
  }

  public GlobalActionShim(ViewerSdkService.SdkBinder binder, LibraryModel libraryModel, SettingsService settingsService) {
    super();
    _libraryModel = libraryModel;
    _settingsService = settingsService;
    _binder = binder;
  }

  @Override
  public Bundle query(Bundle queryDataBundle) {
    Bundle result = new Bundle();
    result.putBoolean(SUCCESS, false);
    return result;
  }

  @Override
  public Bundle bind(String ipcId, IBindingListener listener) {
    Bundle result = new Bundle();
    result.putBoolean(SUCCESS, false);
    return result;
  }

  @Override
  public Bundle unbind(String ipcId, IBindingListener listener) {
    Bundle result = new Bundle();
    result.putBoolean(SUCCESS, false);
    return result;
  }

  public static final String UPDATE_LIBRARY = "updateLibrary";
  public static final String SIGN_IN = "signIn";
  public static final String SIGN_IN_USERNAME = "USERNAME";
  public static final String SIGN_IN_PASSWORD = "PASSWORD";
  public static final String SIGN_OUT = "signOut";
  public static final String IS_AUTHENTICATED = "isAuthenticated";
  public static final String OPEN_FOLIO = "openFolio";
  public static final String SETTING_SERVICE = "settingService";

  public static final String SETTING_SERVICE_PROPERTIES = "settingServiceProperties";
  public static final String FORGOT_PASSWORD_URL = "ForgotPasswordUrl";
  public static final String CREATE_ACCOUNT_URL = "CreateAccountUrl";

  @Override
  public Bundle action(String ipcId, String action, Bundle valueBundle) {
    Bundle result = new Bundle();
    // Joins a library update already in progress instead of starting a second one; if the model
    // returns no update, the result is SUCCESS false.
    if (action.equals(UPDATE_LIBRARY)) {
      LibraryUpdate update;
      if (_libraryModel.getCurrentStateChangingOperation() instanceof LibraryUpdate) {
        update = (LibraryUpdate) _libraryModel.getCurrentStateChangingOperation();
      } else {
        update = _libraryModel.update();
      }
      if (update != null) {
        LibraryUpdateShim shim = (LibraryUpdateShim) _binder.getShim(LibraryUpdateShim.getName());
        result.putBoolean(SUCCESS, true);
        result.putBundle(RESULT, shim.objectToBundle(update));
      } else {
        result.putBoolean(SUCCESS, false);
      }
    } else if (action.equals(SIGN_IN)) {
      // Runs only when nobody is signed in, and needs a non-null value bundle holding USERNAME and
      // PASSWORD; SUCCESS true says only that a SignIn operation was returned, not that the
      // credentials were accepted.
      if (!_libraryModel.isSignedIn()) {
        String username = valueBundle.getString(SIGN_IN_USERNAME);
        String password = valueBundle.getString(SIGN_IN_PASSWORD);
        SignIn signIn = _libraryModel.signIn(username, password);
        SignInShim shim = (SignInShim) _binder.getShim(SignInShim.getName());
        result.putBoolean(SUCCESS, true);
        result.putBundle(RESULT, shim.objectToBundle(signIn));
      } else {
        result.putBoolean(SUCCESS, false);
      }
    } else if (action.equals(SIGN_OUT)) {
      // Mirrors sign-in: it runs only while signed in and otherwise reports SUCCESS false.
      if (_libraryModel.isSignedIn()) {
        SignOut signOut = _libraryModel.signOut();
        SignOutShim shim = (SignOutShim) _binder.getShim(SignOutShim.getName());
        result.putBoolean(SUCCESS, true);
        result.putBundle(RESULT, shim.objectToBundle(signOut));
      } else {
        result.putBoolean(SUCCESS, false);
      }
    } else if (action.equals(IS_AUTHENTICATED)) {
      // Here SUCCESS carries the answer itself, so false means signed out, not a failed request.
      result.putBoolean(SUCCESS, _libraryModel.isSignedIn());
    } else if (action.equals(OPEN_FOLIO)) {
      Folio folio = null;
      // The value bundle is a folio bundle the client received earlier, and only its IPC_ID is
      // used to find the live Folio.
      if (valueBundle != null) {
        FolioShim shim = (FolioShim) _binder.getShim(FolioShim.getName());
        folio = shim.bundleToObject(valueBundle);
      } else {
        result.putBoolean(SUCCESS, false);
      }
      // A missing, unresolvable or non-viewable folio gives SUCCESS false; the null-bundle branch
      // above also ends here with the same result.
      if (folio != null && folio.isViewable()) {
        Intent intent = new Intent(_binder.getService(), FolioActivity.class);
        intent.putExtra(FolioActivity.ARG_FOLIO_ID, folio.getId());
        // NEW_TASK is required to start an activity from the service's context, and CLEAR_TASK
        // clears any existing task for it before the reader starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        _binder.getService().startActivity(intent);
        result.putBoolean(SUCCESS, true);
      } else {
        result.putBoolean(SUCCESS, false);
      }
    } else if (action.equals(SETTING_SERVICE)) {
      // Needs a non-null value bundle with SETTING_SERVICE_PROPERTIES set, or this throws. The
      // property name picks which settings key is read and is reused as the key in the RESULT
      // bundle.
      String settingServiceProperties = valueBundle.getString(SETTING_SERVICE_PROPERTIES);
      if (settingServiceProperties.equals(FORGOT_PASSWORD_URL)) {
        Bundle innerResult = new Bundle();
        innerResult.putString(FORGOT_PASSWORD_URL, _settingsService.getString("SignInUi/ForgotPasswordUrl"));
        result.putBundle(RESULT, innerResult);
        result.putBoolean(SUCCESS, true);
      } else if (settingServiceProperties.equals(CREATE_ACCOUNT_URL)) {
        Bundle innerResult = new Bundle();
        innerResult.putString(CREATE_ACCOUNT_URL, _settingsService.getString("SignInUi/CreateAccountUrl"));
        result.putBundle(RESULT, innerResult);
        result.putBoolean(SUCCESS, true);
      } else {
        result.putBoolean(SUCCESS, false);
      }
    } else {
      // An unrecognised action name reports SUCCESS false.
      result.putBoolean(SUCCESS, false);
    }
    return result;
  }

  @Override
  public Bundle objectToBundle(Void object) {
    Bundle resultBundle = new Bundle();
    resultBundle.putBoolean(SUCCESS, false);
    return resultBundle;
  }

  @Override
  public Void bundleToObject(Bundle bundle) {
    return null;
  }
}
