/*
 * Holds process-wide state. onCreate stores the instance, builds the graph from ApplicationModule,
 * injects static fields and registers the activity tracker for lifecycle callbacks. The static
 * accessors therefore work only after onCreate. Activities and fragments that inject in their
 * constructors rely on that having happened.
 */
package au.edu.telsavan.anureporter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import au.edu.telsavan.anureporter.persistence.ApplicationOpenHelper;
import au.edu.telsavan.anureporter.utils.ActivityLifecycleService;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import dagger.ObjectGraph;

/** The Application: builds the object graph, injects the statics and tracks the current activity. */
public class MainApplication extends Application {
    private static MainApplication _instance;

    private ObjectGraph _applicationGraph;
    private ActivityLifecycleService _activityLifecycleService;

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;
        _applicationGraph = ObjectGraph.create(new ApplicationModule(this));
        _applicationGraph.injectStatics();
        _activityLifecycleService = _applicationGraph.get(ActivityLifecycleService.class);
        // getCurrentActivity later reads from this same registered instance.
        registerActivityLifecycleCallbacks(_activityLifecycleService);
    }

    /** Closes the database: the open helper manager keeps one helper per process otherwise. */
    @Override
    public void onTerminate() {
        _applicationGraph.get(ApplicationOpenHelper.class);
        OpenHelperManager.releaseHelper();
        super.onTerminate();
    }

    public static MainApplication getApplication() {
        return _instance;
    }

    public static Context getAppContext() {
        return _instance;
    }

    /**
     * Throws NullPointerException if called before onCreate has stored the instance.
     */
    public static Activity getCurrentActivity() {
        return _instance._activityLifecycleService.getCurrentActivity();
    }

    public ObjectGraph getApplicationGraph() {
        return _applicationGraph;
    }
}
