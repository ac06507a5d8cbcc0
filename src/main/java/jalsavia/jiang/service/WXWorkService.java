package jalsavia.jiang.service;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import jalsavia.jiang.constant.enums.CheckinType;
import jalsavia.jiang.constant.enums.State;
import jalsavia.jiang.constant.enums.UploadTempType;
import jalsavia.jiang.constant.enums.WXWorkApiType;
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
import jalsavia.jiang.model.dto.response.UploadImage;
import jalsavia.jiang.model.dto.response.UploadTemp;
import jalsavia.jiang.model.dto.response.User;
import jalsavia.jiang.model.dto.response.UserInfo;

/**
 * <p>企微服务.</p>
 *
 */
public interface WXWorkService {

    /**
     * 获取 token。
     *
     * @param apiType  API 类型
     * @param corpId   企业 ID
     * @param secret   应用 secret
     * @param agentId  应用 ID
     * @return access token
     */
    String getToken(WXWorkApiType apiType, String corpId, String secret, String agentId);

    /**
     * 通过缓存获取 token。
     *
     * @param apiType  API 类型
     * @param corpId   企业 ID
     * @param secret   应用 secret
     * @param agentId  应用 ID
     * @return access token
     */
    String getTokenCache(WXWorkApiType apiType, String corpId, String secret, String agentId);

    /**
     * 验证接口地址。
     *
     * @param signature    签名字符串
     * @param timestamp    时间戳
     * @param nonce        随机数
     * @param echoStr      随机字符串
     * @param sToken       配置 Token（加密用）
     * @param response     响应实例
     */
    void verifyUrl(String signature, String timestamp, String nonce, String echoStr, String sToken, HttpServletResponse response);

    /**
     * 企微事件回调。
     *
     * @param signature        签名字符串
     * @param timestamp        时间戳
     * @param nonce            随机数
     * @param encryptData      加密数据（加密后的消息体）
     * @param sToken           配置 Token（解密用）
     * @param response         响应实例
     * @return 事件数据
     */
    Map<String, Object> callback(String signature, String timestamp, String nonce, String encryptData, String sToken, HttpServletResponse response);

    /**
     * 获取成员信息。
     *
     * @param apiType       API 类型
     * @param accessToken   access token
     * @param code          OAuth2 授权码
     * @return 成员信息
     */
    UserInfo getUserInfo(WXWorkApiType apiType, String accessToken, String code);

    /**
     * 获取部门成员详情。
     *
     * @param apiType      API 类型
     * @param accessToken  access token
     * @param departmentId 部门 ID
     * @param state        状态
     * @return 部门成员详情
     */
    DepartmentUser getDepartmentUser(WXWorkApiType apiType, String accessToken, int departmentId, State state);

    /**
     * 获取部门列表。
     *
     * @param apiType      API 类型
     * @param accessToken  access token
     * @param departmentId 部门 ID
     * @return 部门列表
     */
    DepartmentList getDepartmentList(WXWorkApiType apiType, String accessToken, int departmentId);

    /**
     * 获取标签成员。
     *
     * @param apiType      API 类型
     * @param accessToken  access token
     * @param tagId        标签 ID
     * @return 标签成员
     */
    TagUser getTagUser(WXWorkApiType apiType, String accessToken, int tagId);

    /**
     * 获取标签列表。
     *
     * @param apiType      API 类型
     * @param accessToken  access token
     * @return 标签列表
     */
    TagList getTagList(WXWorkApiType apiType, String accessToken);

    /**
     * 读取单个成员。
     *
     * @param accessToken  access token
     * @param userId       成员 userID
     * @return 成员信息
     */
    User getUser(String accessToken, String userId);

    /**
     * 发送文本应用消息。
     *
     * @param accessToken  access token
     * @param message      文本应用消息
     * @return 消息回执
     */
    AppMsg sendAppTextMsg(String accessToken, TextAppMsg message);

    /**
     * 发送Markdown应用消息。
     *
     * @param accessToken  access token
     * @param message      Markdown应用消息
     * @return 消息回执
     */
    AppMsg sendAppMarkdownMsg(String accessToken, MarkdownAppMsg message);

    /**
     * 上传临时素材文件。
     *
     * @param accessToken  access token
     * @param type         类型
     * @param filePath     文件路径
     * @return 云端临时媒体回执
     */
    UploadTemp uploadTemp(String accessToken, UploadTempType type, String filePath);

    /**
     * 上传图片。
     *
     * @param accessToken  access token
     * @param filePath     文件路径
     * @return 云端临时媒体回执
     */
    UploadImage uploadImage(String accessToken, String filePath);

    /**
     * 下载临时素材文件。
     *
     * @return 文件流
     */
    byte[] downloadTemp(String accessToken, String mediaId);

    /**
     * 下载语音文件（amr）。
     *
     * @return 文件流
     */
    byte[] downloadVoice(String accessToken, String mediaId);

    /**
     * 获取打卡记录。
     *
     * @param accessToken         access token
     * @param checkinType         打卡类型
     * @param accessStartTime     起始时间
     * @param accessEndTime       结束时间
     * @param userIds             成员 ID 列表
     * @return 打卡记录
     */
    CheckinRecord getCheckinRecord(String accessToken, CheckinType checkinType, long accessStartTime, long accessEndTime, List<String> userIds);

    /**
     * 获取企业 ticket。
     *
     * @param accessToken  access token
     * @return 企业 ticket
     */
    String getCorpTicket(String accessToken);

    /**
     * 通过缓存获取企业 ticket。
     *
     * @param accessToken  access token
     * @return 企业 ticket
     */
    String getCorpTicketCache(String accessToken);

    /**
     * 获取应用 ticket。
     *
     * @param accessToken  access token
     * @return 应用 ticket
     */
    String getAppTicket(String accessToken);

    /**
     * 通过缓存获取应用 ticket。
     *
     * @param accessToken  access token
     * @return 应用 ticket
     */
    String getAppTicketCache(String accessToken);

    /**
     * 获取企业配置。
     *
     * @param ticket       企业 ticket
     * @param url          页面地址
     * @return 企业配置
     */
    Map<String, Object> getCorpConfig(String ticket, String url);

    /**
     * 获取应用配置。
     *
     * @param ticket       应用 ticket
     * @param url          页面地址
     * @return 应用配置
     */
    Map<String, Object> getAppConfig(String ticket, String url);

    /**
     * 发送文本BOT消息。
     *
     * @param webhookKey  WebHook 密钥
     * @param message     文本BOT消息
     * @return 消息回执
     */
    Result sendBotTextMsg(String webhookKey, TextBotMsg message);

    /**
     * 发送Markdown BOT消息。
     *
     * @param webhookKey  WebHook 密钥
     * @param message     Markdown BOT消息
     * @return 消息回执
     */
    Result sendBotMarkdownMsg(String webhookKey, MarkdownBotMsg message);

}
