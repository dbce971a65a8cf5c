/*
 * A singleton JsApiService, built by injection, that the page sees under the name
 * analyticsService.
 */
package au.edu.telsavan.anureporter.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AnalyticsApi extends JsApiService {
    @Inject
    public AnalyticsApi() {
    }

    @Override
    public String getName() {
        return "analyticsService";
    }
}
