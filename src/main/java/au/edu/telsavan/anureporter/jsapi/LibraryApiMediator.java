/*
 * Bridges a WebView to seven JavaScript API services, each stored in the inherited _services map
 * under its own name. It also names the events used for the library API's ready and actions
 * messages.
 */
package au.edu.telsavan.anureporter.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

public class LibraryApiMediator extends JsApiMediator
{
	@Inject AuthenticationApi _authenticationApi;
	@Inject LibraryApi _libraryApi;
	@Inject TransactionApi _transactionApi;
	@Inject DialogApi _dialogApi;
	@Inject DeviceApi _deviceApi;
	@Inject ConfigurationApi _configurationApi;
	@Inject AnalyticsApi _analyticsApi;
	
	public LibraryApiMediator(WebView webView)
	{
		super(webView);
		
		// Each put is keyed by getName(), so if two services report the same name, only the one
		// put later stays registered.
		_services.put(_authenticationApi.getName(), _authenticationApi);
		_services.put(_libraryApi.getName(), _libraryApi);
		_services.put(_transactionApi.getName(), _transactionApi);
		_services.put(_dialogApi.getName(), _dialogApi);
		_services.put(_deviceApi.getName(), _deviceApi);
		_services.put(_configurationApi.getName(), _configurationApi);
		_services.put(_analyticsApi.getName(), _analyticsApi);
	}

	@Override
	protected String getJsApiReadyEventType()
	{
		return "LibraryAPIReady";
	}

	@Override
	protected String getJsApiActionsEventType()
	{
		return "LibraryAPIActions";
	}
}
