/*
 * Routes API errors: code 10100 logs the user out and sends them to login, and the subclass's
 * onApiError is skipped; every other error reaches onApiError.
 */
package com.norvarel.open.common.api;

import com.norvarel.agile.exception.ApiException;
import com.norvarel.api.ApiCallback;
import com.norvarel.framework.core.common.App;
import com.norvarel.open.common.utils.LoginHelper;

public abstract class BaseApiCallback<T> extends ApiCallback<T> {

    @Override
    public void onError(ApiException e) {
        //token失效
        if (e.mErrCode == 10100) {
            LoginHelper.logout();
            LoginHelper.checkLoginAndRedirect(App.get(), true);
            return;
        }
        onApiError(e);
    }

    public abstract void onApiError(ApiException apiException);
}
