/*
 * Publishes the folio currently open in a FolioViewModel to JavaScript as the "readingService"
 * API. onActivate builds a change handler, attaches folio signals to the current folio and
 * subscribes to the view model's current-folio-changed signal. When the current folio changes, the
 * folio signals move to the new folio and a fresh update is sent. onDeactivate undoes both
 * subscriptions.
 */
package au.edu.telsavan.anureporter.jsapi;

import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;
import au.edu.telsavan.anureporter.folioview.model.FolioViewModel;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.signal.ChangeSignalMessage;
import au.edu.telsavan.anureporter.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class ReadingApi extends FolioApiService
{
	protected final static String API_NAME = "readingService";
	protected final static String CURRENT_FOLIO_KEY = "currentFolio";

	private FolioViewModel _folioViewModel;
	/**
	 * Stays null until init() runs and is recreated on every onActivate, so onDeactivate can only
	 * unsubscribe the handler made by the most recent activation.
	 */
	private Signal.Handler<ChangeSignalMessage<Folio>> _currentFolioChanged = null;
	
	@Inject
	public ReadingApi(FolioViewModel folioViewModel)
	{
		_folioViewModel = folioViewModel;
	}
	
	@Override
	public String getName()
	{
		return API_NAME;
	}
	
	@Override
	protected JSONObject getInitJson()
	{
		JSONObject json = null;
		try 
		{
			// If building the JSON throws, the error is logged and null is returned.
			json = getFolioUpdateJson(getCurrentFolio());
		} 
		catch (JSONException e) 
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
		
		return json;
	}
	
	@Override
	public JSONObject onActivate()
	{
		// init must run before the add below, because it creates the handler that gets subscribed;
		// otherwise a null handler would be added.
		init();
		addFolioSignals(getCurrentFolio());
		_folioViewModel.getCurrentFolioChangedSignal().add(_currentFolioChanged);
		return super.onActivate();
	}
	
	@Override
	public void onDeactivate()
	{
		// Signals are moved to each new folio as it becomes current, so the current folio is the
		// one holding them at this point.
		removeFolioSignals(getCurrentFolio());
		_folioViewModel.getCurrentFolioChangedSignal().remove(_currentFolioChanged);
		super.onDeactivate();
	}
	
	@Override
	protected void sendFolioUpdate(JSONObject update, Folio folio) throws JSONException
	{
		// Nests the update as {"update": update} and sends it under the currentFolio key.
		JSONObject wrapper = new JSONObject();
		wrapper.put("update", update);
		sendUpdate(wrapper, CURRENT_FOLIO_KEY);
	}
	
	@Override
	protected void init()
	{
		super.init();
		_currentFolioChanged = new Signal.Handler<ChangeSignalMessage<Folio>>()
		{
			@Override
			public void onDispatch(ChangeSignalMessage<Folio> message)
			{
				onCurrentFolioChanged(message.getOldValue(), message.getNewValue());
			}
		};
	}
	
	private Folio getCurrentFolio()
	{
		return _folioViewModel.getCurrentFolio();
	}
	
	private void onCurrentFolioChanged(Folio oldValue, Folio newValue)
	{
		// When newValue is null, the old folio's signals are still removed but no update is sent.
		removeFolioSignals(oldValue);
		if (newValue != null)
		{
			addFolioSignals(newValue);
			try
			{
				sendUpdate(getFolioUpdateJson(newValue));
			} 
			catch (JSONException e)
			{
				DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			}
		}
	}
	
	private JSONObject getFolioUpdateJson(Folio folio) throws JSONException
	{
		// Produces {"path":"readingService","update":{"currentFolio":<folio JSON>}}, with the path
		// taken from getName().
		JSONObject update = new JSONObject();
		update.put("path", getName());
		JSONObject current = new JSONObject();
		current.put(CURRENT_FOLIO_KEY, getFolioJson(folio));
		update.put("update", current);
		
		return update;
	}
}
