/*
 * Result holders the bridge hands back to web pages, one nested class per call, made of public
 * fields. Most classes pair their data with an ErrorInfo holding errorCode and errorMsg. ErrInfo
 * uses errcode and errmsg instead, and OAuthData and AppBuTokenData carry both forms.
 * DownloadFileData has only a bare errorCode. ImageUrls, DownloadKey and CoordInfo have no error
 * field.
 */
package com.norvarel.bridge.base.model;

import org.json.JSONObject;

public class ApiResponse {
    public static class WxInfo {
        public ErrorInfo errorInfo;
        public String openId;
        public String unionId;
        public String headImgUrl;
        public String nickName;
        public String sex;
        public String wxAppId;
    }

    public static class ClipboardData {
        public ErrorInfo errorInfo;
        public String data;
    }

    /**
     * code is a separate int from errorInfo. Callers read the two independently.
     */
    public static class BindPhoneInfo {
        public ErrorInfo errorInfo;
        public int code;
    }

    @Deprecated
    public static class OAuthData {
        public ErrorInfo errorInfo;

        @Deprecated
        public String appId;
        public String token;
        /**
         * These errcode and errmsg fields sit beside errorInfo, so the same class can report an
         * error in two places.
         */
        public int errcode;
        public String errmsg;
    }

    @Deprecated
    public static class AppBuTokenData {
        public ErrorInfo errorInfo;

        @Deprecated
        public String appId;
        public String appName;
        public String token;
        public int errcode;
        public String errmsg;
    }

    public static class PassportTokenData {
        public ErrorInfo errorInfo;

        public String token;
        public String appName;
    }

    public static class AppExitInfo {
        public ErrorInfo errorInfo;
        public int exists;
    }

    public static class LogoutInfo {
        public ErrorInfo errorInfo;
        public int code;
    }

    public static class LoginInfo {
        public ErrorInfo errorInfo;
        public int code;
    }

    /**
     * object carries a raw JSONObject, unlike the typed fields elsewhere in this file.
     */
    public static class ShareInfo {
        public ErrorInfo errorInfo;
        public int code;
        public int type;
        public JSONObject object;
    }

    @Deprecated
    /**
     * Payload of a finished image upload: the uploaded image's url.
     */
    public static class ImageUrls {
        public String url;

        /**
         * The only class here with a constructor, so every instance must be given its url at
         * creation.
         */
        public ImageUrls(String url) {
            this.url = url;
        }
    }

    /**
     * Outcome of binding WeChat: errcode 0 is success.
     */
    public static class ErrInfo {
        public int errcode;
        public String errmsg;
    }

    /**
     * Shared error holder nested in most result classes. Its field names differ from ErrInfo's
     * errcode and errmsg.
     */
    public static class ErrorInfo {
        public int errorCode;
        public String errorMsg;
    }

    public static class OpenNativePageInfo {
        public ErrorInfo errorInfo;
        public int code;
    }

    public static class StorageData {
        public ErrorInfo errorInfo;
        public String data;
    }

    /**
     * height and width are ints and density a float. The identifier fields are all Strings.
     */
    public static class SystemInfo {
        public ErrorInfo errorInfo;
        public String os;
        public String brand;
        public String model;
        public String osVersion;
        public int height;
        public int width;
        public String phoneNumber;
        public float density;
        public String deviceCode;
        public String androidID;
        public String imsi;
        public String dtu;
    }

    /**
     * Every coordinate value is a String, not a number, so any arithmetic needs parsing first.
     */
    public static class CoordInfo {
        public String lon;
        public String lat;
        public String accuracy;
        public String altitudeAccuracy;
        public String speed;
    }

    public static class PositionInfo {
        public ErrorInfo errorInfo;
        public CoordInfo coordInfo;
        /**
         * timestamp is a long and is held apart from the String coordinates in coordInfo.
         */
        public long timestamp;
    }

    public static class AppInfo {
        public ErrorInfo errorInfo;
        /**
         * 渠道名字
         */
        public String id;
        public String packageId;
        public String versionCode;
        public String versionName;
        public String network;

        /**
         * lat and lon repeat as Strings here, independent of PositionInfo.
         */
        public String lat;

        public String lon;

        /**
         * 步数
         */
        public String countSensor;

        public String nativeId;
    }

    /**
     * phoneNumber and mobile are separate fields, and each is set on its own. loginMode is the
     * only numeric field.
     */
    public static class UserInfo {
        public ErrorInfo errorInfo;
        public String token;
        public String avatar;
        public String nickname;
        public String memberId;
        public String tk;
        public String tuid;
        public String oaid;
        public String phoneNumber;
        public String mobile;
        public int loginMode;
    }

    public static class UpdateContactData {
        public ErrorInfo errorInfo;
        public int code;
    }

    public static class QEncryptData {
        public ErrorInfo errorInfo;
        public String encrypt;
    }

    /**
     * progress and both byte totals are longs, so file sizes beyond the int range still fit.
     */
    public static class DownloadFileData {
        public int errorCode;
        public String action;
        public long progress;
        public long totalBytesWritten;
        public long totalBytesExpectedToWrite;
    }

    public static class DownloadKey {
        public String downloadId;
    }

    /**
     * The step counts are ints while countSensor is a String, the same as in AppInfo.
     */
    public static class StepCounterData {
        public ErrorInfo errorInfo;
        /**
         * 当前自然日的步数
         */
        public int todayStepCount;
        public String countSensor;
        /**
         * 最后一次上传的步数
         */
        public int recordStepCount;
    }


}
