package com.norvarel.open.biz.login;

public final class R {
}
