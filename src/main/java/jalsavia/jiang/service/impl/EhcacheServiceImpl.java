/*
 * Sets up an Ehcache cache manager with heap, off-heap and disk tiers and exposes named
 * string-to-string caches through it. On Spring start-up, afterPropertiesSet first fills in
 * defaults on the bound EhcacheProperties, then builds the manager and registers the default
 * cache, so every other method needs that call to have run. The resource tiers and the default
 * expiry policy are kept in fields and reused when setStringCache creates further caches on
 * demand. destroy closes the manager when the bean is disposed.
 */
package jalsavia.jiang.service.impl;

import java.io.File;
import java.time.Duration;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import org.ehcache.Cache;
import org.ehcache.CacheManager;
import org.ehcache.PersistentCacheManager;
import org.ehcache.config.builders.CacheConfigurationBuilder;
import org.ehcache.config.builders.CacheManagerBuilder;
import org.ehcache.config.builders.ExpiryPolicyBuilder;
import org.ehcache.config.builders.ResourcePoolsBuilder;
import org.ehcache.config.units.EntryUnit;
import org.ehcache.config.units.MemoryUnit;
import org.ehcache.expiry.ExpiryPolicy;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.stereotype.Service;

import jalsavia.jiang.prop.EhcacheProperties;
import jalsavia.jiang.service.EhcacheService;
import jalsavia.jiang.util.StringUtils;

/**
 * <p>Ehcache 服务实现类.</p>
 *
 */
@EnableCaching
@Slf4j
@EnableConfigurationProperties(EhcacheProperties.class)
@Service
public class EhcacheServiceImpl implements EhcacheService, InitializingBean, DisposableBean {

    /**
     * Name of the cache registered at start-up; it uses the default expiry policy.
     */
    public static final String DEFAULT_ALIAS = "ehcache:default";
    /**
     * Disk directory used when none is configured; it is passed on as this relative name, without
     * being resolved against the working directory.
     */
    public static final String DEFAULT_DISK_DIR = "ehcache";

    @Resource
    private EhcacheProperties ehcacheProperties;
    /**
     * Holds the shared tier sizes for every cache; each cache adds its own expiry policy to this
     * template.
     */
    private CacheConfigurationBuilder<String, String> cacheConfigurationBuilder;
    /**
     * Either no expiry (ttl 0) or time-to-live for the configured seconds; used when
     * setStringCache gets a null ttl.
     */
    private ExpiryPolicy<Object, Object> defaultExpiryPolicy;
    private CacheManager cacheManager;

    @Override
    public void afterPropertiesSet() {
        // Must run before the builders below, which unbox these values and would fail on null.
        initEhcacheProperties();
        CacheManagerBuilder<PersistentCacheManager> cacheManagerBuilder = CacheManagerBuilder.newCacheManagerBuilder()
                .with(CacheManagerBuilder.persistence(ehcacheProperties.getDiskDir()));
        ResourcePoolsBuilder resourcePoolsBuilder = ResourcePoolsBuilder.newResourcePoolsBuilder()
                .heap(ehcacheProperties.getHeap(), EntryUnit.ENTRIES)
                .offheap(ehcacheProperties.getOffHeap(), MemoryUnit.MB)
                .disk(ehcacheProperties.getDisk(), MemoryUnit.MB, ehcacheProperties.getPersistent());
        cacheConfigurationBuilder = CacheConfigurationBuilder.newCacheConfigurationBuilder(String.class, String.class, resourcePoolsBuilder);
        // With the default ttl of 7200, entries expire two hours after they are written; a ttl of
        // 0 keeps them until they are removed.
        defaultExpiryPolicy = (ehcacheProperties.getTtl() == 0)
                ? ExpiryPolicyBuilder.noExpiration()
                : ExpiryPolicyBuilder.timeToLiveExpiration(Duration.ofSeconds(ehcacheProperties.getTtl()));
        cacheManager = cacheManagerBuilder
                .withCache(DEFAULT_ALIAS, cacheConfigurationBuilder.withExpiry(defaultExpiryPolicy).build())
                .build();
        cacheManager.init();
        if (log.isDebugEnabled()) {
            log.debug(ehcacheProperties.toString());
        }
    }

    private void initEhcacheProperties() {
        // Null or values below 1 fall back to 32 entries; the off-heap, disk and ttl checks below
        // follow the same pattern.
        if (ehcacheProperties.getHeap() == null || ehcacheProperties.getHeap() < 1) {
            ehcacheProperties.setHeap(32L);
        }
        if (ehcacheProperties.getOffHeap() == null || ehcacheProperties.getOffHeap() < 1) {
            ehcacheProperties.setOffHeap(32L);
        }
        String diskDir = DEFAULT_DISK_DIR;
        if (StringUtils.isNotBlank(ehcacheProperties.getDiskDir())) {
            File file = new File(ehcacheProperties.getDiskDir());
            diskDir = file.getPath();
            // A relative path is anchored at user.dir. For example, with user.dir /app and
            // separator "/", "./data" loses its "./" and becomes /app/data. On a platform where a
            // path that starts with the separator is still not absolute, that path is appended to
            // user.dir directly.
            if (!file.isAbsolute()) {
                String userDir = System.getProperty("user.dir");
                diskDir = diskDir.startsWith("." + File.separator) ? diskDir.substring(2) : diskDir;
                diskDir = diskDir.startsWith(File.separator) ? userDir + diskDir : userDir + File.separator + diskDir;
            }
        }
        ehcacheProperties.setDiskDir(diskDir);
        if (ehcacheProperties.getDisk() == null || ehcacheProperties.getDisk() < 1) {
            ehcacheProperties.setDisk(64L);
        }
        if (ehcacheProperties.getPersistent() == null) {
            ehcacheProperties.setPersistent(false);
        }
        // A negative ttl is treated like an unset one; 0 is kept because it means no expiry.
        if (ehcacheProperties.getTtl() == null || ehcacheProperties.getTtl() < 0) {
            ehcacheProperties.setTtl(7200L);
        }
    }

    @Override
    public void destroy() {
        if (cacheManager != null) {
            cacheManager.close();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Cache<String, String> getStringCache(String alias) {
        Cache<String, String> cache;
        try {
            // Returns null when no cache has this alias, and the caller receives that null. It
            // also returns null when the lookup throws.
            cache = cacheManager.getCache(alias, String.class, String.class);
        } catch (Exception e) {
            log.warn(e.getMessage(), e);
            log.error("获取字符串缓存失败：alias = {}", alias);
            return null;
        }
        if (log.isDebugEnabled()) {
            log.debug("获取字符串缓存成功：alias = {} and cache = {}", alias, cache);
        }
        return cache;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getStringCache(String alias, String key) {
        Cache<String, String> cache;
        try {
            cache = cacheManager.getCache(alias, String.class, String.class);
        } catch (Exception e) {
            log.warn(e.getMessage(), e);
            log.error("获取字符串缓存失败：alias = {} and key = {}", alias, key);
            return null;
        }
        // An unknown alias yields null, the same result as a missing key.
        if (cache == null) {
            log.error("获取字符串缓存失败：alias = {} and key = {}", alias, key);
            return null;
        }
        String value = cache.get(key);
        if (log.isDebugEnabled()) {
            log.debug("获取字符串缓存成功：alias = {} and key = {} and value = {}", alias, key, value);
        }
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Cache<String, String> setStringCache(String alias, String key, String value) {
        // A null ttl selects the default expiry policy, but only if this call creates the cache.
        return this.setStringCache(alias, key, value, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized Cache<String, String> setStringCache(String alias, String key, String value, Long ttl) {
        // Synchronized so that two threads cannot both find the alias missing and both try to
        // create it.
        Cache<String, String> cache = null;
        boolean isNeedBuild;
        try {
            cache = cacheManager.getCache(alias, String.class, String.class);
            isNeedBuild = cache == null;
        } catch (Exception e) {
            log.warn(e.getMessage(), e);
            isNeedBuild = true;
        }
        // The ttl applies to the whole cache and is fixed when the cache is created. Later calls
        // for an existing alias ignore their ttl argument.
        if (isNeedBuild) {
            ExpiryPolicy<Object, Object> expiryPolicy = (ttl == null)
                    ? defaultExpiryPolicy
                    : (ttl == 0)
                    ? ExpiryPolicyBuilder.noExpiration()
                    : ExpiryPolicyBuilder.timeToLiveExpiration(Duration.ofSeconds(ttl));
            // A new cache gets the same tiers as the default cache, with this call's expiry
            // policy.
            cache = cacheManager.createCache(alias, cacheConfigurationBuilder.withExpiry(expiryPolicy).build());
        }
        cache.put(key, value);
        if (log.isDebugEnabled()) {
            log.debug("设置字符串缓存成功：alias = {} and key = {} and value = {} and ttl = {}", alias, key, value, (ttl == null) ? ehcacheProperties.getTtl() : ttl);
        }
        return cache;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean deleteCache(String alias) {
        try {
            // On success the alias is gone, so the next setStringCache for it creates a new cache
            // with a possibly different ttl.
            cacheManager.removeCache(alias);
            if (log.isDebugEnabled()) {
                log.debug("删除字符串缓存成功：alias = {}", alias);
            }
            return true;
        } catch (Exception e) {
            log.warn(e.getMessage(), e);
            // A failure is logged and reported as false; it is not rethrown.
            log.error("删除字符串缓存失败：alias = {}", alias);
        }
        return false;
    }

}
