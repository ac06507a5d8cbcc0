/*
 * Wraps the WXWork server API. Each call picks a named block from WXWorkProperties, gets an access
 * token that EhcacheService caches by api type and name, builds a URL on the configured base URL
 * and sends it through the shared RestTemplate. Replies come back as strings or bytes from get,
 * getAuth or one of the three post overloads, and the shared ObjectMapper maps them into response
 * DTOs. Token and ticket fetches go through getAuth, which throws on a nonzero errcode, so only
 * successful values reach the cache. Callback requests are decrypted with WXBizMsgCrypt, and
 * JS-SDK config maps are signed from cached tickets by fillConfig.
 */
package jalsavia.jiang.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

import jalsavia.jiang.constant.WXWorkConstants;
import jalsavia.jiang.constant.enums.CheckinType;
import jalsavia.jiang.constant.enums.State;
import jalsavia.jiang.constant.enums.UploadTempType;
import jalsavia.jiang.constant.enums.WXWorkApiType;
import jalsavia.jiang.exception.WXWorkException;
import jalsavia.jiang.model.bo.Client;
import jalsavia.jiang.model.dto.request.AppMsgBody;
import jalsavia.jiang.model.dto.request.MarkdownAppMsg;
import jalsavia.jiang.model.dto.request.MarkdownBotMsg;
import jalsavia.jiang.model.dto.request.TextAppMsg;
import jalsavia.jiang.model.dto.request.TextBotMsg;
import jalsavia.jiang.model.dto.response.AppMsg;
import jalsavia.jiang.model.dto.response.CheckinRecord;
import jalsavia.jiang.model.dto.response.DepartmentList;
import jalsavia.jiang.model.dto.response.DepartmentUser;
import jalsavia.jiang.model.dto.response.Result;
import jalsavia.jiang.model.dto.response.TagList;
import jalsavia.jiang.model.dto.response.TagUser;
import jalsavia.jiang.model.dto.response.Ticket;
import jalsavia.jiang.model.dto.response.Token;
import jalsavia.jiang.model.dto.response.UploadImage;
import jalsavia.jiang.model.dto.response.UploadTemp;
import jalsavia.jiang.model.dto.response.User;
import jalsavia.jiang.model.dto.response.UserInfo;
import jalsavia.jiang.prop.WXWorkProperties;
import jalsavia.jiang.service.EhcacheService;
import jalsavia.jiang.service.WXWorkService;
import jalsavia.jiang.util.MathUtils;
import jalsavia.jiang.util.XmlUtils;
import jalsavia.jiang.wxwork.WXBizMsgCrypt;

/**
 * 企业微信相关API的实现
 */
@EnableConfigurationProperties(WXWorkProperties.class)
@Service
public class WXWorkServiceImpl implements WXWorkService, InitializingBean {
    private static final Logger LOGGER = LoggerFactory.getLogger(WXWorkServiceImpl.class);
    /**
     * One mapper is shared by every method, both to map replies into DTOs and, in getAuth, to read
     * errcode from the raw tree.
     */
    public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    @Resource
    private EhcacheService ehcacheService;
    @Resource
    private RestTemplate restTemplate;
    @Resource
    private WXWorkProperties wxWorkProperties;

    /**
     * Spring calls this once the injected fields are set. Startup fails only when all five
     * sections (checkin, contact, app, callback, bot) are absent, so configuring any single one is
     * enough to pass.
     */
    @Override
    public void afterPropertiesSet() {
        if (Objects.isNull(wxWorkProperties.getCheckin())
                && Objects.isNull(wxWorkProperties.getContact())
                && Objects.isNull(wxWorkProperties.getApp())
                && Objects.isNull(wxWorkProperties.getCallback())
                && Objects.isNull(wxWorkProperties.getBot())) {
            throw new WXWorkException("wxwork 初始化异常：缺少重要参数（参数配置请参考 README.md，项目地址：https://git.example/wxwork-spring-boot-starter/）");
        }
    }

    /**
     * Requests a fresh token from gettoken with the given corp id and secret. getAuth throws
     * WXWorkException on a nonzero errcode, so a returned value always comes from a successful
     * reply. Here type and name are used only for logging and error text.
     */
    @SneakyThrows
    @Override
    public String getToken(WXWorkApiType type, String name, String corpId, String secret) {
        String url = String.format("%s/cgi-bin/gettoken?corpid=%s&corpsecret=%s", wxWorkProperties.getBaseUrl(), corpId, secret);

        Token token = OBJECT_MAPPER.readValue(getAuth(type, name, URI.create(url)), Token.class);
        return token.getAccess_token();
    }

    /**
     * The cache key is built from type and name only, not from corpId or secret, so calls with the
     * same type and name share one token. On a miss the token is fetched by getToken and stored
     * with WXWORK_CACHE_TTL. If the fetch throws, nothing is stored and the next call retries.
     */
    @Override
    public String getTokenCache(WXWorkApiType type, String name, String corpId, String secret) {
        String cache = ehcacheService.getStringCache(WXWorkConstants.WXWORK_CACHE_ALIAS, String.format(WXWorkConstants.TOKEN_CACHE_KEY, type, name));
        if (Objects.isNull(cache)) {
            cache = getToken(type, name, corpId, secret);
            ehcacheService.setStringCache(WXWorkConstants.WXWORK_CACHE_ALIAS, String.format(WXWorkConstants.TOKEN_CACHE_KEY, type, name), cache, WXWorkConstants.WXWORK_CACHE_TTL);
        }
        return cache;
    }

    /**
     * Handles the GET URL check of a named callback. WXBizMsgCrypt is built from that callback's
     * token, AES key and corp id, VerifyURL checks the signature and decrypts echostr, and the
     * plaintext is written back as the response body.
     */
    @SneakyThrows
    @Override
    public void verifyUrl(String name, String msg_signature, String timestamp, String nonce, String echostr, HttpServletResponse response) {
        WXWorkProperties.Callback prop = wxWorkProperties.getCallback().get(name);
        WXBizMsgCrypt msgCrypt = new WXBizMsgCrypt(prop.getToken(), prop.getEncodingAesKey(), prop.getCorpId());
        String data = msgCrypt.VerifyURL(msg_signature, timestamp, nonce, echostr);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("[{} {}] recv GET 明文 {}", WXWorkApiType.CALLBACK, name, data);
        }
        response.getWriter().print(data);
    }

    /**
     * Decrypts a POSTed callback message with the named configuration and writes "success" to the
     * response. It then returns the decrypted XML as a map built by XmlUtils.xml2Map.
     */
    @SneakyThrows
    @Override
    public Map<String, Object> callback(String name, String msg_signature, String timestamp, String nonce, String xml, HttpServletResponse response) {
        WXWorkProperties.Callback prop = wxWorkProperties.getCallback().get(name);
        WXBizMsgCrypt msgCrypt = new WXBizMsgCrypt(prop.getToken(), prop.getEncodingAesKey(), prop.getCorpId());
        String data = msgCrypt.DecryptMsg(msg_signature, timestamp, nonce, xml);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("[{} {}] recv POST 明文 {}", WXWorkApiType.CALLBACK, name, data);
        }
        response.getWriter().print("success");
        return XmlUtils.xml2Map(data);
    }

    /**
     * getClient accepts only CONTACT and APP, so any other type throws before a request is sent.
     * The reply is read with get, which does not check errcode, so an error shows up only inside
     * the returned UserInfo.
     */
    @SneakyThrows
    @Override
    public UserInfo getUserInfo(WXWorkApiType type, String name, String userId) {
        Client client = getClient(type, name);
        String url = String.format("%s/cgi-bin/user/get?access_token=%s&userid=%s", wxWorkProperties.getBaseUrl(), getTokenCache(type, name, client.getId(), client.getSecret()), userId);

        return OBJECT_MAPPER.readValue(get(type, name, URI.create(url)), UserInfo.class);
    }

    /**
     * fetchChild is sent as its code, so the State value chooses the fetch_child flag of the
     * request.
     */
    @SneakyThrows
    @Override
    public DepartmentUser getDepartmentUser(WXWorkApiType type, String name, int departmentId, State fetchChild) {
        Client client = getClient(type, name);
        String url = String.format("%s/cgi-bin/user/simplelist?access_token=%s&department_id=%s&fetch_child=%s", wxWorkProperties.getBaseUrl(),
                getTokenCache(type, name, client.getId(), client.getSecret()), departmentId, fetchChild.getCode());

        return OBJECT_MAPPER.readValue(get(type, name, URI.create(url)), DepartmentUser.class);
    }

    @SneakyThrows
    @Override
    public DepartmentList getDepartmentList(WXWorkApiType type, String name, int departmentId) {
        // Uses the same token and get path as getDepartmentUser, and departmentId is sent as the
        // id parameter.
        Client client = getClient(type, name);
        String url = String.format("%s/cgi-bin/department/list?access_token=%s&id=%s", wxWorkProperties.getBaseUrl(), getTokenCache(type, name, client.getId(), client.getSecret()), departmentId);

        return OBJECT_MAPPER.readValue(get(type, name, URI.create(url)), DepartmentList.class);
    }

    @SneakyThrows
    @Override
    public TagUser getTagUser(WXWorkApiType type, String name, int tagId) {
        Client client = getClient(type, name);
        String url = String.format("%s/cgi-bin/tag/get?access_token=%s&tagid=%s", wxWorkProperties.getBaseUrl(), getTokenCache(type, name, client.getId(), client.getSecret()), tagId);

        return OBJECT_MAPPER.readValue(get(type, name, URI.create(url)), TagUser.class);
    }

    @SneakyThrows
    @Override
    public TagList getTagList(WXWorkApiType type, String name) {
        // The request carries no parameter besides the access token.
        Client client = getClient(type, name);
        String url = String.format("%s/cgi-bin/tag/list?access_token=%s", wxWorkProperties.getBaseUrl(), getTokenCache(type, name, client.getId(), client.getSecret()));

        return OBJECT_MAPPER.readValue(get(type, name, URI.create(url)), TagList.class);
    }

    /**
     * Sends the given code to getuserinfo using the APP block of that name. It always uses
     * WXWorkApiType.APP, so it shares the token cache entry of the other app methods with the same
     * name.
     */
    @SneakyThrows
    @Override
    public User getUser(String name, String code) {
        WXWorkProperties.App prop = wxWorkProperties.getApp().get(name);
        String url = String.format("%s/cgi-bin/user/getuserinfo?access_token=%s&code=%s", wxWorkProperties.getBaseUrl(), getTokenCache(WXWorkApiType.APP, name, prop.getCorpId(), prop.getSecret()), code);

        return OBJECT_MAPPER.readValue(get(WXWorkApiType.APP, name, URI.create(url)), User.class);
    }

    /**
     * Text and markdown app messages both go through sendAppMsg, which fills in agentid from
     * configuration.
     */
    @Override
    public AppMsg sendAppTextMsg(String name, TextAppMsg message) {
        return sendAppMsg(name, message);
    }

    @Override
    public AppMsg sendAppMarkdownMsg(String name, MarkdownAppMsg message) {
        return sendAppMsg(name, message);
    }

    /**
     * Uploads a local file through the multipart post overload, and tempType's code becomes the
     * type parameter.
     */
    @SneakyThrows
    @Override
    public UploadTemp uploadTemp(String name, UploadTempType tempType, String filePath) {
        WXWorkProperties.App prop = wxWorkProperties.getApp().get(name);
        String url = String.format("%s/cgi-bin/media/upload?access_token=%s&type=%s", wxWorkProperties.getBaseUrl(), getTokenCache(WXWorkApiType.APP, name, prop.getCorpId(), prop.getSecret()), tempType.getCode());

        return OBJECT_MAPPER.readValue(post(WXWorkApiType.APP, name, URI.create(url), filePath), UploadTemp.class);
    }

    @SneakyThrows
    @Override
    public UploadImage uploadImage(String name, String filePath) {
        WXWorkProperties.App prop = wxWorkProperties.getApp().get(name);
        String url = String.format("%s/cgi-bin/media/uploadimg?access_token=%s", wxWorkProperties.getBaseUrl(), getTokenCache(WXWorkApiType.APP, name, prop.getCorpId(), prop.getSecret()));

        return OBJECT_MAPPER.readValue(post(WXWorkApiType.APP, name, URI.create(url), filePath), UploadImage.class);
    }

    /**
     * Uses the byte[] post overload, which sends an empty POST body; a reply typed as JSON is
     * treated as an error and thrown instead of returned as bytes.
     */
    @Override
    public byte[] downloadTemp(String name, String mediaId) {
        WXWorkProperties.App prop = wxWorkProperties.getApp().get(name);
        String url = String.format("%s/cgi-bin/media/get?access_token=%s&media_id=%s", wxWorkProperties.getBaseUrl(), getTokenCache(WXWorkApiType.APP, name, prop.getCorpId(), prop.getSecret()), mediaId);

        return post(WXWorkApiType.APP, name, URI.create(url));
    }

    /**
     * Works like downloadTemp but calls the media/get/jssdk path.
     */
    @Override
    public byte[] downloadVoice(String name, String mediaId) {
        WXWorkProperties.App prop = wxWorkProperties.getApp().get(name);
        String url = String.format("%s/cgi-bin/media/get/jssdk?access_token=%s&media_id=%s", wxWorkProperties.getBaseUrl(), getTokenCache(WXWorkApiType.APP, name, prop.getCorpId(), prop.getSecret()), mediaId);

        return post(WXWorkApiType.APP, name, URI.create(url));
    }

    /**
     * The body is built in a LinkedHashMap so the four fields serialize in insertion order, and
     * userIdList becomes a JSON array. The token comes from the checkin block and its own CHECKIN
     * cache entry.
     */
    @SneakyThrows
    @Override
    public CheckinRecord getCheckinRecord(String name, CheckinType openCheckinDataType, long startTime, long endTime, List<String> userIdList) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>(5);
        map.put("opencheckindatatype", openCheckinDataType.getCode());
        map.put("starttime", startTime);
        map.put("endtime", endTime);
        map.put("useridlist", userIdList);

        WXWorkProperties.Checkin prop = wxWorkProperties.getCheckin().get(name);
        String url = String.format("%s/cgi-bin/checkin/getcheckindata?access_token=%s", wxWorkProperties.getBaseUrl(),
                getTokenCache(WXWorkApiType.CHECKIN, name, prop.getCorpId(), prop.getSecret()));

        return OBJECT_MAPPER.readValue(post(WXWorkApiType.CHECKIN, name, URI.create(url), map), CheckinRecord.class);
    }

    /**
     * Fetches the corp-level jsapi ticket with the APP token. getAuth throws on a nonzero errcode,
     * so a failed fetch never reaches the cache.
     */
    @SneakyThrows
    @Override
    public String getCorpTicket(String name) {
        WXWorkProperties.App prop = wxWorkProperties.getApp().get(name);

        String url = String.format("%s/cgi-bin/get_jsapi_ticket?access_token=%s", wxWorkProperties.getBaseUrl(), getTokenCache(WXWorkApiType.APP, name, prop.getCorpId(), prop.getSecret()));

        Ticket ticket = OBJECT_MAPPER.readValue(getAuth(WXWorkApiType.APP, name, URI.create(url)), Ticket.class);
        return ticket.getTicket();
    }

    /**
     * Stored under CORP_TICKET_CACHE_KEY, apart from the app ticket key, with the same TTL as
     * tokens.
     */
    @Override
    public String getCorpTicketCache(String name) {
        String cache = ehcacheService.getStringCache(WXWorkConstants.WXWORK_CACHE_ALIAS, String.format(WXWorkConstants.CORP_TICKET_CACHE_KEY, WXWorkApiType.APP, name));
        if (cache == null) {
            cache = getCorpTicket(name);
            ehcacheService.setStringCache(WXWorkConstants.WXWORK_CACHE_ALIAS, String.format(WXWorkConstants.CORP_TICKET_CACHE_KEY, WXWorkApiType.APP, name), cache, WXWorkConstants.WXWORK_CACHE_TTL);
        }
        return cache;
    }

    /**
     * Works like getCorpTicket but requests the agent_config ticket type from ticket/get.
     */
    @SneakyThrows
    @Override
    public String getAppTicket(String name) {
        WXWorkProperties.App prop = wxWorkProperties.getApp().get(name);

        String url = String.format("%s/cgi-bin/ticket/get?access_token=%s&type=agent_config", wxWorkProperties.getBaseUrl(), getTokenCache(WXWorkApiType.APP, name, prop.getCorpId(), prop.getSecret()));

        Ticket ticket = OBJECT_MAPPER.readValue(getAuth(WXWorkApiType.APP, name, URI.create(url)), Ticket.class);
        return ticket.getTicket();
    }

    @Override
    public String getAppTicketCache(String name) {
        String cache = ehcacheService.getStringCache(WXWorkConstants.WXWORK_CACHE_ALIAS, String.format(WXWorkConstants.APP_TICKET_CACHE_KEY, WXWorkApiType.APP, name));
        if (cache == null) {
            cache = getAppTicket(name);
            ehcacheService.setStringCache(WXWorkConstants.WXWORK_CACHE_ALIAS, String.format(WXWorkConstants.APP_TICKET_CACHE_KEY, WXWorkApiType.APP, name), cache, WXWorkConstants.WXWORK_CACHE_TTL);
        }
        return cache;
    }

    /**
     * Builds the corp-level config, with appId holding the app block's corp id. timestamp,
     * nonceStr and signature are added by fillConfig from the cached corp ticket.
     */
    @Override
    public Map<String, Object> getCorpConfig(String name, String webUrl) {
        Map<String, Object> config = new HashMap<>();
        config.put("appId", wxWorkProperties.getApp().get(name).getCorpId());

        String ticket = getCorpTicketCache(name);
        fillConfig(ticket, webUrl, config);
        return config;
    }

    /**
     * Agent-level variant: corpid and agentid come from the app block, and the signature uses the
     * app ticket instead of the corp ticket.
     */
    @Override
    public Map<String, Object> getAppConfig(String name, String webUrl) {
        WXWorkProperties.App prop = wxWorkProperties.getApp().get(name);
        Map<String, Object> config = new HashMap<>();
        config.put("corpid", prop.getCorpId());
        config.put("agentid", prop.getAgentId());

        String ticket = getAppTicketCache(name);
        fillConfig(ticket, webUrl, config);
        return config;
    }

    /**
     * Bot messages go straight to the configured webhook URL, so no access token is fetched. The
     * text and markdown bot methods differ only in the message type.
     */
    @SneakyThrows
    @Override
    public Result sendBotTextMsg(String name, TextBotMsg message) {
        URI url = wxWorkProperties.getBot().get(name).getWebhookUrl();
        return OBJECT_MAPPER.readValue(post(WXWorkApiType.BOT, name, url, message), Result.class);
    }

    @SneakyThrows
    @Override
    public Result sendBotMarkdownMsg(String name, MarkdownBotMsg message) {
        URI url = wxWorkProperties.getBot().get(name).getWebhookUrl();
        return OBJECT_MAPPER.readValue(post(WXWorkApiType.BOT, name, url, message), Result.class);
    }

    /**
     * Resolves the corp id and secret for a token lookup. Only CONTACT and APP have a branch, and
     * every other type throws WXWorkException.
     */
    private Client getClient(WXWorkApiType type, String name) {
        String id;
        String secret;
        switch (type) {
            case CONTACT:
                WXWorkProperties.Contact contact = wxWorkProperties.getContact().get(name);
                id = contact.getCorpId();
                secret = contact.getSecret();
                break;
            case APP:
                WXWorkProperties.App app = wxWorkProperties.getApp().get(name);
                id = app.getCorpId();
                secret = app.getSecret();
                break;
            default:
                throw new WXWorkException("不支持的接口类型：" + type);
        }
        return new Client(id, secret);
    }

    /**
     * Overwrites the message's agentid with the configured one before posting, so the caller's
     * message object is changed.
     */
    @SneakyThrows
    private AppMsg sendAppMsg(String name, AppMsgBody message) {
        WXWorkProperties.App prop = wxWorkProperties.getApp().get(name);
        message.setAgentid(prop.getAgentId());
        String url = String.format("%s/cgi-bin/message/send?access_token=%s", wxWorkProperties.getBaseUrl(), getTokenCache(WXWorkApiType.APP, name, prop.getCorpId(), prop.getSecret()));

        return OBJECT_MAPPER.readValue(post(WXWorkApiType.APP, name, URI.create(url), message), AppMsg.class);
    }

    /**
     * A plain GET that returns the raw body. errcode is not checked, so callers map error replies
     * into their DTOs as they are.
     */
    public String get(WXWorkApiType type, String name, URI url) {
        ResponseEntity<String> responseEntity = restTemplate.exchange(url, HttpMethod.GET, HttpEntity.EMPTY, String.class);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("[{} {}] send GET 请求 {} 响应 {}", type, name, url.getPath(), responseEntity.getBody());
        }
        return responseEntity.getBody();
    }

    /**
     * The GET used for tokens and tickets. The body is parsed to read errcode, and any value other
     * than 0 throws with the path and body in the message. A successful body is logged only at
     * debug level.
     */
    @SneakyThrows
    public String getAuth(WXWorkApiType type, String name, URI url) {
        ResponseEntity<String> responseEntity = restTemplate.exchange(url, HttpMethod.GET, HttpEntity.EMPTY, String.class);
        if (OBJECT_MAPPER.readTree(responseEntity.getBody()).get("errcode").asInt() != 0) {
            throw new WXWorkException(String.format("[%s %s] send GET 请求 %s 响应 %s", type, name, url.getPath(), responseEntity.getBody()));
        } else if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("[{} {}] send GET 请求 {} 响应 {}", type, name, url.getPath(), responseEntity.getBody());
        }
        return responseEntity.getBody();
    }

    /**
     * JSON POST: the body object is handed to RestTemplate with an application/json content type,
     * and its message converters serialize it.
     */
    public String post(WXWorkApiType type, String name, URI url, Object body) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setContentType(MediaType.APPLICATION_JSON);

        HttpEntity<Object> httpEntity = new HttpEntity<>(body, httpHeaders);
        ResponseEntity<String> responseEntity = restTemplate.exchange(url, HttpMethod.POST, httpEntity, String.class);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("[{} {}] send POST 请求 {} 响应 {}", type, name, url.getPath(), responseEntity.getBody());
        }
        return responseEntity.getBody();
    }

    /**
     * Multipart upload: the file goes in a single "file" form part, and the Content-Length and
     * form-data disposition headers are set from the file's size and name before sending.
     */
    @SneakyThrows
    public String post(WXWorkApiType type, String name, URI url, String filePath) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>(2);
        FileSystemResource fileSystemResource = new FileSystemResource(filePath);
        form.add("file", fileSystemResource);

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
        httpHeaders.setContentLength(fileSystemResource.contentLength());
        httpHeaders.setContentDispositionFormData("media", fileSystemResource.getFilename());

        HttpEntity<MultiValueMap<String, Object>> httpEntity = new HttpEntity<>(form, httpHeaders);
        ResponseEntity<String> responseEntity = restTemplate.exchange(url, HttpMethod.POST, httpEntity, String.class);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("[{} {}] send POST 请求 {} 响应 {}", type, name, url.getPath(), responseEntity.getBody());
        }
        return responseEntity.getBody();
    }

    /**
     * A POST with an empty body that expects binary content. When the Content-Type subtype is
     * json, the body is decoded as UTF-8 and thrown in a WXWorkException; otherwise the raw bytes
     * are returned. A reply with no Content-Type makes requireNonNull throw.
     */
    public byte[] post(WXWorkApiType type, String name, URI url) {
        ResponseEntity<byte[]> responseEntity = restTemplate.exchange(url, HttpMethod.POST, HttpEntity.EMPTY, byte[].class);
        if (Objects.requireNonNull(responseEntity.getHeaders().getContentType()).getSubtype().equalsIgnoreCase("json")) {
            throw new WXWorkException(String.format("[%s %s] send POST 请求 %s 响应 %s", type, name, url.getPath(), new String(Objects.requireNonNull(responseEntity.getBody()), StandardCharsets.UTF_8)));
        }
        return responseEntity.getBody();
    }

    /**
     * Adds timestamp, nonceStr, signature and an empty jsApiList to the given map, so the caller's
     * map already holds the id fields.
     */
    private void fillConfig(String ticket, String webUrl, Map<String, Object> config) {
        // The timestamp is in seconds, not milliseconds: 1234567 ms becomes 1234 s by integer
        // division.
        long timestamp = System.currentTimeMillis() / 1000;
        config.put("timestamp", timestamp);
        // The nonce is a random UUID string, so every call yields a new signature.
        String nonceStr = UUID.randomUUID().toString();
        config.put("nonceStr", nonceStr);
        // 去掉 "#" 及其后的部分
        webUrl = webUrl.split("#")[0];
        // 去掉结尾的 "/"
        int index = webUrl.length() - 1;
        // Only one trailing slash is dropped: "host/page/#top" becomes "host/page/" after the
        // split and "host/page" here, while "host/page//" keeps one slash.
        if (webUrl.lastIndexOf("/") == index) {
            webUrl = webUrl.substring(0, index);
        }
        // The four pairs are joined in this fixed order with the trimmed URL, so changing the
        // order or the trimming changes the signature.
        String signature = "jsapi_ticket=" + ticket +
                "&noncestr=" + nonceStr +
                "&timestamp=" + timestamp +
                "&url=" + webUrl;
        // The joined string is replaced by the output of MathUtils.sha1Hex before it is stored.
        signature = MathUtils.sha1Hex(signature);
        config.put("signature", signature);
        config.put("jsApiList", "");
    }
}
