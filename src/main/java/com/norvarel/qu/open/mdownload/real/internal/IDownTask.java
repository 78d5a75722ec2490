package com.norvarel.qu.open.mdownload.real.internal;

public interface IDownTask {
    void exec();

    String getMark();

    long getTotalLength();

    void pause();

    void resume();
}
