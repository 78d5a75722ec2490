package com.norvarel.open.qbase.videoplayer.player;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * Immutable-by-convention settings object: both constructors are private, so instances come only
 * from PlayerConfigBuilder.build().
 */
public class PlayerConfig {
  /**
   * 是否开启硬解码, 启用此配置, 全程所有视频使用硬解码.
   */
  public boolean hardwareDecode;
  /**
   * 可以保持屏幕常亮 配置
   */
  public boolean keepScreenOn;
  /**
   * autoStart
   */
  public boolean autoStart;
  /**
   * use player Implement
   */
  public MediaPlayer playerImpl;
  /**
   * enable log
   */
  public boolean enableLog;
  /**
   * show progress
   */
  public boolean showProgress;
  /**
   * auto replay
   */
  public boolean loop;
  /**
   * use TextureView to render video
   */
  public boolean useTextureView;
  /**
   * start position of video
   */
  public int startPosition;
  /**
   * set media muted
   */
  public boolean muted;
  /**
   * buffer size
   */
  public int bufferSize;
  /**
   * enable media cache
   */
  public boolean enableCache;
  /**
   * autoPlay
   */
  public boolean autoPlay;
  /**
   * show Controls
   */
  public boolean showControls;
  /**
   * timeout in millis
   */
  public int timeoutMs;

  /**
   * background color in int format
   */
  public int backgroundColor;

  /**
   * buffer delay in millis
   */
  public int bufferDelayMs;

  /**
   * enable Media Codec
   */
  public boolean mediaCodecEnabled;

  /**
   * custom userAgent
   */
  public String userAgent;

  /** Switch between fill and fit by how close the view's ratio is to the video's. */
  public boolean adaptAspectRatio;
  /** 0: fit the parent, 1: fill the parent, 2: wrap the content. */
  public int aspectRatio;
  /** Follow the device orientation in full screen. */
  public boolean autoRotate;
  /** Count the time the video is watched. */
  public boolean countWatchTime;
  /** Leave audio focus alone. */
  public boolean ignoreAudioFocus;
  /** The render view fills the player (else it wraps the video). */
  public boolean matchParent = true;
  /** Resume playing after the host comes back when it was playing before. */
  public boolean rememberPlayState;
  /** Keep the playback position of each video and start from it again. */
  public boolean rememberProgress;
  /** Interval of progress reports, in millis. */
  public int progressInterval = 1000;
  /** Player version handed to the native player. */
  public int version;
  /** Use the player's p2p mode. */
  public boolean p2p;
  /** Extra info handed to the native player with each play. */
  public String extraInfo;
  /** How much video the player may buffer ahead, in millis. */
  public int maxBufferDuration;
  /** Render settings for the video picture. */
  public com.norvarel.open.common.video.VideoRender render;

  /**
   * Defaults differ from Java zero values only here: autoPlay on, a 5 * 1000 = 5000 ms timeout,
   * opaque black background (alpha 0xFF) and a 500 ms buffer delay.
   */
  private PlayerConfig() {
    autoPlay = true;
    timeoutMs = 5 * 1000;
    backgroundColor = 0xFF000000;
    bufferDelayMs = 500;
  }

  /**
   * Field-by-field copy so later builder calls do not change a config already built. playerImpl
   * and userAgent are shared references, not copies. Any new field must be added here too or it is
   * lost on build.
   */
  private PlayerConfig(PlayerConfig src) {
    hardwareDecode = src.hardwareDecode;
    keepScreenOn = src.keepScreenOn;
    autoStart = src.autoStart;
    playerImpl = src.playerImpl;
    enableLog = src.enableLog;
    showProgress = src.showProgress;
    loop = src.loop;
    useTextureView = src.useTextureView;
    startPosition = src.startPosition;
    muted = src.muted;
    bufferSize = src.bufferSize;
    enableCache = src.enableCache;
    autoPlay = src.autoPlay;
    showControls = src.showControls;
    timeoutMs = src.timeoutMs;
    backgroundColor = src.backgroundColor;
    bufferDelayMs = src.bufferDelayMs;
    mediaCodecEnabled = src.mediaCodecEnabled;
    userAgent = src.userAgent;
    adaptAspectRatio = src.adaptAspectRatio;
    aspectRatio = src.aspectRatio;
    autoRotate = src.autoRotate;
    countWatchTime = src.countWatchTime;
    ignoreAudioFocus = src.ignoreAudioFocus;
    matchParent = src.matchParent;
    rememberPlayState = src.rememberPlayState;
    rememberProgress = src.rememberProgress;
    progressInterval = src.progressInterval;
    version = src.version;
    p2p = src.p2p;
    extraInfo = src.extraInfo;
    maxBufferDuration = src.maxBufferDuration;
    render = src.render;
  }

  /**
   * Collects settings into one working instance; only some fields have setters, the rest keep the
   * defaults from the no-arg constructor.
   */
  public static class PlayerConfigBuilder {
    /**
     * hot patch hook, may take over the methods of this class when set
     */
    public static MethodTrampoline sMethodTrampoline;
    private PlayerConfig config;

    public PlayerConfigBuilder() {
      config = new PlayerConfig();
    }

    public PlayerConfigBuilder autoStart() {
      MethodTrampoline trampoline = sMethodTrampoline;
      if (trampoline != null) {
        // On a full patch the hook's result is returned instead of this, so chained calls continue
        // on whatever object the patch supplies.
        PatchSettings patch = trampoline.invoke(1, 6905, this, new Object[0], PlayerConfigBuilder.class);
        if (patch.skipCheck && !patch.async) {
          return (PlayerConfigBuilder) patch.payload;
        }
      }
      config.autoStart = true;
      return this;
    }

    /**
     * Despite the parameter name, this sets autoPlay, not autoStart.
     */
    public PlayerConfigBuilder autoPlay(boolean autoStart) {
      MethodTrampoline trampoline = sMethodTrampoline;
      if (trampoline != null) {
        // Primitive arguments are boxed because the hook takes an Object array.
        PatchSettings patch = trampoline.invoke(1, 6911, this, new Object[]{new Boolean(autoStart)}, PlayerConfigBuilder.class);
        if (patch.skipCheck && !patch.async) {
          return (PlayerConfigBuilder) patch.payload;
        }
      }
      config.autoPlay = autoStart;
      return this;
    }

    public PlayerConfigBuilder hardwareDecode() {
      MethodTrampoline trampoline = sMethodTrampoline;
      if (trampoline != null) {
        PatchSettings patch = trampoline.invoke(1, 6913, this, new Object[0], PlayerConfigBuilder.class);
        if (patch.skipCheck && !patch.async) {
          return (PlayerConfigBuilder) patch.payload;
        }
      }
      config.hardwareDecode = true;
      return this;
    }

    /**
     * Stored as given with no range check; negative values pass through to the config.
     */
    public PlayerConfigBuilder startPosition(int position) {
      MethodTrampoline trampoline = sMethodTrampoline;
      if (trampoline != null) {
        PatchSettings patch = trampoline.invoke(1, 6914, this, new Object[]{new Integer(position)}, PlayerConfigBuilder.class);
        if (patch.skipCheck && !patch.async) {
          return (PlayerConfigBuilder) patch.payload;
        }
      }
      config.startPosition = position;
      return this;
    }


    public PlayerConfigBuilder bufferSize(int bufferSize) {
      MethodTrampoline trampoline = sMethodTrampoline;
      if (trampoline != null) {
        PatchSettings patch = trampoline.invoke(1, 6915, this, new Object[]{new Integer(bufferSize)}, PlayerConfigBuilder.class);
        if (patch.skipCheck && !patch.async) {
          return (PlayerConfigBuilder) patch.payload;
        }
      }
      config.bufferSize = bufferSize;
      return this;
    }

    public PlayerConfigBuilder enableCache(boolean enable) {
      MethodTrampoline trampoline = sMethodTrampoline;
      if (trampoline != null) {
        PatchSettings patch = trampoline.invoke(1, 6916, this, new Object[]{new Boolean(enable)}, PlayerConfigBuilder.class);
        if (patch.skipCheck && !patch.async) {
          return (PlayerConfigBuilder) patch.payload;
        }
      }
      config.enableCache = enable;
      return this;
    }

    /**
     * The player instance is stored by reference and shared by every config built afterwards.
     */
    public PlayerConfigBuilder setPlayer(MediaPlayer player) {
      MethodTrampoline trampoline = sMethodTrampoline;
      if (trampoline != null) {
        PatchSettings patch = trampoline.invoke(1, 6917, this, new Object[]{player}, PlayerConfigBuilder.class);
        if (patch.skipCheck && !patch.async) {
          return (PlayerConfigBuilder) patch.payload;
        }
      }
      config.playerImpl = player;
      return this;
    }

    public PlayerConfigBuilder showProgress() {
      MethodTrampoline trampoline = sMethodTrampoline;
      if (trampoline != null) {
        PatchSettings patch = trampoline.invoke(1, 6921, this, new Object[0], PlayerConfigBuilder.class);
        if (patch.skipCheck && !patch.async) {
          return (PlayerConfigBuilder) patch.payload;
        }
      }
      config.showProgress = true;
      return this;
    }


    /**
     * Each call returns a new snapshot, so one builder can produce several independent configs.
     */
    public PlayerConfig build() {
      MethodTrampoline trampoline = sMethodTrampoline;
      if (trampoline != null) {
        PatchSettings patch = trampoline.invoke(1, 6923, this, new Object[0], PlayerConfig.class);
        if (patch.skipCheck && !patch.async) {
          return (PlayerConfig) patch.payload;
        }
      }
      return new PlayerConfig(config);
    }
  }

  /**
   * Fluent builder in the form the video pages use.
   */
  public static class Builder {
    private final PlayerConfig config = new PlayerConfig();

    /** Seconds of video the player may buffer ahead. */
    public Builder setBufferTime(int seconds) {
      config.maxBufferDuration = seconds * 1000;
      return this;
    }

    public Builder setLooping() {
      config.loop = true;
      return this;
    }

    public Builder setMute() {
      config.muted = true;
      return this;
    }

    public Builder setRender(com.norvarel.open.common.video.VideoRender render) {
      config.render = render;
      return this;
    }

    /** 0: fit the parent, 1: fill the parent, 2: wrap the content. */
    public Builder setScaleMode(int mode) {
      config.aspectRatio = mode;
      return this;
    }

    public Builder hideController() {
      config.showControls = false;
      return this;
    }

    public Builder setShowLoading(boolean show) {
      config.showProgress = show;
      return this;
    }

    public Builder setAutoPlay(boolean autoPlay) {
      config.autoPlay = autoPlay;
      return this;
    }

    public PlayerConfig build() {
      return new PlayerConfig(config);
    }
  }
}
