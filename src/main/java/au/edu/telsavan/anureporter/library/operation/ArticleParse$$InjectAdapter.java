/*
 * Fills the injected fields of an ArticleParse built elsewhere, then those of its Operation
 * superclass. attach looks up four field bindings and the Operation members binding, and
 * getDependencies reports all five as member dependencies. injectMembers sets the fields before
 * delegating to the superclass binding.
 */
package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.foliomodel.parser.FolioXmlReader;
import au.edu.telsavan.anureporter.persistence.PersistenceManager;
import au.edu.telsavan.anureporter.utils.FileUtils;
import au.edu.telsavan.anureporter.utils.factories.StreamFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding<ArticleParse>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 *
 * <ul>
 * <li>Injecting the annotated fields.
 * <li>Response to circular dependencies.
 * </ul>
 *
 */
public final class ArticleParse$$InjectAdapter extends Binding<ArticleParse> implements MembersInjector<ArticleParse> {
  private Binding<FolioXmlReader> _folioXmlReader;
  private Binding<StreamFactory> _streamFactory;
  private Binding<FileUtils> _fileUtils;
  private Binding<PersistenceManager> _persistenceManager;
  /**
   * Members binding for Operation, used to inject the fields ArticleParse inherits.
   */
  private Binding<Operation> supertype;

  public ArticleParse$$InjectAdapter() {
    // A null provide key means the graph can inject an existing ArticleParse but never construct
    // one; false marks it as not a singleton.
    super(null, "members/au.edu.telsavan.anureporter.library.operation.ArticleParse", false, ArticleParse.class);
  }

  @Override
  public void attach(Linker linker) {
    _folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding("au.edu.telsavan.anureporter.foliomodel.parser.FolioXmlReader", ArticleParse.class);
    _streamFactory = (Binding<StreamFactory>) linker.requestBinding("au.edu.telsavan.anureporter.utils.factories.StreamFactory", ArticleParse.class);
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("au.edu.telsavan.anureporter.utils.FileUtils", ArticleParse.class);
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("au.edu.telsavan.anureporter.persistence.PersistenceManager", ArticleParse.class);
    // Requested by its members key because only Operation's fields are wanted, not an Operation
    // instance.
    supertype = (Binding<Operation>) linker.requestBinding("members/au.edu.telsavan.anureporter.library.operation.Operation", ArticleParse.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_folioXmlReader);
    injectMembersBindings.add(_streamFactory);
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(ArticleParse object) {
    object._folioXmlReader = _folioXmlReader.get();
    object._streamFactory = _streamFactory.get();
    object._fileUtils = _fileUtils.get();
    object._persistenceManager = _persistenceManager.get();
    // Runs after the subclass fields are set, so superclass fields are filled last.
    supertype.injectMembers(object);
  }

}
