/*
 * Mutable HTTP request value holding the method, URL, headers, form params, string content, tag
 * and configuration. The constructor copies the given headers into a concurrent map it owns, so
 * later appendHeader calls never touch the caller's map. The params list, by contrast, is kept by
 * reference. resource, priority and cacheType return fixed defaults (no body, MIDDLE, Disable)
 * that subclasses can override, and close does nothing. Each accessor first consults the patch
 * hook, which may substitute its own payload.
 */
package com.norvarel.framework.http.napi.impl;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.CacheType;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.Priority;
import com.norvarel.framework.http.napi.HttpBody;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultHttpRequest implements HttpRequest {
  // Hot-patch hook: when set, a patch may take over the body of each method.
  public static MethodTrampoline sMethodTrampoline;
  protected String content;
  /**
   * Not set by the constructor; stays null until setConfigure is called.
   */
  protected Configure configure;
  /**
   * ConcurrentHashMap rejects null keys and values, so putting a null header name or value throws
   * NullPointerException.
   */
  protected Map<String, String> header = new ConcurrentHashMap<>();
  protected Method method;
  /**
   * Stored exactly as passed, so it may be null, and changes the caller makes to the list show up
   * here.
   */
  protected List<NameValueUtils.NameValuePair> params;
  /**
   * An arbitrary caller object with no role in the request itself; it stays null until setTag is
   * called.
   */
  protected Object tag;
  protected String url;

  public DefaultHttpRequest(Method method, String url, Map<String, String> header, List<NameValueUtils.NameValuePair> params, String content) {
    this.url = url;
    this.method = method;
    // A null header map gives an empty header set instead of failing.
    if (header != null) {
      // Copies the entries; a null key or value in the passed map makes putAll throw
      // NullPointerException.
      this.header.putAll(header);
    }
    this.params = params;
    this.content = content;
  }

  @Override
  public String url() {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1866, this, new Object[0], String.class);
      if (patch.skipCheck && !patch.async) {
        return (String)patch.payload;
      }
    }

    return this.url;
  }

  @Override
  public void setUrl(String url) {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1867, this, new Object[]{url}, Void.TYPE);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    this.url = url;
  }

  @Override
  public Object tag() {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1868, this, new Object[0], Object.class);
      if (patch.skipCheck && !patch.async) {
        return patch.payload;
      }
    }

    return this.tag;
  }

  public void setTag(Object tag) {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1869, this, new Object[]{tag}, Void.TYPE);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    this.tag = tag;
  }

  @Override
  public Map<String, String> headers() {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1870, this, new Object[0], Map.class);
      if (patch.skipCheck && !patch.async) {
        return (Map)patch.payload;
      }
    }

    // Returns the live map, not a copy, so callers that modify it change this request's headers
    // directly.
    return this.header;
  }

  public List<NameValueUtils.NameValuePair> params() {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1871, this, new Object[0], List.class);
      if (patch.skipCheck && !patch.async) {
        return (List)patch.payload;
      }
    }

    return this.params;
  }

  public String content() {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1872, this, new Object[0], String.class);
      if (patch.skipCheck && !patch.async) {
        return (String)patch.payload;
      }
    }

    return this.content;
  }

  public void appendHeader(String name, String val) {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1873, this, new Object[]{name, val}, Void.TYPE);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    // Replaces any existing value under the same key. Keys are matched exactly, so "user-agent"
    // and "User-Agent" are stored as two separate entries.
    this.header.put(name, val);
  }

  @Override
  public void appendHeaderIfNotExist(String name, String val) {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1874, this, new Object[]{name, val}, Void.TYPE);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    // An existing value wins: if "User-Agent" already holds "A", a call with "B" leaves "A" in
    // place.
    if (!this.header.containsKey(name)) {
      this.header.put(name, val);
    }
  }

  @Override
  public void close() throws IOException {
    // This request holds no resources to release, so close has no work beyond the patch hook.
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1881, this, new Object[0], Void.TYPE);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
  }

  @Override
  public Method method() {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1875, this, new Object[0], Method.class);
      if (patch.skipCheck && !patch.async) {
        return (Method)patch.payload;
      }
    }

    return this.method;
  }

  @Override
  public HttpBody resource() {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1876, this, new Object[0], HttpBody.class);
      if (patch.skipCheck && !patch.async) {
        return (HttpBody)patch.payload;
      }
    }

    // No body object is provided here; a subclass or patch must supply one if needed.
    return null;
  }

  public Priority priority() {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1877, this, new Object[0], Priority.class);
      if (patch.skipCheck && !patch.async) {
        return (Priority)patch.payload;
      }
    }

    // Every request gets the same default priority unless a subclass or patch overrides it.
    return Priority.MIDDLE;
  }

  public CacheType cacheType() {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1878, this, new Object[0], CacheType.class);
      if (patch.skipCheck && !patch.async) {
        return (CacheType)patch.payload;
      }
    }

    // Caching is off by default.
    return CacheType.Disable;
  }

  @Override
  public Configure configure() {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1879, this, new Object[0], Configure.class);
      if (patch.skipCheck && !patch.async) {
        return (Configure)patch.payload;
      }
    }

    return this.configure;
  }

  public void setConfigure(Configure configure) {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1880, this, new Object[]{configure}, Void.TYPE);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    this.configure = configure;
  }
}
