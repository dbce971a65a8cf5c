/*
 * Dagger binding that fills the injected fields of DpsWebViewJavascriptInterface but never
 * constructs one. The interface's constructor needs a JavascriptEventHandler and an overlay id
 * that the graph cannot supply, and it calls the graph to inject itself. attach resolves the
 * NavigationController and ExternalIntentHandler bindings, getDependencies reports both as members
 * dependencies, and injectMembers copies the current instance from each into the object's fields.
 */
package au.edu.telsavan.anureporter.webview;

import au.edu.telsavan.anureporter.folioview.controller.NavigationController;
import au.edu.telsavan.anureporter.utils.ExternalIntentHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding} injector which handles lifecycle injection duties
 * for objects of type {@code au.edu.telsavan.anureporter.webview.DpsWebViewJavascriptInterface}
 */
public final class DpsWebViewJavascriptInterface$$InjectAdapter
        extends Binding<DpsWebViewJavascriptInterface>
        implements MembersInjector<DpsWebViewJavascriptInterface> {

    /**
     * Null until attach runs; injectMembers reads both fields.
     */
    private Binding<NavigationController> _navigationController;
    private Binding<ExternalIntentHandler> _externalIntentHandler;

    public DpsWebViewJavascriptInterface$$InjectAdapter() {
        // A null provide key means the graph offers no provider for this type, only members
        // injection.
        super(
            null,
            "members/au.edu.telsavan.anureporter.webview.DpsWebViewJavascriptInterface",
            false,
            DpsWebViewJavascriptInterface.class
        );
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Each binding is looked up by its key, with DpsWebViewJavascriptInterface recorded as the
        // class that requires it.
        _navigationController = (Binding<NavigationController>) linker.requestBinding(
                "au.edu.telsavan.anureporter.folioview.controller.NavigationController",
                DpsWebViewJavascriptInterface.class
        );
        _externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding(
                "au.edu.telsavan.anureporter.utils.ExternalIntentHandler",
                DpsWebViewJavascriptInterface.class
        );
    }

    @Override
    public void getDependencies(
            Set<Binding<?>> getBindings,
            Set<Binding<?>> injectMembersBindings) {

        // Both are members dependencies because the graph only injects fields here and never
        // builds the object.
        injectMembersBindings.add(_navigationController);
        injectMembersBindings.add(_externalIntentHandler);
    }

    @Override
    public void injectMembers(DpsWebViewJavascriptInterface object) {
        // Each field receives whatever instance its binding supplies; neither field depends on the
        // other, so the order of the two assignments does not matter.
        object._navigationController = _navigationController.get();
        object._externalIntentHandler = _externalIntentHandler.get();
    }
}
