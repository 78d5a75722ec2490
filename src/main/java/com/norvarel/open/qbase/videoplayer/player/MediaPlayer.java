package com.norvarel.open.qbase.videoplayer.player;

import android.content.Context;
import android.view.Surface;

import com.norvarel.open.qbase.videoplayer.ijk.IRenderView;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.Map;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * Base for player backends. Each public non-abstract method first offers the call to
 * sMethodTrampoline; when it reports patched without calling the original, the body below is
 * skipped.
 */
public abstract class MediaPlayer {
  /**
   * hot patch hook, may take over the methods of this class when set
   */
  public static MethodTrampoline sMethodTrampoline;
  /**
   * Set only through setCallback, so a patched setCallback can leave this null; subclasses should
   * check before use.
   */
  protected MediaPlayerCallback callback;

  /**
   * 创建播放层
   */
  public abstract IRenderView createPlayer(Context context);


  /**
   * 初始化
   *
   * @param applicationContext applicationContext
   * @param config             player config
   */
  public abstract void init(Context applicationContext, PlayerConfig config) ;

  /**
   * set surface of the player
   *
   * @param surface surface
   */
  public abstract void setSurface(Surface surface) ;


  /**
   * set video source for the player
   *
   * @param path  video source address
   * @param start start position
   */
  public abstract void setDataSource(String path, long start) ;

  /**
   * set video source for the player with header
   *
   * @param path    video source address
   * @param headers request headers
   */
  public abstract void setDataSourceWithHeaders(String path, Map<String, String> headers);

  /**
   * Alternative to the path-based setters for feeding media bytes from a custom source.
   */
  public abstract void setMediaDataSource(IMediaDataSource source);

  /**
   * set media volume
   *
   * @param left  left
   * @param right right
   */
  public abstract void setVolume(float left, float right);

  /**
   * Stores the listener that receives playback events. Passing null clears it.
   */
  public void setCallback(MediaPlayerCallback callback) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      // The callback is passed in an array so a patch can see the argument; void.class tells the
      // hook no result is expected.
      PatchSettings patch = trampoline.invoke(1, 6904, this, new Object[]{callback}, void.class);
      // Return early only when a patch fully replaces this method; otherwise fall through and
      // assign the field.
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    this.callback = callback;
  }

  public abstract void pause();

  public abstract void start();

  public abstract String getDataSource();

  /**
   * Method that enables you to check whether or not the player is playing.
   *
   * @return true if the player is playing and false if it is not playing.
   */
  public abstract boolean isPlaying();

  /**
   * fetch meta info of current video and audio stream
   */
  public abstract JSONObject getMediaInfo();

  /**
   * Method that enables you to resume a playback.
   */
  public abstract void resume();

  /**
   * Method that enables you to stop a playback in the player.
   */
  public abstract void stop();

  /**
   * release player
   */
  public abstract void release();

  /**
   * reset player
   */
  public abstract void reset();

  /**
   * get current position in player
   *
   * @return current player position。
   */
  public abstract long getCurrentPosition();

  /**
   * get duration
   *
   * @return total player duration。
   */
  public abstract long getDuration();

  /**
   * get buffer percent
   *
   * @return player buffer percent
   */
  public abstract int getBufferPercent();

}
