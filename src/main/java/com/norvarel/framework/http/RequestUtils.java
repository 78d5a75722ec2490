/*
 * Builds and sends HTTP requests through a fluent Builder that collects a URL, params, headers, a
 * request body or multipart parts, a result callback and an optional progress dialog or listener.
 * A terminal call such as get, post, delete, download or upload first runs preBuild, which merges
 * global and common params, may encrypt and sign them, rebuilds a params-derived body, and fills
 * and cleans the headers. It then takes an observable or call from an HttpApi and hands it to the
 * shared RequestManager. Before dispatch, requestWrapper logs the request, shows the dialog and
 * creates a fresh internal callback that reports to HttpConfig, dismisses the dialog and forwards
 * to the caller's callback. Each method first asks a static MethodTrampoline, when one is set, and
 * returns its payload instead of running its own body when the result has skipCheck set and async
 * clear.
 */
package com.norvarel.framework.http;


import com.norvarel.qukan.patch.PatchSettings;
import android.app.Dialog;
import android.content.res.Resources;
import android.text.TextUtils;

import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.ToastUtils;
import com.norvarel.framework.http.basic.BaseHttpCallback;
import com.norvarel.framework.http.basic.BaseRequestParams;
import com.norvarel.framework.http.basic.DownloadHelper;
import com.norvarel.framework.http.basic.HttpApi;
import com.norvarel.framework.http.basic.HttpConfig;
import com.norvarel.framework.http.basic.HttpRequestHelper;
import com.norvarel.framework.http.body.ProgressRequestBody;
import com.norvarel.framework.http.callback.DownloadCallback;
import com.norvarel.framework.http.callback.LifecycleListener;
import com.norvarel.framework.http.callback.ResultCallback;
import com.norvarel.framework.http.callback.SubscribedCallback;
import com.norvarel.framework.http.context.ContextHolder;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.BaseRequest;
import com.norvarel.framework.http.model.DownloadInfo;
import com.norvarel.framework.http.model.RequestType;
import com.norvarel.framework.http.napi.util.HttpUtils;
import com.norvarel.qukan.patch.MethodTrampoline;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.File;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RequestUtils {

    /**
     * Shared API created by initService. The get, post, delete and sync paths use it directly, and
     * download and upload fall back to it when RequestManager has no service for their request
     * type.
     */
    private static HttpApi defaultService;
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Declared before the static block, so it is already constructed when initService calls
     * createDefaultApi during class initialization.
     */
    private static RequestManager requestHelper = new RequestManager();

    static {
        // Runs at class load, so defaultService exists before any Builder sends a request.
        // Assigning sMethodTrampoline from outside first triggers this initialization, so the hook
        // is still null here and the default API is created on this first run.
        initService();
    }

    /**
     * Can be called again later to replace defaultService with a newly created API. A patch result
     * with skipCheck set and async clear leaves the current service in place.
     */
    public static void initService() {
        MethodTrampoline sMethodTrampoline = RequestUtils.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(9, 1508, null, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        defaultService = requestHelper.createDefaultApi();
    }

    /**
     * Each constructor seeds http from HttpConfig.getInstance() and gives callback and
     * internalCallback default ResultCallback instances, so neither starts out null.
     */
    public static class Builder {

        /**
         * Hook shared by all Builder instances. It is a separate field from
         * RequestUtils.sMethodTrampoline, so setting one does not affect the other.
         */
        public static MethodTrampoline sMethodTrampoline;

        public com.trello.rxlifecycle2.LifecycleProvider context;
        private BaseRequest request;
        /**
         * Request parameters. The URL and BaseRequest constructors replace this map in setParams,
         * and buildParams adds global, common, encryption and sign entries before sending. get and
         * download pass them as params, while post and delete send them only through the body that
         * buildParams builds from them.
         */
        private Map<String, Object> params = new HashMap<>();
        private Map<String, String> headers = new HashMap<>();
        /**
         * Named multipart bodies from file(name, path) and file(List). upload sends this map only
         * when uploadMore is set.
         */
        private Map<String, RequestBody> bodys = new HashMap<>();
        private String url;
        /**
         * Current request body from body(...), file(path), file(name, path) or createBody. post
         * and postSync choose between the plain and the body endpoint on whether it is null.
         */
        private RequestBody body;
        /** The body was built from params, so preBuild builds it again once they are complete. */
        private boolean paramsBody;
        /**
         * Single multipart part from file(File, callback) or file(InputStream, callback). upload
         * sends it together with body when uploadMore is false.
         */
        private MultipartBody.Part bodyPart;
        /**
         * The caller's callback. setters never set it to null, because callback(null) is ignored.
         */
        private ResultCallback callback;
        /**
         * What RequestManager receives for get, post, delete and request. initApiCallback replaces
         * it before each dispatch with a wrapper that forwards to callback.
         */
        private ResultCallback internalCallback;
        private Observer observer;
        private JSONObject jsonParams = new JSONObject();
        private Observable observable;

        /**
         * Refers to this Builder. requestWrapper and the internal callback reach show and dismiss
         * through it.
         */
        private Builder instance = this;

        /**
         * Set by headers(BaseRequestParams). When true, defaultHeader adds nothing from
         * HttpConfig.paramsList.
         */
        private boolean customHeader;
        /**
         * When true, buildParams folds all params into a single qdata entry and turns sign off for
         * the request.
         */
        private boolean encrypt;
        private boolean sign;
        /**
         * When true, buildParams returns at once, so no global, common, encrypted or sign params
         * are added and no body is built from params.
         */
        private boolean noParams;
        /**
         * Set by file(List) so that upload sends bodys instead of body and bodyPart.
         */
        private boolean uploadMore;
        /**
         * Copied into DownloadInfo by buildBreadPoint.
         */
        private boolean sync;
        /**
         * Copied into DownloadInfo by buildBreadPoint. When true, a stored breakpoint is loaded
         * and a RANGE header may be added.
         */
        private boolean breakPoint;

        /**
         * Read by createBody at the moment it runs. So form(true) must come before body(...) calls
         * to affect the bodies built there. buildParams later rebuilds a params-derived body with
         * the value current at send time.
         */
        private boolean form;
        /**
         * When true, the internal callback shows status.msg as a toast on failure.
         */
        private boolean message;

        private String version = "1.0.0";
        /**
         * Used by show and dismiss only when dialogCallback is null.
         */
        private Dialog dialog;
        /**
         * Download target. download(File) sets it before buildBreadPoint reads its absolute path.
         */
        private File file;
        private HttpConfig http;
        /**
         * Takes precedence over dialog. show calls its onStart and dismiss calls its onFinish.
         */
        private LifecycleListener dialogCallback;
        private boolean track;

        /**
         * Chains to Builder("") and then to Builder(null, ""), so the URL is whatever
         * http.resolveUrl returns for an empty string.
         */
        public Builder() {
            this("");
        }

        public Builder(String url) {
            this(null, url);
        }

        /**
         * Wraps a ready observable for request(cls). url stays null and params stays the empty map
         * from the field initializer.
         */
        public <T> Builder(Observable<Response<T>> observable) {
            this(null, observable);
        }

        /**
         * setParams must run before params(req.map()), because setParams swaps in a fresh params
         * map and would drop anything added before it. For a request whose map holds id=7, params
         * ends as {id=7} and url is resolved from req.url().
         */
        public Builder(com.trello.rxlifecycle2.LifecycleProvider context, BaseRequest req) {
            this.http = HttpConfig.getInstance();
            this.callback = new ResultCallback<>();
            this.internalCallback = new ResultCallback<>();
            this.context = context;
            this.request = req;

            setParams(req.url());
            params(req.map());
        }

        /**
         * Only request(cls) uses the stored observable. The URL and params are not set here.
         */
        public <T> Builder(com.trello.rxlifecycle2.LifecycleProvider context, Observable<Response<T>> observable) {
            this.http = HttpConfig.getInstance();
            this.callback = new ResultCallback<>();
            this.internalCallback = new ResultCallback<>();
            this.context = context;
            this.observable = observable;
        }

        /**
         * setParams resolves url through HttpConfig and starts params empty, so setter calls made
         * afterwards add to that new map.
         */
        public Builder(com.trello.rxlifecycle2.LifecycleProvider context, String url) {
            this.http = HttpConfig.getInstance();
            this.callback = new ResultCallback<>();
            this.internalCallback = new ResultCallback<>();
            this.context = context;
            setParams(url);
        }

        public BaseRequest getRequest() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1510, this, new Object[0], BaseRequest.class);
                if (patch.skipCheck && !patch.async) {
                    return (BaseRequest) patch.payload;
                }
            }
            return request;
        }

        public boolean isForm() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1511, this, new Object[0], boolean.class);
                if (patch.skipCheck && !patch.async) {
                    return (Boolean) patch.payload;
                }
            }
            return form;
        }

        public Builder form(boolean isForm) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1512, this, new Object[]{new Boolean(isForm)},
                        Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            this.form = isForm;

            return this;
        }

        /**
         * Returns the live map rather than a copy, so a caller's changes to it go into the
         * request.
         */
        public Map<String, Object> getParams() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1513, this, new Object[0], Map.class);
                if (patch.skipCheck && !patch.async) {
                    return (Map) patch.payload;
                }
            }
            return params;
        }

        /**
         * Stores url exactly as given, without http.resolveUrl, unlike the constructors.
         */
        public Builder url(String url) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1514, this, new Object[]{url}, Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            this.url = url;
            return this;
        }

        public String getUrl() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1515, this, new Object[0], String.class);
                if (patch.skipCheck && !patch.async) {
                    return (String) patch.payload;
                }
            }
            return url;
        }

        public Builder version(String version) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1516, this, new Object[]{version}, Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            this.version = version;
            return this;
        }

        public Builder headers(String key, String value) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1517, this, new Object[]{key, value}, Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            this.headers.put(key, value);
            return this;
        }

        /**
         * A null map adds nothing. Entries overwrite existing headers with the same key, and empty
         * values are removed later by checkHeader.
         */
        public Builder headers(Map<String, String> headers) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1518, this, new Object[]{headers}, Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            headers = headers == null ? new HashMap<String, String>() : headers;
            this.headers.putAll(headers);
            return this;
        }

        /**
         * The provider's headers are read at this call with the params as they stand now, not with
         * the final params that defaultHeader would pass in preBuild. Setting customHeader also
         * stops defaultHeader from adding HttpConfig's providers later.
         */
        public Builder headers(BaseRequestParams params) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1519, this, new Object[]{params}, Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            customHeader = true;
            params.setParams(this.params);
            this.headers.putAll(params.getHeaders());
            return this;
        }

        /**
         * Returns the live map, so changes made through it are sent.
         */
        public Map<String, String> getHeaders() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1520, this, new Object[0], Map.class);
                if (patch.skipCheck && !patch.async) {
                    return (Map) patch.payload;
                }
            }
            return headers;
        }

        public Builder params(boolean noParams) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1521, this, new Object[]{new Boolean(noParams)},
                        Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            this.noParams = noParams;
            return this;
        }

        /**
         * A null map adds nothing and existing keys are overwritten. Unlike params(key, value),
         * null or empty values in the map are kept.
         */
        public Builder params(Map<String, Object> params) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1522, this, new Object[]{params}, Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            params = params == null ? new HashMap<String, Object>() : params;
            this.params.putAll(params);
            return this;
        }

        /**
         * Skips values that are null or whose toString is empty. params("q", "") leaves the map
         * unchanged, while params("page", 0) stores 0. A skipped value does not remove an existing
         * entry for the key.
         */
        public Builder params(String key, Object value) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1523, this, new Object[]{key, value}, Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            if (value == null || value.toString().equals("")) return this;
            this.params.put(key, value);
            return this;
        }

        /**
         * Passes null on, so the URL becomes whatever http.resolveUrl returns for null.
         */
        private void setParams() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(2, 1524, this, new Object[0], void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            setParams(null);
        }

        /**
         * Replaces params with a new empty map, which discards every earlier entry, and stores the
         * URL as resolved by HttpConfig.
         */
        private void setParams(String url) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(2, 1525, this, new Object[]{url}, void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            this.params = new HashMap<>();
            this.url = http.resolveUrl(url);
        }

        /**
         * Adds the pair to params and builds the body from all params, which marks the body as
         * params-derived so buildParams rebuilds it from the final params. Unlike params(key,
         * value), a null or empty value is stored.
         */
        public Builder body(String key, String value) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1526, this, new Object[]{key, value}, Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            params.put(key, value);
            createBody(params);
            return this;
        }

        /**
         * Merges the map into params and builds the body from the whole params map. A null map
         * only rebuilds the body from the current params.
         */
        public Builder body(Map<String, Object> params) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1527, this, new Object[]{params}, Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            params = params == null ? new HashMap<String, Object>() : params;
            this.params.putAll(params);
            createBody(this.params);
            return this;
        }

        /**
         * Always a JSON body from the object's text, even when form is set, because it does not go
         * through createBody.
         */
        public Builder body(JSONObject json) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1528, this, new Object[]{json}, Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            body = RequestBody.create(RequestManager.JSON, json.toString());
            return this;
        }

        /**
         * Goes through createBody. In JSON mode obj is serialised with JSONUtils, and in form mode
         * the body is built from params and obj is not used.
         */
        public Builder body(Object obj) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1529, this, new Object[]{obj}, Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            createBody(obj);
            return this;
        }

        /**
         * Goes through createBody like body(Object). In JSON mode the string is passed to
         * JSONUtils.toJson, and in form mode params are encoded instead.
         */
        public Builder body(String raw) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1530, this, new Object[]{raw}, Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            createBody(raw);
            return this;
        }

        /**
         * paramsBody compares references, so it is true only when raw is this.params itself. That
         * tells buildParams to rebuild the body from the final params. Form mode always encodes
         * params and ignores raw, while JSON mode encodes raw. With form set and params {a=1,
         * b=x}, the body has form fields a=1 and b=x.
         */
        private void createBody(Object raw) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(2, 1531, this, new Object[]{raw}, void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            paramsBody = raw == params;
            if (form) {
                FormBody.Builder builder = new FormBody.Builder();
                params(builder);
                body = builder.build();
            } else {
                body = RequestBody.create(RequestManager.JSON, JSONUtils.toJson(raw));
            }
        }

        /**
         * Each value goes through String.valueOf, so 3 becomes "3" and a null value becomes
         * "null". Field order follows HashMap iteration order, not insertion order.
         */
        private void params(FormBody.Builder builder) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(2, 1532, this, new Object[]{builder}, void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            Set<String> keySet = params.keySet();
            for (String key : keySet) {
                builder.add(key, String.valueOf(params.get(key)));
            }
        }

        public RequestBody getBody() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1533, this, new Object[0], RequestBody.class);
                if (patch.skipCheck && !patch.async) {
                    return (RequestBody) patch.payload;
                }
            }
            return body;
        }

        public Builder encrypt(boolean encrypt) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1534, this, new Object[]{new Boolean(encrypt)},
                        Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            this.encrypt = encrypt;
            return this;
        }

        public Builder sign(boolean sign) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1535, this, new Object[]{new Boolean(sign)},
                        Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            this.sign = sign;
            return this;
        }

        public Builder breakPoint(boolean allowed) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1536, this, new Object[]{new Boolean(allowed)},
                        Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            this.breakPoint = allowed;
            return this;
        }

        public Builder sync(boolean sync) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1537, this, new Object[]{new Boolean(sync)},
                        Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            this.sync = sync;
            return this;
        }

        public Builder file(String name, String path) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1538, this, new Object[]{name, path}, Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            // The file at path becomes the body content. The same body
            // is also kept in bodys under name.
            body = RequestBody.create(RequestManager.OCTET_STREAM, new File(path));
            // uploadMore stays false here, so a later upload sends body and bodyPart, not bodys,
            // unless file(List) is also called.
            bodys.put(name, body);
            return this;
        }

        /**
         * Builds an octet-stream body from the path. Unlike file(File, callback), it does not
         * check here that the file exists.
         */
        public Builder file(String path) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1539, this, new Object[]{path}, Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            body = RequestBody.create(RequestManager.OCTET_STREAM, new File(path));
            return this;
        }

        /**
         * Throws Resources.NotFoundException for a null or missing file. The callback also
         * replaces the builder's callback and is handed to ProgressRequestBody, and the part is
         * named "file" and carries the file's own name.
         */
        public Builder file(File file, ResultCallback callback) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1540, this, new Object[]{file, callback},
                        Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            if (file == null || !file.exists())
                throw new Resources.NotFoundException("file is not exist.");
            callback(callback);
            ProgressRequestBody requestBody = new ProgressRequestBody(file, callback);
            bodyPart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            return this;
        }

        /**
         * Throws InvalidParameterException for a null stream. The part is named "file" with the
         * fixed file name "temp", since a stream has no name.
         */
        public Builder file(InputStream is, ResultCallback callback) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1541, this, new Object[]{is, callback},
                        Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            if (is == null)
                throw new InvalidParameterException("invalid file stream.");
            callback(callback);
            bodyPart = MultipartBody.Part.createFormData("file",
                    "temp", new ProgressRequestBody(is, callback));
            return this;
        }

        /**
         * Each path becomes a File without a check here. file(List) throws on the first one that
         * is missing.
         */
        public Builder files(List<String> paths, ResultCallback callback) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1542, this, new Object[]{paths, callback},
                        Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            List<File> files = new ArrayList<>();
            for (String path : paths) {
                files.add(new File(path));
            }
            callback(callback);
            return file(files, callback);
        }

        /**
         * Files are checked one by one, so a missing file throws after uploadMore is set and
         * earlier files are already in bodys. For a.jpg the key is file";filename="a.jpg, a part
         * name carrying its own filename attribute. Two files with the same name share a key, and
         * only the later one is kept.
         */
        public Builder file(List<File> files, ResultCallback callback) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1543, this, new Object[]{files, callback},
                        Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            uploadMore = true;
            callback(callback);
            for (File file : files) {
                if (file == null || !file.exists())
                    throw new Resources.NotFoundException("file is not exist.");
                ProgressRequestBody requestBody = new ProgressRequestBody(file, callback);
                bodys.put("file\";filename=\"" + file.getName() + "\"", requestBody);
            }
            return this;
        }

        /**
         * A null callback is ignored, so the earlier callback stays in place.
         */
        public Builder callback(ResultCallback callback) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1544, this, new Object[]{callback}, Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            if (callback != null)
                this.callback = callback;
            return this;
        }

        public Builder message(boolean show) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1545, this, new Object[]{new Boolean(show)},
                        Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            this.message = show;
            return this;
        }

        /**
         * Shown by show unless dialogCallback is set, and dismissed by the internal callback once
         * a result arrives.
         */
        public Builder dialog(Dialog dialog) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1546, this, new Object[]{dialog}, Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            this.dialog = dialog;
            return this;
        }

        public Builder dialog(LifecycleListener callback) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1547, this, new Object[]{callback}, Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            this.dialogCallback = callback;
            return this;
        }

        public Builder observer(Observer observer) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1548, this, new Object[]{observer}, Builder.class);
                if (patch.skipCheck && !patch.async) {
                    return (Builder) patch.payload;
                }
            }
            this.observer = observer;
            return this;
        }

        /**
         * Delegates with a null class, and RequestManager.requestTyped receives null as the target
         * type.
         */
        public HttpRequest2 get() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1549, this, new Object[0], HttpRequest2.class);
                if (patch.skipCheck && !patch.async) {
                    return (HttpRequest2) patch.payload;
                }
            }
            return get(null);
        }

        /**
         * get request
         * @param cls target type.
         */
        public <T> HttpRequest2 get(Class<T> cls) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1550, this, new Object[]{cls}, HttpRequest2.class);
                if (patch.skipCheck && !patch.async) {
                    return (HttpRequest2) patch.payload;
                }
            }
            // preBuild runs before defaultService.get so that the params and headers passed to it
            // already hold the merged values. requestWrapper runs before requestTyped, so the
            // internalCallback argument is the fresh wrapper that initApiCallback just created.
            preBuild();
            Observable<Response<String>> observable =
                    defaultService.get(url, params, headers);
            requestWrapper();
            return requestHelper.requestTyped(this, observable, cls, internalCallback);
        }

        /**
         * Blocks on the calling thread through executeSync. requestWrapper shows the dialog and
         * replaces internalCallback before the call is created and executed.
         */
        public <T> T getSync(Class<T> cls) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1551, this, new Object[]{cls}, Object.class);
                if (patch.skipCheck && !patch.async) {
                    return (T) patch.payload;
                }
            }
            preBuild();
            requestWrapper();
            Call<String> call = defaultService.callGet(url, params, headers);
            return requestHelper.executeSync(call, cls, internalCallback);
        }

        /**
         * Builds, logs and shows the dialog like get, but returns an HttpRequest2 around the raw
         * observable without giving RequestManager the internal callback. Nothing in this method
         * dismisses the dialog.
         */
        public HttpRequest2<String> getJFObservable() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1552, this, new Object[0], HttpRequest2.class);
                if (patch.skipCheck && !patch.async) {
                    return (HttpRequest2) patch.payload;
                }
            }
            preBuild();
            Observable observable = defaultService.get(url, params, headers);
            requestWrapper();
            return new HttpRequest2<>(this, observable);
        }

        /**
         * @return rxJava observable
         */
        public Observable<Response<String>> getObservable() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1553, this, new Object[0], Observable.class);
                if (patch.skipCheck && !patch.async) {
                    return (Observable) patch.payload;
                }
            }
            // Runs only preBuild, so the request is not logged, no dialog is shown and no callback
            // is wired.
            preBuild();
            return defaultService.get(url, params, headers);
        }

        /**
         * post request
         */
        public HttpRequest2 post() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1554, this, new Object[0], HttpRequest2.class);
                if (patch.skipCheck && !patch.async) {
                    return (HttpRequest2) patch.payload;
                }
            }
            // Delegates with a null class, so RequestManager.requestTyped receives null as the
            // target type.
            return post(null);
        }

        /**
         * post request
         */
        public <T> HttpRequest2 post(Class<T> cls) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1555, this, new Object[]{cls}, HttpRequest2.class);
                if (patch.skipCheck && !patch.async) {
                    return (HttpRequest2) patch.payload;
                }
            }
            // Params are not passed on their own but reach the server through body, which
            // buildParams builds from params when no body was set. With params {id=5} and no body,
            // postBody sends a body built from id=5 plus the common params. With noParams set and
            // no body, post(url, headers) sends no params at all.
            preBuild();
            Observable<Response<String>> observable = body == null ? defaultService.
                    post(url, headers) : defaultService.postBody(url, headers, body);
            requestWrapper();
            return requestHelper.requestTyped(this, observable, cls, internalCallback);
        }

        public <T> T postSync(Class<T> cls) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1556, this, new Object[]{cls}, Object.class);
                if (patch.skipCheck && !patch.async) {
                    return (T) patch.payload;
                }
            }
            // Here requestWrapper runs after the call is created, unlike getSync. In both,
            // internalCallback is replaced before executeSync receives it.
            preBuild();
            Call<String> call = body == null ? defaultService.
                    callPost(url, headers) : defaultService.callPostBody(url, headers, body);
            requestWrapper();
            return requestHelper.executeSync(call, cls, internalCallback);
        }

        /**
         * @return rxJava observable
         */
        public Observable<Response<String>> postObservable() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1557, this, new Object[0], Observable.class);
                if (patch.skipCheck && !patch.async) {
                    return (Observable) patch.payload;
                }
            }
            // Runs only preBuild and picks the endpoint by whether body is null. There is no
            // logging, dialog or callback wiring.
            preBuild();
            return body == null ? defaultService.post(url, headers) :
                    defaultService.postBody(url, headers, body);
        }

        /**
         * delete request
         */
        public HttpRequest2 delete() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1558, this, new Object[0], HttpRequest2.class);
                if (patch.skipCheck && !patch.async) {
                    return (HttpRequest2) patch.payload;
                }
            }
            // body is passed as it stands and may be null. Params travel only inside a body that
            // buildParams built from them, and RequestManager.request is used, which takes no
            // target type.
            preBuild();
            Observable<Response<String>> observable = defaultService.deleteBody(url, headers, body);
            requestWrapper();
            return requestHelper.request(this, observable, internalCallback);
        }

        /**
         * delete request
         */
        public <T> HttpRequest2 delete(Class<T> cls) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1559, this, new Object[]{cls}, HttpRequest2.class);
                if (patch.skipCheck && !patch.async) {
                    return (HttpRequest2) patch.payload;
                }
            }
            // Same request as delete(), but the response is handed to requestTyped with the target
            // class.
            preBuild();
            Observable<Response<String>> observable = defaultService.deleteBody(url, headers, body);
            requestWrapper();
            return requestHelper.requestTyped(this, observable, cls, internalCallback);
        }

        /**
         * @param path download target
         * @return download handler
         */
        public HttpRequest2 download(String path) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1560, this, new Object[]{path}, HttpRequest2.class);
                if (patch.skipCheck && !patch.async) {
                    return (HttpRequest2) patch.payload;
                }
            }
            // Wraps the path in a File and continues in download(File).
            return download(new File(path));
        }

        /**
         * @param file download target
         * @return download handler
         */
        public HttpRequest2 download(File file) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1561, this, new Object[]{file}, HttpRequest2.class);
                if (patch.skipCheck && !patch.async) {
                    return (HttpRequest2) patch.payload;
                }
            }
            // file must be set before buildBreadPoint reads it. preBuild runs before
            // buildBreadPoint, so checkHeader has already run when the RANGE header is added.
            // this.callback is cast to DownloadCallback, so a DownloadCallback must have been
            // given through callback(...). The user callback, not internalCallback, goes to
            // RequestManager here.
            this.file = file;
            preBuild();
            DownloadInfo info = buildBreadPoint();
            DownloadCallback callback = (DownloadCallback) this.callback;
            if (callback != null)
                callback.setDownloadInfo(info);
            Observable<ResponseBody> observable =
                    getService(RequestType.Download).streamGet(url, params, headers);
            requestWrapper();
            return requestHelper.download(this, observable, info, callback);
        }

        /**
         * upload file
         */
        public HttpRequest2 upload() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1562, this, new Object[0], HttpRequest2.class);
                if (patch.skipCheck && !patch.async) {
                    return (HttpRequest2) patch.payload;
                }
            }
            // uploadMore, set only by file(List), selects multipartPost with bodys. Otherwise body
            // and bodyPart go to multipartPostWithPart. this.callback is cast to
            // SubscribedCallback, so one must have been given through callback(...) or a file
            // method.
            preBuild();
            Observable<Response<String>> observable = uploadMore ?
                    getService(RequestType.Upload).multipartPost(url, params, headers, bodys) :
                    getService(RequestType.Upload).multipartPostWithPart(url, params, headers, body, bodyPart);
            requestWrapper();
            return requestHelper.subscribe(this, observable, (SubscribedCallback) this.callback);
        }

        public <T> HttpRequest2 request(Class<T> cls) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 1563, this, new Object[]{cls}, HttpRequest2.class);
                if (patch.skipCheck && !patch.async) {
                    return (HttpRequest2) patch.payload;
                }
            }
            // No preBuild runs, so global, common, encrypted or sign params and default headers
            // are not merged. It uses the observable stored by the Observable constructors, which
            // the URL and BaseRequest constructors leave null.
            requestWrapper();
            return requestHelper.requestTyped(this, observable, cls, internalCallback);
        }

        private void preBuild() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(2, 1564, this, new Object[0], void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            // Params come first because defaultHeader hands this.params to each header provider,
            // and they must see the final map, including any sign or qdata entry.
            buildParams();
            buildHeader();
        }

        private void buildParams() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(2, 1565, this, new Object[0], void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            if (noParams) return;
            // global params
            for (BaseHttpCallback callback : http.listeners) {
                if (callback == null)
                    continue;
                Map<String, Object> mp = callback.getParams();
                if (mp == null)
                    continue;
                Set<Map.Entry<String, Object>> entrySet = mp.entrySet();
                for (Map.Entry<String, Object> entry : entrySet) {
                    if (!params.containsKey(entry.getKey()))
                        params(entry.getKey(), entry.getValue());
                }
            }
            // default params.
            Set<Map.Entry<String, Object>> entries = HttpUtils.buildCommonParamMap().entrySet();

            // Common params run after the listeners and also fill only missing keys. If a listener
            // gives uid=1 and the common map gives uid=2, uid=1 is sent, and a value the caller
            // set beats both.
            for (Map.Entry<String, Object> entry : entries) {
                if (!params.containsKey(entry.getKey()))
                    params(entry.getKey(), entry.getValue());
            }

            String encryptParams = "";
            // encrypt request.
            if (encrypt) {
                String encryptKey = ContextHolder.getInstance().config.encryptKey;
                encryptParams = HttpRequestHelper.encryptParams(params, encryptKey);
                params.clear();
                params("qdata", encryptParams);
                sign = false;
            }

            // sign
            if (sign) {
                String sign = HttpRequestHelper.sign(params);
                if (!TextUtils.isEmpty(sign))
                    params.put("sign", sign);
            }
            // A body is built from params when none was set explicitly, so body(json),
            // body(raw) or file(path) take precedence over the collected params. A body that
            // body(key, value) or body(map) built from params is built again from the final ones.
            if ((body == null || paramsBody) && params.size() > 0)
                createBody(params);
        }

        /**
         * 补充默认请求头并移除空值
         */
        private void buildHeader() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(2, 1566, this, new Object[0], void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            defaultHeader();
            checkHeader();
        }

        private HttpApi getService(RequestType type) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(2, 1567, this, new Object[]{type}, HttpApi.class);
                if (patch.skipCheck && !patch.async) {
                    return (HttpApi) patch.payload;
                }
            }
            // A type-specific service from RequestManager is used when available. Otherwise the
            // default service is used.
            HttpApi multipart = requestHelper.
                  createApi(type, callback);
            // The lookup passes the caller's callback, so a service created for Download or Upload
            // can depend on it.
            if (multipart != null)
                return multipart;
            return defaultService;
        }

        private void defaultHeader() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(2, 1568, this, new Object[0], void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            // A BaseRequestParams set through headers(...) replaces HttpConfig's providers
            // entirely.
            if (customHeader) return;
            List<BaseRequestParams> paramsList = http.paramsList;
            if (paramsList == null || paramsList.size() == 0)
                return;
            // Each provider first receives the final params, then its headers fill only keys not
            // yet present. Headers set by the caller beat every provider, and an earlier provider
            // beats a later one for the same key.
            for (BaseRequestParams p : paramsList) {
                if (p == null) continue;
                p.setParams(this.params);
                Map<String, String> headers = p.getHeaders();
                if (headers == null)
                    continue;
                Set<Map.Entry<String, String>> entries = headers.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    if (!this.headers.containsKey(entry.getKey()))
                        this.headers.put(entry.getKey(), entry.getValue());
                }
            }
        }

        private void checkHeader() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(2, 1569, this, new Object[0], void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            // Keeps only entries whose value is non-empty. {token="", ua="x"} becomes {ua="x"}.
            // The filtered copy is written back into the same map, because removing entries from a
            // HashMap while looping over its entry set with for-each would throw
            // ConcurrentModificationException.
            Map<String, String> result = new HashMap<>();
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                if (!TextUtils.isEmpty(entry.getValue()))
                    result.put(entry.getKey(), entry.getValue());
            }
            headers.clear();
            headers.putAll(result);
        }

        private void requestWrapper() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(2, 1570, this, new Object[0], void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            // Logs url, headers and params after preBuild has filled them. instance is set to this
            // at construction and is not reassigned in this class.
            HttpRequestHelper.logRequest(url, headers, params);
            if (instance != null)
                instance.show();
            initApiCallback();
        }

        private void initApiCallback() {
            MethodTrampoline sMethodTrampoline1 = sMethodTrampoline;
            if (sMethodTrampoline1 != null) {
                PatchSettings patch = sMethodTrampoline1.invoke(2, 1571, this, new Object[0], void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            // A new wrapper is made for every dispatch. It reads Builder.this.callback and message
            // when the result arrives, not when it is built.
            internalCallback = new ResultCallback() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onSuccess(Object data) {
                    MethodTrampoline sMethodTrampoline1 = sMethodTrampoline;
                    if (sMethodTrampoline1 != null) {
                        PatchSettings patch = sMethodTrampoline1.invoke(1, 1575, this, new Object[]{data},
                                void.class);
                        if (patch.skipCheck && !patch.async) {
                            return;
                        }
                    }
                    // HttpConfig sees the result first, then the dialog or listener is closed, and
                    // the caller's callback runs last.
                    Builder.this.http.onResult(data);
                    if (Builder.this.instance != null) {
                        Builder.this.instance.dismiss();
                    }
                    if (Builder.this.callback != null)
                        Builder.this.callback.onSuccess(data);
                }

                @Override
                public void onFailed(APIStatus status) {
                    MethodTrampoline sMethodTrampoline1 = sMethodTrampoline;
                    if (sMethodTrampoline1 != null) {
                        PatchSettings patch = sMethodTrampoline1.invoke(1, 1576, this, new Object[]{status},
                                void.class);
                        if (patch.skipCheck && !patch.async) {
                            return;
                        }
                    }
                    // HttpConfig sees the status first, then the dialog closes, then the toast is
                    // shown when message is set, and the caller's callback runs last.
                    Builder.this.http.onStatus(status);
                    if (Builder.this.instance != null) {
                        Builder.this.instance.dismiss();
                    }
                    if (Builder.this.message)
                        ToastUtils.showToast(status.msg);
                    if (Builder.this.callback != null) {
                        Builder.this.callback.onFailed(status);
                    }
                }
            };
        }

        private DownloadInfo buildBreadPoint() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(2, 1572, this, new Object[0], DownloadInfo.class);
                if (patch.skipCheck && !patch.async) {
                    return (DownloadInfo) patch.payload;
                }
            }
            DownloadInfo info = new DownloadInfo(url);
            // Both temp paths come from the URL. tempPath adds ".tmp" to DownloadHelper's path and
            // tempProgressPath uses it unchanged, so repeated downloads of the same URL reuse the
            // same temp files.
            info.tempPath = DownloadHelper.getTempPath(url) + ".tmp";
            info.tempProgressPath = DownloadHelper.getTempPath(url);
            info.savePath = file.getAbsolutePath();
            info.sync = sync;
            info.breakPoint = breakPoint;
            // Without breakPoint, any stored breakpoint is not loaded and no RANGE header is
            // added, so readLength and contentLength stay at DownloadInfo's initial values.
            if (!breakPoint)
                return info;
            DownloadInfo bkInfo = DownloadHelper.loadBreakpoint(url);
            if (bkInfo != null) {
                info.readLength = bkInfo.readLength;
                info.contentLength = bkInfo.contentLength;
            }
            // 设置断点续传.
            if (info.readLength > 0L) {
                AppLogger.debug("--->断点续传.");
                headers.put("RANGE", "bytes=" + info.readLength + "-");
            }
            AppLogger.debug(info.toString());
            return info;
        }

        private void show() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(2, 1573, this, new Object[0], void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            // The listener takes precedence over the dialog. The dialog is shown only when it is
            // not already showing, so a second request on the same dialog does not show it again.
            if (dialogCallback != null)
                dialogCallback.onStart();
            else if (dialog != null) {
                if (!dialog.isShowing())
                    dialog.show();
            }
        }

        private void dismiss() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(2, 1574, this, new Object[0], void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            // Mirrors show. The listener's onFinish is called when one is set, and otherwise the
            // dialog is dismissed only when it is showing.
            if (dialogCallback != null) {
                dialogCallback.onFinish();
            } else if (dialog != null) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }

    }

}
