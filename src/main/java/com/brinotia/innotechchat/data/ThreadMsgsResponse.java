package com.brinotia.innotechchat.data;

/**
 * Reply to command 8: a page of a thread's messages.
 */
public class ThreadMsgsResponse extends BaseResponse<ThreadMsgs> {

    public ThreadMsgsResponse() {
    }

    /**
     * Leaves result null.
     */
    public ThreadMsgsResponse(int err, String msg) {
        super(err, msg);
    }
}
