/*
 * Base for sets of request headers and parameters: both maps start empty, subclasses must supply
 * headers through getHeaders, and they may accept parameters by overriding setParams.
 */
package com.norvarel.framework.http.basic;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequestParams {

    protected Map<String, String> headers = new HashMap<>();
    protected Map<String, Object> params = new HashMap<>();

    public abstract Map<String, String> getHeaders();

    // Does nothing by default; subclasses may override
    public void setParams(Map<String, Object> params) {
    }
}
