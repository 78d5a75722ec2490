package com.norvarel.agile.base.callback;

/**
 * A page that may consume the back press before its host handles it.
 */
public interface BackInterceptor {

    /**
     * @return true when the back press was consumed
     */
    boolean onBack();
}
