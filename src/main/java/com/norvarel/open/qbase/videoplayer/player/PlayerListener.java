/*
 * Callback interface for playback events: start, pause, progress, preparation, completion, video
 * size, buffering state and percent, errors and release.
 */
package com.norvarel.open.qbase.videoplayer.player;

public interface PlayerListener {
  void onStart();

  void onPause();

  void onProgress(int duration);

  void onPrepared(int duration);

  void onCompletion();

  void onVideoSizeChanged(int width, int height);

  void onBufferingChanged(boolean buffering);

  void onBufferUpdate(int percent, int position);

  boolean onError(int what, String msg);

  void onRelease();

}
