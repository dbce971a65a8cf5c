package au.edu.telsavan.anureporter.content;

import android.content.Context;

import au.edu.telsavan.anureporter.content.overlays.web.WebOverlayView;
import au.edu.telsavan.anureporter.foliomodel.WebviewOverlay;
import au.edu.telsavan.anureporter.model.Article;
import au.edu.telsavan.anureporter.webview.DpsAbstractWebView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Creates the views that show an article. */
@Singleton
public class ContentFactory {
    @Inject
    public ContentFactory() {
    }

    /**
     * The article's page view first, then a view per web overlay, each loading its content. Before
     * the article is parsed, only the page view comes, still empty.
     */
    public List<DpsAbstractWebView> createArticleViews(Context context, Article article) {
        List<DpsAbstractWebView> views = new ArrayList<DpsAbstractWebView>();
        views.add(new HtmlAssetView(context, article));
        for (WebviewOverlay overlay : article.getOverlays())
            views.add(new WebOverlayView(context, overlay));
        for (DpsAbstractWebView view : views)
            view.loadContent();
        return views;
    }
}
