/*
 * A singleton that receives the shared collaborators by injection and passes them into the
 * per-screen controllers it creates. Callers supply only the activity and the folio. Every
 * FolioViewController it creates therefore shares the same NavigationController, gesture detector
 * and ThreadUtils. Each call returns a new controller.
 */
package au.edu.telsavan.anureporter.folioview.controller;

import android.app.Activity;

import au.edu.telsavan.anureporter.content.ContentFactory;
import au.edu.telsavan.anureporter.folioview.gesture.FolioViewGestureDetector;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ViewControllerFactory {
    @Inject ContentFactory _contentFactory;
    @Inject NavigationController _navigationController;
    @Inject FolioViewGestureDetector _gestureDetector;
    @Inject ThreadUtils _threadUtils;

    @Inject
    public ViewControllerFactory() {
    }

    public HudViewController createHudViewController(Activity activity, Folio folio) {
        return new HudViewController(activity, folio, _threadUtils);
    }

    /**
     * The folio and activity arguments are passed on in the constructor's own order, which differs
     * from this method's.
     */
    public FolioViewController createFolioController(Folio folio, Activity activity) {
        return new FolioViewController(folio, activity, _contentFactory, _navigationController, _gestureDetector, _threadUtils);
    }
}
