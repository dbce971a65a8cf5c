/*
 * Serves SDK requests about folios. Queries run against the folio DAO and return each match as a
 * bundle tagged with an IPC id. Actions look a folio up by that id and start a download, update,
 * archive or receipt registration on it. Ids are issued in objectToBundle, and because the shared
 * id map holds folios weakly, an id resolves only while its folio is still reachable elsewhere.
 */
package com.adobe.dps.sdk.shims;

import android.os.Bundle;

import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;
import au.edu.telsavan.anureporter.library.operation.FolioArchive;
import au.edu.telsavan.anureporter.library.operation.FolioDownload;
import au.edu.telsavan.anureporter.library.operation.FolioUpdate;
import au.edu.telsavan.anureporter.library.operation.Operation;
import au.edu.telsavan.anureporter.library.operation.RegisterReceipt;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.purchasing.Receipt;

import com.adobe.dps.sdk.ViewerSdkService;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.j256.ormlite.stmt.QueryBuilder;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import static com.adobe.dps.sdk.ViewerSdkService.IPC_ID;
import static com.adobe.dps.sdk.ViewerSdkService.QUERY_RESULTS;
import static com.adobe.dps.sdk.ViewerSdkService.RESULT;
import static com.adobe.dps.sdk.ViewerSdkService.SUCCESS;

public class FolioShim extends ContentImplShim<Folio> {

  /**
   * Maps each issued IPC id to its folio; the weak values let a folio be collected, after which
   * its id looks up as null.
   */
  BiMap<String, WeakReference<Folio>> _ipcIdMap = HashBiMap.create();

  public static String getName() {
    return "Folio";
  }

  public FolioShim(ViewerSdkService.SdkBinder binder) {
    super(binder);
  }

  @Override
  public Bundle query(Bundle queryBundle) {
    Bundle resultBundle = new Bundle();
    try {
      // The binder turns the client's query bundle into an ORMLite query builder on the folio DAO,
      // and the prepared SQL is logged before it runs.
      QueryBuilder<Folio, String> qb = _binder.createQueryBuilder(Folio.getDao(), queryBundle);
      DpsLog.v(DpsLogCategory.SDK, "Query: %s", qb.prepareStatementString());
      List<Folio> folios = qb.query();
      // SUCCESS is true even with no matches, but QUERY_RESULTS is then left out instead of being
      // an empty list, so a missing key means zero results.
      resultBundle.putBoolean(SUCCESS, true);
      if (folios.size() > 0) {
        ArrayList<Bundle> results = new ArrayList<Bundle>(folios.size());
        for (Folio folio : folios) {
          results.add(this.objectToBundle(folio));
        }
        resultBundle.putParcelableArrayList(QUERY_RESULTS, results);
      }
    } catch (SQLException e) {
      // Any SQL failure while building or running the query gives SUCCESS false and no results.
      DpsLog.e(DpsLogCategory.SDK, e, "Query request failed");
      resultBundle.putBoolean(SUCCESS, false);
    }
    return resultBundle;
  }

  @Override
  public synchronized Bundle objectToBundle(Folio folio) {
    Bundle bundle;
    // The map holds weak references, so the folio is looked up by referent.
    String knownId = null;
    // The scan compares by identity, not equals, so two equal but distinct Folio instances get
    // different ids, and its cost grows with the size of the map.
    for (Map.Entry<String, WeakReference<Folio>> entry : _ipcIdMap.entrySet()) {
      if (entry.getValue().get() == folio) {
        knownId = entry.getKey();
        break;
      }
    }
    // Reusing a known id keeps a folio's id stable across repeated queries, so an id a client
    // already holds still works for actions.
    if (knownId != null) {
      bundle = super.objectToBundle(folio);
      bundle.putString(IPC_ID, knownId);
    } else {
      bundle = super.objectToBundle(folio);
      // A fresh id is taken from the binder and stored before the bundle goes out, so the client
      // can pass it straight back to action or bundleToObject.
      String ipcId = _binder.getIpcId(this);
      _ipcIdMap.put(ipcId, new WeakReference<Folio>(folio));
      bundle.putString(IPC_ID, ipcId);
    }
    bundle.putBoolean("canPurchase", folio.canPurchase());
    bundle.putSerializable("coverDate", folio.getCoverDate());
    bundle.putSerializable("date", folio.getDate());
    bundle.putString("description", folio.getDescription());
    bundle.putLong("downloadSize", folio.getDownloadSize());
    bundle.putString("entitlementType", folio.getEntitlementType());
    bundle.putString("filter", folio.getFilter());
    // The format version, target dimensions and target viewer version are dereferenced without
    // checks, so they must be non-null; only the orientation is null-checked, and it is sent as
    // null when absent.
    bundle.putString("folioFormatVersion", folio.getFormatVersion().toString());
    bundle.putString("folioNumber", folio.getFolioNumber());
    bundle.putBoolean("hasSections", folio.hasSections());
    bundle.putBoolean("isFree", folio.isFree());
    bundle.putBoolean("isRightBinding", folio.isRightBinding());
    bundle.putBoolean("isViewable", folio.isViewable());
    bundle.putString("issueId", folio.getIssueId());
    bundle.putInt("landscapePreviewVersion", folio.getLandscapePreviewVersion());
    bundle.putSerializable("lastUpdated", folio.getLastUpdated());
    bundle.putString("magazineTitle", folio.getMagazineTitle());
    bundle.putString("orientation",
        folio.getSupportedOrientations() == null ? null : folio.getSupportedOrientations().toString());
    bundle.putInt("portraitPreviewVersion", folio.getPortraitPreviewVersion());
    bundle.putString("price", folio.getPrice());
    bundle.putString("productId", folio.getProductId());
    bundle.putString("subpath", folio.getSubpath());
    bundle.putString("subscriberId", folio.getSubscriberId());
    bundle.putString("subscriberType", folio.getSubscriberType());
    bundle.putString("targetDimensions", folio.getTargetDimensions().toString());
    bundle.putString("targetViewerVersion", folio.getTargetViewerVersion().toString());
    return bundle;
  }

  /**
   * Lets the base class resolve an id through the same weak map; an unknown id or a collected
   * folio gives null.
   */
  @Override
  protected Folio getContent(String ipcId) {
    return getByIpcId(ipcId);
  }

  /**
   * Synchronized like objectToBundle, so a lookup cannot interleave with a put on the HashBiMap,
   * which is not thread-safe.
   */
  private synchronized Folio getByIpcId(String ipcId) {
    WeakReference<Folio> weakRef = _ipcIdMap.get(ipcId);
    return weakRef != null ? weakRef.get() : null;
  }

  /**
   * Only the IPC_ID entry is read and the other fields objectToBundle wrote are ignored; a bundle
   * without an id yields null.
   */
  @Override
  public synchronized Folio bundleToObject(Bundle bundle) {
    String ipcId = bundle.getString(IPC_ID);
    return ipcId != null ? getByIpcId(ipcId) : null;
  }

  public static final String DOWNLOAD = "download";
  public static final String UPDATE = "update";
  public static final String ARCHIVE = "archive";
  public static final String REGISTER_RECEIPT = "registerReceipt";
  public static final String RECEIPT = "RECEIPT";

  /**
   * Each action blocks the caller on the operation's FutureTask, then returns the operation
   * serialized by the matching operation shim under RESULT. An unknown or collected folio, an
   * unrecognised action, or an interrupted or failed task gives SUCCESS false with no RESULT.
   */
  @Override
  public Bundle action(String ipcId, String action, Bundle value) {
    Bundle result = new Bundle();
    Folio folio = getByIpcId(ipcId);
    Operation operation = null;
    if (folio != null) {
      if (action.equals(DOWNLOAD)) {
        FutureTask<FolioDownload> task = folio.download();
        FolioDownload download = null;
        try {
          // get() throws if the thread is interrupted or the task failed; either way operation
          // stays null, which the check below turns into SUCCESS false.
          download = task.get();
          operation = download;
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        if (operation != null) {
          result.putBoolean(SUCCESS, true);
          // The operation shim is fetched from the binder by its registered name, and the cast
          // assumes that name maps to this shim type.
          FolioDownloadShim shim = (FolioDownloadShim) _binder.getShim(FolioDownloadShim.getName());
          result.putBundle(RESULT, shim.objectToBundle(download));
        } else {
          result.putBoolean(SUCCESS, false);
        }
      } else if (action.equals(UPDATE)) {
        FutureTask<FolioUpdate> task = folio.update();
        FolioUpdate update = null;
        try {
          update = task.get();
          operation = update;
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        if (operation != null) {
          result.putBoolean(SUCCESS, true);
          FolioUpdateShim shim = (FolioUpdateShim) _binder.getShim(FolioUpdateShim.getName());
          result.putBundle(RESULT, shim.objectToBundle(update));
        } else {
          result.putBoolean(SUCCESS, false);
        }
      } else if (action.equals(ARCHIVE)) {
        FutureTask<FolioArchive> task = folio.archive();
        FolioArchive archive = null;
        try {
          archive = task.get();
          operation = archive;
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        if (operation != null) {
          result.putBoolean(SUCCESS, true);
          FolioArchiveShim shim = (FolioArchiveShim) _binder.getShim(FolioArchiveShim.getName());
          result.putBundle(RESULT, shim.objectToBundle(archive));
        } else {
          result.putBoolean(SUCCESS, false);
        }
      } else if (action.equals(REGISTER_RECEIPT)) {
        // Needs a non-null value bundle that carries the receipt's own bundle under the RECEIPT
        // key.
        FutureTask<RegisterReceipt> task = folio.registerReceipt(new Receipt(value.getBundle(RECEIPT)));
        RegisterReceipt registerReceipt = null;
        try {
          registerReceipt = task.get();
          operation = registerReceipt;
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        if (operation != null) {
          result.putBoolean(SUCCESS, true);
          RegisterReceiptShim shim = (RegisterReceiptShim) _binder.getShim(RegisterReceiptShim.getName());
          result.putBundle(RESULT, shim.objectToBundle(registerReceipt));
        } else {
          result.putBoolean(SUCCESS, false);
        }
      } else {
        // An unrecognised action name fails instead of throwing.
        result.putBoolean(SUCCESS, false);
      }
    } else {
      result.putBoolean(SUCCESS, false);
    }
    return result;
  }
}
