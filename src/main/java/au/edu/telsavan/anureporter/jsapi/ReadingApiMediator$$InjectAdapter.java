/*
 * Injects ReadingApiMediator's seven service fields, ReadingApi and FolioDataApi among them, and
 * then its JsApiMediator superclass members, through Dagger. attach must be called before
 * getDependencies or injectMembers, because it fills the binding fields those methods read.
 * injectMembers copies each binding's get() result into the matching field.
 */
package au.edu.telsavan.anureporter.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Offers no get(), so the graph can only inject a mediator that was constructed elsewhere.
 */
public final class ReadingApiMediator$$InjectAdapter extends Binding<ReadingApiMediator>  implements MembersInjector<ReadingApiMediator>{
  private Binding<TransactionApi> _transactionApi;
  private Binding<DialogApi> _dialogApi;
  private Binding<DeviceApi> _deviceApi;
  private Binding<ConfigurationApi> _configurationApi;
  private Binding<AnalyticsApi> _analyticsApi;
  private Binding<ReadingApi> _readingApi;
  private Binding<FolioDataApi> _folioDataApi;
  private Binding<JsApiMediator> supertype;

  public ReadingApiMediator$$InjectAdapter() {
    // A null provide key with the singleton flag false makes this a members-only binding, looked
    // up under the "members/" key.
    super(null,"members/au.edu.telsavan.anureporter.jsapi.ReadingApiMediator", false, ReadingApiMediator.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _transactionApi = (Binding<TransactionApi>) linker.requestBinding("au.edu.telsavan.anureporter.jsapi.TransactionApi", ReadingApiMediator.class);
    _dialogApi = (Binding<DialogApi>) linker.requestBinding("au.edu.telsavan.anureporter.jsapi.DialogApi", ReadingApiMediator.class);
    _deviceApi = (Binding<DeviceApi>) linker.requestBinding("au.edu.telsavan.anureporter.jsapi.DeviceApi", ReadingApiMediator.class);
    _configurationApi = (Binding<ConfigurationApi>) linker.requestBinding("au.edu.telsavan.anureporter.jsapi.ConfigurationApi", ReadingApiMediator.class);
    _analyticsApi = (Binding<AnalyticsApi>) linker.requestBinding("au.edu.telsavan.anureporter.jsapi.AnalyticsApi", ReadingApiMediator.class);
    // ReadingApi is bound as a singleton, so this field receives the same shared instance as every
    // other injection point for it.
    _readingApi = (Binding<ReadingApi>) linker.requestBinding("au.edu.telsavan.anureporter.jsapi.ReadingApi", ReadingApiMediator.class);
    _folioDataApi = (Binding<FolioDataApi>) linker.requestBinding("au.edu.telsavan.anureporter.jsapi.FolioDataApi", ReadingApiMediator.class);
    supertype = (Binding<JsApiMediator>) linker.requestBinding("members/au.edu.telsavan.anureporter.jsapi.JsApiMediator", ReadingApiMediator.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All dependencies are fields, so getBindings receives nothing and everything goes into the
    // members set.
    injectMembersBindings.add(_transactionApi);
    injectMembersBindings.add(_dialogApi);
    injectMembersBindings.add(_deviceApi);
    injectMembersBindings.add(_configurationApi);
    injectMembersBindings.add(_analyticsApi);
    injectMembersBindings.add(_readingApi);
    injectMembersBindings.add(_folioDataApi);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(ReadingApiMediator object) {
    object._transactionApi = _transactionApi.get();
    object._dialogApi = _dialogApi.get();
    object._deviceApi = _deviceApi.get();
    object._configurationApi = _configurationApi.get();
    object._analyticsApi = _analyticsApi.get();
    object._readingApi = _readingApi.get();
    object._folioDataApi = _folioDataApi.get();
    // Superclass members are injected after the subclass's own fields.
    supertype.injectMembers(object);
  }

}
