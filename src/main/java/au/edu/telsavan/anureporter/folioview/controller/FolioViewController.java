/*
 * Builds the folio reading screen: a FolioDrawerLayout holding a full-size article frame, with a
 * TOC list as its left drawer. The constructor wires TOC taps to NavigationController, subscribes
 * to its current-article signal and shows the current article at once. showCurrentArticle destroys
 * the previous web views and builds new ones from ContentFactory. While the article is still
 * unparsed, it also listens for the article's "parsed" change and posts a rebuild to the UI
 * thread. onDestroy undoes every subscription and any pending post, and destroys the views; after
 * that, late signals do nothing.
 */
package au.edu.telsavan.anureporter.folioview.controller;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import android.support.v4.widget.DrawerLayout;

import au.edu.telsavan.anureporter.content.ContentFactory;
import au.edu.telsavan.anureporter.folioview.gesture.FolioViewGestureDetector;
import au.edu.telsavan.anureporter.folioview.toc.TocListAdapter;
import au.edu.telsavan.anureporter.folioview.toc.TocListView;
import au.edu.telsavan.anureporter.folioview.view.FolioDrawerLayout;
import au.edu.telsavan.anureporter.model.Article;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.PropertyChange;
import au.edu.telsavan.anureporter.signal.Signal;
import au.edu.telsavan.anureporter.utils.concurrent.ThreadUtils;
import au.edu.telsavan.anureporter.webview.DpsAbstractWebView;

import java.util.List;

/**
 * The folio view: the current article's views in the article area, the table of contents as the
 * left drawer. The article area follows the navigation controller's current article and is rebuilt
 * when that article becomes parsed.
 */
public class FolioViewController {
    private static final int TOC_WIDTH_DP = 240;

    private final Folio _folio;
    private final Activity _activity;
    private final ContentFactory _contentFactory;
    private final NavigationController _navigationController;
    private final ThreadUtils _threadUtils;
    private final FolioDrawerLayout _view;
    private final FrameLayout _articleArea;
    /**
     * The article whose changed signal may hold _articleChangedHandler; it is kept so the handler
     * can be removed when the article changes.
     */
    private Article _article;
    /**
     * Set by onDestroy so that a signal or a posted refresh arriving later does not rebuild views.
     */
    private boolean _destroyed;

    /**
     * The dispatched index is ignored; showCurrentArticle reads the current article from the
     * controller itself.
     */
    private final Signal.Handler<Integer> _currentArticleHandler = new Signal.Handler<Integer>() {
        @Override
        public void onDispatch(Integer index) {
            showCurrentArticle();
        }
    };

    private final Runnable _refresh = new Runnable() {
        @Override
        public void run() {
            showCurrentArticle();
        }
    };

    /** May come on the parse's thread. */
    private final Signal.Handler<List<PropertyChange<Article>>> _articleChangedHandler = new Signal.Handler<List<PropertyChange<Article>>>() {
        @Override
        public void onDispatch(List<PropertyChange<Article>> changes) {
            for (PropertyChange<Article> change : changes) {
                // Views must be rebuilt on the UI thread, so a "parsed" change triggers a post
                // rather than a direct call.
                if ("parsed".equals(change.getPropertyName()))
                    _threadUtils.postOnUiThread(_refresh, 0, true);
            }
        }
    };

    FolioViewController(Folio folio, Activity activity, ContentFactory contentFactory, NavigationController navigationController,
            FolioViewGestureDetector gestureDetector, ThreadUtils threadUtils) {
        _folio = folio;
        _activity = activity;
        _contentFactory = contentFactory;
        _navigationController = navigationController;
        _threadUtils = threadUtils;

        _view = new FolioDrawerLayout(activity);
        _view.setGestureDetector(gestureDetector);
        _articleArea = new FrameLayout(activity);
        // DrawerLayout treats its first child as the main content, so the article area must be
        // added before the drawer.
        _view.addView(_articleArea, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TocListView toc = new TocListView(activity);
        toc.setAdapter(new TocListAdapter(activity, folio));
        toc.setBackgroundColor(Color.WHITE);
        toc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position equals the article index because TocListAdapter lists the folio's
                // articles in order.
                _navigationController.goToArticle(position);
                _view.closeDrawer(Gravity.LEFT);
            }
        });
        int tocWidth = (int) (TOC_WIDTH_DP * activity.getResources().getDisplayMetrics().density);
        // The LEFT gravity in the layout params is what makes this list a left drawer rather than
        // content.
        _view.addView(toc, new DrawerLayout.LayoutParams(tocWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));

        _navigationController.getCurrentArticleChangedSignal().add(_currentArticleHandler);
        // Fills the article area right away, without waiting for the first signal.
        showCurrentArticle();
    }

    public View getView() {
        return _view;
    }

    public void onDestroy() {
        _destroyed = true;
        _navigationController.getCurrentArticleChangedSignal().remove(_currentArticleHandler);
        // Cancels a refresh that was posted but has not yet run.
        _threadUtils.removeFromUiThread(_refresh);
        if (_article != null)
            _article.getChangedSignal().remove(_articleChangedHandler);
        clearArticleArea();
    }

    private void showCurrentArticle() {
        // The NavigationController is a singleton, so this controller ignores it while a different
        // folio is current.
        if (_destroyed || _navigationController.getCurrentFolio() != _folio)
            return;
        // The handler is removed even when the same article comes back, so it is never added
        // twice.
        if (_article != null)
            _article.getChangedSignal().remove(_articleChangedHandler);
        clearArticleArea();
        _article = _navigationController.getCurrentArticle();
        if (_article == null)
            return;
        // The handler is added only while the article is unparsed. The rebuild after parsing finds
        // isParsed true and does not add it again.
        if (!_article.isParsed())
            _article.getChangedSignal().add(_articleChangedHandler);
        List<DpsAbstractWebView> views = _contentFactory.createArticleViews(_activity, _article);
        // views.get(0) needs a non-empty list. The first view fills the area; the rest are
        // overlays anchored at the bottom with wrapped height, and each one added later sits on
        // top.
        _articleArea.addView(views.get(0), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (DpsAbstractWebView overlay : views.subList(1, views.size()))
            _articleArea.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private void clearArticleArea() {
        // The loop runs backward so the remaining indices stay valid as children are removed. The
        // cast holds because only showCurrentArticle adds children, and each is detached before it
        // is destroyed.
        for (int i = _articleArea.getChildCount() - 1; i >= 0; i--) {
            DpsAbstractWebView view = (DpsAbstractWebView) _articleArea.getChildAt(i);
            _articleArea.removeViewAt(i);
            view.destroy();
        }
    }
}
