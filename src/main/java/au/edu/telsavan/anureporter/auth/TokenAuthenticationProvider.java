/*
 * Signs in over HTTP and keeps the token only in memory. signIn posts the encoded user and
 * password to the server URL named by the subclass's setting plus "/signin", then stores the token
 * attribute of the answer's root element. logout clears the token and then makes a best-effort
 * "/signout" request. The token field is volatile, so isSignedIn and getToken on other threads see
 * the latest value. Subclasses choose the setting and use getServerUrl and getToken in their own
 * requests.
 */
package au.edu.telsavan.anureporter.auth;

import au.edu.telsavan.anureporter.ViewerException;
import au.edu.telsavan.anureporter.ViewerException.ErrorCode;
import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;
import au.edu.telsavan.anureporter.net.HttpUrlConnectionFactory;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Signs in with user and password at the server named by a setting (POST /signin) and keeps the
 * token it answers in memory.
 */
public abstract class TokenAuthenticationProvider implements AuthenticationProvider {
    protected final HttpUrlConnectionFactory _connectionFactory;
    private final SettingsService _settingsService;
    private final String _urlSetting;
    private volatile String _token;

    protected TokenAuthenticationProvider(HttpUrlConnectionFactory connectionFactory, SettingsService settingsService, String urlSetting) {
        _connectionFactory = connectionFactory;
        _settingsService = settingsService;
        _urlSetting = urlSetting;
    }

    /**
     * The setting is read on each call, so a newly saved override applies to the next request.
     */
    protected String getServerUrl() {
        return _settingsService.getString(_urlSetting);
    }

    protected String getToken() {
        return _token;
    }

    @Override
    public void signIn(String user, String password) throws ViewerException {
        String token;
        try {
            token = ServerRequest.send(_connectionFactory, getServerUrl() + "/signin",
                    "user=" + ServerRequest.encode(user) + "&password=" + ServerRequest.encode(password)).getAttribute("token");
        } catch (ServerRequest.StatusException e) {
            // A 401 means the credentials were refused. Any other status, or any I/O failure, is
            // reported as a server error.
            if (e.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED)
                throw new ViewerException(ErrorCode.AUTHENTICATION_FAILED, "Sign-in refused for " + user, e);
            throw new ViewerException(ErrorCode.SERVER_ERROR, "Sign-in failed", e);
        } catch (IOException e) {
            throw new ViewerException(ErrorCode.SERVER_ERROR, "Sign-in failed", e);
        }
        // DOM getAttribute returns an empty string when the attribute is absent, so a missing
        // token ends here and the previous token stays.
        if (token.isEmpty())
            throw new ViewerException(ErrorCode.SERVER_ERROR, "The server gave no token");
        _token = token;
    }

    /** Tells the server (best effort) and forgets the token. */
    @Override
    public void logout() {
        String token = _token;
        if (token == null)
            return;
        // Cleared before the request, so the user counts as signed out even when the server can't
        // be reached.
        _token = null;
        try {
            // The empty form makes this a POST with no body.
            ServerRequest.send(_connectionFactory, getServerUrl() + "/signout?token=" + ServerRequest.encode(token), "");
        } catch (IOException e) {
            DpsLog.w(DpsLogCategory.AUTHENTICATION, "Sign-out not confirmed by the server: %s", e);
        }
    }

    @Override
    public boolean isSignedIn() {
        return _token != null;
    }
}
