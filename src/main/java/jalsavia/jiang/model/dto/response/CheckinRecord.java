/*
 * Holds a deserialized check-in record response: Jackson fills errcode and errmsg plus a list of
 * per-punch Data entries, binding through the accessors that Lombok @Data generates. Unknown JSON
 * keys are skipped at both levels. Boxed field types leave any absent key as null rather than
 * zero.
 */
package jalsavia.jiang.model.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 获取打卡记录
 */
@lombok.Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckinRecord {

    /**
     * 返回码
     */
    private Integer errcode;

    /**
     * 错误描述
     */
    private String errmsg;

    /**
     * 打卡记录列表
     */
    private List<Data> checkindata;

    /**
     * The nested class is named Data, which would clash with an imported lombok.Data, so both
     * Lombok annotations in this file are written fully qualified. Snake_case field names such as
     * checkin_type yield getters like getCheckin_type, so Jackson matches the JSON keys without
     * renaming. lat and lng arrive as whole microdegrees, so a lat of 31230416 divided by
     * 1,000,000 gives 31.230416 degrees.
     */
    @lombok.Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {

        /**
         * 用户id
         */
        private String userid;

        /**
         * 规则名称
         */
        private String groupname;

        /**
         * 打卡类型。OnDuty 上班打卡；OffDuty 下班打卡；Out 外出打卡；SignIn 签到
         */
        private String checkin_type;

        /**
         * 打卡结果类型。NotSigned 未打卡；Late 迟到；Early 早退；Ontime 正常；SchNotSigned 未排班；ManualNotSigned：不额外补卡；
         * ManualLate：（不额外）迟到；ManualEarly：（不额外）早退；ManualOntime：（不额外）正常；OffDutyNotsigned：下班未打卡；
         * OverTime：加班。例如，如果结果包含 “NotSigned”，则说明有漏卡
         */
        private String exception_type;

        /**
         * 打卡时间。Unix时间戳
         */
        private Long checkin_time;

        /**
         * 打卡地点标题
         */
        private String location_title;

        /**
         * 打卡地点详情
         */
        private String location_detail;

        /**
         * 打卡wifi名称
         */
        private String wifiname;

        /**
         * 打卡备注
         */
        private String notes;

        /**
         * 打卡wifi mac地址取值：小写；
         */
        private String wifimac;

        /**
         * 打卡的媒体文件id。可使用media/get获取文件内容
         */
        private List<String> mediaids;

        /**
         * 纬度，单位：微度
         * 注：1微度=0.000001度。（1度=百万微度）
         */
        private Long lat;

        /**
         * 经度，单位：微度
         * 注：1微度=0.000001度。（1度=百万微度）
         */
        private Long lng;

        /**
         * 设备id，仅APP打卡时返回
         */
        private String deviceid;

        /**
         * 关联的排班时间。
         * Unix时间戳，仅WIFI/人脸/蓝牙打卡且有排班时返回
         */
        private Long sch_checkin_time;

        /**
         * 返回此次打卡用户属于规则组id
         */
        private Integer groupid;

        /**
         * 返回此次打卡用户使用的规则id
         */
        private Integer schedule_id;

        /**
         * 返回打卡类型
         */
        private Integer timeline_id;
    }
}
