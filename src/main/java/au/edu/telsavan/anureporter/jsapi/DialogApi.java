/*
 * A singleton JsApiService, built by injection, that the page sees under the name dialogService.
 */
package au.edu.telsavan.anureporter.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DialogApi extends JsApiService {
    @Inject
    public DialogApi() {
    }

    @Override
    public String getName() {
        return "dialogService";
    }
}
