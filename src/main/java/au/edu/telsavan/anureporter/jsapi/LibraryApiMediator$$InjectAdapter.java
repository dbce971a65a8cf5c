/*
 * Wires a LibraryApiMediator's seven injected service fields and its JsApiMediator superclass
 * members through Dagger. attach must run first, because it asks the Linker for one binding per
 * field plus the supertype members binding and stores them in the fields that the other methods
 * read. getDependencies then reports those bindings to the graph. injectMembers copies each
 * binding's get() result into the matching field of the object, then hands the object to the
 * supertype binding.
 */
package au.edu.telsavan.anureporter.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Implements MembersInjector but not Provider, so the graph can fill in a mediator that was
 * already constructed but cannot create one.
 */
public final class LibraryApiMediator$$InjectAdapter extends Binding<LibraryApiMediator>  implements MembersInjector<LibraryApiMediator>{
  private Binding<AuthenticationApi> _authenticationApi;
  private Binding<LibraryApi> _libraryApi;
  private Binding<TransactionApi> _transactionApi;
  private Binding<DialogApi> _dialogApi;
  private Binding<DeviceApi> _deviceApi;
  private Binding<ConfigurationApi> _configurationApi;
  private Binding<AnalyticsApi> _analyticsApi;
  private Binding<JsApiMediator> supertype;

  /**
   * The null provide key and the false singleton flag register a members-only binding under the
   * "members/" key, with LibraryApiMediator.class recorded as the class that requires it.
   */
  public LibraryApiMediator$$InjectAdapter() {
    super(null,"members/au.edu.telsavan.anureporter.jsapi.LibraryApiMediator", false, LibraryApiMediator.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _authenticationApi = (Binding<AuthenticationApi>) linker.requestBinding("au.edu.telsavan.anureporter.jsapi.AuthenticationApi", LibraryApiMediator.class);
    _libraryApi = (Binding<LibraryApi>) linker.requestBinding("au.edu.telsavan.anureporter.jsapi.LibraryApi", LibraryApiMediator.class);
    _transactionApi = (Binding<TransactionApi>) linker.requestBinding("au.edu.telsavan.anureporter.jsapi.TransactionApi", LibraryApiMediator.class);
    _dialogApi = (Binding<DialogApi>) linker.requestBinding("au.edu.telsavan.anureporter.jsapi.DialogApi", LibraryApiMediator.class);
    _deviceApi = (Binding<DeviceApi>) linker.requestBinding("au.edu.telsavan.anureporter.jsapi.DeviceApi", LibraryApiMediator.class);
    _configurationApi = (Binding<ConfigurationApi>) linker.requestBinding("au.edu.telsavan.anureporter.jsapi.ConfigurationApi", LibraryApiMediator.class);
    _analyticsApi = (Binding<AnalyticsApi>) linker.requestBinding("au.edu.telsavan.anureporter.jsapi.AnalyticsApi", LibraryApiMediator.class);
    // The extra flags (false, true) request the superclass members binding without requiring that
    // it declare injections of its own, and mark it as a library binding.
    supertype = (Binding<JsApiMediator>) linker.requestBinding("members/au.edu.telsavan.anureporter.jsapi.JsApiMediator", LibraryApiMediator.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency here is an injected field rather than a constructor argument, so all of
    // them go into injectMembersBindings and getBindings gets nothing.
    injectMembersBindings.add(_authenticationApi);
    injectMembersBindings.add(_libraryApi);
    injectMembersBindings.add(_transactionApi);
    injectMembersBindings.add(_dialogApi);
    injectMembersBindings.add(_deviceApi);
    injectMembersBindings.add(_configurationApi);
    injectMembersBindings.add(_analyticsApi);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(LibraryApiMediator object) {
    object._authenticationApi = _authenticationApi.get();
    object._libraryApi = _libraryApi.get();
    object._transactionApi = _transactionApi.get();
    object._dialogApi = _dialogApi.get();
    object._deviceApi = _deviceApi.get();
    object._configurationApi = _configurationApi.get();
    object._analyticsApi = _analyticsApi.get();
    // The superclass members are injected last, after this class's seven fields.
    supertype.injectMembers(object);
  }

}
