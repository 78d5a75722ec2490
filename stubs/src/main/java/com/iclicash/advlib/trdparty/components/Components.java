package com.iclicash.advlib.trdparty.components;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cpc ad SDK's component registry (an outside ad SDK): the app registers factories
 * for components the SDK would build (such as its video player view) under a name.
 */
public class Components {

    /**
     * Builds a component from the SDK's arguments.
     */
    public interface ComponentCallback {
        <T> T newInstance(Object... args);
    }

    private static final Components INSTANCE = new Components();

    private final Map<String, ComponentCallback> components = new HashMap<>();

    public static Components getInstance() {
        return INSTANCE;
    }

    public void putComponents(String name, ComponentCallback callback) {
        components.put(name, callback);
    }
}
