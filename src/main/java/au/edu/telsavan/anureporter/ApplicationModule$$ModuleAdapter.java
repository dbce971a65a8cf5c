/*
 * Exposes ApplicationModule to a Dagger 1 object graph as a table of bindings keyed by fully
 * qualified type names. The constructor passes the base adapter three things: the types that may
 * be requested or members-injected, the classes that receive static injection, and the module
 * flags. getBindings then registers one nested adapter per provider method of the module, and each
 * nested adapter's get() calls the matching module method on the shared module instance. The two
 * adapters whose module methods take arguments look up their dependency bindings in attach(), so
 * linking must run before any get(). They also report those bindings in getDependencies() so graph
 * validation sees them.
 */
package au.edu.telsavan.anureporter;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import au.edu.telsavan.anureporter.auth.AuthenticationProvider;
import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.folioview.controller.FolioViewUtils;
import au.edu.telsavan.anureporter.image.BitmapFactory;
import au.edu.telsavan.anureporter.library.operation.BaseFolioDownload;
import au.edu.telsavan.anureporter.library.operation.BaseSectionDownload;
import au.edu.telsavan.anureporter.library.operation.DownloadManager;
import au.edu.telsavan.anureporter.library.operation.FolioArchive;
import au.edu.telsavan.anureporter.model.Article;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.OtherFolioPart;
import au.edu.telsavan.anureporter.model.Section;
import au.edu.telsavan.anureporter.model.Subscription;
import au.edu.telsavan.anureporter.persistence.ApplicationOpenHelper;
import au.edu.telsavan.anureporter.signal.collection.SignalingArrayList;
import au.edu.telsavan.anureporter.signal.collection.SignalingHashMap;

import com.adobe.reader.ARApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link ApplicationModule}.
 */
public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<ApplicationModule> {
  /**
   * Entry-point keys. The "members/" prefix marks members-injection keys, and a Dagger 1 graph
   * accepts inject() or get() for a type only when its key appears in some module's list like this
   * one. Order and content match the injects attribute on ApplicationModule, so a type added there
   * needs its key here too. Nested classes are spelled with '$', as in the OverlayActionTasks
   * entries.
   */
  private static final String[] INJECTS = {
      "members/au.edu.telsavan.anureporter.utils.ActivityLifecycleService",
      "members/au.edu.telsavan.anureporter.utils.AlertUtils",
      "members/au.edu.telsavan.anureporter.analytics.AnalyticsAppStartCloseMonitor",
      "members/au.edu.telsavan.anureporter.jsapi.AnalyticsApi",
      "members/au.edu.telsavan.anureporter.analytics.AnalyticsFolioController",
      "members/au.edu.telsavan.anureporter.analytics.AnalyticsOverlayTrackingMonitor",
      "members/au.edu.telsavan.anureporter.persistence.ApplicationOpenHelper",
      "members/au.edu.telsavan.anureporter.model.Article",
      "members/au.edu.telsavan.anureporter.folioview.cache.ArticleCacheUtilities",
      "members/au.edu.telsavan.anureporter.folioview.controller.ArticleContentViewController",
      "members/au.edu.telsavan.anureporter.folioview.view.ArticleInfoView",
      "members/au.edu.telsavan.anureporter.library.operation.ArticleParse",
      "members/au.edu.telsavan.anureporter.folioview.controller.ArticleViewController",
      "members/au.edu.telsavan.anureporter.content.AssetView",
      "members/au.edu.telsavan.anureporter.auth.AuthenticationHandler",
      "members/au.edu.telsavan.anureporter.auth.AuthenticationHandlerFactory",
      "members/au.edu.telsavan.anureporter.auth.AuthProgressDialogFactory",
      "members/au.edu.telsavan.anureporter.utils.concurrent.BackgroundExecutor",
      "members/au.edu.telsavan.anureporter.image.BitmapFactory",
      "members/au.edu.telsavan.anureporter.image.BitmapPool",
      "members/au.edu.telsavan.anureporter.utils.BitmapUtils",
      "members/au.edu.telsavan.anureporter.content.overlays.ButtonOverlayView",
      "members/au.edu.telsavan.anureporter.configuration.SettingsService",
      "members/au.edu.telsavan.anureporter.utils.ConnectivityBroadcastReceiver",
      "members/au.edu.telsavan.anureporter.content.ContentFactory",
      "members/au.edu.telsavan.anureporter.content.delegates.ContentLifecycleDelegateFactory",
      "members/au.edu.telsavan.anureporter.folioview.model.ContentViewModel",
      "members/au.edu.telsavan.anureporter.library.CoverGridView",
      "members/au.edu.telsavan.anureporter.library.CoverView",
      "members/au.edu.telsavan.anureporter.content.CrossfadeView",
      "members/au.edu.telsavan.anureporter.content.overlays.CustomVideoControls",
      "members/au.edu.telsavan.anureporter.content.overlays.CustomVideoView",
      "members/au.edu.telsavan.anureporter.jsapi.DeviceApi",
      "members/au.edu.telsavan.anureporter.jsapi.ConfigurationApi",
      "members/au.edu.telsavan.anureporter.utils.DeviceUtils",
      "members/au.edu.telsavan.anureporter.jsapi.DialogApi",
      "members/au.edu.telsavan.anureporter.entitlement.DirectEntitlementParser",
      "members/au.edu.telsavan.anureporter.entitlement.DirectEntitlementService",
      "members/au.edu.telsavan.anureporter.distribution.DistributionService",
      "members/au.edu.telsavan.anureporter.webview.DpsAbstractWebView",
      "members/au.edu.telsavan.anureporter.webview.DpsWebViewClient",
      "members/au.edu.telsavan.anureporter.webview.DpsWebViewGestureListener",
      "members/au.edu.telsavan.anureporter.webview.DpsWebViewJavascriptInterface",
      "members/au.edu.telsavan.anureporter.library.EntitlementBannerView",
      "members/au.edu.telsavan.anureporter.entitlement.EntitlementService",
      "members/au.edu.telsavan.anureporter.entitlement.EntitlementXmlParser",
      "members/au.edu.telsavan.anureporter.utils.ExternalIntentHandler",
      "members/au.edu.telsavan.anureporter.utils.FileUtils",
      "members/au.edu.telsavan.anureporter.model.Folio",
      "members/au.edu.telsavan.anureporter.folioview.FolioActivity",
      "members/au.edu.telsavan.anureporter.library.operation.FolioArchive",
      "members/au.edu.telsavan.anureporter.utils.FolioDescriptorUtils",
      "members/au.edu.telsavan.anureporter.model.FolioFactory",
      "members/au.edu.telsavan.anureporter.jsapi.FolioDataApi",
      "members/au.edu.telsavan.anureporter.library.operation.FolioDownload",
      "members/au.edu.telsavan.anureporter.library.FolioOpenController",
      "members/au.edu.telsavan.anureporter.library.operation.FolioParse",
      "members/au.edu.telsavan.anureporter.library.preview.FolioPreviewProvider",
      "members/au.edu.telsavan.anureporter.library.preview.FolioPreviewProviderDependencyFactory",
      "members/au.edu.telsavan.anureporter.library.operation.FolioPurchase",
      "members/au.edu.telsavan.anureporter.library.operation.FolioUpdate",
      "members/au.edu.telsavan.anureporter.folioview.controller.FolioViewController",
      "members/au.edu.telsavan.anureporter.folioview.model.FolioViewModel",
      "members/au.edu.telsavan.anureporter.folioview.controller.FolioViewUtils",
      "members/au.edu.telsavan.anureporter.foliomodel.parser.FolioXmlReader",
      "members/au.edu.telsavan.anureporter.library.operation.GetFolioInfo",
      "members/au.edu.telsavan.anureporter.content.overlays.FullscreenVideoActivity",
      "members/au.edu.telsavan.anureporter.HtmlLibraryFragment",
      "members/au.edu.telsavan.anureporter.library.HtmlLibraryView",
      "members/au.edu.telsavan.anureporter.content.HtmlAssetView",
      "members/au.edu.telsavan.anureporter.net.HttpUrlConnectionFactory",
      "members/au.edu.telsavan.anureporter.utils.HttpUtils",
      "members/au.edu.telsavan.anureporter.content.overlays.ImageOverlayView",
      "members/au.edu.telsavan.anureporter.content.overlays.ImagePanOverlayView",
      "members/au.edu.telsavan.anureporter.content.overlays.ImageSequenceOverlayView",
      "members/au.edu.telsavan.anureporter.webview.JavascriptEventToViewerGesture",
      "members/au.edu.telsavan.anureporter.jsapi.JsApiMediator",
      "members/au.edu.telsavan.anureporter.utils.JsonUtils",
      "members/au.edu.telsavan.anureporter.LibraryActivity",
      "members/au.edu.telsavan.anureporter.jsapi.LibraryApi",
      "members/au.edu.telsavan.anureporter.jsapi.LibraryApiMediator",
      "members/au.edu.telsavan.anureporter.library.model.LibraryModel",
      "members/au.edu.telsavan.anureporter.library.operation.LibraryUpdate",
      "members/au.edu.telsavan.anureporter.library.model.LibraryViewModel",
      "members/au.edu.telsavan.anureporter.library.operation.LoadPreview",
      "members/au.edu.telsavan.anureporter.content.MediaPlaybackManager",
      "members/au.edu.telsavan.anureporter.utils.MediaUtils",
      "members/au.edu.telsavan.anureporter.content.MemoryManager",
      "members/au.edu.telsavan.anureporter.persistence.ModelObjectCache",
      "members/au.edu.telsavan.anureporter.content.overlays.MultiStateOverlayView",
      "members/au.edu.telsavan.anureporter.NativeLibraryFragment",
      "members/au.edu.telsavan.anureporter.folioview.controller.NavigationController",
      "members/au.edu.telsavan.anureporter.utils.NetworkUtils",
      "members/au.edu.telsavan.anureporter.utils.NotificationHelper",
      "members/au.edu.telsavan.anureporter.analytics.OmnitureTracker",
      "members/au.edu.telsavan.anureporter.library.operation.OperationFactory",
      "members/au.edu.telsavan.anureporter.library.operation.OperationManager",
      "members/au.edu.telsavan.anureporter.model.OtherFolioPart",
      "members/au.edu.telsavan.anureporter.content.overlays.binding.OverlayActionTasks$OpenLinkActionTask",
      "members/au.edu.telsavan.anureporter.content.overlays.binding.OverlayActionTasks$ParallelActionTask",
      "members/au.edu.telsavan.anureporter.content.overlays.binding.OverlayBindingActionService",
      "members/au.edu.telsavan.anureporter.analytics.overlays.OverlayStartTracker",
      "members/au.edu.telsavan.anureporter.analytics.overlays.OverlayTracker",
      "members/au.edu.telsavan.anureporter.library.operation.PartDownload",
      "members/au.edu.telsavan.anureporter.pdf.PdfManager",
      "members/au.edu.telsavan.anureporter.persistence.PersistenceManager",
      "members/au.edu.telsavan.anureporter.library.operation.PersistenceUtils",
      "members/au.edu.telsavan.anureporter.library.PreviewCachingStrategyFactory",
      "members/au.edu.telsavan.anureporter.purchasing.PurchasingServiceFactory",
      "members/au.edu.telsavan.anureporter.jsapi.ReadingApi",
      "members/au.edu.telsavan.anureporter.jsapi.ReadingApiMediator",
      "members/au.edu.telsavan.anureporter.library.operation.RegisterReceipt",
      "members/au.edu.telsavan.anureporter.content.RendererFactory",
      "members/au.edu.telsavan.anureporter.utils.RenditionUtils",
      "members/au.edu.telsavan.anureporter.content.overlays.ScrollableFrameOverlayView",
      "members/au.edu.telsavan.anureporter.utils.factories.ScrollerFactory",
      "members/au.edu.telsavan.anureporter.folioview.view.ScrollView2D",
      "members/au.edu.telsavan.anureporter.placeholder.SdcardBrowserActivity",
      "members/com.adobe.dps.sdk.ViewerSdkService$SdkBinder",
      "members/au.edu.telsavan.anureporter.model.Section",
      "members/au.edu.telsavan.anureporter.library.operation.SectionDownload",
      "members/au.edu.telsavan.anureporter.library.operation.SectionUpdate",
      "members/au.edu.telsavan.anureporter.utils.SharedPreferencesFactory",
      "members/au.edu.telsavan.anureporter.signal.SignalFactory",
      "members/au.edu.telsavan.anureporter.library.operation.SignIn",
      "members/au.edu.telsavan.anureporter.library.operation.SignOut",
      "members/au.edu.telsavan.anureporter.instantviewing.InstantDownloadUtils",
      "members/au.edu.telsavan.anureporter.instantviewing.InstantViewingUtils",
      "members/au.edu.telsavan.anureporter.library.operation.StackDownloadManager",
      "members/au.edu.telsavan.anureporter.utils.factories.StreamFactory",
      "members/au.edu.telsavan.anureporter.model.Subscription",
      "members/au.edu.telsavan.anureporter.library.operation.Subscribe",
      "members/au.edu.telsavan.anureporter.jsapi.TransactionApi",
      "members/au.edu.telsavan.anureporter.utils.concurrent.ThreadUtils",
      "members/au.edu.telsavan.anureporter.folioview.toc.TocListAdapter",
      "members/au.edu.telsavan.anureporter.folioview.toc.TocListView",
      "members/au.edu.telsavan.anureporter.folioview.toc.TocListItemView",
      "members/au.edu.telsavan.anureporter.analytics.TrackerService",
      "members/android.support.v4.util.TimeUtils",
      "members/au.edu.telsavan.anureporter.persistence.UpgradeHelper",
      "members/au.edu.telsavan.anureporter.analytics.overlays.VideoOverlayTracker",
      "members/au.edu.telsavan.anureporter.content.overlays.VideoOverlayView",
      "members/au.edu.telsavan.anureporter.folioview.model.VideoOverlayViewModel",
      "members/au.edu.telsavan.anureporter.folioview.controller.ViewControllerFactory",
      "members/com.adobe.dps.sdk.ViewerSdkService",
      "members/au.edu.telsavan.anureporter.utils.factories.ViewFactory",
      "members/au.edu.telsavan.anureporter.library.operation.ViewFolio",
      "members/au.edu.telsavan.anureporter.content.overlays.web.WebOverlayView",
      "members/au.edu.telsavan.anureporter.WebViewActivity",
      "members/au.edu.telsavan.anureporter.web.WebViewUtils",
  };

  private static final Class<?>[] STATIC_INJECTIONS = {
      BitmapFactory.class,
      FolioViewUtils.class,
      BaseFolioDownload.class,
      BaseSectionDownload.class,
      FolioArchive.class,
      Article.class,
      Folio.class,
      OtherFolioPart.class,
      Section.class,
      SignalingHashMap.class,
      SignalingArrayList.class,
      Subscription.class,
      ARApp.class,
  };

  /**
   * No other modules are included. Any dependency of these providers that none of the ten bindings
   * below supplies, such as SettingsService, must be resolved elsewhere in the graph.
   */
  private static final Class<?>[] INCLUDES = {
  };

  public ApplicationModule$$ModuleAdapter() {
    // The flags mirror the module annotation. overrides false means these bindings may not replace
    // same-keyed bindings from other modules. complete true means graph validation requires every
    // dependency named here to resolve. library true means bindings nobody uses are not reported
    // as errors.
    super(INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, true /*library*/);
  }

  /**
   * Builds the module through its no-argument constructor, which leaves the stored application
   * unset. Providers that read that field therefore need a module built with the application
   * instead.
   */
  @Override protected ApplicationModule newModule() {
    return new ApplicationModule();
  }

  /**
   * Registers the ten provider bindings under the exact key strings that other bindings request;
   * for example, the ApplicationOpenHelper adapter looks up the Context key, so a key differing by
   * one character would leave that request unresolved. Every adapter receives the inherited module
   * instance, so that instance must be set before this runs. The Application, MainApplication and
   * Context keys all end up returning the same object.
   */
  @Override public void getBindings(Map<String, Binding<?>> map) {
    map.put("android.app.Application", new ProvideApplicationProvidesAdapter(module));
    map.put("au.edu.telsavan.anureporter.MainApplication", new ProvideMainApplicationProvidesAdapter(module));
    map.put("android.content.Context", new ProvideContextProvidesAdapter(module));
    map.put("dagger.ObjectGraph", new ProvideGraphProvidesAdapter(module));
    map.put("android.content.res.Resources", new ProvideResourcesProvidesAdapter(module));
    map.put("au.edu.telsavan.anureporter.persistence.ApplicationOpenHelper", new ProvidesApplicationOpenHelperProvidesAdapter(module));
    map.put("au.edu.telsavan.anureporter.library.operation.DownloadManager", new ProvideDownloadManagerProvidesAdapter(module));
    map.put("android.net.ConnectivityManager", new ProvideConnectivityManagerProvidesAdapter(module));
    map.put("au.edu.telsavan.anureporter.auth.AuthenticationProvider", new ProvideAuthenticationProviderProvidesAdapter(module));
    map.put("com.nostra13.universalimageloader.core.ImageLoader", new ProvideImageLoaderProvidesAdapter(module));
  }

  /**
   * Binding for the Application key. It is not singleton-scoped, so every request calls
   * provideApplication() again. Since that method returns the stored application, repeated
   * requests still yield one object.
   */
  public static final class ProvideApplicationProvidesAdapter extends Binding<Application> implements Provider<Application> {
    private final ApplicationModule module;

    public ProvideApplicationProvidesAdapter(ApplicationModule module) {
      // Arguments are the provision key, no members-injection key, the singleton flag (false
      // here), and the provider method name Dagger shows in error messages about this binding.
      super("android.app.Application", null, false, "au.edu.telsavan.anureporter.ApplicationModule.provideApplication()");
      this.module = module;
      // Marks the binding as library so it is not flagged when nothing uses it, matching library =
      // true on the module; every adapter below does the same.
      setLibrary(true);
    }

    @Override public Application get() {
      return module.provideApplication();
    }
  }

  /**
   * Same pattern as the Application binding but keyed by MainApplication, so dependents can ask
   * for the concrete application type and reach its own methods.
   */
  public static final class ProvideMainApplicationProvidesAdapter extends Binding<MainApplication> implements Provider<MainApplication> {
    private final ApplicationModule module;

    public ProvideMainApplicationProvidesAdapter(ApplicationModule module) {
      super("au.edu.telsavan.anureporter.MainApplication", null, false, "au.edu.telsavan.anureporter.ApplicationModule.provideMainApplication()");
      this.module = module;
      setLibrary(true);
    }

    @Override public MainApplication get() {
      return module.provideMainApplication();
    }
  }

  /**
   * Context binding, which is also the binding the ApplicationOpenHelper adapter links against. It
   * hands out the application, so consumers receive an application-wide context rather than any
   * activity's.
   */
  public static final class ProvideContextProvidesAdapter extends Binding<Context> implements Provider<Context> {
    private final ApplicationModule module;

    public ProvideContextProvidesAdapter(ApplicationModule module) {
      super("android.content.Context", null, false, "au.edu.telsavan.anureporter.ApplicationModule.provideContext()");
      this.module = module;
      setLibrary(true);
    }

    @Override public Context get() {
      return module.provideContext();
    }
  }

  /**
   * ObjectGraph binding without the singleton flag. Each request asks the application for its
   * graph again, so the result is whatever graph the application holds at that moment.
   */
  public static final class ProvideGraphProvidesAdapter extends Binding<ObjectGraph> implements Provider<ObjectGraph> {
    private final ApplicationModule module;

    public ProvideGraphProvidesAdapter(ApplicationModule module) {
      super("dagger.ObjectGraph", null, false, "au.edu.telsavan.anureporter.ApplicationModule.provideGraph()");
      this.module = module;
      setLibrary(true);
    }

    @Override public ObjectGraph get() {
      return module.provideGraph();
    }
  }

  /**
   * Unscoped Resources binding; each get() asks the application for its resources afresh.
   */
  public static final class ProvideResourcesProvidesAdapter extends Binding<Resources> implements Provider<Resources> {
    private final ApplicationModule module;

    public ProvideResourcesProvidesAdapter(ApplicationModule module) {
      super("android.content.res.Resources", null, false, "au.edu.telsavan.anureporter.ApplicationModule.provideResources()");
      this.module = module;
      setLibrary(true);
    }

    @Override public Resources get() {
      return module.provideResources();
    }
  }

  /**
   * Singleton binding for the database helper. The true flag makes the graph cache the first
   * result, so the helper is opened and members-injected once per graph. It depends on Context,
   * which is resolved during linking.
   */
  public static final class ProvidesApplicationOpenHelperProvidesAdapter extends Binding<ApplicationOpenHelper> implements Provider<ApplicationOpenHelper> {
    private final ApplicationModule module;
    /**
     * Context binding found by the linker. It is null until attach() runs, so calling get() before
     * linking would throw a NullPointerException.
     */
    private Binding<Context> appContext;

    public ProvidesApplicationOpenHelperProvidesAdapter(ApplicationModule module) {
      super("au.edu.telsavan.anureporter.persistence.ApplicationOpenHelper", null, true, "au.edu.telsavan.anureporter.ApplicationModule.providesApplicationOpenHelper()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Asks the linker for whatever binding owns the Context key, naming ApplicationModule as the
      // requester in error messages. With the bindings registered above, that is the Context
      // adapter, so the helper receives the application.
      appContext = (Binding<Context>) linker.requestBinding("android.content.Context", ApplicationModule.class);
    }

    /**
     * Resolves the Context dependency at call time and passes it into the module method. Because
     * of the singleton flag, the graph runs this path only for the first request.
     */
    @Override public ApplicationOpenHelper get() {
      return module.providesApplicationOpenHelper(appContext.get());
    }

    /**
     * Reports Context as a provision dependency so validation and cycle detection see that edge.
     * Nothing goes into the members-injection set, because the helper's own fields are injected
     * inside the module method, not by this binding.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(appContext);
    }
  }

  /**
   * Singleton DownloadManager binding with no dependencies, so it needs neither attach() nor
   * getDependencies(). The first request creates the manager and later requests reuse it.
   */
  public static final class ProvideDownloadManagerProvidesAdapter extends Binding<DownloadManager> implements Provider<DownloadManager> {
    private final ApplicationModule module;

    public ProvideDownloadManagerProvidesAdapter(ApplicationModule module) {
      super("au.edu.telsavan.anureporter.library.operation.DownloadManager", null, true, "au.edu.telsavan.anureporter.ApplicationModule.provideDownloadManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public DownloadManager get() {
      return module.provideDownloadManager();
    }
  }

  /**
   * Singleton ConnectivityManager binding, so the system service is looked up once per graph and
   * the same reference is reused afterwards.
   */
  public static final class ProvideConnectivityManagerProvidesAdapter extends Binding<ConnectivityManager> implements Provider<ConnectivityManager> {
    private final ApplicationModule module;

    public ProvideConnectivityManagerProvidesAdapter(ApplicationModule module) {
      super("android.net.ConnectivityManager", null, true, "au.edu.telsavan.anureporter.ApplicationModule.provideConnectivityManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public ConnectivityManager get() {
      return module.provideConnectivityManager();
    }
  }

  /**
   * Singleton AuthenticationProvider binding that depends on SettingsService. Because the result
   * is cached, the implementation the module picks from the settings on the first request holds
   * for the life of the graph.
   */
  public static final class ProvideAuthenticationProviderProvidesAdapter extends Binding<AuthenticationProvider> implements Provider<AuthenticationProvider> {
    private final ApplicationModule module;
    /**
     * SettingsService binding; null until attach() sets it.
     */
    private Binding<SettingsService> settingsService;

    public ProvideAuthenticationProviderProvidesAdapter(ApplicationModule module) {
      super("au.edu.telsavan.anureporter.auth.AuthenticationProvider", null, true, "au.edu.telsavan.anureporter.ApplicationModule.provideAuthenticationProvider()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // No provider in this module supplies SettingsService. The linker must therefore resolve
      // this key from another source, such as an injectable constructor, or linking fails.
      settingsService = (Binding<SettingsService>) linker.requestBinding("au.edu.telsavan.anureporter.configuration.SettingsService", ApplicationModule.class);
    }

    @Override public AuthenticationProvider get() {
      // Fetches the SettingsService instance and hands it to the module, which reads one setting
      // from it to choose the provider implementation.
      return module.provideAuthenticationProvider(settingsService.get());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Declares the SettingsService dependency so graph validation and cycle checks include it.
      getBindings.add(settingsService);
    }
  }

  /**
   * Singleton ImageLoader binding. The caching matters because the module method initializes the
   * process-wide loader, so one graph triggers that setup only once.
   */
  public static final class ProvideImageLoaderProvidesAdapter extends Binding<ImageLoader> implements Provider<ImageLoader> {
    private final ApplicationModule module;

    public ProvideImageLoaderProvidesAdapter(ApplicationModule module) {
      super("com.nostra13.universalimageloader.core.ImageLoader", null, true, "au.edu.telsavan.anureporter.ApplicationModule.provideImageLoader()");
      this.module = module;
      setLibrary(true);
    }

    @Override public ImageLoader get() {
      return module.provideImageLoader();
    }
  }
}
