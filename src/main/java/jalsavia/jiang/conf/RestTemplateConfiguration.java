/*
 * Registers one RestTemplate bean built with the no-argument constructor, so every class that
 * injects RestTemplate shares this single instance.
 */
package jalsavia.jiang.conf;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

/**
 * RestTemplate 配置类
 */
@Configuration
public class RestTemplateConfiguration {

    /**
     * 使用 JDK 的 HttpURLConnection，它会忽略上传文件时手动设置的 Content-Length
     */
    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }
}
