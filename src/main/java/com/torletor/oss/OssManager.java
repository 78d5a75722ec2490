/*
 * Eagerly created singleton that holds one OSS client and uploads local files into a fixed bucket.
 * The client's credential provider fetches a temporary token over HTTP, parses the JSON reply into
 * AliyunBaseModle and builds the token from its credentials block. Requests use 15-second
 * timeouts, five concurrent requests and two retries. upload() only queues the put, and the result
 * reaches the caller through its callback.
 */
package com.torletor.oss;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.open.common.base.BaseApplication;
import com.torletor.model.AliyunBaseModle;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OssManager {
    private static String endpoint = "https://oss-cn-beijing.aliyuncs.com";
    private static String bucket = "photo-bucket";

    /**
     * Built when the class loads, so BaseApplication.getInstance() must already return the
     * application before getInstance() is first called.
     */
    private static OssManager instance = new OssManager();
    private OSS ossClient;

    public static OssManager getInstance() {
        return instance;
    }

    private OssManager() {
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                // Fetches temporary STS credentials from the app's auth endpoint
                try {
                    URL stsUrl = new URL("https://sts.example/v1/oss/sts_auth");
                    HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();
                    InputStream input = conn.getInputStream();
                    String jsonText = IOUtils.readStreamAsString(input, "utf-8");
                    // A network error, unreadable JSON or a null data or credentials field, which
                    // would throw a NullPointerException on the next lines, all fall through to
                    // the catch below.
                    AliyunBaseModle baseModle = JSONUtils.fromJson(jsonText, AliyunBaseModle.class);
                    String ak = baseModle.data.credentials.AccessKeyId;
                    String sk = baseModle.data.credentials.AccessKeySecret;
                    String token = baseModle.data.credentials.SecurityToken;
                    String expiration = baseModle.data.credentials.Expiration;
                    return new OSSFederationToken(ak, sk, token, expiration);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure yields a null token rather than an exception reaching the
                    // client.
                    return null;
                }
            }
        };
        ClientConfiguration conf = new ClientConfiguration();
        // Values are in milliseconds, so 15 * 1000 gives 15 seconds for connecting and for
        // reading.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);

        ossClient = new OSSClient(BaseApplication.getInstance(), endpoint, credentialProvider, conf);
    }

    /**
     * fileName becomes the object key in the bucket and uploadFilePath names the local file sent
     * as the body; the call returns at once.
     */
    public void upload(String fileName, String uploadFilePath, OSSCompletedCallback callback) {
        PutObjectRequest put = new PutObjectRequest(bucket, fileName, uploadFilePath);
        ossClient.asyncPutObject(put, callback);
    }
}
