package jalsavia.jiang.conf;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

import jalsavia.jiang.service.impl.EhcacheServiceImpl;
import jalsavia.jiang.service.impl.WXWorkServiceImpl;

/**
 * 自动配置类
 */
@Configuration
@Import({RestTemplateConfiguration.class, EhcacheServiceImpl.class, WXWorkServiceImpl.class})
public class WXWorkAutoConfiguration {

}
