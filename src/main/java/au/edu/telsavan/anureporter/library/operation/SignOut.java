/*
 * Signs the user out and then updates the local folio library to match. doWork always logs out
 * first and then takes one of two paths. In content viewer mode, it cancels downloads and removes
 * folios that are not installed. Otherwise it matches folios to the server's entitlement list when
 * online, and clears "integrator" entitlements when offline or when the fetch fails. The library
 * is persisted only when some folio update reports a change. postConstruct sets the library model
 * as owner, which relies on injection having already run.
 */
package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.auth.AuthenticationProvider;
import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;
import au.edu.telsavan.anureporter.entitlement.Entitlement;
import au.edu.telsavan.anureporter.entitlement.EntitlementService;
import au.edu.telsavan.anureporter.entitlement.exceptions.EntitlementException;
import au.edu.telsavan.anureporter.library.model.LibraryModel;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.vo.FolioDescriptor;
import au.edu.telsavan.anureporter.persistence.PersistenceManager;
import au.edu.telsavan.anureporter.utils.NetworkUtils;

import com.google.common.base.Strings;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public class SignOut extends Operation<Void> {
    @Inject
    AuthenticationProvider _authenticationProvider;
    @Inject
    EntitlementService _entitlementService;
    @Inject
    LibraryModel _libraryModel;
    @Inject
    NetworkUtils _networkUtils;
    @Inject
    PersistenceManager _persistenceManager;
    @Inject
    SettingsService _settingsService;

    protected SignOut() {
        super(true);
    }

    @Override
    protected void doWork() throws Throwable {
        _authenticationProvider.logout();
        if (_settingsService.isAdobeContentViewer()) {
            doWorkForAdobeContentViewer();
        } else {
            // Collects whether any folio update reported a change, so the library is written at
            // most once per path.
            boolean needsPersist = false;
            // Groups folios by product ID because several folios can share one. Folios with no
            // product ID are never added, so entitlement matching and clearing leave them
            // untouched.
            Multimap<String, Folio> folios = HashMultimap.create();
            for (Folio folio : _libraryModel.getFolios().values()) {
                if (!Strings.isNullOrEmpty(folio.getProductId())) {
                    folios.put(folio.getProductId(), folio);

                    // Cancel any pending downloads
                    if (!folio.isFree() && folio.isDownloading() && folio.getEntitlementType() != null) {
                        // Only paid folios that are downloading and have an entitlement type get
                        // here, and only a BaseFolioDownload is cancelled; other state-changing
                        // operations keep running.
                        Operation o = folio.getCurrentStateChangingOperation();
                        if (o != null) {
                            if (o instanceof BaseFolioDownload) {
                                o.cancel();
                            }
                        }
                    }
                }
            }
            if (_networkUtils.isOnline()) {
                try {
                    List<Entitlement> entitlements = _entitlementService.getEntitlements();
                    // If the list is null, no folio is updated or cleared, so folios keep their
                    // current entitlements.
                    if (entitlements != null) {
                        for (Entitlement entitlement : entitlements) {
                            // Guava returns an empty collection, not null, for a product ID with
                            // no folios.
                            Collection<Folio> mappedFolios = folios.get(entitlement.productId);
                            if (!mappedFolios.isEmpty()) {
                                for (Folio folio : mappedFolios) {
                                    FolioDescriptor fd = new FolioDescriptor();
                                    fd.id = folio.getId();
                                    // Missing entitlement fields become empty strings rather than
                                    // null.
                                    fd.entitlementType = Strings.nullToEmpty(entitlement.type);
                                    fd.subscriberId = Strings.nullToEmpty(entitlement.subscriberId);
                                    fd.subscriberType = Strings.nullToEmpty(entitlement.subscriberType);
                                    // updateWith comes first so it runs even when the flag is
                                    // already true; putting needsPersist first would short-circuit
                                    // and skip the update.
                                    needsPersist = folio.updateWith(_key, fd) || needsPersist;
                                }
                                // Removing matched folios leaves only unmatched ones for the
                                // clearing loop below. A second entitlement with the same product
                                // ID then finds an empty collection and is logged.
                                folios.removeAll(entitlement.productId);
                            } else {
                                // An entitlement with no local folio is logged and skipped.
                                DpsLog.e(DpsLogCategory.AUTHENTICATION, "A pending update for folio with product id %s" +
                                        "could not complete because the folio could not be found.", entitlement.productId);
                            }
                        }
                        // Folios without a matching entitlement lose their entitlement type
                        for (Folio folio : folios.values()) {
                            FolioDescriptor fd = new FolioDescriptor();
                            fd.id = folio.getId();
                            fd.entitlementType = "";
                            needsPersist = folio.updateWith(_key, fd) || needsPersist;
                        }
                        if (needsPersist) {
                            _libraryModel.persist();
                            // Resetting the flag stops the check at the end of doWork from
                            // persisting a second time.
                            needsPersist = false;
                        }
                    }
                } catch (EntitlementException e) {
                    DpsLog.e(DpsLogCategory.AUTHENTICATION, e, "exception while trying to get entitlements.");
                    // Only folios still in the map are cleared.
                    needsPersist = clearIntegratorEntitlements(folios.values()) || needsPersist;
                }
            } else {
                needsPersist = clearIntegratorEntitlements(folios.values()) || needsPersist;
            }
            if (needsPersist) {
                _libraryModel.persist();
            }
        }
    }

    /**
     * Cancels any BaseFolioDownload on every folio, whether or not it has a product ID, and
     * collects the folios that are not installed. Those folios are removed from the model and the
     * model is persisted before each folio's own stored data is removed.
     */
    private void doWorkForAdobeContentViewer() throws Throwable {
        List<Folio> foliosToRemove = new ArrayList<Folio>();
        for (Folio folio : _libraryModel.getFolios().values()) {
            Operation o = folio.getCurrentStateChangingOperation();
            // instanceof is false for null, so folios with no operation are skipped without a
            // separate check.
            if (o instanceof BaseFolioDownload) {
                o.cancel();
            }
            if (!folio.isInstalled()) {
                foliosToRemove.add(folio);
            }
        }
        if (foliosToRemove.size() > 0) {
            _libraryModel.removeFolios(_key, foliosToRemove);
            _libraryModel.persist();
            for (Folio folio : foliosToRemove) {
                folio.unpersist();
            }
        }
    }

    /**
     * Blanks the entitlement type of folios whose type is exactly "integrator" and returns true if
     * any update reported a change. Calling equals on the literal makes a null type simply not
     * match.
     */
    private boolean clearIntegratorEntitlements(Collection<Folio> folios) {
        boolean needsPersist = false;
        for (Folio folio : folios) {
            if ("integrator".equals(folio.getEntitlementType())) {
                FolioDescriptor fd = new FolioDescriptor();
                fd.id = folio.getId();
                fd.entitlementType = "";
                needsPersist = folio.updateWith(_key, fd) || needsPersist;
            }
        }
        return needsPersist;
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        // Runs after the base setup and needs _libraryModel, so it depends on injection having
        // already happened.
        setOwner(_libraryModel);
    }
}
