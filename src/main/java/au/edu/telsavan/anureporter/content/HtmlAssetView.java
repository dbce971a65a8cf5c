package au.edu.telsavan.anureporter.content;

import android.content.Context;
import android.net.Uri;

import au.edu.telsavan.anureporter.jsapi.ReadingApiMediator;
import au.edu.telsavan.anureporter.model.Article;
import au.edu.telsavan.anureporter.webview.DpsAbstractWebView;

/** Shows an article's HTML page. */
public class HtmlAssetView extends DpsAbstractWebView {
    private final Article _article;

    public HtmlAssetView(Context context, Article article) {
        super(context, null);
        _article = article;
        new ReadingApiMediator(this);
    }

    /** Loads the article's page; false while the article is not parsed. */
    @Override
    public boolean loadContent() {
        if (!_article.isParsed() || _article.getPage() == null)
            return false;
        loadUrl(Uri.fromFile(_article.getPage()).toString());
        return true;
    }
}
