/*
 * Dagger binding that only fills fields of DpsWebViewGestureListener and never creates one. That
 * listener is built with its own view argument and then asks the graph to inject it. attach
 * resolves the TrackerService binding and the members binding of its superclass. injectMembers
 * sets the tracker and then passes the object to the superclass binding, so any injected fields
 * declared there are filled as well.
 */
package au.edu.telsavan.anureporter.webview;

import au.edu.telsavan.anureporter.analytics.TrackerService;
import au.edu.telsavan.anureporter.folioview.gesture.OnGestureListener;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding} injector which handles lifecycle injection duties for
 * members of type {@code au.edu.telsavan.anureporter.webview.DpsWebViewGestureListener}
 */
public final class DpsWebViewGestureListener$$InjectAdapter extends Binding<DpsWebViewGestureListener>
        implements MembersInjector<DpsWebViewGestureListener> {
    /**
     * Both bindings stay null until attach runs, so injectMembers must not be called before it.
     */
    private Binding<TrackerService> _trackerService;
    private Binding<OnGestureListener.SimpleOnGestureListener> supertype;

    public DpsWebViewGestureListener$$InjectAdapter() {
        // The null provide key leaves this binding without a way to construct the listener; only
        // members injection is offered.
        super(
                null,
                "members/au.edu.telsavan.anureporter.webview.DpsWebViewGestureListener",
                false,
                DpsWebViewGestureListener.class
        );
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        _trackerService = (Binding<TrackerService>) linker.requestBinding(
                "au.edu.telsavan.anureporter.analytics.TrackerService",
                DpsWebViewGestureListener.class
        );
        // Requests the superclass members binding by its members key, so the listener's injection
        // covers fields that SimpleOnGestureListener declares.
        supertype = (Binding<OnGestureListener.SimpleOnGestureListener>) linker.requestBinding(
                "members/au.edu.telsavan.anureporter.folioview.gesture.OnGestureListener$SimpleOnGestureListener",
                DpsWebViewGestureListener.class, false, true
        );
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_trackerService);
        // Both bindings are listed as members dependencies, so the linker resolves them before
        // injection.
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(DpsWebViewGestureListener object) {
        object._trackerService = _trackerService.get();
        // Runs after the listener's own field is set and hands the same object to the superclass
        // binding.
        supertype.injectMembers(object);
    }
}
