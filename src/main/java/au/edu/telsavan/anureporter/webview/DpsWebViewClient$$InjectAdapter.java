/*
 * Dagger binding that both provides DpsWebViewClient and fills its fields. attach must run first
 * so that the NetworkUtils binding exists, and get then builds a new client and sets _networkUtils
 * from that binding.
 */
package au.edu.telsavan.anureporter.webview;

import au.edu.telsavan.anureporter.utils.NetworkUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} injector which handles lifecycle injection duties
 * for {@code au.edu.telsavan.anureporter.webview.DpsWebViewClient}.
 */
public final class DpsWebViewClient$$InjectAdapter
        extends Binding<DpsWebViewClient>
        implements Provider<DpsWebViewClient>, MembersInjector<DpsWebViewClient> {
    /**
     * Null until attach runs; read by injectMembers.
     */
    private Binding<NetworkUtils> _networkUtils;

    public DpsWebViewClient$$InjectAdapter() {
        // The third argument, false, means the binding is not a singleton, so each get call builds
        // a new client.
        super(
                "au.edu.telsavan.anureporter.webview.DpsWebViewClient",
                "members/au.edu.telsavan.anureporter.webview.DpsWebViewClient",
                false,
                DpsWebViewClient.class
        );
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Resolves the NetworkUtils binding by key, with DpsWebViewClient recorded as the class
        // that requires it.
        _networkUtils = (Binding<NetworkUtils>) linker.requestBinding(
                "au.edu.telsavan.anureporter.utils.NetworkUtils",
                DpsWebViewClient.class
        );
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only the members set is filled, because the client is built with its no-argument
        // constructor and needs nothing more for get.
        injectMembersBindings.add(_networkUtils);
    }

    @Override
    public DpsWebViewClient get() {
        DpsWebViewClient result = new DpsWebViewClient();
        // Fields are set after construction, so _networkUtils is filled before get returns the
        // client.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(DpsWebViewClient object) {
        object._networkUtils = _networkUtils.get();
    }
}
