/*
 * Small file helpers behind an injectable singleton: build a File from a path, delete recursively,
 * and make sure a folder exists.
 */
package au.edu.telsavan.anureporter.utils;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FileUtils {
    @Inject
    public FileUtils() {
    }

    public File createFile(String path) {
        return new File(path);
    }

    /** Deletes a file or a folder with all it holds; true when nothing is left. */
    public boolean delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion. A
        // child that fails to delete shows up only in its parent's result.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                delete(child);
        }
        return !file.exists() || file.delete();
    }

    public void ensureFolder(File folder) throws IOException {
        // A folder that already exists passes. A path that exists as a file fails mkdirs and
        // throws.
        if (!folder.isDirectory() && !folder.mkdirs())
            throw new IOException("Cannot create " + folder);
    }
}
