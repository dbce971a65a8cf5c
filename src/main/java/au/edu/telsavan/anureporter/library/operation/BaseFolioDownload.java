/*
 * A pausable, determinate operation that installs a folio. It streams the folio's zip to a
 * temporary file, unpacks it into a staging folder next to the folio root and reads the Folio.xml
 * there. It then swaps the staging folder in for the root and marks the folio installed and
 * viewable, at the server's version. Progress is reported as the work goes on. pause and suspend
 * only change the state; checkpoint blocks the worker between chunks and entries until it is
 * resumed or cancelled.
 */
package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.ViewerException;
import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.foliomodel.parser.FolioReaderException;
import au.edu.telsavan.anureporter.foliomodel.parser.FolioXmlReader;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.vo.FolioDescriptor;
import au.edu.telsavan.anureporter.net.HttpUrlConnectionFactory;
import au.edu.telsavan.anureporter.persistence.PersistenceManager;
import au.edu.telsavan.anureporter.utils.FileUtils;

import com.j256.ormlite.field.DatabaseField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.inject.Inject;

/**
 * Fetches a folio's zip from the content server, extracts it next to the folio's root, checks its
 * Folio.xml and puts it in place of the root. Pause and suspend hold the work between chunks.
 */
public abstract class BaseFolioDownload<T extends BaseFolioDownload<T>> extends Operation<FolioDownloadProgress> {
    /**
     * Buffer size for both the download loop and the extraction loop.
     */
    private static final int CHUNK = 8192;
    /**
     * Download progress is reported at most once per 64 KiB. With full 8192-byte reads, that is
     * every eighth read.
     */
    private static final long REPORT_EVERY = 64 * 1024;

    /**
     * Static, so one instance is shared by every download. It must be injected before setState
     * first runs, since setState stores through it.
     */
    @Inject static PersistenceManager _persistenceManager;
    @Inject DownloadManager _downloadManager;
    @Inject SettingsService _settingsService;
    @Inject HttpUrlConnectionFactory _connectionFactory;
    @Inject FolioXmlReader _folioXmlReader;
    @Inject FileUtils _fileUtils;

    /**
     * Stored column that names the folio, so a stored row can be tied back to its folio.
     */
    @DatabaseField
    protected String folioId;

    protected Folio _folio;

    /**
     * ORMLite builds objects through a no-argument constructor; this one leaves _folio null and
     * folioId unset.
     */
    protected BaseFolioDownload() {
        super(true);
    }

    protected BaseFolioDownload(Folio folio) {
        super(true);
        _folio = folio;
        folioId = folio.getId();
        // The folio becomes this operation's owner.
        setOwner(folio);
    }

    public Folio getFolio() {
        return _folio;
    }

    @Override
    public void start(Executor executor) throws DoubleStartException {
        // The download manager is told about the download before super.start runs, even when that
        // start then throws DoubleStartException.
        _downloadManager.monitor(this);
        super.start(executor);
    }

    @Override
    public boolean isPausable() {
        return true;
    }

    @Override
    public boolean isDeterminate() {
        return true;
    }

    @Override
    public synchronized boolean pause() {
        return hold(OperationState.PAUSED);
    }

    @Override
    public synchronized boolean suspend() {
        return hold(OperationState.SUSPENDED);
    }

    private boolean hold(OperationState holdState) {
        // A download that is still CREATED or already finished can't be held. pause on a suspended
        // download turns it paused and returns true. suspend on a paused download returns false,
        // so it stays paused.
        if (state == OperationState.CREATED || state.isFinished() || state == OperationState.PAUSED)
            return false;
        setState(holdState);
        return true;
    }

    @Override
    public synchronized boolean resume() {
        // Only a paused or suspended download can resume; from any other state this returns false.
        if (state != OperationState.PAUSED && state != OperationState.SUSPENDED)
            return false;
        setState(OperationState.RUNNING);
        // Wakes the worker waiting in checkpoint. It works because resume holds the same monitor
        // that checkpoint waits on.
        notifyAll();
        return true;
    }

    /** Waits while paused or suspended, then throws if cancel was asked for. */
    private void checkpoint() throws InterruptedException {
        synchronized (this) {
            // The loop checks again after each wake-up. It leaves once the state is neither paused
            // nor suspended, or once a cancel has been requested.
            while ((state == OperationState.PAUSED || state == OperationState.SUSPENDED) && !isCancelRequested())
                wait();
        }
        throwIfCancelled();
    }

    private void report(FolioDownloadProgress.State progressState, Long downloaded, Long extracted, Long validated) {
        // Each report is built from the current progress, so setProgress must already have been
        // called; download does that before its first report.
        setProgress(getProgress().cloneForUpdate(progressState, null, downloaded, extracted, validated));
    }

    @Override
    protected void doWork() throws Throwable {
        // A cancel or hold requested before work begins takes effect before any file is touched.
        checkpoint();
        File root = _folio.getRoot();
        _fileUtils.ensureFolder(root.getParentFile());
        // The temporary zip and the staging folder sit beside the root and are named after the
        // root and this operation's id. A root folios/abc with id 7 gives folios/abc-7.zip and
        // folios/abc-7.
        File zip = new File(root.getParentFile(), root.getName() + "-" + id + ".zip");
        File staging = new File(root.getParentFile(), root.getName() + "-" + id);
        try {
            download(zip);
            long extracted = extract(zip, staging);
            // Validation runs on the staging folder, so a missing or bad Folio.xml leaves the
            // installed root as it was.
            FolioDescriptor manifest = validate(staging);
            report(FolioDownloadProgress.State.VALIDATING, null, null, extracted);
            // The last pause or cancel point before the old content is removed.
            checkpoint();
            // The old content is removed before the staging folder is renamed into its path.
            _fileUtils.delete(root);
            if (!staging.renameTo(root))
                throw new IOException("Cannot move the folio content to " + root);
            // Only the id, the articles and the binding direction from the manifest go into the
            // descriptor given to updateWith.
            FolioDescriptor fd = new FolioDescriptor();
            fd.id = _folio.getId();
            fd.articles = manifest.articles;
            fd.isRightBinding = manifest.isRightBinding;
            // Each change to the folio passes this operation's _key.
            _folio.updateWith(_key, fd);
            _folio.setInstalled(_key, true);
            // The installed version is set to the version the folio holds as current on the
            // server.
            _folio.setInstalledVersion(_key, _folio.getCurrentServerVersion());
            _folio.setViewable(_key, true);
            report(FolioDownloadProgress.State.DONE, null, null, null);
            // The folio is stored last, after its fields and the DONE progress are set.
            _folio.persist();
        } catch (IOException e) {
            // Only IOExceptions are wrapped as DOWNLOAD_FAILED; the ViewerExceptions from download
            // and validate pass through unchanged.
            throw new ViewerException(ViewerException.ErrorCode.DOWNLOAD_FAILED, "Folio " + folioId + " could not be downloaded.", e);
        } finally {
            // The temporary files are removed on every exit. After a successful rename, the
            // staging path no longer exists.
            _fileUtils.delete(zip);
            _fileUtils.delete(staging);
        }
    }

    private void download(File zip) throws Exception {
        // The zip URL is the content server URL, then /folios/, the folio's server path and .zip.
        HttpURLConnection connection = _connectionFactory.create(_settingsService.getString(SettingsService.CONTENT_SERVER_URL) + "/folios/" + _folio.getServerPath() + ".zip");
        try {
            // Any status other than 200 fails the download before a single byte is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new ViewerException(ViewerException.ErrorCode.DOWNLOAD_FAILED, "The folio request answered " + connection.getResponseCode());
            // The total comes from Content-Length, which is -1 when the server sends none;
            // CoverView then shows 0 percent.
            setProgress(new FolioDownloadProgress(connection.getContentLengthLong(), FolioDownloadProgress.State.DOWNLOADING));
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(zip);
            try {
                byte[] buffer = new byte[CHUNK];
                long done = 0, reported = 0;
                // Stops at the end of the stream, where read returns -1.
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                    done += n;
                    // With the last report at 0, a running total of 70,000 bytes reports 70,000.
                    // The next report then waits until the total reaches 135,536.
                    if (done - reported >= REPORT_EVERY) {
                        reported = done;
                        report(null, done, null, null);
                    }
                    // Checked after every chunk, so a pause or cancel takes effect within one
                    // read.
                    checkpoint();
                }
                // A final report, so the progress ends at the exact byte count even when the last
                // step was under 64 KiB.
                report(null, done, null, null);
            } finally {
                in.close();
                out.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private long extract(File zip, File folder) throws Exception {
        // Extraction starts from an empty staging folder.
        _fileUtils.delete(folder);
        _fileUtils.ensureFolder(folder);
        long extracted = 0;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            byte[] buffer = new byte[CHUNK];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
                File file = new File(folder, entry.getName());
                // Directory entries only create folders. File entries also create their parent
                // folder, since a zip need not list its directories first.
                if (entry.isDirectory()) {
                    _fileUtils.ensureFolder(file);
                    continue;
                }
                _fileUtils.ensureFolder(file.getParentFile());
                OutputStream out = new FileOutputStream(file);
                try {
                    for (int n; (n = in.read(buffer)) > 0;) {
                        out.write(buffer, 0, n);
                        // Counts the uncompressed bytes written, summed over all entries.
                        extracted += n;
                    }
                } finally {
                    out.close();
                }
                // Reported and checked once per entry, not per chunk, so a large entry is written
                // in full before a pause takes hold.
                report(FolioDownloadProgress.State.EXTRACTING, null, extracted, null);
                checkpoint();
            }
        } finally {
            in.close();
        }
        return extracted;
    }

    /** Checks the top-level Folio.xml and returns what it describes. */
    private FolioDescriptor validate(File folder) throws Exception {
        File manifest = new File(folder, "Folio.xml");
        // A missing Folio.xml is an INVALID_FOLIO error, not a download failure.
        if (!manifest.isFile())
            throw new ViewerException(ViewerException.ErrorCode.INVALID_FOLIO, "Folio " + folioId + " has no Folio.xml.");
        try {
            return _folioXmlReader.readTopLevelFolioDescriptor(new FileInputStream(manifest));
        } catch (FolioReaderException e) {
            throw new ViewerException(ViewerException.ErrorCode.INVALID_FOLIO, "Folio " + folioId + " has an invalid Folio.xml.", e);
        }
    }

    /** The row follows every state change, so a query finds a running or held download too. */
    @Override
    protected void setState(OperationState newState) {
        super.setState(newState);
        // Stored after the parent has applied the new state, so the row holds that state.
        _persistenceManager.store(this);
    }
}
