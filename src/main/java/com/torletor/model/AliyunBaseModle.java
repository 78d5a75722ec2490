package com.torletor.model;

/**
 * Reply of the STS auth call: temporary credentials for uploads to OSS.
 */
public class AliyunBaseModle {

    public int code;
    public String message;
    public Data data;

    public static class Data {
        public Credentials credentials;
    }

    public static class Credentials {
        /**
         * The key pair only works together with SecurityToken, and all three stop working at
         * Expiration.
         */
        public String AccessKeyId;
        public String AccessKeySecret;
        public String SecurityToken;
        public String Expiration;
    }
}
