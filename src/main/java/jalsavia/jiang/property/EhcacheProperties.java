/*
 * Binds configuration keys under the ehcache prefix to cache size, disk directory and time-to-live
 * settings; keys that are not set stay null.
 */
package jalsavia.jiang.property;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "ehcache")
public class EhcacheProperties {

    private Long heap;
    private Long offHeap;
    private String diskDir;
    private Long disk;
    private Long ttl;


}
