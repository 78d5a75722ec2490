package com.brinotia.innotechchat.data;

import java.util.List;

/**
 * Reply to command 25: the users waiting in the service queue.
 */
public class CSGetQueuedThreadsResponse extends BaseResponse<List<CSQueuedThread>> {

    /**
     * result is a List of CSQueuedThread, null until set.
     */
    public CSGetQueuedThreadsResponse() {
    }
}
