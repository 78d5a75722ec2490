/*
 * Reuses LoginWXEntryActivity unchanged under this package and adds no members of its own.
 */
package com.norvarel.friendship.wxapi;

import com.norvarel.open.biz.login.activity.LoginWXEntryActivity;

public class WXEntryActivity extends LoginWXEntryActivity {
}
