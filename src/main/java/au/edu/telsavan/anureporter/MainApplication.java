package au.edu.telsavan.anureporter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import au.edu.telsavan.anureporter.utils.ActivityLifecycleService;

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
        registerActivityLifecycleCallbacks(_activityLifecycleService);
    }

    public static MainApplication getApplication() {
        return _instance;
    }

    public static Context getAppContext() {
        return _instance;
    }

    public static Activity getCurrentActivity() {
        return _instance._activityLifecycleService.getCurrentActivity();
    }

    public ObjectGraph getApplicationGraph() {
        return _applicationGraph;
    }
}
