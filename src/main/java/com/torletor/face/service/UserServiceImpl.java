/*
 * Singleton implementation of UserCallback, registered through the service annotation. It uploads
 * a local image to object storage under a freshly generated key. On success it reports the image's
 * public URL, built from a fixed endpoint plus that key. On failure it reports a generic
 * ApiException with code -1.
 */
package com.torletor.face.service;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.norvarel.agile.exception.ApiException;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.common.spi.user.UserCallback;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.qukan.basic.LocaleTimeManager;
import com.torletor.modle.MatchResultListener;
import com.torletor.oss.OssManager;

import java.util.UUID;

@QkServiceDeclare(api = UserCallback.class, singleton = true)
public class UserServiceImpl implements UserCallback {

    @Override
    public void uploadImage(String localPath, MatchResultListener listener) {
        final String objectKey = generateObjectKey();
        OssManager.getInstance().upload(objectKey, localPath, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                // The URL is the endpoint prefix followed directly by the same key the upload
                // used.
                listener.onSuccess(getOssEndpoint() + objectKey, null);
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Client and service exceptions are both reduced to a single code -1 error, and
                // the result argument is null.
                listener.onFail(null, new ApiException(-1, "api exception"));
            }
        });
    }

    public String generateObjectKey() {
        //我的用户id
        return LoginHelper.getUserId() + UUID.randomUUID().toString().replace("-", "") + LocaleTimeManager.getInstance().getLocaleTimeOrNow();
    }

    private String getOssEndpoint() {
        return "http://photo-bucket.example/";
    }
}
