package com.norvarel.framework.core.service;

/**
 * Makes (or hands back) the implementation registered for a service name.
 */
public interface ServiceCreator<T> {
    T create(Object... params);
}
