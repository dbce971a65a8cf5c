package au.edu.telsavan.anureporter.auth;

/** Signs the user in and out of the service that grants entitlements. */
public interface AuthenticationProvider {
    void signIn(String user, String password) throws Exception;

    void logout() throws Exception;

    boolean isSignedIn();
}
