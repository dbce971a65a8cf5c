package au.edu.telsavan.anureporter.content;

import android.content.Context;

import au.edu.telsavan.anureporter.model.Article;

import au.edu.telsavan.anureporter.webview.DpsAbstractWebView;

public class HtmlAssetView extends DpsAbstractWebView {
    public HtmlAssetView(Context context, Article article) {
        super(context, null);
        new au.edu.telsavan.anureporter.jsapi.ReadingApiMediator(this);
    }

    @Override
    public boolean loadContent() {
        throw new UnsupportedOperationException("article page loading is not written yet");
    }
}
