/*
 * Turns a folio into a JSON snapshot of its ids, title, number, description, install and download
 * flags and versions. It also subscribes to each folio's changed signal so that its property
 * changes are passed on through the subclass's sendFolioUpdate. A map from folio to handler allows
 * one subscription per folio and lets removal unsubscribe the exact handler that was added. Adding
 * and removing are synchronized on the service.
 */
package au.edu.telsavan.anureporter.jsapi;

import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.PropertyChange;
import au.edu.telsavan.anureporter.signal.Signal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A service that shows folios to the page and sends their property changes. */
public abstract class FolioApiService extends JsApiService {
    /**
     * Keyed by the folio object, so lookups go through Folio's equals and hashCode. The stored
     * handler is the same instance that was added to the signal, which lets removal take it off
     * again.
     */
    private final Map<Folio, Signal.Handler<List<PropertyChange<Folio>>>> _folioHandlers =
            new HashMap<Folio, Signal.Handler<List<PropertyChange<Folio>>>>();

    protected JSONObject getFolioJson(Folio folio) throws JSONException {
        // A null folio yields null rather than an empty object.
        if (folio == null)
            return null;
        JSONObject json = new JSONObject();
        json.put("id", folio.getId());
        json.put("productId", folio.getProductId());
        json.put("title", folio.getMagazineTitle());
        json.put("folioNumber", folio.getFolioNumber());
        json.put("description", folio.getDescription());
        json.put("isInstalled", folio.isInstalled());
        json.put("isViewable", folio.isViewable());
        json.put("isDownloading", folio.isDownloading());
        json.put("installedVersion", folio.getInstalledVersion());
        json.put("currentServerVersion", folio.getCurrentServerVersion());
        return json;
    }

    /** Sends the folio's property changes, {name: new value}, until removeFolioSignals. */
    protected synchronized void addFolioSignals(final Folio folio) {
        // Adding the same folio twice does nothing, so each change batch reaches sendFolioUpdate
        // once.
        if (folio == null || _folioHandlers.containsKey(folio))
            return;
        Signal.Handler<List<PropertyChange<Folio>>> handler = new Signal.Handler<List<PropertyChange<Folio>>>() {
            @Override
            public void onDispatch(List<PropertyChange<Folio>> changes) {
                try {
                    JSONObject update = new JSONObject();
                    for (PropertyChange<Folio> change : changes)
                        update.put(change.getPropertyName(), JSONObject.wrap(change.getNewValue()));
                    sendFolioUpdate(update, folio);
                } catch (JSONException e) {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
            }
        };
        // The map entry and the subscription are made in the same synchronized call, so the map
        // always names the handler that is on the signal.
        _folioHandlers.put(folio, handler);
        folio.getChangedSignal().add(handler);
    }

    protected synchronized void removeFolioSignals(Folio folio) {
        // A null folio, or one this service never added, leaves every signal untouched.
        Signal.Handler<List<PropertyChange<Folio>>> handler = folio == null ? null : _folioHandlers.remove(folio);
        if (handler != null)
            folio.getChangedSignal().remove(handler);
    }

    /**
     * Runs on whichever thread dispatches the folio's changed signal, with the batch already
     * turned into one JSON object.
     */
    protected abstract void sendFolioUpdate(JSONObject update, Folio folio) throws JSONException;
}
