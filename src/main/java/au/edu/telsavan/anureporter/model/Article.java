package au.edu.telsavan.anureporter.model;

import android.content.Context;

import au.edu.telsavan.anureporter.foliomodel.SupportedOrientations;
import au.edu.telsavan.anureporter.foliomodel.WebviewOverlay;
import au.edu.telsavan.anureporter.model.vo.ArticleDescriptor;
import au.edu.telsavan.anureporter.utils.ModificationKey;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * An article of a folio. The folio's manifest gives its id, title, folder and orientation; its own
 * manifest, read by ArticleParse, gives its page and web overlays and marks it parsed.
 */
public class Article extends FolioPart<Article> {
    /** Set by the module's static injection, which needs one static member to fill. */
    @Inject static Context _context;

    private String _title;
    private String _folder;
    private String _orientation;
    private String _page;
    private List<WebviewOverlay> _overlays = Collections.emptyList();
    private volatile boolean _parsed;

    public Article(Folio folio, ArticleDescriptor descriptor) {
        super(folio);
        localStorageId = descriptor.id;
        _title = descriptor.title;
        _folder = descriptor.folder != null ? descriptor.folder : descriptor.id;
        _orientation = descriptor.orientation;
    }

    public String getId() {
        return localStorageId;
    }

    public String getTitle() {
        return _title;
    }

    public SupportedOrientations getSupportedOrientations() {
        return SupportedOrientations.fromManifest(_orientation);
    }

    @Override
    public File getRoot() {
        return new File(_folio.getRoot(), _folder);
    }

    /** The article's HTML page, or null before it is parsed. */
    public File getPage() {
        return _page == null ? null : new File(getRoot(), _page);
    }

    public List<WebviewOverlay> getOverlays() {
        return _overlays;
    }

    public boolean isParsed() {
        return _parsed;
    }

    /** Applies the article's own manifest and marks the article parsed. */
    public void updateWith(ModificationKey key, ArticleDescriptor descriptor) {
        ModificationKey.check(key);
        List<PropertyChange<Article>> changes = new ArrayList<PropertyChange<Article>>();
        if (descriptor.title != null && record(changes, "title", _title, descriptor.title))
            _title = descriptor.title;
        if (descriptor.orientation != null && record(changes, "orientation", _orientation, descriptor.orientation))
            _orientation = descriptor.orientation;
        if (descriptor.page != null && record(changes, "page", _page, descriptor.page))
            _page = descriptor.page;
        if (descriptor.overlays != null) {
            record(changes, "overlays", _overlays, descriptor.overlays);
            _overlays = Collections.unmodifiableList(new ArrayList<WebviewOverlay>(descriptor.overlays));
        }
        record(changes, "parsed", _parsed, true);
        _parsed = true;
        dispatchChanges(changes);
    }
}
