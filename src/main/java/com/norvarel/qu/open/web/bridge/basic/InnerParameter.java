package com.norvarel.qu.open.web.bridge.basic;

import com.norvarel.qu.open.web.report.Constants;

import java.lang.reflect.Method;

/**
 * One JavaScript bridge call as it is parsed and run: the called name and argument, the
 * handler and method found for it, and its result or error.
 */
public class InnerParameter {
    public String bridgeMethodName;
    public String bridgeMethodArg;
    public String methodName;
    public Object apiHandler;
    public Method method;
    public boolean methodAsyn;
    public Object methodArg;
    public String callback;
    public String alertMsg;
    /** -1 while nothing is to be reported. */
    public int bridgeMethodCode = Constants.BRIDGE_NONE;
    public String bridgeMethodMsg;
    public String result;
}
