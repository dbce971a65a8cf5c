/*
 * A singleton JsApiService, built by injection, that the page sees under the name deviceService.
 */
package au.edu.telsavan.anureporter.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DeviceApi extends JsApiService {
    @Inject
    public DeviceApi() {
    }

    @Override
    public String getName() {
        return "deviceService";
    }
}
