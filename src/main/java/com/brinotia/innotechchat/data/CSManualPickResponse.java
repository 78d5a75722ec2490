package com.brinotia.innotechchat.data;

/**
 * Reply to command 27: the thread of the user picked from the queue.
 */
public class CSManualPickResponse extends BaseResponse<CSThread> {

    /**
     * result is the picked CSThread, null until set.
     */
    public CSManualPickResponse() {
    }
}
