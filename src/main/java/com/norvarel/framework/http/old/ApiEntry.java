/*
 * Declares an entry that yields a URL string and looks up objects by name.
 */
package com.norvarel.framework.http.old;

public interface ApiEntry {
    Object getObj(String name);

    String getUrl();
}
