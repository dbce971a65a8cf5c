/*
 * Contract for watching folio downloads and being told when a folio gets archived.
 */
package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.model.Folio;

public interface DownloadManager {
    void monitor(BaseFolioDownload<?> operation);
    void informOfArchive(Folio folio);
}
