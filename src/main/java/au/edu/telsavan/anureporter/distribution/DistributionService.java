package au.edu.telsavan.anureporter.distribution;

import au.edu.telsavan.anureporter.auth.AuthenticationProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DistributionService implements AuthenticationProvider {
    @Inject
    public DistributionService() {
    }

    @Override
    public void signIn(String user, String password) throws Exception {
        throw new UnsupportedOperationException("sign-in against the distribution server is not written yet");
    }

    @Override
    public void logout() throws Exception {
        throw new UnsupportedOperationException("sign-out from the distribution server is not written yet");
    }

    @Override
    public boolean isSignedIn() {
        throw new UnsupportedOperationException("distribution sign-in state is not written yet");
    }
}
