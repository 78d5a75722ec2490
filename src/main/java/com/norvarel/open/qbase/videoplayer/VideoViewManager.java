/*
 * Keeps a small pool of QkVideoView instances so one plays while others can hold preloaded
 * content, and moves the current one into a host container. changeUri picks a view for the URI
 * through obtainViewForUri, moves it to the tail of the deque and makes it current, reattaching it
 * when a container was given via attachTo. play then starts currentUri on that view, while stop,
 * pauseInactiveViews and releaseViews treat the current view differently from the rest. Every
 * method first lets the static patch hook take over the call.
 */
package com.norvarel.open.qbase.videoplayer;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.core.common.App;
import com.norvarel.open.qbase.videoplayer.core.PlaybackStateProvider;
import com.norvarel.open.qbase.videoplayer.core.PlayerListener;
import com.norvarel.open.qbase.videoplayer.player.MediaPlayer;
import com.norvarel.open.qbase.videoplayer.player.PlayerConfig;
import com.norvarel.open.qbase.videoplayer.utils.UriUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.leo.android.video.player.R;

import java.util.ArrayDeque;

/**
 * 所有播放相关器件的调度和管理
 */
public class VideoViewManager implements PlaybackStateProvider {
  // 热补丁入口，设置后方法调用可被补丁接管
  public static MethodTrampoline sMethodTrampoline;
  /**
   * Applied to each new pooled view and again on every changeUri; it may stay null, in which case
   * new views skip it.
   */
  private PlayerConfig playerConfig = null;
  //视频预加载池
  private ArrayDeque<QkVideoView> viewPool;
  /**
   * Set in the constructor and replaced by changeUri; setPlayerListener registers only on the view
   * current at that moment, so a later switch leaves the listener on the old view.
   */
  private QkVideoView currentView;
  private Context context;
  //播放器容器
  private ViewGroup container = null;
  //预加载个数
  private int maxPoolSize = 3;
  /**
   * Last non-null URI passed to changeUri; play uses it, so play does nothing until setUri or
   * changeUri has run.
   */
  private Uri currentUri;

  /**
   * Seeds the pool with one view that becomes current, so the pool starts non-empty and
   * currentView is usable before any URI is set.
   */
  public VideoViewManager(Context context) {
    this.context = context;
    currentView = new QkVideoView(context);
    currentView.setId(R.id.video_view);
    viewPool = new ArrayDeque<>(maxPoolSize);
    viewPool.addFirst(currentView);
  }

  public void pause() {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 6451, this, new Object[0], void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    if (currentView != null) {
      currentView.pause();
    }
  }

  @Override
  public boolean isPlaying() {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 6456, this, new Object[0], boolean.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (Boolean) patchResult.payload;
      }
    }
    // Reports false when there is no current view.
    return currentView != null && currentView.isPlaying();
  }

  //region LOG info
  private void logVideoView(String tag, QkVideoView videoView) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(2, 6468, this, new Object[]{tag, videoView}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    if (videoView == null) {
      Logger.i("PlayerAttachListManager", tag + ":qkVideoView is null");
    } else {
      MediaPlayer mediaPlayer = videoView.getMediaPlayer();
      // Logs the view's identity hash, URI, preload flag and list position, plus the attached
      // player's hash and data source when one exists.
      Logger.i("PlayerAttachListManager", tag
          + ":qkVideoView@" + videoView.hashCode()
          + ";getVideoUri= " + UriUtils.toLogString(videoView.getVideoUri())
          + " ;valid=" + videoView.isValid()
          + " ;getVideoPositionAtList=" + videoView.getVideoPositionAtList()
          + (mediaPlayer == null ? ";getMediaPlayer:null"
          : (";getMediaPlayer@" + mediaPlayer.hashCode() + ";getMediaPlayerUri= " + mediaPlayer.getDataSource()))
      );
    }
  }

  private void logAllViews() {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(2, 6469, this, new Object[0], void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    for (QkVideoView videoView : viewPool) {
      logVideoView("list all", videoView);
    }
  }
  //endregion

  private QkVideoView obtainViewForUri(Uri uri) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(2, 6470, this, new Object[]{uri}, QkVideoView.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (QkVideoView) patchResult.payload;
      }
    }
    //该 uri 已有对应的播放 view，直接返回
    for (QkVideoView videoView : viewPool) {
      // equals is called on the argument, so uri must be non-null; changeUri returns early on null
      // before calling this. A view with no URI yet simply fails the match.
      if (uri.equals(videoView.getVideoUri())) {
        return videoView;
      }
    }
    //视频需要预加载，从未预加载，新建
    if (viewPool.size() < maxPoolSize) {
      QkVideoView videoView = new QkVideoView(context);
      currentView.setId(R.id.video_view);
      if (playerConfig != null) {
        videoView.setPlayerConfig(playerConfig);
      }
      return videoView;
    }
    //预加载池子已达到上限有，从已有循环体中给出一个循环体,现优先给出不Used的
    int idx = 0;
    // With the pool full, the first view whose isValid flag is true is reused ahead of any other.
    for (QkVideoView videoView : viewPool) {
      if (videoView.isValid()) {
        Logger.i("PlayerAttachListManager", "preload in no used bucket");
        return videoView;
      }
    }
    //预加载池子循环轮训
    for (QkVideoView videoView : viewPool) {
      if (!videoView.equals(currentView)) {
        Logger.i("PlayerAttachListManager", "preload in used bucket: index:" + idx);
        if (isDebug()) {
          logAllViews();
        }
        return videoView;
      }
      idx++;
    }

    // Reached only when no pooled view differs from currentView; the caller then receives null.
    Logger.e("PlayerAttachListManager", "should not go to there");
    return null;
  }

  private boolean isDebug() {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(2, 6471, this, new Object[0], boolean.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (Boolean) patchResult.payload;
      }
    }
    return App.isDebug();
  }

  public void setPlayerConfig(PlayerConfig playerConfig) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 6479, this, new Object[]{playerConfig}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    // Stored only; it reaches views when they are created or passed through changeUri.
    this.playerConfig = playerConfig;
  }

  public void setPlayerListener(PlayerListener playerListener){
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 6483, this, new Object[]{playerListener}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    currentView.addListener(playerListener);
  }

  public VideoViewManager attachTo(ViewGroup vg) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 6486, this, new Object[]{vg}, VideoViewManager.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (VideoViewManager) patchResult.payload;
      }
    }
    container = vg;
    //清除其中包含的所有 QkVideoView，倒序遍历以免移除后跳过子 view
    for (int i = vg.getChildCount() - 1; i >= 0; i--) {
      View v = vg.getChildAt(i);
      if (v instanceof QkVideoView) {
        vg.removeView(v);
      }
    }

    //从原父容器中移除播放view
    ViewGroup parent = (ViewGroup) currentView.getParent();
    // A view that still has a parent cannot be added elsewhere, since Android's addView throws
    // IllegalStateException, so it is detached first.
    if (parent != null) {
      parent.removeView(currentView);
    }
    //将播放view加入到 vg 中并设置占满
    container.addView(currentView, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    return this;
  }

  public void stop() {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 6494, this, new Object[0], void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    if (currentView != null) {
      // The current view gets onPause, while every other pooled view is released through
      // pauseInactiveViews.
      currentView.onPause();
    }
    pauseInactiveViews();
  }

  public void resume() {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 6495, this, new Object[0], void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    currentView.onResume();
  }

  public void setUri(Uri createUri) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 6497, this, new Object[]{createUri}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    // Same as changeUri with list position -1, which is stored on the chosen view.
    changeUri(createUri, -1);
  }

  public void changeUri(Uri createUri, int position) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 6498, this,
          new Object[]{createUri, new Integer(position)}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    Logger.i("PlayerAttachListManager", "changToNewUri start");
    // A null URI is ignored: current view, pool and currentUri stay unchanged.
    if (createUri == null) {
      Logger.i("PlayerAttachListManager", "changToNewUri end");
      return;
    }

    //释放当前播放的view
    if (currentView != null) {
      // The outgoing view's playback is finished before the next view is chosen, even when the
      // same view is chosen again.
      currentView.finishPlayback();
    }
    QkVideoView targetView = obtainViewForUri(createUri);
    targetView.setPlayerConfig(playerConfig);
    currentUri = createUri;
    // Removing then adding at the tail orders the deque by recency of choice, which
    // obtainViewForUri's fallback scan relies on; for a new view the removal does nothing.
    viewPool.remove(targetView);
    viewPool.addLast(targetView);
    //如果目标view需要播放的URL恰好是正在播放的，则忽略（不需要做状态恢复）
    if (createUri.equals(targetView.getVideoUri())) {
      //置回为非预加载状态
      targetView.setValid(false);
      targetView.setVideoPositionAtList(position);
      currentView = targetView;
      // Once attached, the container shows whichever view is current.
      if (container != null) {
        // Reattaching removes the other QkVideoView children from the container and puts the new
        // current view in it.
        attachTo(container);
      }
      return;
    }
    //置回为非预加载状态
    if (!targetView.isValid()) {
      targetView.finishPlayback();
      targetView.setValid(false);

    }
    targetView.setVideoPositionAtList(position);
    currentView = targetView;
    if (container != null) {
      attachTo(container);
    }
  }

  /**
   * Releases every pooled view other than the current one; the released views stay in the pool for
   * reuse.
   */
  public void pauseInactiveViews() {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 6499, this, new Object[0], void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    for (QkVideoView videoView : viewPool) {
      if (videoView != currentView) {
        videoView.release();
      }
    }
  }

  public void releaseViews() {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 6500, this, new Object[0], void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    // Non-current views are released; the current view only finishes playback and leaves its
    // parent, so it can be attached again later. The pool keeps all its entries.
    for (QkVideoView videoView : viewPool) {
      if (videoView != currentView) {
        videoView.release();
      } else {
        videoView.finishPlayback();
        ViewGroup parent = (ViewGroup) videoView.getParent();
        if (parent != null) {
          parent.removeView(videoView);
        }
      }
    }
  }

  public void play() {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 6502, this, new Object[0], void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    Logger.i("PlayerAttachListManager","play start :"+UriUtils.toLogString(currentUri));
    // Starts currentUri on the current view with 0L and false as the further playVideo arguments;
    // nothing happens before a URI has been set.
    if (currentView != null && currentUri != null) {
      currentView.playVideo(currentUri,0L,false);
    }
    Logger.i("PlayerAttachListManager","play end :"+UriUtils.toLogString(currentUri));
  }

}
