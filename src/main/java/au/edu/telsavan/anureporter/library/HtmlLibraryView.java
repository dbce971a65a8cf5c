package au.edu.telsavan.anureporter.library;

import android.content.Context;

import au.edu.telsavan.anureporter.webview.DpsAbstractWebView;

public class HtmlLibraryView extends DpsAbstractWebView {
    public HtmlLibraryView(Context context, String url) {
        super(context, null);
    }

    @Override
    public boolean loadContent() {
        throw new UnsupportedOperationException("HTML library loading is not written yet");
    }
}
