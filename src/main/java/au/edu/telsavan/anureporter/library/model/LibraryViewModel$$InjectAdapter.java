/*
 * Lets the dependency graph build and fill one shared LibraryViewModel. attach looks up seven
 * bindings by fully qualified type name, and getDependencies reports the two constructor arguments
 * apart from the five injected fields. get calls the constructor and then injectMembers. attach
 * must run before get or injectMembers, because both read the bindings it stores. LibraryModel is
 * requested twice, once for the constructor argument and once for the field.
 */
package au.edu.telsavan.anureporter.library.model;

import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.library.operation.OperationManager;
import au.edu.telsavan.anureporter.signal.SignalFactory;
import au.edu.telsavan.anureporter.utils.RenditionUtils;
import au.edu.telsavan.anureporter.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<LibraryViewModel>} implementation.
 */
public final class LibraryViewModel$$InjectAdapter extends Binding<LibraryViewModel> implements Provider<LibraryViewModel>, MembersInjector<LibraryViewModel> {
  private Binding<LibraryModel> _libraryModel;
  private Binding<BackgroundExecutor> _executor;
  private Binding<RenditionUtils> _renditionUtils;
  private Binding<SettingsService> _settingsService;
  private Binding<OperationManager> _operationManager;
  /**
   * Bindings for the two constructor arguments; the names ending in Arg keep them apart from the
   * field of the same type.
   */
  private Binding<SignalFactory> _signalFactoryArg;
  private Binding<LibraryModel> _libraryModelArg;

  public LibraryViewModel$$InjectAdapter() {
    // Passes the provide key, the members key, true to mark the binding as a singleton in line
    // with @Singleton on the class, and the class itself.
    super("au.edu.telsavan.anureporter.library.model.LibraryViewModel", "members/au.edu.telsavan.anureporter.library.model.LibraryViewModel", true, LibraryViewModel.class);
  }

  @Override
  public void attach(Linker linker) {
    _signalFactoryArg = (Binding<SignalFactory>) linker.requestBinding("au.edu.telsavan.anureporter.signal.SignalFactory", LibraryViewModel.class);
    _libraryModelArg = (Binding<LibraryModel>) linker.requestBinding("au.edu.telsavan.anureporter.library.model.LibraryModel", LibraryViewModel.class);
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("au.edu.telsavan.anureporter.library.model.LibraryModel", LibraryViewModel.class);
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("au.edu.telsavan.anureporter.utils.concurrent.BackgroundExecutor", LibraryViewModel.class);
    _renditionUtils = (Binding<RenditionUtils>) linker.requestBinding("au.edu.telsavan.anureporter.utils.RenditionUtils", LibraryViewModel.class);
    _settingsService = (Binding<SettingsService>) linker.requestBinding("au.edu.telsavan.anureporter.configuration.SettingsService", LibraryViewModel.class);
    _operationManager = (Binding<OperationManager>) linker.requestBinding("au.edu.telsavan.anureporter.library.operation.OperationManager", LibraryViewModel.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(_signalFactoryArg);
    getBindings.add(_libraryModelArg);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_renditionUtils);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_operationManager);
  }

  @Override
  public LibraryViewModel get() {
    // The fields are filled only after the constructor returns, so any field the constructor body
    // needs must be set some other way.
    LibraryViewModel result = new LibraryViewModel(_signalFactoryArg.get(), _libraryModelArg.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LibraryViewModel object) {
    object._libraryModel = _libraryModel.get();
    object._executor = _executor.get();
    object._renditionUtils = _renditionUtils.get();
    object._settingsService = _settingsService.get();
    object._operationManager = _operationManager.get();
  }
}
