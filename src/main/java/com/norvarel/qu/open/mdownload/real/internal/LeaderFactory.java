/*
 * Maps a request's Type to a task: Range gives a RangeTask with its content length, and any other
 * type, null included, gives a NoRangeTask.
 */
package com.norvarel.qu.open.mdownload.real.internal;

import com.norvarel.qu.open.mdownload.real.DownloadRequest;

public class LeaderFactory {

    public static IDownTask produce(InnerRequest.Type type, DownloadRequest request) {
        if (type instanceof InnerRequest.Range) {
            return new RangeTask(InnerRequest.create(type, request), ((InnerRequest.Range) type).contentLength);
        } else {
            return new NoRangeTask(InnerRequest.create(type, request));
        }
    }

}
