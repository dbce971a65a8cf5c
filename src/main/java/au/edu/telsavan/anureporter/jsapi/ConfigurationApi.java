/*
 * A singleton JsApiService, built by injection, that the page reaches under the name
 * configurationService.
 */
package au.edu.telsavan.anureporter.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ConfigurationApi extends JsApiService {
    @Inject
    public ConfigurationApi() {
    }

    @Override
    public String getName() {
        return "configurationService";
    }
}
