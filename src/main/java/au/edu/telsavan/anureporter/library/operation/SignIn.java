package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.ViewerException;
import au.edu.telsavan.anureporter.auth.AuthenticationProvider;
import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.entitlement.Entitlement;
import au.edu.telsavan.anureporter.entitlement.EntitlementService;
import au.edu.telsavan.anureporter.library.model.LibraryModel;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.vo.FolioDescriptor;
import au.edu.telsavan.anureporter.utils.NetworkUtils;

import com.google.common.base.Strings;

import javax.inject.Inject;

/** Signs the user in and applies the user's entitlements to the library's folios. */
public class SignIn extends Operation<Void> {
    @Inject AuthenticationProvider _authenticationProvider;
    @Inject EntitlementService _entitlementService;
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
        _authenticationProvider.signIn(_user, _password);
        if (_settingsService.isAdobeContentViewer())
            return;
        throwIfCancelled();
        boolean needsPersist = false;
        for (Entitlement entitlement : _entitlementService.getEntitlements()) {
            for (Folio folio : _libraryModel.getFolios().values()) {
                if (!Strings.isNullOrEmpty(entitlement.productId) && entitlement.productId.equals(folio.getProductId())) {
                    FolioDescriptor fd = new FolioDescriptor();
                    fd.id = folio.getId();
                    fd.entitlementType = Strings.nullToEmpty(entitlement.type);
                    fd.subscriberId = Strings.nullToEmpty(entitlement.subscriberId);
                    fd.subscriberType = Strings.nullToEmpty(entitlement.subscriberType);
                    needsPersist = folio.updateWith(_key, fd) || needsPersist;
                }
            }
        }
        if (needsPersist)
            _libraryModel.persist();
    }
}
