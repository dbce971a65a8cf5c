/*
 * Displays one folio. onCreate resolves the folio from the intent extras, either by id from the
 * library model or by reading a manifest under a root URI. It then requests the folio's supported
 * orientation. Only when the device already matches that orientation does it build the drawer
 * view, the HUD, tap handling and navigation signals, and start a background lazy parse from a
 * start article index. The parse operation is shared state under _folioParseOperationLock:
 * onCreate replaces it, onDestroy cancels it, and its completion handler clears it. onResume and
 * onConfigurationChanged recreate the activity whenever the orientation recorded in the view model
 * differs from the device's.
 */
package au.edu.telsavan.anureporter.folioview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import au.edu.telsavan.anureporter.MainApplication;
import au.edu.telsavan.anureporter.R;
import au.edu.telsavan.anureporter.content.ContentFactory;
import au.edu.telsavan.anureporter.content.MediaPlaybackManager;
import au.edu.telsavan.anureporter.content.RendererFactory;
import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;
import au.edu.telsavan.anureporter.foliomodel.SupportedOrientations;
import au.edu.telsavan.anureporter.foliomodel.parser.FolioReaderException;
import au.edu.telsavan.anureporter.foliomodel.parser.FolioXmlReader;
import au.edu.telsavan.anureporter.folioview.controller.FolioViewController;
import au.edu.telsavan.anureporter.folioview.controller.HudViewController;
import au.edu.telsavan.anureporter.folioview.controller.NavigationController;
import au.edu.telsavan.anureporter.folioview.controller.ViewControllerFactory;
import au.edu.telsavan.anureporter.folioview.gesture.FolioViewGestureDetector;
import au.edu.telsavan.anureporter.folioview.gesture.FolioViewGestureListener;
import au.edu.telsavan.anureporter.folioview.model.FolioViewModel;
import au.edu.telsavan.anureporter.folioview.view.FolioDrawerLayout;
import au.edu.telsavan.anureporter.image.BitmapFactory;
import au.edu.telsavan.anureporter.image.BitmapPool;
import au.edu.telsavan.anureporter.library.model.LibraryModel;
import au.edu.telsavan.anureporter.library.operation.FolioParse;
import au.edu.telsavan.anureporter.library.operation.Operation;
import au.edu.telsavan.anureporter.library.operation.OperationFactory;
import au.edu.telsavan.anureporter.model.Article;
import au.edu.telsavan.anureporter.model.ContentImpl;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.FolioPart;
import au.edu.telsavan.anureporter.model.Orientation;
import au.edu.telsavan.anureporter.model.ScrollPosition;
import au.edu.telsavan.anureporter.pdf.PdfManager;
import au.edu.telsavan.anureporter.persistence.PersistenceManager;
import au.edu.telsavan.anureporter.signal.Signal;
import au.edu.telsavan.anureporter.utils.DeviceUtils;
import au.edu.telsavan.anureporter.utils.DpsActivity;
import au.edu.telsavan.anureporter.utils.ModificationKey;
import au.edu.telsavan.anureporter.utils.concurrent.BackgroundExecutor;
import au.edu.telsavan.anureporter.utils.concurrent.ThreadUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.SQLException;

import javax.inject.Inject;

import net.jcip.annotations.GuardedBy;

public class FolioActivity extends DpsActivity
{
	public static final String ARG_FOLIO_ID = "folioId";
	public static final String ARG_IS_RESET_ACTIVITY = "isResetActivity";
	public static final String FOLIO_DEFAULT_SCHEME = "file";
	public static final String ARG_FOLIO_DIR = "folio_dir";
	public static final String ARG_FOLIO_SCHEME = "folio_scheme";
	public static final String ARG_FOLIO_MANIFEST = "folio_manifest";
	@Inject DeviceUtils _deviceUtils;
	@Inject NavigationController _navigationController;
	@Inject ContentFactory _contentFactory;
	@Inject FolioXmlReader _folioXmlReader;
	@Inject ViewControllerFactory _controllerFactory;
	@Inject LibraryModel _libraryModel;
	@Inject OperationFactory _operationFactory;
	@Inject BackgroundExecutor _executor;
	@Inject FolioViewModel _viewModel;
	@Inject RendererFactory _rendererFactory;
	@Inject BitmapFactory _bitmapFactory;
	@Inject BitmapPool _bitmapPool;
	@Inject PdfManager _pdfManager;
	@Inject MediaPlaybackManager _mediaPlaybackManager;
	@Inject PersistenceManager _persistenceManager;
	@Inject ThreadUtils _threadUtils;
	@Inject FolioViewGestureDetector _gestureDetector;
	@Inject FolioViewGestureListener _gestureListener;
	@GuardedBy("_folioParseOperationLock") private FolioParse _folioParseOperation;
	private final Object _folioParseOperationLock = new Object();

	private FolioViewController _folioViewController;
	private HudViewController _hudController;

	public FolioActivity()
	{
		// Injection runs in the constructor, so every @Inject field is already set before onCreate
		// or any other lifecycle callback reads it.
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final Bundle extras = getIntent().getExtras();
		final Folio folio = getFolioFromExtras(extras);
		if(folio != null && folio.isViewable())
		{
			_viewModel.setCurrentFolio(folio);

			// Defaults to the first article. It stays 0 when the folio is left-bound and opened at
			// its beginning, or when the view is not built at all.
			int startIndex = 0;

			// The HUD is created and hidden before the orientation check, so it exists on every
			// path where a viewable folio was found.
			_hudController = _controllerFactory.createHudViewController(this, folio);
			_hudController.hideHud();

			final SupportedOrientations supportedOrientations = _viewModel.getOrientationToRequest();
			// NONE means no article offers a usable orientation, so the folio cannot be shown at
			// all.
			if (supportedOrientations == SupportedOrientations.NONE)
			{
				DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.toast_invalid_articles_error));
				finish();
			}
			else
			{
				// The device orientation is read before the folio's orientation is requested. This
				// value therefore reflects what the screen shows right now.
				final Orientation deviceOriginalOrientation = _deviceUtils.getCurrentOrientation();
				// Determine whether current device orientation supports folio orientation or not
				if(supportedOrientations == SupportedOrientations.PORTRAIT_ONLY)
				{
					// A portrait-only folio on a landscape device must wait for rotation.
					// Orientation values other than the two single-orientation cases leave the
					// flag false.
					_activityNeedsRotation = deviceOriginalOrientation == Orientation.LANDSCAPE;
				}
				else if(supportedOrientations == SupportedOrientations.LANDSCAPE_ONLY)
				{
					_activityNeedsRotation = deviceOriginalOrientation == Orientation.PORTRAIT;
				}

				// Request the folio's orientation
				_deviceUtils.setRequestedOrientation(this, supportedOrientations, true);

				// When rotation is pending, view setup is skipped and the view model orientation
				// is not updated. The later shouldRecreate check sees a mismatch and recreates the
				// activity in the new orientation.
				if(!_activityNeedsRotation)
				{
					setVolumeControlStream(AudioManager.STREAM_MUSIC);
					// The two handlers keep the menu's back button in step with the saved reading
					// positions.
					_navigationController.setCurrentFolio(folio);
					_navigationController.getNewPositionSavedSignal().add(_backStackSavedHandler);
					_navigationController.getNavigatedBackSignal().add(_navigatedBackHandler);

					_folioViewController = _controllerFactory.createFolioController(folio, this);

					// The cast requires the folio controller's root view to be a
					// FolioDrawerLayout; toggleToc relies on this layout for the drawer.
					_contentView = (FolioDrawerLayout) _folioViewController.getView();
					setContentView(_contentView);

					// Records the orientation this view was built for.
					// isDisplayedFolioOrientationMatchDeviceOrientation compares the live device
					// orientation against it.
					_viewModel.setCurrentOrientation(deviceOriginalOrientation);

					_gestureListener.setRoot(_contentView);
					// Handles taps that no other handler consumed. A single tap first dismisses
					// the soft keyboard and drops focus, then toggles the HUD.
					_gestureListener.setUnhandledOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
					{
						@Override
						public boolean onDoubleTapEvent(MotionEvent e)
						{
							return false;
						}

						@Override
						public boolean onSingleTapConfirmed(MotionEvent e)
						{
							// hide virtual keyboard in case its open.
							final View focus = getCurrentFocus();
							if(focus != null)
							{
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
								focus.clearFocus();
							}
							// The tap is reported as consumed only when a HUD exists to toggle.
							if(_hudController != null)
							{
								if(_hudController.hudIsVisible())
									_hudController.hideHud();
								else
									_hudController.showHud();
								return true;
							}
							return false;
						}

						@Override
						public boolean onDoubleTap(MotionEvent e)
						{
							return false;
						}
					});

					final String folioId = folio.getId();

					// At the beginning, a right-bound folio starts at its last article; for
					// example, 12 articles give index 11. Otherwise the saved focus index is used.
					if(folio.getScrollPosition().equals(ScrollPosition.BEGINNING))
					{
						if(folio.isRightBinding())
							startIndex = folio.getArticles().size() - 1;
					}
					else
					{
						startIndex = folio.getScrollPosition().getFocusIndex();
					}

					// Start lazy parse
					synchronized(_folioParseOperationLock)
					{
						// Any earlier parse is cancelled under the lock before a new one replaces
						// it, so at most one parse stays referenced.
						if(_folioParseOperation != null)
						{
							_folioParseOperation.cancel();
							_folioParseOperation = null;
						}

						_folioParseOperation = _operationFactory.createFolioParse(folio, startIndex);
						// addOnce removes the handler after its first dispatch, so each operation
						// triggers the handler at most once.
						_folioParseOperation.getWorkDoneSignal().addOnce(_folioParseHandler);

						DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Kicking off lazy parse of %s...", folioId);
						try
						{
							// A DoubleStartException is only logged. The operation stays in the
							// field until the completion handler or onDestroy clears it.
							_folioParseOperation.start(_executor);
						}
						catch(Operation.DoubleStartException e)
						{
							DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
						}
					}

				}
			}
		}
		else
		{
			DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Failed to load a folio from the Activity extras");
			finish();
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The HUD starts hidden on each resume. A recreation is then queued if the orientation
		// changed while the activity was paused.
		_hudController.hideHud();

		if(shouldRecreate())
			recreateActivity();
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every touch on the activity goes to the injected gesture detector. Its result decides
		// whether the event counts as consumed.
		return _gestureDetector.onTouchEvent(event);
	}

	/**
	 * Returns null on any failure, and both callers treat null as "no folio". A folioId extra
	 * takes priority over folio_dir.
	 */
	private Folio getFolioFromExtras(final Bundle extras)
	{
		Folio folio = null;
		if(extras == null)
			DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER,"Bundle extras are null. Arguments are required to start the folio activity");
		else
		{
			final String folioId = extras.getString(ARG_FOLIO_ID);
			if(folioId != null)
			{
				// Looks the folio up by id in the library's folio map. An unknown id yields
				// whatever that map returns for a missing key.
				folio = _libraryModel.getFolios().get(folioId);
			}
			else
			{
				final Object folioRoot = extras.get(ARG_FOLIO_DIR);
				if(folioRoot == null)
					DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Folio root directory was null");
				else
				{
					final Object scheme = extras.get(ARG_FOLIO_SCHEME);
					final String scheme_string;
					if(scheme instanceof String)
						scheme_string = ((String)scheme);
					else
						scheme_string = FOLIO_DEFAULT_SCHEME;

					final Object manifest = extras.get(ARG_FOLIO_MANIFEST);
					final String manifest_string;
					if(manifest instanceof String)
						manifest_string = ((String)manifest);
					else
						manifest_string = "Folio.xml";

					final Uri rootUri;
					// A Uri extra is used unchanged. Any other object is turned into a URI string
					// by prefixing the scheme to its toString().
					if(folioRoot instanceof Uri)
						rootUri = (Uri)folioRoot;
					else
						rootUri = Uri.parse(scheme_string + "://" + folioRoot.toString());

					final Uri manifestUri = Uri.withAppendedPath(rootUri, manifest_string);

					final Context context = getApplicationContext();

					try
					{
						// Opening the stream through the content resolver lets the root use any
						// scheme the resolver supports. A missing manifest raises
						// FileNotFoundException, which leaves folio null.
						final InputStream folioStream = context.getContentResolver().openInputStream(manifestUri);
						folio = _folioXmlReader.readTopLevelFolioXml(folioStream, rootUri);
					}
					catch(FolioReaderException exception)
					{
						DpsLog.e(DpsLogCategory.FOLIO_VIEW, exception);
					}
					catch(FileNotFoundException exception)
					{
						DpsLog.e(DpsLogCategory.FOLIO_VIEW, exception);
					}

					if(folio != null)
					{
						try
						{
							// Mark the folio and its parts as installed and viewable
							Field modifKeyField = ContentImpl.class.getDeclaredField("modificationKey");
							modifKeyField.setAccessible(true);
							ModificationKey modificationKey = (ModificationKey) modifKeyField.get(folio);
							folio.setInstalled(modificationKey, true);
							folio.setViewable(modificationKey, true);

							// Each part is marked installed only; the viewable flag is set on the
							// folio alone.
							for(String partId : folio.getPartsMap().keySet())
							{
								FolioPart folioPart = folio.getPartsMap().get(partId);
								folioPart.setInstalled(modificationKey, true);
							}
						}
						catch(Exception exception)
						{
							DpsLog.e(DpsLogCategory.FOLIO_VIEW, exception);
							folio = null;
						}
					}
				}
			}
		}

		return folio;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		// Fullscreen is applied only when the window regains focus with the HUD hidden.
		if(hasFocus && !_hudController.hudIsVisible())
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// persists folio model
		final Folio folio = _viewModel.getCurrentFolio();
		// Persisting runs on the background executor to keep database work off the UI thread. A
		// SQLException is logged and otherwise ignored.
		if(folio != null)
		{
			_executor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					DpsLog.d(DpsLogCategory.FOLIO_VIEWMODEL, "Persisting folio model for folio view: id = %s", folio.getId());
					try
					{
						folio.persist();
					}
					catch(SQLException e)
					{
						DpsLog.e(DpsLogCategory.DATABASE, e);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Cleanup runs only when the activity is finishing or being rebuilt for a configuration
		// change. Any other destroy leaves the parse and view model state untouched.
		if(isFinishing() || isChangingConfigurations())
		{
			synchronized(_folioParseOperationLock)
			{
				if(_folioParseOperation != null)
				{
					_folioParseOperation.cancel();
					_folioParseOperation = null;
				}
			}

			if(_folioViewController != null)
			{
				_folioViewController.onDestroy();
				_folioViewController = null;
			}

			_rendererFactory.releaseResources();

			_bitmapFactory.releaseResources(false);
			// Clearing the view model lets the next instance start with no folio and no recorded
			// orientation.
			_viewModel.setCurrentFolio(null);
			_viewModel.setCurrentOrientation(null);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Menu items are added only after the folio view has been built, which the
		// rotation-pending path never does.
		if(_folioViewController != null) // only add items if we are viewing the folio
		{
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.activity_folio, menu);
			menu.removeItem(R.id.menu_about);

			// _backButton is held so the two navigation handlers can change its visibility later.
			_backButton = menu.findItem(R.id.back_button);
			_backButton.setVisible(_navigationController.canGoToPreviousReadingPosition());
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
			// The action bar's home item leaves the folio for the library.
			case android.R.id.home:
				_navigationController.gotoLibrary();
				break;

			case R.id.menu_about:
				showAboutDialog();
				break;

			case R.id.back_button:
				_navigationController.goToLastSavedPosition();
				break;

			case R.id.toc_button:
				toggleToc();
				break;

			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onNewIntent()",this.getClass().getSimpleName(), Integer.toHexString(this.hashCode()));

		final Bundle extras = intent.getExtras();
		final Folio folio = getFolioFromExtras(extras);
		// A missing reset flag reads as false.
		final boolean shouldReset = extras != null && extras.getBoolean(ARG_IS_RESET_ACTIVITY);

		// The activity is rebuilt for a different folio or a forced reset. setIntent comes first
		// so that onCreate in the new instance reads the new extras.
		if( (folio != null && folio != _viewModel.getCurrentFolio()) || shouldReset)
		{
			setIntent(intent);
			recreate();
		}
	}

	//	 ============================== instance variables ==============================

	private MenuItem _backButton = null;
	/**
	 * Set in onCreate when the device must rotate first; while it is true, the folio view is never
	 * built.
	 */
	private boolean _activityNeedsRotation = false;

	private FolioDrawerLayout _contentView = null;

	// ============================= operation handlers =================================
	private final Signal.Handler<Operation<FolioParse.Progress>> _folioParseHandler = new Signal.Handler<Operation<FolioParse.Progress>>()
	{
		@Override
		public void onDispatch(final Operation<FolioParse.Progress> operation)
		{
			String folioId = null;
			synchronized(_folioParseOperationLock)
			{
				if(_folioParseOperation != null)
					folioId = _folioParseOperation.getFolioId();

				_folioParseOperation = null;
			}

			DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Lazy parse of %s completed!", (folioId == null) ? "<unknown>" : folioId);

			final Throwable throwable = operation.getThrowable();
			if(throwable != null)
			{
				postParseError(throwable);
			}

		}
	};

	/**
	 * Shows the invalid-articles toast and finishes on the UI thread, because the handler that
	 * calls this is not guaranteed to run there.
	 */
	private void postParseError(Throwable throwable)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.toast_invalid_articles_error));
				finish();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onConfigurationChanged()", this.getClass().getSimpleName(), Integer.toHexString(this.hashCode()));
		super.onConfigurationChanged(newConfig);

		// Same orientation check as onResume, so a rotation while visible also rebuilds the
		// activity.
		if(shouldRecreate())
			recreateActivity();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;

		switch(keyCode)
		{
		// The hardware menu key toggles the table of contents instead of opening the options menu.
		case KeyEvent.KEYCODE_MENU:
			toggleToc();
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	/**
	 * A newly saved position makes the back button visible if it was hidden. It does nothing until
	 * the menu has been created.
	 */
	private final Signal.Handler<Void> _backStackSavedHandler = new Signal.Handler<Void>()
	{
		@Override
		public void onDispatch(final Void signalData)
		{
			if(_backButton != null && !_backButton.isVisible())
				_backButton.setVisible(true);
		}
	};

	private final Signal.Handler<Void> _navigatedBackHandler = new Signal.Handler<Void>()
	{
		@Override
		public void onDispatch(final Void signalData)
		{
			// The back button hides once no earlier reading position remains, and the HUD timer
			// restarts after each backward navigation.
			if(!_navigationController.canGoToPreviousReadingPosition())
				_backButton.setVisible(false);
			_hudController.startHudTimer();
		}
	};

	/**
	 * Opens or closes the left drawer of the content view. The HUD is hidden in either case, even
	 * when no content view exists.
	 */
	private void toggleToc()
	{
		if(_contentView != null)
		{
			if (_contentView.isDrawerOpen(Gravity.LEFT))
				_contentView.closeDrawer(Gravity.LEFT);
			else
				_contentView.openDrawer(Gravity.LEFT);
		}

		_hudController.hideHud();
	}

	/**
	 * Builds a message with the folio's local storage id and the id of the article at the current
	 * focus index. The dialog is attached to the application's current activity.
	 */
	private void showAboutDialog()
	{
		String aboutMessage = "";

		final Folio folio = _viewModel.getCurrentFolio();
		if(folio != null)
		{
			aboutMessage = "Folio ID: " + folio.getLocalStorageId() + "\n";

			final ScrollPosition scrollPosition = folio.getScrollPosition();
			final Article currentArticle = folio.getArticles().get(scrollPosition.getFocusIndex());

			aboutMessage += "Article ID: " + currentArticle.getLocalStorageId();

			final Activity currentActivity = MainApplication.getCurrentActivity();
			if(currentActivity != null)
			{
				new AlertDialog.Builder(currentActivity)
						.setMessage(aboutMessage)
						.setPositiveButton(R.string.alert_ok, null)
						.show();
			}
			else
			{
				DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show about dialog because the currentActivity is null");
			}
		}
	}

	/**
	 * A null view model orientation never equals a non-null device orientation, so in that state
	 * recreation is requested.
	 */
	private boolean isDisplayedFolioOrientationMatchDeviceOrientation()
	{
		Orientation folioOrientation = _viewModel.getCurrentOrientation();
		Orientation deviceOrientation = _deviceUtils.getCurrentOrientation();

		if(deviceOrientation == folioOrientation)
			return true;

		return false;
	}

	private boolean shouldRecreate()
	{
		// Only recreate activity if screen is on
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// A screen-off state never triggers recreation, even when the orientations differ.
		if(pm.isScreenOn() && !isDisplayedFolioOrientationMatchDeviceOrientation())
			return true;

		return false;
	}

	/**
	 * recreate() is posted through ThreadUtils instead of being called directly. It therefore runs
	 * after the current lifecycle callback has returned.
	 */
	private void recreateActivity()
	{
		// Postpone recreation
		_threadUtils.postOnUiThread(new Runnable()
		{
			@Override public void run()
			{
				recreate();
			}
		}, 1L, false);
	}
}
