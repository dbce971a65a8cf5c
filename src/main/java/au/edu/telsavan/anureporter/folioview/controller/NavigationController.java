package au.edu.telsavan.anureporter.folioview.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import au.edu.telsavan.anureporter.LibraryActivity;
import au.edu.telsavan.anureporter.MainApplication;
import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;
import au.edu.telsavan.anureporter.folioview.FolioActivity;
import au.edu.telsavan.anureporter.library.model.LibraryModel;
import au.edu.telsavan.anureporter.model.Article;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.ScrollPosition;
import au.edu.telsavan.anureporter.signal.Signal;
import au.edu.telsavan.anureporter.signal.SignalFactory;
import au.edu.telsavan.anureporter.utils.ModificationKey;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Moves between the current folio's articles: the current article is the folio's scroll position.
 * Jumps (TOC, navto/goto links) save the position they leave on a back stack; swipes do not.
 */
@Singleton
public class NavigationController {
    @Inject LibraryModel _libraryModel;
    @Inject Context _context;

    private final ModificationKey _key = new ModificationKey();
    private final Deque<Integer> _backStack = new ArrayDeque<Integer>();
    private final SignalFactory.SignalImpl<Void> _newPositionSavedSignal = new SignalFactory.SignalImpl<Void>();
    private final SignalFactory.SignalImpl<Void> _navigatedBackSignal = new SignalFactory.SignalImpl<Void>();
    private final SignalFactory.SignalImpl<Integer> _currentArticleChangedSignal = new SignalFactory.SignalImpl<Integer>();
    private Folio _folio;

    @Inject
    public NavigationController() {
    }

    /**
     * Makes the folio current and clears the back stack. A right-bound folio at its beginning moves
     * to its last article, where its reading starts.
     */
    public void setCurrentFolio(Folio folio) {
        _folio = folio;
        _backStack.clear();
        if (folio != null && folio.isRightBinding() && !folio.getArticles().isEmpty()
                && folio.getScrollPosition().equals(ScrollPosition.BEGINNING))
            folio.setScrollPosition(_key, new ScrollPosition(folio.getArticles().size() - 1));
        _currentArticleChangedSignal.dispatch(getCurrentArticleIndex());
    }

    public Folio getCurrentFolio() {
        return _folio;
    }

    /** The index of the article shown, or -1 without a folio with articles. */
    public int getCurrentArticleIndex() {
        if (_folio == null || _folio.getArticles().isEmpty())
            return -1;
        return Math.min(_folio.getScrollPosition().getFocusIndex(), _folio.getArticles().size() - 1);
    }

    public Article getCurrentArticle() {
        int index = getCurrentArticleIndex();
        return index < 0 ? null : _folio.getArticles().get(index);
    }

    /** Dispatches the new current article's index. */
    public Signal<Integer> getCurrentArticleChangedSignal() {
        return _currentArticleChangedSignal;
    }

    public Signal<Void> getNewPositionSavedSignal() {
        return _newPositionSavedSignal;
    }

    public Signal<Void> getNavigatedBackSignal() {
        return _navigatedBackSignal;
    }

    public boolean canGoToPreviousReadingPosition() {
        return !_backStack.isEmpty();
    }

    /** Jumps to the article, saving the current position first; false when there is no such article. */
    public boolean goToArticle(int index) {
        if (_folio == null || index < 0 || index >= _folio.getArticles().size())
            return false;
        int current = getCurrentArticleIndex();
        if (index == current)
            return true;
        _backStack.push(current);
        _newPositionSavedSignal.dispatch(null);
        moveTo(index);
        return true;
    }

    /** Returns to the last saved position, if any. */
    public void goToLastSavedPosition() {
        if (_backStack.isEmpty())
            return;
        moveTo(_backStack.pop());
        _navigatedBackSignal.dispatch(null);
    }

    public void gotoLibrary() {
        start(new Intent(_context, LibraryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /** navto://ARTICLE_ID goes to that article of the current folio. */
    public void handleNavToUri(Uri uri) {
        int index = indexOf(uri.getHost());
        if (index < 0 || !goToArticle(index))
            DpsLog.w(DpsLogCategory.FOLIO_CONTROLLER, "No article for %s", uri);
    }

    /** Moves to the next article (toward the end of the folio); false at the last one. */
    public boolean goToNextArticle() {
        int index = getCurrentArticleIndex();
        if (index < 0 || index + 1 >= _folio.getArticles().size())
            return false;
        moveTo(index + 1);
        return true;
    }

    public boolean goToPreviousArticle() {
        int index = getCurrentArticleIndex();
        if (index <= 0)
            return false;
        moveTo(index - 1);
        return true;
    }

    /**
     * goto://FOLIO_ID/ARTICLE_ID (the article part is optional): in the current folio it goes to
     * that article; another library folio opens in FolioActivity at its saved position.
     */
    public void handleGoToUri(Uri uri) {
        String folioId = uri.getHost();
        List<String> segments = uri.getPathSegments();
        String articleId = segments.isEmpty() ? null : segments.get(0);
        if (_folio != null && _folio.getId().equals(folioId)) {
            if (articleId != null)
                handleNavToUri(Uri.parse("navto://" + articleId));
        } else if (folioId != null && _libraryModel.getFolios().get(folioId) != null) {
            start(new Intent(_context, FolioActivity.class).putExtra(FolioActivity.ARG_FOLIO_ID, folioId)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        } else {
            DpsLog.w(DpsLogCategory.FOLIO_CONTROLLER, "No folio for %s", uri);
        }
    }

    private int indexOf(String articleId) {
        List<Article> articles = _folio == null ? null : _folio.getArticles();
        for (int i = 0; articleId != null && i < articles.size(); i++) {
            if (articleId.equals(articles.get(i).getId()))
                return i;
        }
        return -1;
    }

    /** Starts from the current activity, or as a new task without one. */
    private void start(Intent intent) {
        Activity activity = MainApplication.getCurrentActivity();
        if (activity == null)
            _context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        else
            activity.startActivity(intent);
    }

    private void moveTo(int index) {
        _folio.setScrollPosition(_key, new ScrollPosition(index));
        _currentArticleChangedSignal.dispatch(index);
    }
}
