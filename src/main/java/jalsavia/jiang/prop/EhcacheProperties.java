package jalsavia.jiang.prop;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * <p>Ehcache 外部配置.</p>
 * <p>Ehcache 支持堆缓存、堆外缓存、磁盘缓存。</p>
 *
 */
@ConfigurationProperties(prefix = "ehcache")
@Data
public class EhcacheProperties {

    /**
     * 最大堆条目数（默认 32）
     */
    private Long heap;
    /**
     * 最大堆外容量（默认 32 MB）
     */
    private Long offHeap;
    /**
     * 磁盘存储目录和文件名（默认 ehcache，可以是绝对路径，也可以是相对路径）
     */
    private String diskDir;
    /**
     * 最大磁盘容量（默认 64 MB）
     */
    private Long disk;
    /**
     * 是否持久化存储（默认 false，禁用后服务重启不会加载磁盘缓存数据）
     */
    private Boolean persistent;
    /**
     * 缓存存活时间（默认 7200秒，当 0 时为永久有效）
     */
    private Long ttl;

}
