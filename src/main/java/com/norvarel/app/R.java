package com.norvarel.app;

public final class R {
}
