package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.library.model.LibraryModel;

import javax.inject.Inject;

/** Signs the user in and applies the user's entitlements to the library's folios. */
public class SignIn extends Operation<Void> {
    @Inject LibraryModel _libraryModel;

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
        throw new UnsupportedOperationException("sign-in is not written yet");
    }
}
