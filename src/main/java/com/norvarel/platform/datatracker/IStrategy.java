package com.norvarel.platform.datatracker;

/**
 * When and how much a delayed tracker service posts.
 */
public interface IStrategy {

    /**
     * Cached events that force an immediate post.
     */
    int getPostMaxEventCount();

    /**
     * Period of the scheduled post, in seconds.
     */
    long getPostPeriodSeconds();

    /**
     * Events read from storage for one post.
     */
    int getBatchEventCount();
}
