/*
 * Example Spring Boot application that enables the starter and exposes one controller under
 * /callback/{name}. A GET verifies the callback URL and a POST handles an event. Both pass the
 * path name, which selects an entry under wxwork.callback, and the query parameters to
 * WXWorkService. The service writes the reply to the servlet response itself, so the handlers
 * return nothing.
 */
package jalsavia.jiang.example;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import jalsavia.jiang.annotation.EnableWXWork;
import jalsavia.jiang.service.WXWorkService;

/**
 * 使用本 starter 的示例应用：接收企业微信的回调
 */
@EnableWXWork
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * 回调地址 /callback/{name}，name 为 wxwork.callback 下配置的名称
     */
    @Slf4j
    @RestController
    @RequestMapping("/callback/{name}")
    public static class CallbackController {

        @Resource
        private WXWorkService wxWorkService;

        /**
         * msg_signature, timestamp, nonce and echostr are all required, so a request missing any
         * of them is rejected with 400 before the service runs.
         */
        @GetMapping
        public void verifyUrl(@PathVariable("name") String name, @RequestParam("msg_signature") String msgSignature,
                              @RequestParam("timestamp") String timestamp, @RequestParam("nonce") String nonce,
                              @RequestParam("echostr") String echostr, HttpServletResponse response) {
            // When verification succeeds, the decrypted echostr becomes the response body; on
            // failure WXWorkException propagates and nothing is written.
            wxWorkService.verifyUrl(name, msgSignature, timestamp, nonce, echostr, response);
        }

        /**
         * The request body is read as the raw XML string, and the service decrypts its Encrypt
         * element.
         */
        @PostMapping
        public void callback(@PathVariable("name") String name, @RequestParam("msg_signature") String msgSignature,
                             @RequestParam("timestamp") String timestamp, @RequestParam("nonce") String nonce,
                             @RequestBody String xml, HttpServletResponse response) {
            Map<String, Object> data = wxWorkService.callback(name, msgSignature, timestamp, nonce, xml, response);
            // The event map is logged after the service has already written its reply.
            log.info("[{}] 回调事件 {}", name, data);
        }
    }
}
