package au.edu.telsavan.anureporter.persistence;

import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ReferenceObjectCache;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands out the app's DAOs. Each keeps a weak object cache, so a query returns the live object the
 * app already holds for a row.
 */
@Singleton
public class PersistenceManager {
    @Inject ApplicationOpenHelper _openHelper;

    @Inject
    public PersistenceManager() {
    }

    public synchronized <T, ID> Dao<T, ID> getDao(Class<T> type) throws SQLException {
        Dao<T, ID> dao = _openHelper.getDao(type);
        if (dao.getObjectCache() == null)
            dao.setObjectCache(ReferenceObjectCache.makeWeakCache());
        return dao;
    }

    /** Creates or updates the object's row; a failure is only logged. */
    @SuppressWarnings("unchecked")
    public <T> void store(T object) {
        try {
            getDao((Class<T>) object.getClass()).createOrUpdate(object);
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "Cannot store %s", object);
        }
    }
}
