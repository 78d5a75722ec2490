/*
 * Declares the account lookup, which takes the caller's Context first so the proxy can route by
 * process.
 */
package com.norvarel.qukan.lib.account;

import android.content.Context;

public interface AccountService {


    String getMemberId(Context context);
}
