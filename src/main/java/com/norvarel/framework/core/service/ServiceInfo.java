package com.norvarel.framework.core.service;

/**
 * Service Information
 */
@Deprecated
@SuppressWarnings("ALL")
public class ServiceInfo {
    /**
     * Service's Class object
     */
    public Class serviceClass;

    /**
     * if service object has been instantiated, return instance directly.
     */
    public boolean hasInstance;

    /**
     * service instance
     */
    public Object instance;
}
