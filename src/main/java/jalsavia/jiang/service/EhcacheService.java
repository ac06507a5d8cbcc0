package jalsavia.jiang.service;

import org.ehcache.Cache;

/**
 * <p>Ehcache 服务.</p>
 *
 */
public interface EhcacheService {

    /**
     * 获取字符串缓存。
     *
     * @param alias 缓存别名
     * @return 缓存实例
     */
    Cache<String, String> getStringCache(String alias);

    /**
     * 获取字符串缓存数据。
     *
     * @param alias 缓存别名
     * @param key   缓存 key
     * @return 缓存值
     */
    String getStringCache(String alias, String key);

    /**
     * 设置字符串缓存（默认存活时间）。
     *
     * @param alias 缓存别名
     * @param key   缓存 key
     * @param value 缓存值
     * @return 缓存实例
     */
    Cache<String, String> setStringCache(String alias, String key, String value);

    /**
     * 设置字符串缓存。
     *
     * @param alias 缓存别名
     * @param key   缓存 key
     * @param value 缓存值
     * @param ttl   存活时间（null：使用默认值）
     * @return 缓存实例
     */
    Cache<String, String> setStringCache(String alias, String key, String value, Long ttl);

    /**
     * 删除缓存。
     *
     * @param alias 缓存别名
     * @return true | false
     */
    boolean deleteCache(String alias);

}
