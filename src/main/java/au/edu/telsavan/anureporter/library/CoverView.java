/*
 * A library cell showing a folio's cover image, title, number and a status line. While it is
 * attached to a window, it listens to the folio's changed signal. When a download is unfinished,
 * it also listens to that download's progress and state signals. Each of these signals posts the
 * same refresh onto the UI thread. refresh finds the unfinished download, switches its listeners
 * over to it and rewrites the texts. A tap on the status line updates the folio when it can;
 * otherwise a tap opens a viewable folio or starts downloading one that can be downloaded.
 */
package au.edu.telsavan.anureporter.library;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.edu.telsavan.anureporter.MainApplication;
import au.edu.telsavan.anureporter.R;
import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.folioview.FolioActivity;
import au.edu.telsavan.anureporter.library.operation.BaseFolioDownload;
import au.edu.telsavan.anureporter.library.operation.FolioDownloadProgress;
import au.edu.telsavan.anureporter.library.operation.Operation;
import au.edu.telsavan.anureporter.library.operation.OperationState;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.PropertyChange;
import au.edu.telsavan.anureporter.signal.Signal;
import au.edu.telsavan.anureporter.utils.concurrent.ThreadUtils;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import javax.inject.Inject;

/** A folio's cover in the library: image, title, number and a state that follows the folio. */
public class CoverView extends LinearLayout implements View.OnClickListener {
    @Inject ImageLoader _imageLoader;
    @Inject SettingsService _settingsService;
    @Inject ThreadUtils _threadUtils;

    private final ImageView _cover;
    private final TextView _title;
    private final TextView _number;
    private final TextView _state;
    private Folio _folio;
    private BaseFolioDownload<?> _download;

    /**
     * One shared instance, so that the handlers for the folio and for the download both post the
     * same runnable.
     */
    private final Runnable _refresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    private final Signal.Handler<List<PropertyChange<Folio>>> _folioHandler = new Signal.Handler<List<PropertyChange<Folio>>>() {
        @Override
        public void onDispatch(List<PropertyChange<Folio>> changes) {
            // The refresh is posted to the UI thread instead of running here, because it sets view
            // texts.
            _threadUtils.postOnUiThread(_refresh, 0, true);
        }
    };

    /**
     * Registered on both the progress signal and the state-change signal of the watched download.
     */
    private final Signal.Handler<Operation<FolioDownloadProgress>> _progressHandler = new Signal.Handler<Operation<FolioDownloadProgress>>() {
        @Override
        public void onDispatch(Operation<FolioDownloadProgress> operation) {
            _threadUtils.postOnUiThread(_refresh, 0, true);
        }
    };

    public CoverView(Context context) {
        super(context);
        // Injection comes first, because setFolio and refresh use the image loader, the settings
        // and the thread utils.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        setOrientation(VERTICAL);
        inflate(context, R.layout.library_cover_view, this);
        _cover = (ImageView) findViewById(R.id.library_cover);
        _title = (TextView) findViewById(R.id.library_title);
        _number = (TextView) findViewById(R.id.library_number);
        _state = (TextView) findViewById(R.id.library_state);
        // Both the whole cell and the status line use this listener; onClick tells them apart by
        // the view it is given.
        setOnClickListener(this);
        _state.setOnClickListener(this);
    }

    public Folio getFolio() {
        return _folio;
    }

    public void setFolio(Folio folio) {
        // Setting the same folio again returns early, so a recycled cell doesn't reload its cover
        // or resubscribe.
        if (folio == _folio)
            return;
        // The old folio's handler and any watched download are dropped before the switch, so stale
        // signals can't refresh this cell.
        unlisten();
        _folio = folio;
        // The cover URL is the content server URL, then /folios/, the folio's server path and
        // /cover.png.
        _imageLoader.displayImage(_settingsService.getString(SettingsService.CONTENT_SERVER_URL) + "/folios/" + folio.getServerPath() + "/cover.png", _cover);
        // Subscribes only while attached; otherwise onAttachedToWindow does it later, so a
        // detached cell holds no subscription.
        if (isAttachedToWindow())
            _folio.getChangedSignal().add(_folioHandler);
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (_folio != null) {
            _folio.getChangedSignal().add(_folioHandler);
            refresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching drops both the folio's and the download's handlers, so no further refresh is
        // posted for this view.
        unlisten();
        super.onDetachedFromWindow();
    }

    private void unlisten() {
        if (_folio != null)
            _folio.getChangedSignal().remove(_folioHandler);
        // watch(null) removes the download handlers and clears _download.
        watch(null);
    }

    private void watch(BaseFolioDownload<?> download) {
        // The same download needs no change, which keeps each refresh from adding the handlers a
        // second time.
        if (download == _download)
            return;
        if (_download != null) {
            _download.getProgressSignal().remove(_progressHandler);
            _download.getStateChangeSignal().remove(_progressHandler);
        }
        _download = download;
        if (download != null) {
            download.getProgressSignal().add(_progressHandler);
            download.getStateChangeSignal().add(_progressHandler);
        }
    }

    private void refresh() {
        if (_folio == null)
            return;
        Operation<?> operation = _folio.getCurrentStateChangingOperation();
        // Only a BaseFolioDownload that hasn't finished counts. Any other operation, or a finished
        // download, gives null, and the status then comes from the folio's own flags.
        BaseFolioDownload<?> download = operation instanceof BaseFolioDownload && !operation.getState().isFinished() ? (BaseFolioDownload<?>) operation : null;
        // Download signals are watched only while attached, the same rule as setFolio.
        if (isAttachedToWindow())
            watch(download);
        _title.setText(_folio.getMagazineTitle());
        _number.setText(_folio.getFolioNumber());
        _state.setText(stateText(download));
    }

    private String stateText(BaseFolioDownload<?> download) {
        Context context = getContext();
        if (download != null) {
            FolioDownloadProgress progress = download.getProgress();
            // Whole percent of the bytes downloaded so far: 3,276,800 of 13,107,200 bytes gives
            // 25. With no progress yet, or a total of zero or less, it shows 0.
            long percent = progress == null || progress.getTotalBytes() <= 0 ? 0 : progress.getBytesDownloaded() * 100 / progress.getTotalBytes();
            // Paused and suspended downloads both show the paused text.
            boolean held = download.getState() == OperationState.PAUSED || download.getState() == OperationState.SUSPENDED;
            return context.getString(held ? R.string.library_state_paused : R.string.library_state_downloading, (int) percent);
        }
        // The checks run in order: a running download first, then an update, then reading, then
        // downloading. Last comes the price, shown as empty text when it is null.
        if (_folio.canUpdate())
            return context.getString(R.string.library_state_update);
        if (_folio.isViewable())
            return context.getString(R.string.library_state_read);
        if (_folio.canDownload())
            return context.getString(R.string.library_state_download);
        return Strings.nullToEmpty(_folio.getPrice());
    }

    @Override
    public void onClick(View view) {
        if (_folio == null)
            return;
        // The update action is offered only from the status line; a tap anywhere else on an
        // updatable folio falls through to open or download.
        if (view == _state && _folio.canUpdate()) {
            _folio.update();
        } else if (_folio.isViewable()) {
            getContext().startActivity(new Intent(getContext(), FolioActivity.class).putExtra(FolioActivity.ARG_FOLIO_ID, _folio.getId()));
        } else if (_folio.canDownload()) {
            _folio.download();
        }
    }
}
