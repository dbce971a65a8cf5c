/*
 * Bridges a WebView to the reading-side JavaScript API. Seven services, among them ReadingApi and
 * FolioDataApi, are registered by name in the inherited _services map, and the ready and actions
 * event names carry the Reading prefix.
 */
package au.edu.telsavan.anureporter.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

public class ReadingApiMediator extends JsApiMediator
{
	@Inject TransactionApi _transactionApi;
	@Inject DialogApi _dialogApi;
	@Inject DeviceApi _deviceApi;
	@Inject ConfigurationApi _configurationApi;
	@Inject AnalyticsApi _analyticsApi;
	@Inject ReadingApi _readingApi;
	@Inject FolioDataApi _folioDataApi;
	
	public ReadingApiMediator(WebView webView)
	{
		super(webView);
		
		// A repeated service name would make a later put replace an earlier service in the map.
		_services.put(_readingApi.getName(), _readingApi);
		_services.put(_transactionApi.getName(), _transactionApi);
		_services.put(_dialogApi.getName(), _dialogApi);
		_services.put(_deviceApi.getName(), _deviceApi);
		_services.put(_configurationApi.getName(), _configurationApi);
		_services.put(_analyticsApi.getName(), _analyticsApi);
		_services.put(_folioDataApi.getName(), _folioDataApi);
	}

	@Override
	protected String getJsApiReadyEventType()
	{
		return "ReadingAPIReady";
	}

	@Override
	protected String getJsApiActionsEventType()
	{
		return "ReadingAPIActions";
	}

}
