package au.edu.telsavan.anureporter.jsapi;

import au.edu.telsavan.anureporter.model.Folio;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FolioApiService extends JsApiService {
    protected JSONObject getFolioJson(Folio folio) throws JSONException {
        throw new UnsupportedOperationException("folio JSON is not written yet");
    }

    protected void addFolioSignals(Folio folio) {
        throw new UnsupportedOperationException("folio signals are not written yet");
    }

    protected void removeFolioSignals(Folio folio) {
        throw new UnsupportedOperationException("folio signals are not written yet");
    }

    protected abstract void sendFolioUpdate(JSONObject update, Folio folio) throws JSONException;
}
