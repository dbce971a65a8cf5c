/*
 * Represents one folio both as a database row and as a live model object. Catalog or manifest data
 * arrives through updateWith, which records each differing field, rebuilds the articles when they
 * are given, stamps lastUpdated and dispatches all changes as one event. Download, update, archive
 * and receipt registration each build their operation on the background executor under the folio's
 * lock, and hand back a FutureTask whose value is the started operation. Files live under a set
 * root or else under the app's files folder. An installed folio that has no articles reads them
 * lazily from its Folio.xml.
 */
package au.edu.telsavan.anureporter.model;

import au.edu.telsavan.anureporter.MainApplication;
import au.edu.telsavan.anureporter.ViewerException;
import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;
import au.edu.telsavan.anureporter.foliomodel.SupportedOrientations;
import au.edu.telsavan.anureporter.foliomodel.parser.FolioXmlReader;
import au.edu.telsavan.anureporter.library.operation.BaseFolioDownload;
import au.edu.telsavan.anureporter.library.operation.FolioArchive;
import au.edu.telsavan.anureporter.library.operation.FolioDownload;
import au.edu.telsavan.anureporter.library.operation.FolioUpdate;
import au.edu.telsavan.anureporter.library.operation.Operation;
import au.edu.telsavan.anureporter.library.operation.OperationFactory;
import au.edu.telsavan.anureporter.library.operation.RegisterReceipt;
import au.edu.telsavan.anureporter.model.vo.ArticleDescriptor;
import au.edu.telsavan.anureporter.model.vo.FolioDescriptor;
import au.edu.telsavan.anureporter.persistence.PersistenceManager;
import au.edu.telsavan.anureporter.purchasing.Receipt;
import au.edu.telsavan.anureporter.utils.ModificationKey;
import au.edu.telsavan.anureporter.utils.concurrent.BackgroundExecutor;

import com.google.common.base.Strings;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.FileInputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.inject.Inject;

/**
 * A folio (an issue) of the library. Columns are named after the properties the SDK hands out, so
 * clients can query by them.
 */
@DatabaseTable(tableName = "Folio")
public class Folio extends ContentImpl<Folio> {
    /**
     * Static members filled by injection; every instance shares them, so they must be set before
     * any DAO, operation or article read is used.
     */
    @Inject static PersistenceManager _persistenceManager;
    @Inject static OperationFactory _operationFactory;
    @Inject static BackgroundExecutor _executor;
    @Inject static FolioXmlReader _folioXmlReader;

    /**
     * The primary key; persist uses it to decide between create and update of the row.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String productId;
    @DatabaseField
    private String magazineTitle;
    @DatabaseField
    private String folioNumber;
    @DatabaseField
    private Date date;
    @DatabaseField
    private Date coverDate;
    @DatabaseField
    private String description;
    @DatabaseField
    private boolean isFree;
    @DatabaseField
    private String price;
    @DatabaseField
    private String subpath;
    @DatabaseField
    private long downloadSize;
    @DatabaseField
    private String orientation;
    @DatabaseField
    private boolean isRightBinding;
    @DatabaseField
    private boolean isViewable;
    @DatabaseField
    private boolean isStage;
    @DatabaseField
    private String entitlementType;
    @DatabaseField
    private String subscriberId;
    @DatabaseField
    private String subscriberType;
    @DatabaseField
    private int landscapePreviewVersion;
    @DatabaseField
    private int portraitPreviewVersion;
    /**
     * Start as empty strings rather than null; updateWith never writes these three, so only the
     * stored row can change them.
     */
    @DatabaseField
    private String folioFormatVersion = "";
    @DatabaseField
    private String targetDimensions = "";
    @DatabaseField
    private String targetViewerVersion = "";
    @DatabaseField
    private String issueId;
    @DatabaseField
    private String filter;
    @DatabaseField
    private Date lastUpdated;
    @DatabaseField
    private int scrollPosition;

    /**
     * Not a column: loaded rows start with the empty list, which is what makes getArticles fall
     * back to Folio.xml.
     */
    private List<Article> _articles = Collections.emptyList();

    /** For ORMLite. */
    Folio() {
    }

    public Folio(String id) {
        this.id = id;
        // The storage id equals the folio id, so both name the same folio.
        localStorageId = id;
    }

    public static Dao<Folio, String> getDao() throws SQLException {
        // The DAO comes from PersistenceManager, which gives it a weak object cache, so a query
        // returns the live object the app already holds for a row.
        return _persistenceManager.getDao(Folio.class);
    }

    public String getId() {
        return id;
    }

    /** Applies every field the descriptor gives and dispatches what changed; true if anything did. */
    public boolean updateWith(ModificationKey key, FolioDescriptor fd) {
        ModificationKey.check(key);
        List<PropertyChange<Folio>> changes = new ArrayList<PropertyChange<Folio>>();
        // record runs first and returns true only when the values differ, so the field is written
        // only on a real change. For example, a productId equal to the stored one leaves the field
        // alone and adds nothing to the batch.
        if (fd.productId != null && record(changes, "productId", productId, fd.productId)) productId = fd.productId;
        if (fd.magazineTitle != null && record(changes, "magazineTitle", magazineTitle, fd.magazineTitle)) magazineTitle = fd.magazineTitle;
        if (fd.folioNumber != null && record(changes, "folioNumber", folioNumber, fd.folioNumber)) folioNumber = fd.folioNumber;
        if (fd.date != null && record(changes, "date", date, fd.date)) date = fd.date;
        if (fd.description != null && record(changes, "description", description, fd.description)) description = fd.description;
        // The primitive field is boxed for the comparison, so a descriptor value equal to the
        // stored one (false vs Boolean.FALSE) counts as no change.
        if (fd.free != null && record(changes, "isFree", isFree, fd.free)) isFree = fd.free;
        if (fd.price != null && record(changes, "price", price, fd.price)) price = fd.price;
        // The catalog's version becomes currentServerVersion, which canUpdate compares with
        // installedVersion.
        if (fd.version != null && record(changes, "currentServerVersion", currentServerVersion, fd.version)) currentServerVersion = fd.version;
        if (fd.subpath != null && record(changes, "subpath", subpath, fd.subpath)) subpath = fd.subpath;
        if (fd.downloadSize != null && record(changes, "downloadSize", downloadSize, fd.downloadSize)) downloadSize = fd.downloadSize;
        if (fd.orientation != null && record(changes, "orientation", orientation, fd.orientation)) orientation = fd.orientation;
        if (fd.isRightBinding != null && record(changes, "isRightBinding", isRightBinding, fd.isRightBinding)) isRightBinding = fd.isRightBinding;
        if (fd.entitlementType != null && record(changes, "entitlementType", entitlementType, fd.entitlementType)) entitlementType = fd.entitlementType;
        if (fd.subscriberId != null && record(changes, "subscriberId", subscriberId, fd.subscriberId)) subscriberId = fd.subscriberId;
        if (fd.subscriberType != null && record(changes, "subscriberType", subscriberType, fd.subscriberType)) subscriberType = fd.subscriberType;
        if (fd.landscapePreviewVersion != null && record(changes, "landscapePreviewVersion", landscapePreviewVersion, fd.landscapePreviewVersion)) landscapePreviewVersion = fd.landscapePreviewVersion;
        if (fd.portraitPreviewVersion != null && record(changes, "portraitPreviewVersion", portraitPreviewVersion, fd.portraitPreviewVersion)) portraitPreviewVersion = fd.portraitPreviewVersion;
        // New Article objects never equal the old ones, so a non-empty list always records an
        // "articles" change. Two empty lists compare equal and record none.
        if (fd.articles != null) {
            List<Article> articles = createArticles(fd.articles);
            record(changes, "articles", _articles, articles);
            _articles = articles;
        }
        // lastUpdated is stamped only when something else changed, so its own change can't make an
        // update with no other changes report true.
        if (!changes.isEmpty()) {
            Date old = lastUpdated;
            lastUpdated = new Date();
            record(changes, "lastUpdated", old, lastUpdated);
        }
        dispatchChanges(changes);
        // The result is read after the lastUpdated entry was added, but that entry exists only
        // when other entries did.
        return !changes.isEmpty();
    }

    public FutureTask<FolioDownload> download() {
        return startOperation(new Callable<FolioDownload>() {
            @Override
            public FolioDownload call() throws Exception {
                // The check runs inside the task, so a refused download surfaces as a
                // ViewerException wrapped in the ExecutionException that the task's get throws.
                check(canDownload(), "download");
                return _operationFactory.createFolioDownload(Folio.this);
            }
        });
    }

    public FutureTask<FolioUpdate> update() {
        return startOperation(new Callable<FolioUpdate>() {
            @Override
            public FolioUpdate call() throws Exception {
                check(canUpdate(), "update");
                return _operationFactory.createFolioUpdate(Folio.this);
            }
        });
    }

    public FutureTask<FolioArchive> archive() {
        return startOperation(new Callable<FolioArchive>() {
            @Override
            public FolioArchive call() throws Exception {
                check(canArchive(), "archive");
                return _operationFactory.createFolioArchive(Folio.this);
            }
        });
    }

    public FutureTask<RegisterReceipt> registerReceipt(final Receipt receipt) {
        return startOperation(new Callable<RegisterReceipt>() {
            @Override
            public RegisterReceipt call() throws Exception {
                // Unlike the other three operations, this one is created with no can* check.
                return _operationFactory.createRegisterReceipt(Folio.this, receipt);
            }
        });
    }

    /** A folio that is neither free nor entitled needs a purchase before it downloads or updates. */
    @Override
    public boolean canDownload() {
        // Both the base rule (not installed, no operation running) and the purchase rule must
        // hold.
        return super.canDownload() && isFreeOrEntitled();
    }

    @Override
    public boolean canUpdate() {
        return super.canUpdate() && isFreeOrEntitled();
    }

    private boolean isFreeOrEntitled() {
        // An entitlement is any non-empty entitlementType. Example: isFree false with
        // entitlementType null means no download until one is set.
        return isFree || !Strings.isNullOrEmpty(entitlementType);
    }

    private void check(boolean allowed, String what) throws ViewerException {
        // Reports the folio id and the refused action in the message.
        if (!allowed)
            throw new ViewerException(ViewerException.ErrorCode.OPERATION_NOT_ALLOWED, "Folio " + id + " can't " + what + " now.");
    }

    /** Creates the operation and starts it on the background executor; the task's value is the started operation. */
    private <T extends Operation<?>> FutureTask<T> startOperation(final Callable<T> create) {
        // The folio's lock covers creation and start together, so operations started through here
        // for one folio run those steps one at a time, and each can* check sees the state left by
        // the previous start.
        FutureTask<T> task = new FutureTask<T>(new Callable<T>() {
            @Override
            public T call() throws Exception {
                synchronized (Folio.this) {
                    T operation = create.call();
                    // The operation is started on the same executor that runs this task.
                    operation.start(_executor);
                    return operation;
                }
            }
        });
        // The work runs later on the executor; the caller gets the task at once and must call get
        // to learn whether the operation started.
        _executor.execute(task);
        return task;
    }

    public boolean isDownloading() {
        Operation<?> operation = getCurrentStateChangingOperation();
        // Only a download-type operation that has not reached a finished state counts as
        // downloading.
        return operation instanceof BaseFolioDownload && !operation.getState().isFinished();
    }

    /** Stores a library folio; one read from a folder (it has its own root) stays out of the library. */
    public void persist() throws SQLException {
        // A folio with its own root was opened from a folder and is kept out of the library table.
        if (localRoot == null)
            getDao().createOrUpdate(this);
    }

    public void unpersist() throws SQLException {
        getDao().delete(this);
    }

    @Override
    public File getRoot() {
        File root = super.getRoot();
        // Without a stored root the files live under the app's files folder. Example: id "abc"
        // maps to <filesDir>/folios/abc.
        return root != null ? root : new File(MainApplication.getAppContext().getFilesDir(), "folios/" + id);
    }

    /** Points the folio at the folder that holds its files (a folio opened from a folder). */
    public void setRoot(ModificationKey key, File root) {
        ModificationKey.check(key);
        String old = localRoot;
        // The absolute path is stored, so the root doesn't depend on the working directory.
        localRoot = root.getAbsolutePath();
        changed("localRoot", old, localRoot);
    }

    /** The articles; an installed folio loaded from the database reads them from its Folio.xml. */
    public List<Article> getArticles() {
        // Lazy read only when the list is empty and the folio is installed. A folio that
        // updateWith gave a non-empty list keeps that list.
        if (_articles.isEmpty() && isInstalled) {
            try {
                _articles = createArticles(_folioXmlReader.readTopLevelFolioDescriptor(
                        new FileInputStream(new File(getRoot(), "Folio.xml"))).articles);
            } catch (Exception e) {
                // On failure the list stays empty, so the next call tries the file again.
                DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Cannot read the articles of folio %s", id);
            }
        }
        return _articles;
    }

    private List<Article> createArticles(List<ArticleDescriptor> descriptors) {
        List<Article> articles = new ArrayList<Article>(descriptors.size());
        for (ArticleDescriptor ad : descriptors)
            articles.add(new Article(this, ad));
        // Unmodifiable, so callers can't alter the folio's articles; updateWith replaces the whole
        // list instead.
        return Collections.unmodifiableList(articles);
    }

    /** The folio's parts by their ids, in article order. */
    public Map<String, FolioPart<?>> getPartsMap() {
        // Keeps article order. A repeated id keeps its first position but maps to the later
        // article.
        Map<String, FolioPart<?>> parts = new LinkedHashMap<String, FolioPart<?>>();
        for (Article article : getArticles())
            parts.put(article.getId(), article);
        return parts;
    }

    public ScrollPosition getScrollPosition() {
        // A new object each call; ScrollPosition's equals compares by index, so equal positions
        // compare equal.
        return new ScrollPosition(scrollPosition);
    }

    public void setScrollPosition(ModificationKey key, ScrollPosition position) {
        ModificationKey.check(key);
        int old = scrollPosition;
        // Only the focus index is stored, as an int column.
        scrollPosition = position.getFocusIndex();
        changed("scrollPosition", old, scrollPosition);
    }

    public boolean isViewable() {
        return isViewable;
    }

    public void setViewable(ModificationKey key, boolean viewable) {
        ModificationKey.check(key);
        boolean old = isViewable;
        isViewable = viewable;
        changed("isViewable", old, viewable);
    }

    public boolean canPurchase() {
        // Purchasable only when not free, not entitled and priced. Example: a price of "" gives
        // false.
        return !isFree && Strings.isNullOrEmpty(entitlementType) && !Strings.isNullOrEmpty(price);
    }

    public SupportedOrientations getSupportedOrientations() {
        // Null when the catalog gave no orientation, whereas Article always parses its own value.
        return orientation == null ? null : SupportedOrientations.fromManifest(orientation);
    }

    /** This viewer shows folios as one run of articles: it has no sections. */
    public boolean hasSections() {
        return false;
    }

    public String getProductId() { return productId; }
    public String getMagazineTitle() { return magazineTitle; }
    public String getFolioNumber() { return folioNumber; }
    public Date getDate() { return date; }
    public Date getCoverDate() { return coverDate; }
    public String getDescription() { return description; }
    public boolean isFree() { return isFree; }
    public String getPrice() { return price; }
    public String getSubpath() { return subpath; }

    /** The folio's folder on the content server: its subpath, else its id. */
    public String getServerPath() {
        // Example: subpath "" or null with id "abc" gives "abc"; subpath "x/y" gives "x/y".
        return Strings.isNullOrEmpty(subpath) ? id : subpath;
    }

    public long getDownloadSize() { return downloadSize; }
    public boolean isRightBinding() { return isRightBinding; }
    /**
     * Returns the primitive column boxed as a Boolean, which is never null here.
     */
    public Boolean isStage() { return isStage; }
    public String getEntitlementType() { return entitlementType; }
    public String getSubscriberId() { return subscriberId; }
    public String getSubscriberType() { return subscriberType; }
    public int getLandscapePreviewVersion() { return landscapePreviewVersion; }
    public int getPortraitPreviewVersion() { return portraitPreviewVersion; }
    public String getFormatVersion() { return folioFormatVersion; }
    public String getTargetDimensions() { return targetDimensions; }
    public String getTargetViewerVersion() { return targetViewerVersion; }
    public String getIssueId() { return issueId; }
    public String getFilter() { return filter; }
    public Date getLastUpdated() { return lastUpdated; }
}
