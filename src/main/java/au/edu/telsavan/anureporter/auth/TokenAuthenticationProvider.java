package au.edu.telsavan.anureporter.auth;

import android.content.Context;
import android.content.SharedPreferences;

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
 * token it answers, in memory and in preferences so the sign-in survives a restart.
 */
public abstract class TokenAuthenticationProvider implements AuthenticationProvider {
    public static final String PREFERENCES = "authentication";

    protected final HttpUrlConnectionFactory _connectionFactory;
    private final SettingsService _settingsService;
    private final SharedPreferences _preferences;
    private final String _urlSetting;
    private volatile String _token;

    protected TokenAuthenticationProvider(Context context, HttpUrlConnectionFactory connectionFactory,
            SettingsService settingsService, String urlSetting) {
        _connectionFactory = connectionFactory;
        _settingsService = settingsService;
        _urlSetting = urlSetting;
        _preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        _token = _preferences.getString(urlSetting, null);
    }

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
            if (e.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED)
                throw new ViewerException(ErrorCode.AUTHENTICATION_FAILED, "Sign-in refused for " + user, e);
            throw new ViewerException(ErrorCode.SERVER_ERROR, "Sign-in failed", e);
        } catch (IOException e) {
            throw new ViewerException(ErrorCode.SERVER_ERROR, "Sign-in failed", e);
        }
        if (token.isEmpty())
            throw new ViewerException(ErrorCode.SERVER_ERROR, "The server gave no token");
        setToken(token);
    }

    /** Tells the server (best effort) and forgets the token. */
    @Override
    public void logout() {
        String token = _token;
        if (token == null)
            return;
        setToken(null);
        try {
            ServerRequest.send(_connectionFactory, getServerUrl() + "/signout?token=" + ServerRequest.encode(token), "");
        } catch (IOException e) {
            DpsLog.w(DpsLogCategory.AUTHENTICATION, "Sign-out not confirmed by the server: %s", e);
        }
    }

    @Override
    public boolean isSignedIn() {
        return _token != null;
    }

    private void setToken(String token) {
        _token = token;
        _preferences.edit().putString(_urlSetting, token).commit();
    }
}
