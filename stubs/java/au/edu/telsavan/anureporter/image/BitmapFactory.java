package au.edu.telsavan.anureporter.image;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Stand-in for the native image renderer's bitmap factory, which is not rebuilt here: articles render as HTML in the host's WebView. */
@Singleton
public class BitmapFactory {
    /** Set by the module's static injection, which needs one static member to fill. */
    @Inject static Context _context;

    @Inject
    public BitmapFactory() {
    }

    /** Nothing is decoded natively, so there is nothing to release. */
    public void releaseResources(boolean all) {
    }
}
