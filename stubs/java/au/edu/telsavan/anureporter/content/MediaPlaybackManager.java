package au.edu.telsavan.anureporter.content;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Stand-in for the media (audio/video) playback engine, which is not rebuilt here: articles render as HTML in the host's WebView. */
@Singleton
public class MediaPlaybackManager {
    @Inject
    public MediaPlaybackManager() {
    }
}
