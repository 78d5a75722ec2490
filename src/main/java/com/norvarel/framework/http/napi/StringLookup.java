package com.norvarel.framework.http.napi;

/**
 * 字符串查找
 */
public interface StringLookup {
    /**
     * @param key
     * @return 该 key 对应的字符串数组
     */
    String[] lookup(String key);
}
