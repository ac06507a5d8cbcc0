package jalsavia.jiang.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

import jalsavia.jiang.conf.WXWorkAutoConfiguration;

/**
 * 启用wx work的注解
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Import(WXWorkAutoConfiguration.class)
public @interface EnableWXWork {
}
