/*
 * Checks that the application's dependency graph wires the module's bindings the way the app's own
 * classes receive them. It takes objects from the graph of the running application and reads their
 * private fields by reflection, confirming that each injected dependency has the expected concrete
 * type. It also checks that the cover image loader's disc cache gives the same result for two
 * cover URLs that differ only in their query string.
 */
package au.edu.telsavan.anureporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import au.edu.telsavan.anureporter.entitlement.EntitlementService;
import au.edu.telsavan.anureporter.library.CoverView;
import au.edu.telsavan.anureporter.library.model.LibraryModel;
import au.edu.telsavan.anureporter.library.operation.OperationFactory;
import au.edu.telsavan.anureporter.library.operation.StackDownloadManager;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.persistence.ApplicationOpenHelper;
import au.edu.telsavan.anureporter.utils.NetworkUtils;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.ObjectGraph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The module's provisions, as the app's own classes get them from the application graph. */
@RunWith(RobolectricTestRunner.class)
public class GraphTest {
    /**
     * Looks the field up with getDeclaredField on the object's runtime class, which does not
     * search superclasses, so the name must be declared on that exact class or
     * NoSuchFieldException is thrown; setAccessible lets private fields be read.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void moduleProvisionsResolveThroughTheApplicationGraph() throws Exception {
        // The graph is the one the application itself built, so a binding that only a test module
        // supplied would not pass here.
        ObjectGraph graph = ((MainApplication) RuntimeEnvironment.getApplication()).getApplicationGraph();
        assertNotNull(graph.get(ApplicationOpenHelper.class));
        assertTrue(field(graph.get(NetworkUtils.class), "_connectivityManager") instanceof ConnectivityManager);
        assertTrue(field(graph.get(LibraryModel.class), "_authenticationProvider") instanceof EntitlementService);
        // The download manager belongs to an archive operation and is not requested directly, so
        // it is checked on a FolioArchive made by the factory for a throwaway folio.
        assertTrue(field(graph.get(OperationFactory.class).createFolioArchive(new Folio("f")), "_downloadManager") instanceof StackDownloadManager);
        // The CoverView is built with only a context, so the loader in its field must come from
        // its own setup; a null loader fails here with a NullPointerException rather than an
        // assertion.
        DiscCacheAware cache = ((ImageLoader) field(new CoverView(RuntimeEnvironment.getApplication()), "_imageLoader")).getDiscCache();
        // Equal results for versions 1 and 2 of the same cover show that the cache key leaves out
        // the query, so bumping the version does not store a second copy.
        assertEquals(cache.get("http://localhost/folios/f/cover.png?v=1"), cache.get("http://localhost/folios/f/cover.png?v=2"));
    }
}
