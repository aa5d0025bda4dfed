/*
 * Registers an XRechnungTransformService as a Spring bean, which TransformController receives
 * through its autowired field.
 */
package ee.prinora.tengine.config;

import ee.prinora.tengine.service.XRechnungTransformService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration class for the TEngine (Transformation Engine).
 */
@Configuration
public class TEngineConfig {

    /**
     * Default singleton scope means every transform endpoint shares this one service instance.
     */
    @Bean
    public XRechnungTransformService xRechnungTransformService() {
        return new XRechnungTransformService();
    }
}
