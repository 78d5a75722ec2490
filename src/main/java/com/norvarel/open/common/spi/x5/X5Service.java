/*
 * Declares one check that decides whether a given URL should load in the system web view.
 */
package com.norvarel.open.common.spi.x5;

public interface X5Service {

    boolean shouldUseSystemWeb(String mWebUrl);
}
