package com.torletor.facedetect;

public final class R {}
