/*
 * Opens files for reading through an injectable singleton. The caller owns the stream and must
 * close it, and a missing file throws FileNotFoundException.
 */
package au.edu.telsavan.anureporter.utils.factories;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StreamFactory {
    @Inject
    public StreamFactory() {
    }

    public InputStream createFileInputStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }
}
