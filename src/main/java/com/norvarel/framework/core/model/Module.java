package com.norvarel.framework.core.model;

/**
 * A named, versioned part of the app.
 */
public interface Module {
    String moduleName();

    int moduleVersion();
}
