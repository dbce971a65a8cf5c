/*
 * A singleton JsApiService, built by injection, that the page reaches under the name
 * authenticationService.
 */
package au.edu.telsavan.anureporter.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AuthenticationApi extends JsApiService {
    @Inject
    public AuthenticationApi() {
    }

    @Override
    public String getName() {
        return "authenticationService";
    }
}
