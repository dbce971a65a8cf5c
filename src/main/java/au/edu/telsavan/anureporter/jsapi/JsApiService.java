package au.edu.telsavan.anureporter.jsapi;

import org.json.JSONObject;

/** A service the page's JavaScript reaches through a JsApiMediator, under its name. */
public abstract class JsApiService {
    public abstract String getName();

    protected void init() {
    }

    protected JSONObject getInitJson() {
        return null;
    }

    public JSONObject onActivate() {
        throw new UnsupportedOperationException("JS API activation is not written yet");
    }

    public void onDeactivate() {
        throw new UnsupportedOperationException("JS API deactivation is not written yet");
    }

    protected void sendUpdate(JSONObject update) {
        throw new UnsupportedOperationException("JS API updates are not written yet");
    }

    protected void sendUpdate(JSONObject update, String key) {
        throw new UnsupportedOperationException("JS API updates are not written yet");
    }
}
