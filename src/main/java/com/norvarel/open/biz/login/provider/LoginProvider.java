/*
 * Declares a one-method contract by which an implementation supplies a single string value.
 */
package com.norvarel.open.biz.login.provider;

public interface LoginProvider {
    String getValue();
}
