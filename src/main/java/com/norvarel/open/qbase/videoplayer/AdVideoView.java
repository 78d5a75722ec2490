/*
 * Wraps a QkmPlayerView in a TrdPlayerView and adds a bottom controller with a play/pause button,
 * a seek bar and a time label. init builds the player first and then the controller. The player's
 * callbacks report to the registered TrdPlayerViewEventListener and drive the seek bar. While a
 * video renders, an RxJava interval reads the position once a second and moves the bar unless the
 * user is dragging it. stopPlayback stores the position, and the next startPlayback preloads the
 * file from that position. Each method first asks the static sMethodTrampoline and returns at once
 * when the result has skipCheck set and async clear.
 */
package com.norvarel.open.qbase.videoplayer;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iclicash.advlib.trdparty.components.TrdPlayerView;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.qbase.R;
import com.norvarel.open.qbase.player.PlayerSoService;
import com.norvarel.open.qbase.videoplayer.utils.TimeFormatter;
import com.norvarel.platform.log.Logger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.qukan.media.player.QkmPlayData;
import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscription;

/**
 * A player view for ad video built on QkmPlayerView. setVideoPath must be called before
 * startPlayback, because startPlayback skips the player when the path is null or empty. After
 * recycle, the methods that check playerView for null do nothing.
 */
public class AdVideoView extends TrdPlayerView {

    /**
     * This field is static, so one value is shared by this class and every instance. When it is
     * null, each method runs its own body. Each anonymous listener below declares its own field
     * with the same name, and that field hides this one inside the listener.
     */
    public static MethodTrampoline sMethodTrampoline;
    public static String TAG = "AdVideoView";

    QkmPlayerView playerView;
    LinearLayout bottomContainer;
    ImageView actionButton;
    SeekBar progressBar;
    TextView timeText;

    /**
     * stopPlayback writes this value and startPlayback passes it to QkmPreload, so playback
     * resumes where it stopped. It is 0 until the first stop.
     */
    private long savedPosition = 0;
    /**
     * The player duration, narrowed from long to int. It is refreshed in onPrepared and in
     * onRenderStart, and it sets both the seek bar max and the right-hand half of the time text.
     */
    private int duration;
    private String videoPath;

    /**
     * This field is null until a non-null listener is registered. Every callback checks it before
     * reporting.
     */
    TrdPlayerViewEventListener eventListener;

    /**
     * Holds the current polling subscription. startProgressUpdates replaces it and
     * stopProgressUpdates disposes it.
     */
    private Disposable progressDisposable;
    /**
     * This flag is true from onStartTrackingTouch until onStopTrackingTouch. updateProgress reads
     * it.
     */
    private boolean isTracking;

    public AdVideoView(@NonNull Context context) {
        super(context);
    }

    public AdVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(@NonNull Context context) {
        if (sMethodTrampoline != null) {
            // The same check appears in every method. If the trampoline returns skipCheck true and
            // async false, the rest of the method is skipped. Methods that return a value hand
            // back the result's payload instead.
            PatchSettings result = sMethodTrampoline.invoke(4, 6393, this, new Object[]{context}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        initPlayer(context);
        initController(context);
    }

    private void initPlayer(@NonNull Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 6394, this, new Object[]{context}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The PlayerSoService instance is initialised before the QkmPlayerView is constructed and
        // configured.
        QKServiceManager.getService(PlayerSoService.class).init();
        playerView = new QkmPlayerView(context);
        // The chained settings are: media codec off, fill-parent aspect ratio, no looping, a log
        // level chosen by App.isDebug(), and volume 50. QkmInitPlayer with "cpc" closes the chain.
        playerView
                .QkmSetVerion(15)
                .QkmEnableMediaCodec(false)
                .QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT)
                .QkmSetLoop(false)
                .QkmSetLogLevel(App.isDebug() ? 3 : 88)
                .QkmSetVolume(50)
                .QkmInitPlayer("cpc");
        playerView.QkmSetExtraInfo("cpc");
        // The player's error code is passed to the listener as a string, with an empty Bundle.
        playerView.setOnErrorListener(new IQkmPlayer.OnErrorListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onError(int errorCode) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 6433, this, new Object[]{errorCode}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                if (eventListener != null) {
                    eventListener.onErrorPlayback(AdVideoView.this, String.valueOf(errorCode), new Bundle());
                }
            }
        });
        // Apart from the trampoline check, a tap on the render surface does nothing.
        playerView.setOnRenderClickListener(new IQkmPlayer.OnRenderClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onRenderClick() {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 6434, this, new Object[0], Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
            }
        });
        playerView.setOnInfoListener(new IQkmPlayer.OnInfoListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onInfo(int i) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 6435, this, new Object[]{i}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                Logger.debug(TAG, "onInfo: " + i);
            }

            @Override
            public void onPrepared() {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 6436, this, new Object[0], Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                Logger.debug(TAG, "onPrepared: ");
                if (eventListener != null) {
                    eventListener.onMediaRenderingStop(AdVideoView.this, new Bundle());
                }
                duration = (int) playerView.QkmGetDuration();
                if (progressBar != null) {
                    progressBar.setMax(duration);
                }
            }

            @Override
            public void onRenderStart() {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 6437, this, new Object[0], Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                Logger.debug(TAG, "onRenderStart: ");
                if (eventListener != null) {
                    eventListener.onMediaRenderingStart(AdVideoView.this, new Bundle());
                }
                duration = (int) playerView.QkmGetDuration();
                if (progressBar != null) {
                    progressBar.setMax(duration);
                    startProgressUpdates();
                }
            }

            @Override
            public void onBufferingStart(int i) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 6438, this, new Object[]{i}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                Logger.debug(TAG, "onBufferingStart: " + i);
            }

            @Override
            public void onBufferingEnd(int i) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 6439, this, new Object[]{i}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                Logger.debug(TAG, "onBufferingEnd: " + i);
            }

            @Override
            public void onSeekStart(int i) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 6440, this, new Object[]{i}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                Logger.debug(TAG, "onSeekStart: " + i);
                stopProgressUpdates();
            }

            @Override
            public void onSeekLoadComplete(int i) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 6441, this, new Object[]{i}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                startProgressUpdates();
                Logger.debug(TAG, "onSeekLoadComplete: " + i);
            }

            @Override
            public void onBufferingUpdate(int percent) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 6442, this, new Object[]{percent}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                Logger.debug(TAG, "onBufferingUpdate: " + percent);
                if (progressBar != null) {
                    progressBar.setSecondaryProgress(percent);
                }
            }

            @Override
            public void onCompletion(boolean b, int i) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 6443, this, new Object[]{b, i}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                Logger.debug(TAG, "onCompletion: " + b + "," + i);
                if (eventListener != null) {
                    eventListener.onCompletePlayback(AdVideoView.this, new Bundle());
                }
                stopProgressUpdates();
                if (progressBar != null) {
                    progressBar.setProgress(progressBar.getMax());
                }
            }

            @Override
            public void onVideoSizeChanged(int i, int i1, int i2, int i3) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 6444, this, new Object[]{i, i1, i2, i3}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                Logger.debug(TAG, "onVideoSizeChanged: height=" + i + ",height=" + i1 + ",i2=" + i2 + ",i3=" + i3);
            }

            @Override
            public void onReportPlayData(QkmPlayData data) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 6445, this, new Object[]{data}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                Logger.debug(TAG, "onReportPlayData: " + data.toString());
            }

            @Override
            public void onReplay(boolean b) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 6446, this, new Object[]{b}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                Logger.debug(TAG, "onReplay: " + b);
            }
        });
        // The player fills the whole view. It is added before the controller, so the controller,
        // added later, draws on top of it. The player is also made non-focusable.
        addView(playerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerView.setFocusable(false);
    }

    /**
     * Builds the bottom controller and wires its button and seek bar to the player. It does
     * nothing if the player was not created.
     */
    private void initController(@NonNull Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 6395, this, new Object[]{context}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (playerView == null) {
            return;
        }
        // The layout is inflated with a null parent, so the root's XML layout params are not
        // applied. The FrameLayout params are set explicitly further down.
        bottomContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_advideo_view_bottom_container, null);
        actionButton = bottomContainer.findViewById(R.Id.btn_action);
        progressBar = bottomContainer.findViewById(R.Id.sb_progress);
        timeText = bottomContainer.findViewById(R.Id.tv_time);
        // A tap toggles between play and pause, and the button's selected state shows which.
        actionButton.setOnClickListener(this::onActionClick);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 6447, this, new Object[]{seekBar, progress, fromUser}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }

                String text = String.format("%s/%s",
                        TimeFormatter.format(progress),
                        TimeFormatter.format(duration));
                timeText.setText(text);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 6448, this, new Object[]{seekBar}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                // This flag is set while the user drags the thumb. Polling does not write progress
                // during a drag.
                isTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 6449, this, new Object[]{seekBar}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                isTracking = false;
                playerView.QkmSeekTo(seekBar.getProgress());
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        bottomContainer.setLayoutParams(params);
        addView(bottomContainer);
        bottomContainer.setVisibility(GONE);
    }

    /**
     * Pauses the player if it is playing and otherwise starts it. A selected button means the
     * player is paused.
     */
    void onActionClick(View v) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(4098, 6417, this, new Object[]{v}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (playerView.QkmIsPlaying()) {
            playerView.QkmPause();
            actionButton.setSelected(true);
        } else {
            playerView.QkmStart();
            actionButton.setSelected(false);
        }
    }

    @Override
    public void startPlayback() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 6396, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (playerView != null && !TextUtils.isEmpty(videoPath)) {
            playerView.QkmPreload(videoPath, 0, savedPosition);
            playerView.QkmStart();
        }
        if (eventListener != null) {
            eventListener.onStartsPlayback(this, new Bundle());
        }
    }

    @Override
    public void stopPlayback() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 6397, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (playerView != null) {
            savedPosition = playerView.QkmGetCurrentPos();
            playerView.QkmReset();
        }
        if (eventListener != null) {
            eventListener.onStopPlayback(this, new Bundle());
        }
    }

    @Override
    public void setVolume(int percent) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 6398, this, new Object[]{percent}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (playerView != null) {
            playerView.QkmSetVolume(percent);
        }
    }

    @Override
    public void seekTo(long position) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 6399, this, new Object[]{position}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (playerView != null) {
            playerView.QkmSeekTo(position);
        }
    }

    @Override
    public void recycle() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 6400, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        stopProgressUpdates();
        if (playerView != null) {
            playerView.QkmDestroy();
            playerView = null;
        }
    }

    @Override
    public void setVideoPath(String videoPath) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 6401, this, new Object[]{videoPath}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.videoPath = videoPath;
    }

    @Override
    public void setTrdPlayerViewEventListener(TrdPlayerViewEventListener listener) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 6402, this, new Object[]{listener}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (listener == null) {
            return;
        }
        this.eventListener = listener;
    }

    @Override
    public void pause() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 6403, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (playerView != null) {
            playerView.QkmPause();
        }
    }

    @Override
    public void resume() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 6404, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (playerView != null) {
            playerView.QkmResume();
        }
    }

    @Override
    public boolean isPlaying() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 6405, this, new Object[0], Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        return playerView != null && playerView.QkmIsPlaying();
    }

    @Override
    public long getDuration() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 6406, this, new Object[0], Long.TYPE);
            if (result.skipCheck && !result.async) {
                return (Long) result.payload;
            }
        }
        return playerView != null ? playerView.QkmGetDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 6407, this, new Object[0], Long.TYPE);
            if (result.skipCheck && !result.async) {
                return (Long) result.payload;
            }
        }
        return playerView != null ? playerView.QkmGetCurrentPos() : 0;
    }

    @Override
    public boolean toggleProgressController(boolean arg) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 6408, this, new Object[]{arg}, Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        if (bottomContainer != null) {
            if (arg) {
                bottomContainer.setVisibility(VISIBLE);
            } else {
                bottomContainer.setVisibility(GONE);
            }
        }
        return true;
    }

    /**
     * @param command QKM_SET_AUTO_AUDIO_FOCUS(Args(params,Boolean)):设置是否自动获取焦点、释放焦点
     *                <p>
     *                QKM_GET_IS_AUTO_AUDIO_FOCUS():获取是否自动获取焦点、释放焦点
     *                <p>
     *                QKM_REQUEST_AUDIO_FOCUS():手动获取焦点
     *                <p>
     *                QKM_RELEASE_AUDIO_FOCUS():手动释放焦点
     *                <p>
     *                QKM_MUTE():静音
     *                <p>
     *                QKM_UNMUTE():取消静音
     */
    @Override
    public Object evaluateCommand(String command, Object... args) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(129, 6409, this, new Object[]{command, args}, Object.class);
            if (result.skipCheck && !result.async) {
                return result.payload;
            }
        }
        // An empty or unknown command returns null, and so does any command that only performs an
        // action. Only the QKM_GET_IS_AUTO_AUDIO_FOCUS, QKM_GET_PLAY_DATA and QKM_GET_SDK_REPORT
        // commands return a value, and they also return null when the player is absent.
        if (TextUtils.isEmpty(command)) {
            return null;
        } else if ("QKM_SET_AUTO_AUDIO_FOCUS".equals(command)) {
            if (playerView != null) {
                // A missing or non-Boolean first argument is logged as an error and does not
                // throw, and the command then returns null.
                if (args != null && args.length > 0) {
                    if (args[0] != null && args[0] instanceof Boolean) {
                        playerView.QkmSetAutoAudioFocus((boolean) args[0]);
                    } else {
                        Logger.error(TAG, "QKM_SET_AUTO_AUDIO_FOCUS  error,the first bit of the array is not boolean");
                    }
                } else {
                    Logger.error(TAG, "QKM_SET_AUTO_AUDIO_FOCUS  error,the array is null");
                }
            }
        } else if ("QKM_GET_IS_AUTO_AUDIO_FOCUS".equals(command)) {
            if (playerView != null) {
                return playerView.QkmGetIsAutoAudioFocus();
            }
        } else if ("QKM_REQUEST_AUDIO_FOCUS".equals(command)) {
            if (playerView != null) {
                playerView.QkmRequestAudioFocus();
            }
        } else if ("QKM_RELEASE_AUDIO_FOCUS".equals(command)) {
            if (playerView != null) {
                playerView.QkmReleaseAudioFocus();
            }
        } else if ("QKM_MUTE".equals(command)) {
            if (playerView != null) {
                playerView.QkmMute();
            }
        } else if ("QKM_UNMUTE".equals(command)) {
            if (playerView != null) {
                playerView.QkmUnMute();
            }
        } else if ("QkmSetVerion".equals(command)) {
            if (playerView != null) {
                // The first argument must be a non-null Integer. Otherwise the command logs an
                // error and makes no player call.
                if (args != null && args.length > 0) {
                    if (args[0] != null && args[0] instanceof Integer) {
                        playerView.QkmSetVerion(15);
                    } else {
                        Logger.error(TAG, "QkmSetVerion  error,the first bit of the array is not Integer");
                    }
                } else {
                    Logger.error(TAG, "QkmSetVerion  error,the array is null");
                }
            }
        } else if ("QKM_GET_PLAY_DATA".equals(command)) {
            if (playerView != null) {
                return playerView.getPlayDat();
            }
        } else if ("QKM_GET_SDK_REPORT".equals(command)) {
            if (playerView != null) {
                return playerView.QkmGetSdkReport();
            }
        }

        return null;
    }

    /**
     * Starts polling the player position. Any earlier subscription is disposed first, so at most
     * one poller runs at a time.
     */
    private void startProgressUpdates() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 6410, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (progressBar == null) {
            return;
        }
        stopProgressUpdates();
        // poll the player position every second and show it on the seek bar
        progressDisposable = Flowable.interval(0, 1000, TimeUnit.MILLISECONDS).onBackpressureDrop().map(this::queryCurrentPosition).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateProgress, d.getInstance(), AdVideoView::warmUp, AdVideoView::requestUnbounded);
    }

    /**
     * The tick count is ignored. The player's long position is narrowed to int to match the seek
     * bar's units. This runs off the main thread.
     */
    Integer queryCurrentPosition(Long i) throws Exception {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(4098, 6416, this, new Object[]{i}, Integer.class);
            if (result.skipCheck && !result.async) {
                return (Integer) result.payload;
            }
        }
        return (int) playerView.QkmGetCurrentPos();
    }

    /**
     * While the user drags, this skips the write so the thumb stays under the finger. Otherwise
     * setProgress also triggers onProgressChanged, which refreshes the time label.
     */
    void updateProgress(Integer value) throws Exception {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(4098, 6415, this, new Object[]{value}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (!isTracking) {
            progressBar.setProgress(value);
        }
    }

    /**
     * Requests Long.MAX_VALUE items, which means unbounded demand under Reactive Streams.
     * onBackpressureDrop upstream handles any overflow.
     */
    static void requestUnbounded(Subscription subscription) throws Exception {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(4106, 6413, null, new Object[]{subscription}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        subscription.request(Long.MAX_VALUE);
    }

    /**
     * This method is safe to call repeatedly. The field is not cleared, so the disposed check
     * stops a second dispose.
     */
    private void stopProgressUpdates() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 6411, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
        }
    }

    /**
     * Tearing down the drawing cache also stops position polling.
     */
    @Override
    public void destroyDrawingCache() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 6412, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        super.destroyDrawingCache();
        stopProgressUpdates();
    }

    /**
     * This is the completion handler for the polling subscription. Apart from the trampoline check
     * it does nothing, and Flowable.interval never completes on its own.
     */
    static void warmUp() throws Exception {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(4106, 6414, null, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
    }

}
