/*
 * Checks the network, then signs in through the authentication provider. It is a state-changing
 * operation owned by the library model, and the owner is set in postConstruct once injection has
 * filled _libraryModel.
 */
package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.ViewerException;
import au.edu.telsavan.anureporter.auth.AuthenticationProvider;
import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.library.model.LibraryModel;
import au.edu.telsavan.anureporter.utils.NetworkUtils;

import javax.inject.Inject;

/** Signs the user in; in publisher mode the library update that follows applies the user's entitlements. */
public class SignIn extends Operation<Void> {
    @Inject AuthenticationProvider _authenticationProvider;
    @Inject LibraryModel _libraryModel;
    @Inject NetworkUtils _networkUtils;
    @Inject SettingsService _settingsService;

    private final String _user;
    private final String _password;

    public SignIn(String user, String password) {
        super(true);
        _user = user;
        _password = password;
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        setOwner(_libraryModel);
    }

    @Override
    protected void doWork() throws Throwable {
        if (!_networkUtils.isOnline())
            throw new ViewerException(ViewerException.ErrorCode.NETWORK_UNAVAILABLE, "Can't sign in while offline");
        // A failure from the provider ends the operation FAILED, and onFinished then starts
        // nothing.
        _authenticationProvider.signIn(_user, _password);
    }

    @Override
    protected void onFinished() {
        // onFinished runs after the end state is set. Only a COMPLETED sign-in, outside Adobe
        // content viewer mode, calls the library model's update.
        if (getState() == OperationState.COMPLETED && !_settingsService.isAdobeContentViewer())
            _libraryModel.update();
    }
}
