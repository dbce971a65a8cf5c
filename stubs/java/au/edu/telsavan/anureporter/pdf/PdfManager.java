package au.edu.telsavan.anureporter.pdf;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Stand-in for the PDF renderer, which is not rebuilt here: articles render as HTML in the host's WebView. */
@Singleton
public class PdfManager {
    @Inject
    public PdfManager() {
    }
}
