/*
 * Applies the token sign-in to the entitlement server and adds getEntitlements. That method
 * fetches "/entitlements", adding the token as a query parameter when signed in, and turns each
 * entitlement element of the answer into an Entitlement. Network and status failures become
 * EntitlementException, and so does an answer whose root element is not "entitlements".
 */
package au.edu.telsavan.anureporter.entitlement;

import au.edu.telsavan.anureporter.auth.ServerRequest;
import au.edu.telsavan.anureporter.auth.TokenAuthenticationProvider;
import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.entitlement.exceptions.EntitlementException;
import au.edu.telsavan.anureporter.net.HttpUrlConnectionFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Signs in at the entitlement server (publisher mode) and fetches the user's entitlements. */
@Singleton
public class EntitlementService extends TokenAuthenticationProvider {
    @Inject
    public EntitlementService(HttpUrlConnectionFactory connectionFactory, SettingsService settingsService) {
        super(connectionFactory, settingsService, SettingsService.ENTITLEMENT_SERVER_URL);
    }

    /** The signed-in user's entitlements; signed out, those of the anonymous reader. */
    public List<Entitlement> getEntitlements() throws EntitlementException {
        String token = getToken();
        Element root;
        try {
            // A null form means no request body is written. The token is URL-encoded so its
            // characters can't break the query.
            root = ServerRequest.send(_connectionFactory, getServerUrl() + "/entitlements"
                    + (token == null ? "" : "?token=" + ServerRequest.encode(token)), null);
        } catch (IOException e) {
            throw new EntitlementException("Cannot fetch the entitlements", e);
        }
        if (!root.getTagName().equals("entitlements"))
            throw new EntitlementException("Unexpected answer <" + root.getTagName() + ">", null);
        List<Entitlement> entitlements = new ArrayList<Entitlement>();
        // getElementsByTagName searches all descendants in document order, not only direct
        // children.
        NodeList nodes = root.getElementsByTagName("entitlement");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            Entitlement entitlement = new Entitlement();
            // Missing attributes come back as empty strings, not null.
            entitlement.productId = e.getAttribute("productId");
            entitlement.type = e.getAttribute("type");
            entitlement.subscriberId = e.getAttribute("subscriberId");
            entitlement.subscriberType = e.getAttribute("subscriberType");
            entitlements.add(entitlement);
        }
        return entitlements;
    }
}
