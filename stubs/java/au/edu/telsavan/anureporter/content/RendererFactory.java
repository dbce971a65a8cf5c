package au.edu.telsavan.anureporter.content;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Stand-in for the native page renderer factory, which is not rebuilt here: articles render as HTML in the host's WebView. */
@Singleton
public class RendererFactory {
    @Inject
    public RendererFactory() {
    }

    /** No native renderer is created, so there is nothing to release. */
    public void releaseResources() {
    }
}
