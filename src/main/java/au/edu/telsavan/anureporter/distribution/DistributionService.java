/*
 * Applies the token sign-in to the distribution server URL setting. Sign-in, logout and token
 * state all come from TokenAuthenticationProvider, and the graph holds one instance.
 */
package au.edu.telsavan.anureporter.distribution;

import au.edu.telsavan.anureporter.auth.TokenAuthenticationProvider;
import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.net.HttpUrlConnectionFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Signs in at the distribution server (content-viewer mode). */
@Singleton
public class DistributionService extends TokenAuthenticationProvider {
    @Inject
    public DistributionService(HttpUrlConnectionFactory connectionFactory, SettingsService settingsService) {
        super(connectionFactory, settingsService, SettingsService.DISTRIBUTION_SERVER_URL);
    }
}
