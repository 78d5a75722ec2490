package com.norvarel.qu.open.share;

import org.json.JSONObject;

/**
 * Receives share outcomes: shareResult with a status from the constants below, and shareError with
 * the share type and the exception that stopped the share.
 */
public interface QShareCallback {

    int SHARE_SUCCESS = 0;
    int SHARE_FAIL = 1;
    int SHARE_CANCEL = 2;
    int NOT_INSTALL = 3;

    // share_success=0
    // share_error=1
    // share_cancel=2
    // share_not_install=3
    void shareResult(int shareType, int status, JSONObject data);

    void shareError(int shareType, Exception e);
}
