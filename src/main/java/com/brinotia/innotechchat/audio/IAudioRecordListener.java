package com.brinotia.innotechchat.audio;

/**
 * What a voice recorder tells its screen while recording: the tip window's states and the sound
 * level.
 */
public interface IAudioRecordListener {

    void onStartRecord();

    void initTipView();

    void setTimeoutTipView(int counter);

    void setRecordingTipView();

    void setAudioShortTipView();

    void setCancelTipView();

    void destroyTipView();

    /**
     * The level arrives as a whole number, once per change.
     */
    void onAudioDBChanged(int db);
}
