/*
 * Provides SignOut objects to the Dagger object graph and fills their injected fields. The linker
 * must call attach first, because attach looks up the six service bindings and the Operation
 * members binding by string key, and every field here stays null until then. get builds a SignOut
 * and passes it to injectMembers, which copies each service into the matching field and then lets
 * the Operation binding fill the inherited fields. getDependencies reports the same seven
 * bindings.
 */
package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.auth.AuthenticationProvider;
import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.entitlement.EntitlementService;
import au.edu.telsavan.anureporter.library.model.LibraryModel;
import au.edu.telsavan.anureporter.persistence.PersistenceManager;
import au.edu.telsavan.anureporter.utils.NetworkUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link SignOut}'s members.
 */
public final class SignOut$$InjectAdapter extends Binding<SignOut> implements Provider<SignOut>, MembersInjector<SignOut> {
  private Binding<AuthenticationProvider> _authenticationProvider;
  private Binding<EntitlementService> _entitlementService;
  private Binding<LibraryModel> _libraryModel;
  private Binding<NetworkUtils> _networkUtils;
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<SettingsService> _settingsService;
  /**
   * Requested by members key, so this binding fills the fields SignOut inherits from Operation on
   * an existing object rather than creating one.
   */
  private Binding<Operation> supertype;

  public SignOut$$InjectAdapter() {
    // Registers SignOut under both its provide key and its members key; the false argument marks
    // the binding as not a singleton, so each get call builds a new instance.
    super("au.edu.telsavan.anureporter.library.operation.SignOut", "members/au.edu.telsavan.anureporter.library.operation.SignOut", false, SignOut.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies. {@inheritDoc}
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the fully qualified name of the field's type, and SignOut is passed as the
    // object that requires it.
    _authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("au.edu.telsavan.anureporter.auth.AuthenticationProvider", SignOut.class);
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("au.edu.telsavan.anureporter.entitlement.EntitlementService", SignOut.class);
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("au.edu.telsavan.anureporter.library.model.LibraryModel", SignOut.class);
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("au.edu.telsavan.anureporter.utils.NetworkUtils", SignOut.class);
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("au.edu.telsavan.anureporter.persistence.PersistenceManager", SignOut.class);
    _settingsService = (Binding<SettingsService>) linker.requestBinding("au.edu.telsavan.anureporter.configuration.SettingsService", SignOut.class);
    supertype = (Binding<Operation>) linker.requestBinding("members/au.edu.telsavan.anureporter.library.operation.Operation", SignOut.class, false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection. {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> injectableBindings, Set<Binding<?>> dependencies) {
    dependencies.add(_authenticationProvider);
    dependencies.add(_entitlementService);
    dependencies.add(_libraryModel);
    dependencies.add(_networkUtils);
    dependencies.add(_persistenceManager);
    dependencies.add(_settingsService);
    dependencies.add(supertype);
  }

  /**
   * Returns a fully-injected instance of {@code au.edu.telsavan.anureporter.library.operation.SignOut}.
   * {@inheritDoc}
   */
  @Override
  public SignOut get() {
    SignOut result = new SignOut();
    // The protected constructor is reachable because this class shares its package; the new object
    // has no services until injectMembers runs.
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying its dependencies. {@inheritDoc}
   */
  @Override
  public void injectMembers(SignOut object) {
    // SignOut's own fields are set first and the inherited ones last, through the supertype
    // binding.
    object._authenticationProvider = _authenticationProvider.get();
    object._entitlementService = _entitlementService.get();
    object._libraryModel = _libraryModel.get();
    object._networkUtils = _networkUtils.get();
    object._persistenceManager = _persistenceManager.get();
    object._settingsService = _settingsService.get();
    supertype.injectMembers(object);
  }

}
