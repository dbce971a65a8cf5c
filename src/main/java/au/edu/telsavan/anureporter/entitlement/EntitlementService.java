package au.edu.telsavan.anureporter.entitlement;

import au.edu.telsavan.anureporter.auth.AuthenticationProvider;
import au.edu.telsavan.anureporter.entitlement.exceptions.EntitlementException;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EntitlementService implements AuthenticationProvider {
    @Inject
    public EntitlementService() {
    }

    @Override
    public void signIn(String user, String password) throws Exception {
        throw new UnsupportedOperationException("sign-in against the entitlement server is not written yet");
    }

    @Override
    public void logout() throws Exception {
        throw new UnsupportedOperationException("sign-out from the entitlement server is not written yet");
    }

    @Override
    public boolean isSignedIn() {
        throw new UnsupportedOperationException("entitlement sign-in state is not written yet");
    }

    public List<Entitlement> getEntitlements() throws EntitlementException {
        throw new UnsupportedOperationException("entitlement fetch is not written yet");
    }
}
