/*
 * Dagger binding for WebViewUtils, registered as a singleton; it has no dependencies to link and
 * builds the instance through the no-argument constructor.
 */
package au.edu.telsavan.anureporter.web;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} injector which handles lifecycle injection duties
 * for {@code au.edu.telsavan.anureporter.web.WebViewUtils}.
 */
public final class WebViewUtils$$InjectAdapter
        extends Binding<WebViewUtils>
        implements Provider<WebViewUtils> {

    public WebViewUtils$$InjectAdapter() {
        // The third argument, true, marks the binding as a singleton.
        super(
            "au.edu.telsavan.anureporter.web.WebViewUtils",
            "members/au.edu.telsavan.anureporter.web.WebViewUtils",
            true,
            WebViewUtils.class
        );
    }

    @Override
    public WebViewUtils get() {
        return new WebViewUtils();
    }
}
