/*
 * Supplies the application-wide objects of the Dagger 1 graph: the application under its
 * Application, MainApplication and Context types, the application's graph and resources, and
 * singleton database helper, download manager, connectivity manager, authentication provider and
 * image loader. The annotation also lists every class the graph may hand out or members-inject,
 * and the classes that receive static injection. Most providers read the application stored by the
 * one-argument constructor. The helper and authentication providers also call back into the
 * application's graph, so they work only once that graph exists and only for types it can supply.
 */
package au.edu.telsavan.anureporter;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.support.v4.util.TimeUtils;

import au.edu.telsavan.anureporter.analytics.AnalyticsAppStartCloseMonitor;
import au.edu.telsavan.anureporter.analytics.AnalyticsFolioController;
import au.edu.telsavan.anureporter.analytics.AnalyticsOverlayTrackingMonitor;
import au.edu.telsavan.anureporter.analytics.OmnitureTracker;
import au.edu.telsavan.anureporter.analytics.TrackerService;
import au.edu.telsavan.anureporter.analytics.overlays.OverlayStartTracker;
import au.edu.telsavan.anureporter.analytics.overlays.OverlayTracker;
import au.edu.telsavan.anureporter.analytics.overlays.VideoOverlayTracker;
import au.edu.telsavan.anureporter.auth.AuthProgressDialogFactory;
import au.edu.telsavan.anureporter.auth.AuthenticationHandler;
import au.edu.telsavan.anureporter.auth.AuthenticationHandlerFactory;
import au.edu.telsavan.anureporter.auth.AuthenticationProvider;
import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.content.AssetView;
import au.edu.telsavan.anureporter.content.ContentFactory;
import au.edu.telsavan.anureporter.content.CrossfadeView;
import au.edu.telsavan.anureporter.content.HtmlAssetView;
import au.edu.telsavan.anureporter.content.MediaPlaybackManager;
import au.edu.telsavan.anureporter.content.MemoryManager;
import au.edu.telsavan.anureporter.content.RendererFactory;
import au.edu.telsavan.anureporter.content.delegates.ContentLifecycleDelegateFactory;
import au.edu.telsavan.anureporter.content.overlays.ButtonOverlayView;
import au.edu.telsavan.anureporter.content.overlays.CustomVideoControls;
import au.edu.telsavan.anureporter.content.overlays.CustomVideoView;
import au.edu.telsavan.anureporter.content.overlays.FullscreenVideoActivity;
import au.edu.telsavan.anureporter.content.overlays.ImageOverlayView;
import au.edu.telsavan.anureporter.content.overlays.ImagePanOverlayView;
import au.edu.telsavan.anureporter.content.overlays.ImageSequenceOverlayView;
import au.edu.telsavan.anureporter.content.overlays.MultiStateOverlayView;
import au.edu.telsavan.anureporter.content.overlays.ScrollableFrameOverlayView;
import au.edu.telsavan.anureporter.content.overlays.VideoOverlayView;
import au.edu.telsavan.anureporter.content.overlays.binding.OverlayActionTasks;
import au.edu.telsavan.anureporter.content.overlays.binding.OverlayBindingActionService;
import au.edu.telsavan.anureporter.content.overlays.web.WebOverlayView;
import au.edu.telsavan.anureporter.distribution.DistributionService;
import au.edu.telsavan.anureporter.entitlement.DirectEntitlementParser;
import au.edu.telsavan.anureporter.entitlement.DirectEntitlementService;
import au.edu.telsavan.anureporter.entitlement.EntitlementService;
import au.edu.telsavan.anureporter.entitlement.EntitlementXmlParser;
import au.edu.telsavan.anureporter.foliomodel.parser.FolioXmlReader;
import au.edu.telsavan.anureporter.folioview.FolioActivity;
import au.edu.telsavan.anureporter.folioview.cache.ArticleCacheUtilities;
import au.edu.telsavan.anureporter.folioview.controller.ArticleContentViewController;
import au.edu.telsavan.anureporter.folioview.controller.ArticleViewController;
import au.edu.telsavan.anureporter.folioview.controller.FolioViewController;
import au.edu.telsavan.anureporter.folioview.controller.FolioViewUtils;
import au.edu.telsavan.anureporter.folioview.controller.NavigationController;
import au.edu.telsavan.anureporter.folioview.controller.ViewControllerFactory;
import au.edu.telsavan.anureporter.folioview.model.ContentViewModel;
import au.edu.telsavan.anureporter.folioview.model.FolioViewModel;
import au.edu.telsavan.anureporter.folioview.model.VideoOverlayViewModel;
import au.edu.telsavan.anureporter.folioview.toc.TocListAdapter;
import au.edu.telsavan.anureporter.folioview.toc.TocListItemView;
import au.edu.telsavan.anureporter.folioview.toc.TocListView;
import au.edu.telsavan.anureporter.folioview.view.ArticleInfoView;
import au.edu.telsavan.anureporter.folioview.view.ScrollView2D;
import au.edu.telsavan.anureporter.image.BitmapFactory;
import au.edu.telsavan.anureporter.image.BitmapPool;
import au.edu.telsavan.anureporter.instantviewing.InstantDownloadUtils;
import au.edu.telsavan.anureporter.instantviewing.InstantViewingUtils;
import au.edu.telsavan.anureporter.jsapi.AnalyticsApi;
import au.edu.telsavan.anureporter.jsapi.ConfigurationApi;
import au.edu.telsavan.anureporter.jsapi.DeviceApi;
import au.edu.telsavan.anureporter.jsapi.DialogApi;
import au.edu.telsavan.anureporter.jsapi.FolioDataApi;
import au.edu.telsavan.anureporter.jsapi.JsApiMediator;
import au.edu.telsavan.anureporter.jsapi.LibraryApi;
import au.edu.telsavan.anureporter.jsapi.LibraryApiMediator;
import au.edu.telsavan.anureporter.jsapi.ReadingApi;
import au.edu.telsavan.anureporter.jsapi.ReadingApiMediator;
import au.edu.telsavan.anureporter.jsapi.TransactionApi;
import au.edu.telsavan.anureporter.library.CoverGridView;
import au.edu.telsavan.anureporter.library.CoverView;
import au.edu.telsavan.anureporter.library.EntitlementBannerView;
import au.edu.telsavan.anureporter.library.FolioOpenController;
import au.edu.telsavan.anureporter.library.HtmlLibraryView;
import au.edu.telsavan.anureporter.library.PreviewCachingStrategyFactory;
import au.edu.telsavan.anureporter.library.model.LibraryModel;
import au.edu.telsavan.anureporter.library.model.LibraryViewModel;
import au.edu.telsavan.anureporter.library.operation.ArticleParse;
import au.edu.telsavan.anureporter.library.operation.BaseFolioDownload;
import au.edu.telsavan.anureporter.library.operation.BaseSectionDownload;
import au.edu.telsavan.anureporter.library.operation.DownloadManager;
import au.edu.telsavan.anureporter.library.operation.FolioArchive;
import au.edu.telsavan.anureporter.library.operation.FolioDownload;
import au.edu.telsavan.anureporter.library.operation.FolioParse;
import au.edu.telsavan.anureporter.library.operation.FolioPurchase;
import au.edu.telsavan.anureporter.library.operation.FolioUpdate;
import au.edu.telsavan.anureporter.library.operation.GetFolioInfo;
import au.edu.telsavan.anureporter.library.operation.LibraryUpdate;
import au.edu.telsavan.anureporter.library.operation.LoadPreview;
import au.edu.telsavan.anureporter.library.operation.OperationFactory;
import au.edu.telsavan.anureporter.library.operation.OperationManager;
import au.edu.telsavan.anureporter.library.operation.PartDownload;
import au.edu.telsavan.anureporter.library.operation.PersistenceUtils;
import au.edu.telsavan.anureporter.library.operation.RegisterReceipt;
import au.edu.telsavan.anureporter.library.operation.SectionDownload;
import au.edu.telsavan.anureporter.library.operation.SectionUpdate;
import au.edu.telsavan.anureporter.library.operation.SignIn;
import au.edu.telsavan.anureporter.library.operation.SignOut;
import au.edu.telsavan.anureporter.library.operation.StackDownloadManager;
import au.edu.telsavan.anureporter.library.operation.Subscribe;
import au.edu.telsavan.anureporter.library.operation.ViewFolio;
import au.edu.telsavan.anureporter.library.preview.FolioPreviewProvider;
import au.edu.telsavan.anureporter.library.preview.FolioPreviewProviderDependencyFactory;
import au.edu.telsavan.anureporter.model.Article;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.FolioFactory;
import au.edu.telsavan.anureporter.model.OtherFolioPart;
import au.edu.telsavan.anureporter.model.Section;
import au.edu.telsavan.anureporter.model.Subscription;
import au.edu.telsavan.anureporter.net.HttpUrlConnectionFactory;
import au.edu.telsavan.anureporter.pdf.PdfManager;
import au.edu.telsavan.anureporter.persistence.ApplicationOpenHelper;
import au.edu.telsavan.anureporter.persistence.ModelObjectCache;
import au.edu.telsavan.anureporter.persistence.PersistenceManager;
import au.edu.telsavan.anureporter.persistence.UpgradeHelper;
import au.edu.telsavan.anureporter.placeholder.SdcardBrowserActivity;
import au.edu.telsavan.anureporter.purchasing.PurchasingServiceFactory;
import au.edu.telsavan.anureporter.signal.SignalFactory;
import au.edu.telsavan.anureporter.signal.collection.SignalingArrayList;
import au.edu.telsavan.anureporter.signal.collection.SignalingHashMap;
import au.edu.telsavan.anureporter.utils.ActivityLifecycleService;
import au.edu.telsavan.anureporter.utils.AlertUtils;
import au.edu.telsavan.anureporter.utils.BitmapUtils;
import au.edu.telsavan.anureporter.utils.ConnectivityBroadcastReceiver;
import au.edu.telsavan.anureporter.utils.DeviceUtils;
import au.edu.telsavan.anureporter.utils.ExternalIntentHandler;
import au.edu.telsavan.anureporter.utils.FileUtils;
import au.edu.telsavan.anureporter.utils.FolioDescriptorUtils;
import au.edu.telsavan.anureporter.utils.HttpUtils;
import au.edu.telsavan.anureporter.utils.JsonUtils;
import au.edu.telsavan.anureporter.utils.MediaUtils;
import au.edu.telsavan.anureporter.utils.NetworkUtils;
import au.edu.telsavan.anureporter.utils.NotificationHelper;
import au.edu.telsavan.anureporter.utils.RenditionUtils;
import au.edu.telsavan.anureporter.utils.SharedPreferencesFactory;
import au.edu.telsavan.anureporter.utils.concurrent.BackgroundExecutor;
import au.edu.telsavan.anureporter.utils.concurrent.ThreadUtils;
import au.edu.telsavan.anureporter.utils.factories.ScrollerFactory;
import au.edu.telsavan.anureporter.utils.factories.StreamFactory;
import au.edu.telsavan.anureporter.utils.factories.ViewFactory;
import au.edu.telsavan.anureporter.web.WebViewUtils;
import au.edu.telsavan.anureporter.webview.DpsAbstractWebView;
import au.edu.telsavan.anureporter.webview.DpsWebViewClient;
import au.edu.telsavan.anureporter.webview.DpsWebViewGestureListener;
import au.edu.telsavan.anureporter.webview.DpsWebViewJavascriptInterface;
import au.edu.telsavan.anureporter.webview.JavascriptEventToViewerGesture;

import com.adobe.dps.sdk.ViewerSdkService;
import com.adobe.reader.ARApp;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import dagger.ObjectGraph;
import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module(
        staticInjections = { BitmapFactory.class, FolioViewUtils.class, BaseFolioDownload.class, BaseSectionDownload.class, FolioArchive.class,
                Article.class,
                Folio.class,
                OtherFolioPart.class,
                Section.class,
                SignalingHashMap.class,
                SignalingArrayList.class,
                Subscription.class,
                ARApp.class,
        },
        injects = {ActivityLifecycleService.class,
                AlertUtils.class,
                AnalyticsAppStartCloseMonitor.class,
                AnalyticsApi.class,
                AnalyticsFolioController.class,
                AnalyticsOverlayTrackingMonitor.class,
                ApplicationOpenHelper.class,
                Article.class,
                ArticleCacheUtilities.class,
                ArticleContentViewController.class,
                ArticleInfoView.class,
                ArticleParse.class,
                ArticleViewController.class,
                AssetView.class,
                AuthenticationHandler.class,
                AuthenticationHandlerFactory.class,
                AuthProgressDialogFactory.class,
                BackgroundExecutor.class,
                BitmapFactory.class,
                BitmapPool.class,
                BitmapUtils.class,
                ButtonOverlayView.class,
                SettingsService.class,
                ConnectivityBroadcastReceiver.class,
                ContentFactory.class,
                ContentLifecycleDelegateFactory.class,
                ContentViewModel.class,
                CoverGridView.class,
                CoverView.class,
                CrossfadeView.class,
                CustomVideoControls.class,
                CustomVideoView.class,
                DeviceApi.class,
                ConfigurationApi.class,
                DeviceUtils.class,
                DialogApi.class,
                DirectEntitlementParser.class,
                DirectEntitlementService.class,
                DistributionService.class,
                DpsAbstractWebView.class,
                DpsWebViewClient.class,
                DpsWebViewGestureListener.class,
                DpsWebViewJavascriptInterface.class,
                EntitlementBannerView.class,
                EntitlementService.class,
                EntitlementXmlParser.class,
                ExternalIntentHandler.class,
                FileUtils.class,
                Folio.class,
                FolioActivity.class,
                FolioArchive.class,
                FolioDescriptorUtils.class,
                FolioFactory.class,
                FolioDataApi.class,
                FolioDownload.class,
                FolioOpenController.class,
                FolioParse.class,
                FolioPreviewProvider.class,
                FolioPreviewProviderDependencyFactory.class,
                FolioPurchase.class,
                FolioUpdate.class,
                FolioViewController.class,
                FolioViewModel.class,
                FolioViewUtils.class,
                FolioXmlReader.class, 
                GetFolioInfo.class,
                FullscreenVideoActivity.class,
                HtmlLibraryFragment.class,
                HtmlLibraryView.class,
                HtmlAssetView.class,
                HttpUrlConnectionFactory.class,
                HttpUtils.class,
                ImageOverlayView.class,
                ImagePanOverlayView.class,
                ImageSequenceOverlayView.class,
                JavascriptEventToViewerGesture.class,
                JsApiMediator.class,
                JsonUtils.class,
                LibraryActivity.class,
                LibraryApi.class,
                LibraryApiMediator.class,
                LibraryModel.class,
                LibraryUpdate.class,
                LibraryViewModel.class,
                LoadPreview.class,
                MediaPlaybackManager.class,
                MediaUtils.class,
                MemoryManager.class,
                ModelObjectCache.class,
                MultiStateOverlayView.class,
                NativeLibraryFragment.class, 
                NavigationController.class,
                NetworkUtils.class,
                NotificationHelper.class,
                OmnitureTracker.class,
                OperationFactory.class,
                OperationManager.class,
                OtherFolioPart.class,
                OverlayActionTasks.OpenLinkActionTask.class,
                OverlayActionTasks.ParallelActionTask.class,
                OverlayBindingActionService.class,
                OverlayStartTracker.class,
                OverlayTracker.class,
                PartDownload.class,
                PdfManager.class,
                PersistenceManager.class,
                PersistenceUtils.class,
                PreviewCachingStrategyFactory.class,
                PurchasingServiceFactory.class,
                ReadingApi.class,
                ReadingApiMediator.class,
                RegisterReceipt.class,
                RendererFactory.class,
                RenditionUtils.class,
                ScrollableFrameOverlayView.class,
                ScrollerFactory.class,
                ScrollView2D.class,
                SdcardBrowserActivity.class,
                ViewerSdkService.SdkBinder.class,
                Section.class,
                SectionDownload.class,
                SectionUpdate.class,
                SharedPreferencesFactory.class,
                SignalFactory.class,
                SignIn.class,
                SignOut.class,
                InstantDownloadUtils.class,
                InstantViewingUtils.class,
                StackDownloadManager.class,
                StreamFactory.class,
                Subscription.class,
                Subscribe.class,
                TransactionApi.class,
                ThreadUtils.class,
                TocListAdapter.class,
                TocListView.class,
                TocListItemView.class,
                TrackerService.class,
                TimeUtils.class,
                UpgradeHelper.class,
                VideoOverlayTracker.class,
                VideoOverlayView.class,
                VideoOverlayViewModel.class,
                ViewControllerFactory.class,
                ViewerSdkService.class, 
                ViewFactory.class,
                ViewFolio.class,
                WebOverlayView.class,
                WebViewActivity.class,
                WebViewUtils.class
        },
        library = true)
public class ApplicationModule {
    // Application supplied at construction. Every provider except the ConnectivityManager and
    // ImageLoader ones reads it, directly or through its graph, so those providers need a module
    // built with the application.
    private MainApplication _app;
    
    // Stores the application that all Application, MainApplication and Context requests resolve
    // to.
    public ApplicationModule(MainApplication app) {
        _app = app;
    }

    // Leaves the application unset; ApplicationModule$$ModuleAdapter.newModule() builds instances
    // this way. Only the ConnectivityManager and ImageLoader providers avoid the field, because
    // they use the static MainApplication.getAppContext() instead.
    public ApplicationModule() { }

    // Application, MainApplication and Context all resolve to this one stored object. None of the
    // three is singleton-scoped, yet each call still returns the same reference.
    @Provides Application provideApplication() {
        return _app;
    }

    // Exposes the concrete application type, so dependents can call instance methods such as
    // getApplicationGraph() on it.
    @Provides MainApplication provideMainApplication() {
        return _app;
    }
    
    // Binds Context to the application itself, so a Context injected from this graph is not tied
    // to any activity. The ApplicationOpenHelper provider receives this value.
    @Provides Context provideContext() {
        return _app;
    }
    
    // Lets injected objects reach the graph to fetch or inject further objects on demand. Because
    // this provider is unscoped, the graph is read from the application on every call.
    @Provides ObjectGraph provideGraph() {
        return _app.getApplicationGraph();
    }

    // Returns the application's resources; unscoped, so each request asks the application again.
    @Provides Resources provideResources() {
        return _app.getResources();
    }
    
    // Singleton database helper, built once per graph from the injected application Context.
    @Provides @Singleton
    ApplicationOpenHelper providesApplicationOpenHelper(Context appContext) {
        // Registers the helper class with OrmLite's OpenHelperManager before asking it for a
        // helper. The manager keeps one shared helper and counts each getHelper() call; because
        // this provider is singleton-scoped, that count rises by one per graph.
        OpenHelperManager.setOpenHelperClass(ApplicationOpenHelper.class);
        ApplicationOpenHelper openHelper = OpenHelperManager.getHelper(appContext, ApplicationOpenHelper.class);

        // OrmLite, not Dagger, constructs the helper, so its @Inject fields are filled here
        // through the application's graph. This is allowed because ApplicationOpenHelper is in the
        // injects list, and it means this provider must not run before the application's graph is
        // available.
        _app.getApplicationGraph().inject(openHelper);

        return openHelper;
    }

    @Provides @Singleton
    DownloadManager provideDownloadManager() {
        // StackDownloadManager is the implementation handed out for DownloadManager and receives
        // the application. With singleton scope, every dependent in the graph shares that one
        // manager.
        return new StackDownloadManager(_app);
    }

    @Provides @Singleton
    ConnectivityManager provideConnectivityManager() {
        // Uses the static MainApplication.getAppContext() rather than the stored application, so
        // this provider also works on a module built without arguments. The cast holds because
        // CONNECTIVITY_SERVICE yields a ConnectivityManager.
        return (ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    
    @Provides @Singleton
    AuthenticationProvider provideAuthenticationProvider(SettingsService settingsService) {
        // Chooses the implementation at first request: when isAdobeContentViewer() is true the
        // graph's DistributionService is returned, otherwise its EntitlementService. Both are
        // fetched from the application's graph, which accepts them because both are listed in
        // injects. The singleton scope fixes the choice for the graph's lifetime, so a later
        // change to that setting does not switch providers.
        return settingsService.isAdobeContentViewer() ? this._app.getApplicationGraph().get(DistributionService.class) : this._app.getApplicationGraph().get(EntitlementService.class);
    }

    @Provides @Singleton
    ImageLoader provideImageLoader() {
        // Uses the static application context, like the ConnectivityManager provider, rather than
        // the stored application.
        Context appContext = MainApplication.getAppContext();
        // Default display options keep images on disk but not in memory. Each display therefore
        // reads the disk cache when the file is present and loads the source otherwise.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(false)
                .build();

        // Loader threads run at Thread.MIN_PRIORITY + 2, that is 1 + 2 = 3, below the normal
        // priority of 5. LIFO processing starts the most recently queued image first. The disk
        // cache lives in the app's own cache directory with no size limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
                .threadPriority(Thread.MIN_PRIORITY+2)
                .defaultDisplayImageOptions(defaultOptions)
                .discCache(new UnlimitedDiscCache(StorageUtils.getIndividualCacheDirectory(appContext),

                        new Md5FileNameGenerator()
                        {
                            // Cache file names ignore the query string of the image URI
                            @Override
                            public String generate(String imageUri)
                            {
                                // Names are hashed from the URI up to its first '?'. For example,
                                // "covers/a.jpg?w=200" and "covers/a.jpg?w=400" both hash
                                // "covers/a.jpg" and share one cache file, while a URI with no '?'
                                // is hashed whole.
                                int queryStart = imageUri.indexOf("?");
                                return super.generate(queryStart >= 0 ? imageUri.substring(0, queryStart) : imageUri);
                            }
                        }))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        // ImageLoader is a process-wide instance, and Universal Image Loader keeps the first
        // configuration it receives, ignoring later init() calls; the singleton scope keeps this
        // setup to one call per graph. The same global instance is returned, so code that calls
        // ImageLoader.getInstance() directly shares it.
        ImageLoader.getInstance().init(config);
        return ImageLoader.getInstance();
    }
}
