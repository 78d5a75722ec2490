package com.brinotia.innotechchat.data;

/**
 * Reply to command 29: the thread was handed to another service account.
 */
public class CSManualSwitchResponse extends BaseResponse<Object> {

    /**
     * result is an untyped Object; the outcome is in err and msg.
     */
    public CSManualSwitchResponse() {
    }
}
