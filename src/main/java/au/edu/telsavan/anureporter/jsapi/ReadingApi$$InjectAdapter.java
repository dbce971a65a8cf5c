/*
 * Builds and injects ReadingApi for Dagger. attach fetches the FolioViewModel binding and the
 * FolioApiService members binding. get() passes the view model to the constructor and then runs
 * injectMembers, which fills only superclass members because ReadingApi declares no injected
 * fields.
 */
package au.edu.telsavan.anureporter.jsapi;

import au.edu.telsavan.anureporter.folioview.model.FolioViewModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ReadingApi$$InjectAdapter extends Binding<ReadingApi> implements Provider<ReadingApi>, MembersInjector<ReadingApi> {
  private Binding<FolioViewModel> folioViewModel;
  private Binding<FolioApiService> supertype;

  public ReadingApi$$InjectAdapter() {
    // The true flag marks this binding as a singleton, matching the @Singleton annotation on
    // ReadingApi.
    super("au.edu.telsavan.anureporter.jsapi.ReadingApi", "members/au.edu.telsavan.anureporter.jsapi.ReadingApi", true, ReadingApi.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("au.edu.telsavan.anureporter.folioview.model.FolioViewModel", ReadingApi.class);
    supertype = (Binding<FolioApiService>) linker.requestBinding("members/au.edu.telsavan.anureporter.jsapi.FolioApiService", ReadingApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The view model is a constructor argument, so it goes into getBindings, while the supertype
    // members binding goes into the members set.
    getBindings.add(folioViewModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ReadingApi get() {
    ReadingApi result = new ReadingApi(folioViewModel.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ReadingApi object) {
    supertype.injectMembers(object);
  }

}
