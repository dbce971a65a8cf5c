package au.edu.telsavan.anureporter.foliomodel;

import android.net.Uri;

/** A web overlay of an article: its id and the URI it shows. */
public class WebviewOverlay {
    public String id;
    public Uri uri;

    public WebviewOverlay(String id, Uri uri) {
        this.id = id;
        this.uri = uri;
    }
}
