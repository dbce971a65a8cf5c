package au.edu.telsavan.anureporter.configuration;

import android.content.Context;

import au.edu.telsavan.anureporter.utils.SharedPreferencesFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The app's settings, read from assets/settings.xml (a root element holding one element per
 * section, each holding one element per key). A value saved under the same "Section/Key" in the
 * "settings" SharedPreferences wins.
 */
@Singleton
public class SettingsService {
    public static final String SETTINGS_ASSET = "settings.xml";
    public static final String CONTENT_SERVER_URL = "ContentServer/Url";
    public static final String ENTITLEMENT_SERVER_URL = "Entitlement/ServerUrl";
    public static final String DISTRIBUTION_SERVER_URL = "Distribution/ServerUrl";
    public static final String HTML_LIBRARY_URL = "Library/HtmlLibraryUrl";
    public static final String CONTENT_VIEWER = "Viewer/IsContentViewer";

    private final Map<String, String> _settings = new HashMap<String, String>();
    private final SharedPreferencesFactory _preferencesFactory;

    @Inject
    public SettingsService(Context context, SharedPreferencesFactory preferencesFactory) {
        _preferencesFactory = preferencesFactory;
        try {
            InputStream stream = context.getAssets().open(SETTINGS_ASSET);
            try {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
                for (Element section : children(root)) {
                    for (Element setting : children(section))
                        _settings.put(section.getTagName() + "/" + setting.getTagName(), setting.getTextContent().trim());
                }
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + SETTINGS_ASSET, e);
        }
    }

    private static Iterable<Element> children(Element parent) {
        List<Element> result = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
                result.add((Element) nodes.item(i));
        }
        return result;
    }

    /** The value of "Section/Key", or null when neither the overrides nor settings.xml have it. */
    public String getString(String key) {
        String override = _preferencesFactory.getSettingsOverrides().getString(key, null);
        return override != null ? override : _settings.get(key);
    }

    /** True when the app runs as a content viewer, signing in through the distribution service. */
    public boolean isAdobeContentViewer() {
        return Boolean.parseBoolean(getString(CONTENT_VIEWER));
    }
}
