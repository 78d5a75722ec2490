/*
 * An abstract base for match pages that supplies the layout and a muted, looping background video
 * behind the page's own views. initView first calls the initPresenter hook and then builds the
 * player, attaching it to the layout's videoView container. Visibility drives playback: onVisible
 * calls the subclass hook and resumes the player, onInvisible stops it, and onDestroyView releases
 * its views. The player listener pauses playback that starts while the page is hidden. Every
 * method, including each listener callback, first consults a patch trampoline that may take over
 * its body.
 */
package com.torletor.face.match.fragment;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.example.face.R;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.common.base.BaseFragment;
import com.norvarel.open.common.video.VideoRender;
import com.norvarel.open.qbase.player.PlayerSoService;
import com.norvarel.open.qbase.videoplayer.VideoViewManager;
import com.norvarel.open.qbase.videoplayer.core.PlayerEventAdapter;
import com.norvarel.open.qbase.videoplayer.player.PlayerConfig;
import com.norvarel.open.qbase.videoplayer.utils.UriUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public abstract class PeerMatchBaseVideoFragment extends BaseFragment implements View.OnClickListener {

  // Set by the hot-patch runtime; when present it may take over the methods below.
  public static MethodTrampoline sMethodTrampoline;
  /**
   * Set only in initVideoPlayer, so these stay null until initView has run; the lifecycle methods
   * below null-check videoPlayer for that reason.
   */
  private PlayerConfig playerConfig;
  private VideoViewManager videoPlayer;
  /**
   * Public, and configured in initVideoPlayer with a factor of 0.2 after the listener is attached.
   */
  public VideoRender videoRender;

  @Override
  public int getLayoutId() {
    if (sMethodTrampoline != null) {
      PatchSettings dispatch = sMethodTrampoline.invoke(1, 13618, this, new Object[0], Integer.TYPE);
      if (dispatch.skipCheck && !dispatch.async) {
        // When patched, the payload is unboxed as the layout id.
        return ((Integer) dispatch.payload).intValue();
      }
    }
    // This layout must contain the videoView container read in initVideoPlayer, and the views that
    // subclasses look up.
    return R.layout.fragment_peermatch;
  }

  @Override
  public void initView() {
    if (sMethodTrampoline != null) {
      PatchSettings dispatch = sMethodTrampoline.invoke(1, 13619, this, new Object[0], Void.TYPE);
      if (dispatch.skipCheck && !dispatch.async) {
        return;
      }
    }
    // Subclasses that override initView must call super first, or the player is never built and
    // their own lookups run without it.
    initPresenter();
    // initVideoPlayer reads contentView, so initView must run after the layout is inflated.
    initVideoPlayer();
  }

  /**
   * Creates the page's presenter; runs at the start of initView.
   */
  public void initPresenter() {
  }

  /**
   * Told each time the page comes into view.
   */
  public void onVisible() {
  }

  @Override
  public void onVisible(boolean needLogin, boolean needCheckTime) {
    if (sMethodTrampoline != null) {
      PatchSettings dispatch = sMethodTrampoline.invoke(1, 13620, this, new Object[]{Boolean.valueOf(needLogin), Boolean.valueOf(needCheckTime)}, Void.TYPE);
      if (dispatch.skipCheck && !dispatch.async) {
        return;
      }
    }
    // Order: the base handling comes first, then the subclass hook, then the resume. For example,
    // onVisible(true, true) runs the hook but leaves the player as it is, while onVisible(false,
    // false) also resumes it.
    super.onVisible(needLogin, needCheckTime);
    onVisible();
    if (!needCheckTime && videoPlayer != null) {
      videoPlayer.resume();
    }
  }

  @Override
  public void onInvisible() {
    if (sMethodTrampoline != null) {
      PatchSettings dispatch = sMethodTrampoline.invoke(1, 13621, this, new Object[0], Void.TYPE);
      if (dispatch.skipCheck && !dispatch.async) {
        return;
      }
    }
    super.onInvisible();
    // The null check covers visibility changes that arrive before initView has built the player.
    if (videoPlayer != null) {
      videoPlayer.stop();
    }
  }

  private void initVideoPlayer() {
    if (sMethodTrampoline != null) {
      PatchSettings dispatch = sMethodTrampoline.invoke(2, 13622, this, new Object[0], Void.TYPE);
      if (dispatch.skipCheck && !dispatch.async) {
        return;
      }
    }
    // The player is built on the host activity, so it needs the fragment to be attached at this
    // point.
    videoPlayer = new VideoViewManager(getActivity());
    videoRender = new VideoRender();

    // Autoplay is off, so playback starts only through the explicit play() calls in this method.
    // Looping and mute keep the clip running silently as a backdrop, and the controller and
    // loading indicator are hidden.
    playerConfig = new PlayerConfig.Builder()
        .setBufferTime(15)
        .setLooping().setMute()
        .setRender(videoRender).setScaleMode(1).hideController().setShowLoading(
            false)
        .setAutoPlay(false)
        .build();

    videoPlayer.setPlayerConfig(playerConfig);
    videoPlayer.setUri(UriUtils
        .buildRemoteUri("https://media.example/friendship/friendship_app/peermatch_bg.mp4"));
    // attachTo returns the manager, so play() starts playback as soon as the player is bound to
    // the container. A second play() follows once the listener and the render factor are set.
    videoPlayer.attachTo((ViewGroup) contentView.findViewById(R.id.videoView)).play();
    videoPlayer.setPlayerListener(new PlayerEventAdapter() {

      public static MethodTrampoline sMethodTrampoline;

      @Override
      public void onStart() {
        if (sMethodTrampoline != null) {
          PatchSettings dispatch = sMethodTrampoline.invoke(1, 13624, this, new Object[0], Void.TYPE);
          if (dispatch.skipCheck && !dispatch.async) {
            return;
          }
        }
        // Playback can start after the page has gone out of view. Pausing here keeps a hidden page
        // from playing until onVisible resumes it.
        if (!isVisibleToUser()) {
          videoPlayer.pause();
        }
      }

      @Override
      public void onError(int code, String msg) {
        if (sMethodTrampoline != null) {
          PatchSettings dispatch = sMethodTrampoline.invoke(1, 13635, this, new Object[]{Integer.valueOf(code), msg}, Void.TYPE);
          if (dispatch.skipCheck && !dispatch.async) {
            return;
          }
        }
        // Error and retry events fall through to the adapter's default handling after the patch
        // check.
        super.onError(code, msg);
      }

      @Override
      public void onRetry() {
        if (sMethodTrampoline != null) {
          PatchSettings dispatch = sMethodTrampoline.invoke(1, 13632, this, new Object[0], Void.TYPE);
          if (dispatch.skipCheck && !dispatch.async) {
            return;
          }
        }
        super.onRetry();
      }

      @Override
      public void onDestroy() {
        if (sMethodTrampoline != null) {
          PatchSettings dispatch = sMethodTrampoline.invoke(1, 13634, this, new Object[0], Void.TYPE);
          if (dispatch.skipCheck && !dispatch.async) {
            return;
          }
        }
        // When the player is destroyed, the player library service is fetched from the service
        // manager and initialised again.
        QKServiceManager.getService(PlayerSoService.class).init();
      }

      @Override
      public void onSourceChanged(Uri uri) {
        // This callback and the others below do nothing beyond the patch check.
        if (sMethodTrampoline != null) {
          PatchSettings dispatch = sMethodTrampoline.invoke(1, 13625, this, new Object[]{uri}, Void.TYPE);
          if (dispatch.skipCheck && !dispatch.async) {
            return;
          }
        }
      }

      @Override
      public void onPlayWhenReadyChanged(boolean playWhenReady) {
        if (sMethodTrampoline != null) {
          PatchSettings dispatch = sMethodTrampoline.invoke(1, 13633, this, new Object[]{Boolean.valueOf(playWhenReady)}, Void.TYPE);
          if (dispatch.skipCheck && !dispatch.async) {
            return;
          }
        }
      }

      @Override
      public void onPlayerStateChanged(int playbackState) {
        if (sMethodTrampoline != null) {
          PatchSettings dispatch = sMethodTrampoline.invoke(1, 13630, this, new Object[]{Integer.valueOf(playbackState)}, Void.TYPE);
          if (dispatch.skipCheck && !dispatch.async) {
            return;
          }
        }
      }

      @Override
      public void onBufferStart(int bufferCause) {
        if (sMethodTrampoline != null) {
          PatchSettings dispatch = sMethodTrampoline.invoke(1, 13631, this, new Object[]{Integer.valueOf(bufferCause)}, Void.TYPE);
          if (dispatch.skipCheck && !dispatch.async) {
            return;
          }
        }
      }

      @Override
      public void onProgressUpdate(long viewPosition, long bufferPosition) {
        if (sMethodTrampoline != null) {
          PatchSettings dispatch = sMethodTrampoline.invoke(1, 13626, this, new Object[]{Long.valueOf(viewPosition), Long.valueOf(bufferPosition)}, Void.TYPE);
          if (dispatch.skipCheck && !dispatch.async) {
            return;
          }
        }
      }

      @Override
      public void onResume() {
        if (sMethodTrampoline != null) {
          PatchSettings dispatch = sMethodTrampoline.invoke(1, 13627, this, new Object[0], Void.TYPE);
          if (dispatch.skipCheck && !dispatch.async) {
            return;
          }
        }
      }

      @Override
      public void onPause() {
        if (sMethodTrampoline != null) {
          PatchSettings dispatch = sMethodTrampoline.invoke(1, 13629, this, new Object[0], Void.TYPE);
          if (dispatch.skipCheck && !dispatch.async) {
            return;
          }
        }
      }

      @Override
      public void onStop() {
        if (sMethodTrampoline != null) {
          PatchSettings dispatch = sMethodTrampoline.invoke(1, 13628, this, new Object[0], Void.TYPE);
          if (dispatch.skipCheck && !dispatch.async) {
            return;
          }
        }
      }
    });
    // The factor is applied to the render before the final play() call.
    videoRender.setFactor(0.2F);
    videoPlayer.play();
  }

  @Override
  public void onDestroyView() {
    if (sMethodTrampoline != null) {
      PatchSettings dispatch = sMethodTrampoline.invoke(1, 13623, this, new Object[0], Void.TYPE);
      if (dispatch.skipCheck && !dispatch.async) {
        return;
      }
    }
    super.onDestroyView();
    // The player exists only if initView ran, hence the check before releasing its views.
    if (videoPlayer != null) {
      videoPlayer.releaseViews();
    }
  }
}
