/*
 * A singleton JsApiService, built by injection, that the page sees under the name
 * folioDataService.
 */
package au.edu.telsavan.anureporter.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FolioDataApi extends JsApiService {
    @Inject
    public FolioDataApi() {
    }

    @Override
    public String getName() {
        return "folioDataService";
    }
}
