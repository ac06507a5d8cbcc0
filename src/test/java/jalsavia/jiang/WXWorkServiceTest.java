/*
 * Calls every WXWorkService operation through the example application's context against a local
 * stub platform. The stub's seed data (DATA) supplies the corp ID, secrets, members, codes and bot
 * keys. Before the context starts, a DynamicPropertySource points wxwork.base-url and the demo bot
 * webhook at the stub. The class-level properties add an "other" callback that reuses demo's token
 * and key but has a different corp ID. The tests compare replies with DATA, check caches by
 * comparing cached values with freshly fetched ones, and check JS-SDK signatures by recomputing
 * the SHA-1 locally. The stub is stopped once, after all tests have run.
 */
package jalsavia.jiang;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import com.fasterxml.jackson.databind.JsonNode;
import lombok.SneakyThrows;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.client.RestTemplate;

import jalsavia.jiang.constant.enums.CheckinType;
import jalsavia.jiang.constant.enums.State;
import jalsavia.jiang.constant.enums.UploadTempType;
import jalsavia.jiang.constant.enums.WXWorkApiType;
import jalsavia.jiang.example.ExampleApplication;
import jalsavia.jiang.exception.WXWorkException;
import jalsavia.jiang.model.dto.request.MarkdownAppMsg;
import jalsavia.jiang.model.dto.request.MarkdownBotMsg;
import jalsavia.jiang.model.dto.request.TextAppMsg;
import jalsavia.jiang.model.dto.request.TextBotMsg;
import jalsavia.jiang.model.dto.response.AppMsg;
import jalsavia.jiang.model.dto.response.CheckinRecord;
import jalsavia.jiang.model.dto.response.DepartmentList;
import jalsavia.jiang.model.dto.response.DepartmentUser;
import jalsavia.jiang.model.dto.response.TagList;
import jalsavia.jiang.model.dto.response.TagUser;
import jalsavia.jiang.model.dto.response.UploadImage;
import jalsavia.jiang.model.dto.response.UploadTemp;
import jalsavia.jiang.model.dto.response.UserInfo;
import jalsavia.jiang.service.WXWorkService;
import jalsavia.jiang.stub.WXWorkPlatform;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

/**
 * 每个接口经示例应用的上下文调用企业微信服务端的替身（stubs/）
 */
@SpringBootTest(classes = ExampleApplication.class, properties = {"ehcache.disk-dir=target/ehcache-jobs",
        "wxwork.callback.other.token=${wxwork.callback.demo.token}",
        "wxwork.callback.other.encoding-aes-key=${wxwork.callback.demo.encoding-aes-key}",
        "wxwork.callback.other.corp-id=wwothercorp"})
@AutoConfigureMockMvc
class WXWorkServiceTest {

    // The stub is static so it exists before the DynamicPropertySource method runs, which happens
    // before the context and any test instance are created. It is constructed with port 0, and the
    // port it actually uses is read back through port().
    private static final WXWorkPlatform PLATFORM = new WXWorkPlatform(0);
    // The seed data is read once and shared, so every expected value comes from the same data the
    // stub serves.
    private static final JsonNode DATA = PLATFORM.data();

    @Resource
    private WXWorkService wxWorkService;
    @Resource
    private MockMvc mockMvc;
    @Resource
    private RestTemplate restTemplate;

    // JUnit supplies this directory for each test; the upload tests write their files into it.
    @TempDir
    Path dir;

    @DynamicPropertySource
    static void platform(DynamicPropertyRegistry registry) {
        String url = "http://localhost:" + PLATFORM.port();
        registry.add("wxwork.base-url", () -> url);
        registry.add("wxwork.bot.demo.webhook-url", () -> url + "/cgi-bin/webhook/send?key=" + DATA.get("bots").get(0).asText());
    }

    @AfterAll
    static void stop() {
        PLATFORM.stop();
    }

    // Writes the text with Files.writeString, which encodes UTF-8 by default, and returns the
    // file's path as the string that the upload methods take.
    @SneakyThrows
    private String file(String name, String text) {
        return Files.writeString(dir.resolve(name), text).toString();
    }

    // Produces the same lowercase SHA-1 hex as MathUtils.sha1Hex, computed here without calling
    // it.
    @SneakyThrows
    private static String sha1Hex(String text) {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    // Rebuilds the string to sign in the fixed order jsapi_ticket, noncestr, timestamp, url,
    // joined with "&". For example, ticket T, nonce N, timestamp 1700 and url U give
    // "jsapi_ticket=T&noncestr=N&timestamp=1700&url=U".
    private static void assertSigned(Map<String, Object> config, String ticket, String url) {
        assertEquals(sha1Hex("jsapi_ticket=" + ticket + "&noncestr=" + config.get("nonceStr") + "&timestamp=" + config.get("timestamp")
                + "&url=" + url), config.get("signature"));
    }

    // Two cached calls must return the same token, while getToken fetches a new one. The
    // inequality holds only because the stub issues a different token on each request.
    @Test
    void getTokenAndTokenCache() {
        String token = wxWorkService.getTokenCache(WXWorkApiType.CONTACT, "demo", DATA.get("corpid").asText(), DATA.get("contact_secret").asText());
        assertEquals(token, wxWorkService.getTokenCache(WXWorkApiType.CONTACT, "demo", DATA.get("corpid").asText(), DATA.get("contact_secret").asText()));
        assertNotEquals(token, wxWorkService.getToken(WXWorkApiType.CONTACT, "demo", DATA.get("corpid").asText(), DATA.get("contact_secret").asText()));
    }

    // Goes through MockMvc and the example controller. The stub encrypts and signs "echo-1234",
    // and the GET response body must be exactly the decrypted text.
    @Test
    void verifyUrlThroughTheExampleController() throws Exception {
        WXWorkPlatform.Callback callback = PLATFORM.callback("echo-1234");
        mockMvc.perform(get("/callback/demo").param("msg_signature", callback.msgSignature()).param("timestamp", callback.timestamp())
                .param("nonce", callback.nonce()).param("echostr", callback.encrypt())).andExpect(content().string("echo-1234"));
    }

    // The decrypted XML becomes a map in which the CDATA text is unwrapped and SendLocationInfo,
    // which has child elements, becomes a nested map. The service itself writes "success" as the
    // reply.
    @Test
    void callbackDecryptsTheEventIntoAMap() throws Exception {
        WXWorkPlatform.Callback callback = PLATFORM.callback("<xml><FromUserName><![CDATA[zhangsan]]></FromUserName><Event>LOCATION</Event>"
                + "<SendLocationInfo><Location_X>23.1</Location_X><Label>示例大厦</Label></SendLocationInfo></xml>");
        MockHttpServletResponse response = new MockHttpServletResponse();
        Map<String, Object> event = wxWorkService.callback("demo", callback.msgSignature(), callback.timestamp(), callback.nonce(), callback.xml(), response);
        assertEquals("success", response.getContentAsString());
        assertEquals("zhangsan", event.get("FromUserName"));
        assertEquals(Map.of("Location_X", "23.1", "Label", "示例大厦"), event.get("SendLocationInfo"));
    }

    @Test
    void getUserInfo() {
        // The expected values come from the second seeded member; department 3 must be the first
        // entry in the member's department list.
        UserInfo user = wxWorkService.getUserInfo(WXWorkApiType.CONTACT, "demo", "lisi");
        JsonNode member = DATA.get("members").get(1);
        assertEquals(List.of(member.get("name").asText(), member.get("mobile").asText(), member.get("email").asText(), 3),
                List.of(user.getName(), user.getMobile(), user.getEmail(), user.getDepartment().get(0)));
    }

    // ENABLE (1) lists zhangsan from department 2 and lisi from below it. DISABLE (0) lists only
    // zhangsan, the direct member.
    @Test
    void getDepartmentUserWithAndWithoutChildren() {
        DepartmentUser all = wxWorkService.getDepartmentUser(WXWorkApiType.CONTACT, "demo", 2, State.ENABLE);
        assertEquals(List.of("zhangsan", "lisi"), all.getUserlist().stream().map(DepartmentUser.Member::getUserid).toList());
        DepartmentUser direct = wxWorkService.getDepartmentUser(WXWorkApiType.CONTACT, "demo", 2, State.DISABLE);
        assertEquals(List.of("zhangsan"), direct.getUserlist().stream().map(DepartmentUser.Member::getUserid).toList());
    }

    @Test
    void getDepartmentList() {
        // This call uses APP credentials rather than CONTACT. The list begins with department 2
        // itself, followed by its child, whose parentid is 2.
        DepartmentList list = wxWorkService.getDepartmentList(WXWorkApiType.APP, "demo", 2);
        assertEquals(List.of("研发部", "后端组"), list.getDepartment().stream().map(DepartmentList.Department::getName).toList());
        assertEquals(2, list.getDepartment().get(1).getParentid());
    }

    @Test
    void getTagUser() {
        // Tag 1 must return its name, its first member's name and the department IDs it contains,
        // here only 3.
        TagUser tag = wxWorkService.getTagUser(WXWorkApiType.CONTACT, "demo", 1);
        assertEquals(List.of("技术委员会", "张三", List.of(3)), List.of(tag.getTagname(), tag.getUserlist().get(0).getName(), tag.getPartylist()));
    }

    @Test
    void getTagList() {
        // The tag names must come back in the order the stub stores them.
        TagList list = wxWorkService.getTagList(WXWorkApiType.CONTACT, "demo");
        assertEquals(List.of("技术委员会", "新人"), list.getTaglist().stream().map(TagList.Tag::getTagname).toList());
    }

    @Test
    void getUserNamesTheMemberOfTheCode() {
        // The expected user ID is the value DATA.codes holds for this code.
        assertEquals(DATA.get("codes").get("a3f1c9e27b5d4e08").asText(), wxWorkService.getUser("demo", "a3f1c9e27b5d4e08").getUserId());
    }

    @Test
    void sendAppTextMsgReportsUnknownMembers() {
        // touser separates IDs with "|". The stub accepts the send with errcode 0 but reports the
        // unknown ID in invaliduser.
        AppMsg reply = wxWorkService.sendAppTextMsg("demo", TextAppMsg.builder().touser("zhangsan|nobody")
                .text(TextAppMsg.Text.builder().content("你好").build()).build());
        assertEquals(List.of(0, "nobody"), List.of(reply.getErrcode(), reply.getInvaliduser()));
    }

    @Test
    void sendAppMarkdownMsg() {
        // Party 99 is unknown and reported in invalidparty. Tag 2 is valid, so invalidtag must be
        // an empty string, not null.
        AppMsg reply = wxWorkService.sendAppMarkdownMsg("demo", MarkdownAppMsg.builder().toparty("2|99").totag("2")
                .markdown(MarkdownAppMsg.Markdown.builder().content("**通知**").build()).build());
        assertEquals(List.of(0, "99", ""), List.of(reply.getErrcode(), reply.getInvalidparty(), reply.getInvalidtag()));
    }

    @Test
    void uploadTemp() {
        // The stub reports the stored type as "file" for UploadTempType.FILE.
        UploadTemp reply = wxWorkService.uploadTemp("demo", UploadTempType.FILE, file("a.txt", "hello"));
        assertEquals(List.of(0, "file"), List.of(reply.getErrcode(), reply.getType()));
    }

    @Test
    void uploadImage() {
        // The returned URL is fetched with the shared RestTemplate bean and must serve exactly the
        // uploaded text.
        UploadImage reply = wxWorkService.uploadImage("demo", file("a.png", "png bytes"));
        assertEquals("png bytes", restTemplate.getForObject(reply.getUrl(), String.class));
    }

    @Test
    void downloadTempGivesTheUploadedBytes() {
        // Round trip by media_id: the UTF-8 bytes of the Chinese text must come back unchanged.
        String mediaId = wxWorkService.uploadTemp("demo", UploadTempType.FILE, file("b.txt", "文件内容")).getMedia_id();
        assertArrayEquals("文件内容".getBytes(StandardCharsets.UTF_8), wxWorkService.downloadTemp("demo", mediaId));
    }

    @Test
    void downloadVoiceGivesTheUploadedVoice() {
        // Voice media is uploaded as MEDIA_VOICE and read back through downloadVoice rather than
        // downloadTemp.
        String mediaId = wxWorkService.uploadTemp("demo", UploadTempType.MEDIA_VOICE, file("c.amr", "voice")).getMedia_id();
        assertArrayEquals("voice".getBytes(StandardCharsets.UTF_8), wxWorkService.downloadVoice("demo", mediaId));
    }

    @Test
    void getCheckinRecordFiltersByKindAndTime() {
        // Times are Unix seconds. With INSIDE and this range only two records remain: 下班打卡 first,
        // then 上班打卡, and the second belongs to lisi.
        CheckinRecord record = wxWorkService.getCheckinRecord("demo", CheckinType.INSIDE, 1796100000L, 1796200000L, List.of("zhangsan", "lisi"));
        assertEquals(List.of("下班打卡", "上班打卡"), record.getCheckindata().stream().map(CheckinRecord.Data::getCheckin_type).toList());
        assertEquals("lisi", record.getCheckindata().get(1).getUserid());
    }

    @Test
    void getCorpTicketAndCache() {
        // The corp ticket follows the same rule as the token: the cached value repeats, and a
        // direct fetch returns a different one.
        String ticket = wxWorkService.getCorpTicketCache("demo");
        assertEquals(ticket, wxWorkService.getCorpTicketCache("demo"));
        assertNotEquals(ticket, wxWorkService.getCorpTicket("demo"));
    }

    @Test
    void getAppTicketAndCache() {
        // The app ticket is cached separately from the corp ticket and follows the same rule.
        String ticket = wxWorkService.getAppTicketCache("demo");
        assertEquals(ticket, wxWorkService.getAppTicketCache("demo"));
        assertNotEquals(ticket, wxWorkService.getAppTicket("demo"));
    }

    @Test
    void getCorpConfigIsSignedWithTheCorpTicket() {
        // appId must equal the corp ID. The signature must match the ticket currently cached, so
        // getCorpConfig signs with the cached ticket, not a fresh one.
        Map<String, Object> config = wxWorkService.getCorpConfig("demo", "http://example.com/page");
        assertEquals(DATA.get("corpid").asText(), config.get("appId"));
        assertSigned(config, wxWorkService.getCorpTicketCache("demo"), "http://example.com/page");
    }

    @Test
    void getAppConfigIsSignedWithoutFragmentAndTrailingSlash() {
        Map<String, Object> config = wxWorkService.getAppConfig("demo", "http://example.com/page/#section");
        assertEquals(List.of(DATA.get("corpid").asText(), 1000002), List.of(config.get("corpid"), config.get("agentid")));
        assertSigned(config, wxWorkService.getAppTicketCache("demo"), "http://example.com/page");
    }

    @Test
    void sendBotTextMsg() {
        // The webhook URL points at the stub, whose reply must carry errcode 0. mentioned_list
        // names zhangsan.
        assertEquals(0, wxWorkService.sendBotTextMsg("demo", TextBotMsg.builder()
                .text(TextBotMsg.Text.builder().content("构建完成").mentioned_list(List.of("zhangsan")).build()).build()).getErrcode());
    }

    @Test
    void sendBotMarkdownMsg() {
        // Markdown goes to the same demo webhook and must also come back with errcode 0.
        assertEquals(0, wxWorkService.sendBotMarkdownMsg("demo", MarkdownBotMsg.builder()
                .markdown(MarkdownBotMsg.Markdown.builder().content("# 构建完成").build()).build()).getErrcode());
    }

    @Test
    void faultsAreThrownAsWXWorkException() {
        // Each of these must surface as WXWorkException: a wrong secret, CHECKIN credentials used
        // for a contact lookup, and an unknown media ID.
        assertThrows(WXWorkException.class, () -> wxWorkService.getToken(WXWorkApiType.APP, "demo", DATA.get("corpid").asText(), "wrong"));
        assertThrows(WXWorkException.class, () -> wxWorkService.getUserInfo(WXWorkApiType.CHECKIN, "demo", "zhangsan"));
        assertThrows(WXWorkException.class, () -> wxWorkService.downloadTemp("demo", "unknown"));
    }

    @Test
    void verifyUrlRefusesAWrongSignatureAndAnotherCorpId() throws Exception {
        WXWorkPlatform.Callback callback = PLATFORM.callback("echo");
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The signature of "x" cannot match, so the check fails before any decryption.
        assertThrows(WXWorkException.class, () -> wxWorkService.verifyUrl("demo", sha1Hex("x"), callback.timestamp(), callback.nonce(), callback.encrypt(), response));
        // "other" shares demo's token and key, so the signature passes and decryption succeeds.
        // The embedded receiver ID, however, differs from wwothercorp.
        assertThrows(WXWorkException.class, () -> wxWorkService.verifyUrl("other", callback.msgSignature(), callback.timestamp(), callback.nonce(), callback.encrypt(), response));
        // On both failures nothing was written to the response.
        assertEquals("", response.getContentAsString());
    }
}
