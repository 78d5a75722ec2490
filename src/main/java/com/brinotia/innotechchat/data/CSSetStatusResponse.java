package com.brinotia.innotechchat.data;

/**
 * Reply to command 21: the service account's new status.
 */
public class CSSetStatusResponse extends BaseResponse<Object> {

    /**
     * result is an untyped Object; the outcome is in err and msg.
     */
    public CSSetStatusResponse() {
    }
}
