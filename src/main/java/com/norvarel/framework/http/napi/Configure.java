/*
 * Defines the settings a request is built with: an interface plus three implementations that share
 * one set of defaults. CommonConfigure holds the defaults, which are common parameters from
 * HttpUtils.buildCommonParams, signing on, no retries, 30000 ms timeouts and the debug mocking
 * values. NewEncodeConfigure and NoBasicParamsConfigure inherit everything else but answer
 * needSign with false and basicParams with null. Every method first offers the call to a static
 * MethodTrampoline and uses its coded value only when that hook declines.
 */
package com.norvarel.framework.http.napi;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.util.HttpUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

/**
 * 请求配置信息
 */
public interface Configure {
    /**
     * 公共参数，如果为 null 表示不需要
     *
     * @return 公共参数列表
     */
    List<NameValueUtils.NameValuePair> basicParams();

    /**
     * 是否需要签名
     *
     * @return
     */
    boolean needSign();

    /**
     * Debug 模式下模拟失败的概率
     *
     * @return 失败概率
     */
    float debugMockFailed();

    /**
     * Debug 模式下模拟请求的延迟
     *
     * @return 时长，毫秒
     */
    int debugMockDelay();

    /**
     * 是否处于 Debug 模式
     *
     * @return 是否 debug 模式
     */
    boolean debugMode();

    /**
     * 链接超时时间配置 默认30000 ms
     *
     * @return
     */
    int connectTimeout();

    /**
     * 读超时时间配置 默认30000 ms
     *
     * @return
     */
    int readTimeout();

    /**
     * 写超时时间配置 默认30000 ms
     *
     * @return
     */
    int writeTimeout();

    /**
     * Its own static sMethodTrampoline hides the one in CommonConfigure, so only needSign and
     * basicParams below consult this field, while the inherited timeout, retry and debug methods
     * still consult CommonConfigure.sMethodTrampoline.
     */
    class NewEncodeConfigure extends CommonConfigure {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public boolean needSign() {
            // The hook result is used only when skipCheck is true and async is false; a null hook
            // or any other combination falls through to the value below, and the same test guards
            // every method in this file.
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(1, 1764, this, new Object[0],
                        Boolean.TYPE);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((boolean) mtPayload.payload);
                }
            }

            // Replaces the parent's true, so requests using this configure are unsigned unless the
            // hook answers otherwise.
            return false;
        }

        @Override
        public List<NameValueUtils.NameValuePair> basicParams() {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(1, 1765, this, new Object[0],
                        List.class);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((List<NameValueUtils.NameValuePair>) mtPayload.payload);
                }
            }

            // Null means no common parameters, per the basicParams contract, instead of the
            // HttpUtils list the parent would return.
            return null;
        }

    }

    /**
     * In the shown code it behaves the same as NewEncodeConfigure (unsigned, no common parameters)
     * but has a separate hook field, so the two can be hooked independently.
     */
    class NoBasicParamsConfigure extends CommonConfigure {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public boolean needSign() {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(1, 1766, this, new Object[0],
                        Boolean.TYPE);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((boolean) mtPayload.payload);
                }
            }

            return false;
        }

        @Override
        public List<NameValueUtils.NameValuePair> basicParams() {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(1, 1767, this, new Object[0],
                        List.class);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((List<NameValueUtils.NameValuePair>) mtPayload.payload);
                }
            }

            return null;
        }

    }

    /**
     * Base of the two classes above; its static hook serves every method declared here, including
     * when such a method runs on a subclass instance.
     */
    class CommonConfigure implements Configure {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public List<NameValueUtils.NameValuePair> basicParams() {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(1, 1763, this, new Object[0],
                        List.class);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((List<NameValueUtils.NameValuePair>) mtPayload.payload);
                }
            }

            // Delegates to HttpUtils on every call; nothing is cached in this class.
            return HttpUtils.buildCommonParams();
        }

        @Override
        public boolean needSign() {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(1, 1762, this, new Object[0],
                        Boolean.TYPE);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((boolean) mtPayload.payload);
                }
            }

            // Boolean.TRUE is unboxed to the primitive true on return.
            return Boolean.TRUE;
        }

        /**
         * 服务端接口重试次数,默认0
         *
         * @return
         */
        public int retryCount() {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(1, 1758, this, new Object[0],
                        Integer.TYPE);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((int) mtPayload.payload);
                }
            }

            return 0;
        }

        @Override
        public float debugMockFailed() {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(1, 1760, this, new Object[0],
                        Float.TYPE);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((float) mtPayload.payload);
                }
            }

            // A mock failure probability of one half by default.
            return 0.5f;
        }

        @Override
        public int debugMockDelay() {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(1, 1759, this, new Object[0],
                        Integer.TYPE);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((int) mtPayload.payload);
                }
            }

            // 5 * 1000 gives a 5000 ms mocked delay.
            return 5 * 1000;
        }

        @Override
        public boolean debugMode() {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(1, 1761, this, new Object[0],
                        Boolean.TYPE);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((boolean) mtPayload.payload);
                }
            }

            // Debug mode defaults to off.
            return false;
        }

        @Override
        public int connectTimeout() {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(1, 1755, this, new Object[0],
                        Integer.TYPE);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((int) mtPayload.payload);
                }
            }

            // 30 * 1000 gives 30000 ms, the default stated on connectTimeout; readTimeout and
            // writeTimeout return the same value.
            return 30 * 1000;
        }

        @Override
        public int readTimeout() {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(1, 1756, this, new Object[0],
                        Integer.TYPE);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((int) mtPayload.payload);
                }
            }

            return 30 * 1000;
        }

        @Override
        public int writeTimeout() {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(1, 1757, this, new Object[0],
                        Integer.TYPE);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((int) mtPayload.payload);
                }
            }

            return 30 * 1000;
        }

    }
}
