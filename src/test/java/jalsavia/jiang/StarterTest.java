/*
 * Starts the example application and checks that both service beans are injected. It also checks
 * that a context with the starter enabled but no wxwork configuration fails, with WXWorkException
 * as the deepest cause. The cache test stores, reads, deletes and expires string entries. A
 * further test fixes the EhcacheProperties values that the test context expects: heap, off-heap
 * and disk sizes, non-persistence, a 7200 TTL, and a relative disk directory made absolute under
 * user.dir.
 */
package jalsavia.jiang;

import java.io.File;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.NestedExceptionUtils;

import jalsavia.jiang.annotation.EnableWXWork;
import jalsavia.jiang.example.ExampleApplication;
import jalsavia.jiang.exception.WXWorkException;
import jalsavia.jiang.prop.EhcacheProperties;
import jalsavia.jiang.service.EhcacheService;
import jalsavia.jiang.service.WXWorkService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * 示例应用的启动与字符串缓存
 */
@SpringBootTest(classes = ExampleApplication.class)
class StarterTest {

    @Resource
    private WXWorkService wxWorkService;
    @Resource
    private EhcacheService ehcacheService;
    @Resource
    private EhcacheProperties ehcacheProperties;

    @Test
    void startsWithConfigurationAndFailsWithoutWXWorkSection() {
        assertNotNull(wxWorkService);
        assertNotNull(ehcacheService);

        // NoConfigurationApplication has no component scan, so this context contains only
        // auto-configuration and whatever EnableWXWork registers.
        SpringApplication app = new SpringApplication(NoConfigurationApplication.class);
        // spring.config.name=none makes Spring look only for files named none, so no wxwork
        // section is bound. The non-web type avoids starting a server, and a separate disk
        // directory keeps this context's cache files away from the main test context's.
        Exception e = assertThrows(Exception.class, () -> app.run("--spring.config.name=none",
                "--spring.main.web-application-type=none", "--ehcache.disk-dir=target/ehcache-none"));
        // Spring wraps startup failures in its own exceptions, so the deepest cause is unwrapped
        // before its type is checked.
        assertInstanceOf(WXWorkException.class, NestedExceptionUtils.getMostSpecificCause(e));
    }

    @Test
    void stringCacheSetsReadsDeletesAndExpires() throws InterruptedException {
        ehcacheService.setStringCache("test:cache", "key", "value");
        assertEquals("value", ehcacheService.getStringCache("test:cache", "key"));
        // deleteCache takes only the cache name; afterwards the key that was stored in it must
        // read as null.
        ehcacheService.deleteCache("test:cache");
        assertNull(ehcacheService.getStringCache("test:cache", "key"));

        // With a TTL of 1, the entry is still readable at once but must be gone after a 1500 ms
        // sleep. The test therefore relies on one TTL unit expiring within that time.
        ehcacheService.setStringCache("test:ttl", "key", "value", 1L);
        assertEquals("value", ehcacheService.getStringCache("test:ttl", "key"));
        Thread.sleep(1500);
        assertNull(ehcacheService.getStringCache("test:ttl", "key"));
    }

    @Test
    void missingSizesGetDefaultsAndRelativeDiskDirResolvesUnderUserDir() {
        assertEquals(32L, ehcacheProperties.getHeap());
        assertEquals(32L, ehcacheProperties.getOffHeap());
        assertEquals(64L, ehcacheProperties.getDisk());
        assertEquals(false, ehcacheProperties.getPersistent());
        assertEquals(7200L, ehcacheProperties.getTtl());
        // The expected directory is target/ehcache resolved under user.dir; with user.dir
        // /work/app this is /work/app/target/ehcache.
        assertEquals(System.getProperty("user.dir") + File.separator + "target" + File.separator + "ehcache",
                ehcacheProperties.getDiskDir());
    }

    /**
     * This class has no component scan, so the example controller and other scanned beans are not
     * loaded into the failing context.
     */
    @Configuration
    @EnableAutoConfiguration
    @EnableWXWork
    static class NoConfigurationApplication {
    }
}
