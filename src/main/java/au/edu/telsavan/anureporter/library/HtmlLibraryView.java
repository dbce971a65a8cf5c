package au.edu.telsavan.anureporter.library;

import android.content.Context;

import au.edu.telsavan.anureporter.jsapi.LibraryApiMediator;
import au.edu.telsavan.anureporter.webview.DpsAbstractWebView;

import com.google.common.base.Strings;

/** The HTML library: a web view showing the library page named in the settings. */
public class HtmlLibraryView extends DpsAbstractWebView {
    private final String _url;

    public HtmlLibraryView(Context context, String url) {
        super(context, null);
        _url = url;
        new LibraryApiMediator(this);
    }

    @Override
    public boolean loadContent() {
        if (Strings.isNullOrEmpty(_url))
            return false;
        loadUrl(_url);
        return true;
    }
}
