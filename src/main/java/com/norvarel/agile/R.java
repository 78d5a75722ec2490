package com.norvarel.agile;

public final class R {}
