/*
 * A singleton JsApiService, built by injection, that the page sees under the name libraryService.
 */
package au.edu.telsavan.anureporter.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LibraryApi extends JsApiService {
    @Inject
    public LibraryApi() {
    }

    @Override
    public String getName() {
        return "libraryService";
    }
}
