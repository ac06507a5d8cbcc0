/*
 * Spring configuration that binds the WXWork and Ehcache settings and wires the services from
 * them. A cache service built from the cache settings and a default RestTemplate are both passed
 * into the WXWork service, which also gets the WXWork settings.
 */
package jalsavia.jiang.config;

import javax.annotation.Resource;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

import jalsavia.jiang.properties.EhcacheProperties;
import jalsavia.jiang.properties.WXWorkProperties;
import jalsavia.jiang.service.EhcacheService;
import jalsavia.jiang.service.WXWorkService;
import jalsavia.jiang.service.impl.EhcacheServiceImpl;
import jalsavia.jiang.service.impl.WXWorkServiceImpl;

@Configuration
@EnableConfigurationProperties({WXWorkProperties.class, EhcacheProperties.class})
public class WXWorkAutoConfigrution {
    // Filled by field injection from the properties beans that the annotation above registers.
    @Resource
    private EhcacheProperties ehcacheProperties;

    @Resource
    private WXWorkProperties wxWorkProperties;

    @Bean
    public EhcacheService ehcacheService() {
        return new EhcacheServiceImpl(ehcacheProperties);
    }

    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }

    // Spring resolves both parameters from the bean methods above.
    @Bean
    public WXWorkService wxWorkService(final EhcacheService ehcacheService, final RestTemplate restTemplate) {
        return new WXWorkServiceImpl(ehcacheService, restTemplate, wxWorkProperties);
    }
}
