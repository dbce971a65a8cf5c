/*
 * A stateless singleton that injection builds through its no-argument constructor.
 */
package au.edu.telsavan.anureporter.utils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RenditionUtils {
    @Inject
    public RenditionUtils() {
    }
}
