/*
 * Fetches the catalog from the content server's /catalog path and turns each folio element into a
 * FolioDescriptor. Each descriptor is merged into the library model's folio map, and unknown
 * folios are created and persisted. Outside Adobe content viewer mode, with a user signed in,
 * entitlements are read before the merge and applied to folios with a product id afterwards. A
 * failure to read the catalog or the entitlements ends the operation with a ViewerException.
 */
package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.ViewerException;
import au.edu.telsavan.anureporter.auth.ServerRequest;
import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.entitlement.Entitlement;
import au.edu.telsavan.anureporter.entitlement.EntitlementService;
import au.edu.telsavan.anureporter.entitlement.exceptions.EntitlementException;
import au.edu.telsavan.anureporter.library.model.LibraryModel;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.vo.FolioDescriptor;
import au.edu.telsavan.anureporter.net.HttpUrlConnectionFactory;
import au.edu.telsavan.anureporter.utils.NetworkUtils;

import com.google.common.base.Strings;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

/**
 * Reads the catalog from the content server into the library. While a user is signed in
 * (publisher mode), every folio with a product id then gets that user's entitlement to it, or none.
 */
public class LibraryUpdate extends Operation<Void> {
    @Inject LibraryModel _libraryModel;
    @Inject NetworkUtils _networkUtils;
    @Inject SettingsService _settingsService;
    @Inject HttpUrlConnectionFactory _connectionFactory;
    @Inject EntitlementService _entitlementService;

    public LibraryUpdate() {
        super(true);
    }

    @Override
    public void postConstruct() {
        // The owner is set here, not in the constructor, because _libraryModel stays null until
        // OperationFactory has injected the fields.
        super.postConstruct();
        setOwner(_libraryModel);
    }

    @Override
    protected void doWork() throws Throwable {
        if (!_networkUtils.isOnline())
            throw new ViewerException(ViewerException.ErrorCode.NETWORK_UNAVAILABLE, "Offline: the library can't be updated.");
        List<FolioDescriptor> descriptors = readCatalog(_settingsService.getString(SettingsService.CONTENT_SERVER_URL) + "/catalog");
        // Entitlements are read before any folio changes, so a failure here leaves the library
        // untouched; null means no entitlement pass.
        Map<String, Entitlement> entitlements = !_settingsService.isAdobeContentViewer() && _entitlementService.isSignedIn() ? readEntitlements() : null;
        // This is the only cancellation check: once the merge loop starts, it and the entitlement
        // pass run to the end.
        throwIfCancelled();
        for (FolioDescriptor fd : descriptors) {
            // Folios are matched by catalog id; folios missing from the catalog stay in the map
            // unchanged.
            Folio folio = _libraryModel.getFolios().get(fd.id);
            boolean isNew = folio == null;
            if (isNew)
                folio = new Folio(fd.id);
            // A new folio is persisted even if updateWith reports no change, and only then put in
            // the map.
            if (folio.updateWith(_key, fd) || isNew)
                folio.persist();
            if (isNew)
                _libraryModel.getFolios().put(fd.id, folio);
        }
        if (entitlements != null)
            applyEntitlements(entitlements);
    }

    private Map<String, Entitlement> readEntitlements() throws ViewerException {
        // Keyed by product id; when two entitlements share one, the later one in the list wins.
        Map<String, Entitlement> byProductId = new HashMap<String, Entitlement>();
        try {
            for (Entitlement entitlement : _entitlementService.getEntitlements())
                byProductId.put(entitlement.productId, entitlement);
        } catch (EntitlementException e) {
            throw new ViewerException(ViewerException.ErrorCode.SERVER_ERROR, "The entitlements could not be read.", e);
        }
        return byProductId;
    }

    /** As SignOut does online: matching folios get the entitlement, the others lose their type. */
    private void applyEntitlements(Map<String, Entitlement> entitlements) throws SQLException {
        for (Folio folio : _libraryModel.getFolios().values()) {
            // Folios without a product id keep their entitlement fields as they are.
            if (Strings.isNullOrEmpty(folio.getProductId()))
                continue;
            Entitlement entitlement = entitlements.get(folio.getProductId());
            FolioDescriptor fd = new FolioDescriptor();
            fd.id = folio.getId();
            // A folio with no matching entitlement gets an empty type and null subscriber fields;
            // a matched one gets the entitlement's values, with null turned into empty.
            fd.entitlementType = entitlement == null ? "" : Strings.nullToEmpty(entitlement.type);
            if (entitlement != null) {
                fd.subscriberId = Strings.nullToEmpty(entitlement.subscriberId);
                fd.subscriberType = Strings.nullToEmpty(entitlement.subscriberType);
            }
            // The folio is saved only when updateWith reports a change.
            if (folio.updateWith(_key, fd))
                folio.persist();
        }
    }

    private List<FolioDescriptor> readCatalog(String url) throws ViewerException {
        try {
            // No body is sent (null). Every folio element anywhere in the answer is read, not only
            // direct children.
            return parse(ServerRequest.send(_connectionFactory, url, null).getElementsByTagName("folio"));
        } catch (Exception e) {
            throw new ViewerException(ViewerException.ErrorCode.SERVER_ERROR, "The catalog could not be read.", e);
        }
    }

    private static List<FolioDescriptor> parse(NodeList nodes) throws Exception {
        // SimpleDateFormat holds parse state, so each call makes its own; the US locale fixes how
        // digits are read.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        List<FolioDescriptor> result = new ArrayList<FolioDescriptor>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            FolioDescriptor fd = new FolioDescriptor();
            fd.id = attr(e, "id");
            // A missing or empty id fails the whole catalog, not just this folio.
            if (fd.id == null || fd.id.isEmpty())
                throw new IOException("A catalog folio has no id.");
            fd.productId = attr(e, "productId");
            fd.magazineTitle = attr(e, "magazineTitle");
            fd.folioNumber = attr(e, "folioNumber");
            // An absent attribute stays null; a malformed one throws, e.g. version="x" makes
            // Integer.valueOf throw NumberFormatException.
            fd.date = attr(e, "date") == null ? null : dateFormat.parse(attr(e, "date"));
            fd.description = attr(e, "description");
            // Boolean.valueOf gives true only for "true" in any case; any other value, such as
            // "yes", becomes false.
            fd.free = attr(e, "free") == null ? null : Boolean.valueOf(attr(e, "free"));
            fd.price = attr(e, "price");
            fd.version = attr(e, "version") == null ? null : Integer.valueOf(attr(e, "version"));
            fd.subpath = attr(e, "subpath");
            fd.downloadSize = attr(e, "downloadSize") == null ? null : Long.valueOf(attr(e, "downloadSize"));
            fd.orientation = attr(e, "orientation");
            fd.portraitPreviewVersion = attr(e, "portraitPreviewVersion") == null ? null : Integer.valueOf(attr(e, "portraitPreviewVersion"));
            fd.landscapePreviewVersion = attr(e, "landscapePreviewVersion") == null ? null : Integer.valueOf(attr(e, "landscapePreviewVersion"));
            result.add(fd);
        }
        return result;
    }

    private static String attr(Element element, String name) {
        // Separates a missing attribute (null) from an empty one, since getAttribute returns ""
        // for both.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
}
