package com.norvarel.open.innoSDK;

public final class R {
}
