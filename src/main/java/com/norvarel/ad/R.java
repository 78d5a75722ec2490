package com.norvarel.ad;

public final class R {}
