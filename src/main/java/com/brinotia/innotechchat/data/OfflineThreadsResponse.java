package com.brinotia.innotechchat.data;

/**
 * Reply to command 6: a page of the thread list.
 */
public class OfflineThreadsResponse extends BaseResponse<OfflineThreadsResult> {

    public OfflineThreadsResponse() {
    }

    /**
     * Passes all three values on to BaseResponse.
     */
    public OfflineThreadsResponse(int err, String msg, OfflineThreadsResult result) {
        super(err, msg, result);
    }
}
