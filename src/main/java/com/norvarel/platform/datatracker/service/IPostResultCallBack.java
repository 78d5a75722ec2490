package com.norvarel.platform.datatracker.service;

import java.util.List;

/**
 * Outcome of a tracker service's post of a batch of events.
 */
public interface IPostResultCallBack<T> {

    void onPostFinished();

    /**
     * Gets back the events of the failed post with its cause.
     */
    void onPostFailed(List<T> eventList, Throwable t);

    void onPostSuccess(List<T> entryList);
}
