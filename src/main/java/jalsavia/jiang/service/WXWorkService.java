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
     * @param type     API 类型
     * @param name     配置名称
     * @param corpId   企业 ID
     * @param secret   应用 secret
     * @return access token
     */
    String getToken(WXWorkApiType type, String name, String corpId, String secret);

    /**
     * 通过缓存获取 token。
     *
     * @param type     API 类型
     * @param name     配置名称
     * @param corpId   企业 ID
     * @param secret   应用 secret
     * @return access token
     */
    String getTokenCache(WXWorkApiType type, String name, String corpId, String secret);

    /**
     * 验证接口地址。
     *
     * @param name          回调配置名称
     * @param msg_signature 签名字符串
     * @param timestamp     时间戳
     * @param nonce         随机数
     * @param echostr       加密的随机字符串
     * @param response      响应实例
     */
    void verifyUrl(String name, String msg_signature, String timestamp, String nonce, String echostr, HttpServletResponse response);

    /**
     * 企微事件回调。
     *
     * @param name             回调配置名称
     * @param msg_signature    签名字符串
     * @param timestamp        时间戳
     * @param nonce            随机数
     * @param xml              加密数据（加密后的消息体）
     * @param response         响应实例
     * @return 事件数据
     */
    Map<String, Object> callback(String name, String msg_signature, String timestamp, String nonce, String xml, HttpServletResponse response);

    /**
     * 获取成员信息。
     *
     * @param type          API 类型
     * @param name          配置名称
     * @param userId        成员 userID
     * @return 成员信息
     */
    UserInfo getUserInfo(WXWorkApiType type, String name, String userId);

    /**
     * 获取部门成员详情。
     *
     * @param type         API 类型
     * @param name         配置名称
     * @param departmentId 部门 ID
     * @param fetchChild   是否递归获取子部门成员
     * @return 部门成员详情
     */
    DepartmentUser getDepartmentUser(WXWorkApiType type, String name, int departmentId, State fetchChild);

    /**
     * 获取部门列表。
     *
     * @param type         API 类型
     * @param name         配置名称
     * @param departmentId 部门 ID
     * @return 部门列表
     */
    DepartmentList getDepartmentList(WXWorkApiType type, String name, int departmentId);

    /**
     * 获取标签成员。
     *
     * @param type         API 类型
     * @param name         配置名称
     * @param tagId        标签 ID
     * @return 标签成员
     */
    TagUser getTagUser(WXWorkApiType type, String name, int tagId);

    /**
     * 获取标签列表。
     *
     * @param type         API 类型
     * @param name         配置名称
     * @return 标签列表
     */
    TagList getTagList(WXWorkApiType type, String name);

    /**
     * 读取单个成员。
     *
     * @param name         应用配置名称
     * @param code         OAuth2 授权码
     * @return 成员信息
     */
    User getUser(String name, String code);

    /**
     * 发送文本应用消息。
     *
     * @param name         应用配置名称
     * @param message      文本应用消息
     * @return 消息回执
     */
    AppMsg sendAppTextMsg(String name, TextAppMsg message);

    /**
     * 发送Markdown应用消息。
     *
     * @param name         应用配置名称
     * @param message      Markdown应用消息
     * @return 消息回执
     */
    AppMsg sendAppMarkdownMsg(String name, MarkdownAppMsg message);

    /**
     * 上传临时素材文件。
     *
     * @param name         应用配置名称
     * @param tempType     类型
     * @param filePath     文件路径
     * @return 云端临时媒体回执
     */
    UploadTemp uploadTemp(String name, UploadTempType tempType, String filePath);

    /**
     * 上传图片。
     *
     * @param name         应用配置名称
     * @param filePath     文件路径
     * @return 云端临时媒体回执
     */
    UploadImage uploadImage(String name, String filePath);

    /**
     * 下载临时素材文件。
     *
     * @return 文件流
     */
    byte[] downloadTemp(String name, String mediaId);

    /**
     * 下载语音文件（amr）。
     *
     * @return 文件流
     */
    byte[] downloadVoice(String name, String mediaId);

    /**
     * 获取打卡记录。
     *
     * @param name                打卡配置名称
     * @param openCheckinDataType 打卡类型
     * @param startTime           起始时间
     * @param endTime             结束时间
     * @param userIdList          成员 ID 列表
     * @return 打卡记录
     */
    CheckinRecord getCheckinRecord(String name, CheckinType openCheckinDataType, long startTime, long endTime, List<String> userIdList);

    /**
     * 获取企业 ticket。
     *
     * @param name         应用配置名称
     * @return 企业 ticket
     */
    String getCorpTicket(String name);

    /**
     * 通过缓存获取企业 ticket。
     *
     * @param name         应用配置名称
     * @return 企业 ticket
     */
    String getCorpTicketCache(String name);

    /**
     * 获取应用 ticket。
     *
     * @param name         应用配置名称
     * @return 应用 ticket
     */
    String getAppTicket(String name);

    /**
     * 通过缓存获取应用 ticket。
     *
     * @param name         应用配置名称
     * @return 应用 ticket
     */
    String getAppTicketCache(String name);

    /**
     * 获取企业配置。
     *
     * @param name         应用配置名称
     * @param webUrl       页面地址
     * @return 企业配置
     */
    Map<String, Object> getCorpConfig(String name, String webUrl);

    /**
     * 获取应用配置。
     *
     * @param name         应用配置名称
     * @param webUrl       页面地址
     * @return 应用配置
     */
    Map<String, Object> getAppConfig(String name, String webUrl);

    /**
     * 发送文本BOT消息。
     *
     * @param name        机器人配置名称
     * @param message     文本BOT消息
     * @return 消息回执
     */
    Result sendBotTextMsg(String name, TextBotMsg message);

    /**
     * 发送Markdown BOT消息。
     *
     * @param name        机器人配置名称
     * @param message     Markdown BOT消息
     * @return 消息回执
     */
    Result sendBotMarkdownMsg(String name, MarkdownBotMsg message);

}
