package au.edu.telsavan.anureporter.jsapi;

import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** A service the page's JavaScript reaches through a JsApiMediator, under its name. */
public abstract class JsApiService {
    private final Set<JsApiMediator> _mediators = new CopyOnWriteArraySet<JsApiMediator>();

    public abstract String getName();

    protected void init() {
    }

    protected JSONObject getInitJson() {
        return null;
    }

    /** Returns what the ready event carries for this service. */
    public JSONObject onActivate() {
        return getInitJson();
    }

    public void onDeactivate() {
    }

    /** True when the mediator is the first one: the service is then activated. */
    synchronized boolean addMediator(JsApiMediator mediator) {
        return _mediators.add(mediator) && _mediators.size() == 1;
    }

    /** True when the mediator was the last one: the service is then deactivated. */
    synchronized boolean removeMediator(JsApiMediator mediator) {
        return _mediators.remove(mediator) && _mediators.isEmpty();
    }

    /** Sends the update as an actions event into the page of every mediator this service is active in. */
    protected void sendUpdate(JSONObject update) {
        for (JsApiMediator mediator : _mediators)
            mediator.sendActions(update);
    }

    /** Sends the update with its path set to this service's key, e.g. "readingService.currentFolio". */
    protected void sendUpdate(JSONObject update, String key) {
        try {
            update.put("path", getName() + "." + key);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
        sendUpdate(update);
    }
}
