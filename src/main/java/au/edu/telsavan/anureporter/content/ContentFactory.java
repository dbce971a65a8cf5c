package au.edu.telsavan.anureporter.content;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ContentFactory {
    @Inject
    public ContentFactory() {
    }
}
