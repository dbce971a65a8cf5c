package au.edu.telsavan.anureporter.image;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Stand-in for the native image renderer's bitmap pool, which is not rebuilt here: articles render as HTML in the host's WebView. */
@Singleton
public class BitmapPool {
    @Inject
    public BitmapPool() {
    }
}
