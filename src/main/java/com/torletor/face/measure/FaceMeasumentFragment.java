/*
 * A screen that lets the user pick or shoot a photo, detects the face in it, uploads it, requests
 * a match and then opens a web result page. Control runs from onImageReady to handleCameraResult,
 * DetectCallback, requestReport and fetchMatchResult, whose subscriber sets analysisDone. The
 * looping scan animation's repeat listener polls that flag and navigates once more than 3 seconds
 * have passed since measureStartTime. Every method first checks its class's static
 * sMethodTrampoline and returns early when that result has skipCheck set and async clear.
 */
package com.torletor.face.measure;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.example.face.R;
import com.norvarel.agile.exception.ApiException;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.open.common.api.ApiClient;
import com.norvarel.open.common.api.BaseApiCallback;
import com.norvarel.open.common.base.BaseApplication;
import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.open.common.router.RouteNavigator;
import com.norvarel.open.common.rxjava.RxSchedulers;
import com.norvarel.open.common.spi.user.UserCallback;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.common.MsgUtils;
import com.norvarel.qukan.ui.view.CircleImageView;
import com.torletor.base.animation.SimpleAnimatorListener;
import com.torletor.base.fragment.PhotoBaseFragment;
import com.torletor.face.match.model.PeerMatchModel;
import com.torletor.face.measure.api.MeasureApi;
import com.torletor.face.measure.widget.FaceMeasureFailDialog;
import com.torletor.face.measure.widget.FaceProfileLayout;
import com.torletor.facedetect.FaceDetector;
import com.torletor.facedetect.model.FaceDetectModel;
import com.torletor.modle.MatchResultListener;
import com.torletor.utils.PhoneUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

@Route("qt_friend_ship://uniform/fragment/faceMeasurement?immersive=1")
public class FaceMeasumentFragment extends PhotoBaseFragment implements View.OnClickListener {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * This holds the path of the most recently picked image; DetectCallback compares its own path
     * against it to drop results for a photo that has since been replaced.
     */
    private String photoPath;
    /**
     * This is the wall-clock time detection began; the repeat listener waits until more than 3000
     * ms have passed since then.
     */
    private long measureStartTime;
    /**
     * The match subscriber sets this flag and the repeat listener clears it; it is volatile so the
     * write is seen even if the two run on different threads.
     */
    private volatile boolean analysisDone = false;

    @Override
    public int getLayoutId() {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 13676, this, new Object[0], int.class);
            if (result.skipCheck && !result.async) {
                return (Integer) result.payload;
            }
        }
        return R.layout.activity_face_measurement;
    }

    CircleImageView photoView;

    FaceProfileLayout profileLayout;

    LottieAnimationView scanAnimView;

    @Override
    public void initView() {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 13677, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        contentView.findViewById(R.id.tv_local_pic).setOnClickListener(this);
        contentView.findViewById(R.id.tv_takephoto).setOnClickListener(this);
        contentView.findViewById(R.id.iv_back).setOnClickListener(this);
        photoView = contentView.findViewById(R.id.iv_photo);
        profileLayout = contentView.findViewById(R.id.face_profile_layout);
        scanAnimView = contentView.findViewById(R.id.scanview);
        // The scan animation loops from the moment the view is built, before any photo is chosen;
        // those early repeats do nothing because analysisDone is still false.
        scanAnimView.setRepeatCount(LottieDrawable.INFINITE);
        scanAnimView.setAnimationFromUrl("https://cdn.app.example/friendship/friendship_app/face_measure_scan_anim.zip");
        // Attaching the listener here is what lets a later repeat open the result page;
        // hideScanAnim only cancels playback and leaves the listener in place.
        scanAnimView.addAnimatorListener(scanAnimListener);
        scanAnimView.playAnimation();
    }

    /**
     * This repeat listener on the scan animation is the only place that opens the result page.
     */
    private Animator.AnimatorListener scanAnimListener = new SimpleAnimatorListener() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public void onAnimationRepeat(Animator animation) {
            final MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings result = methodTrampoline.invoke(1, 13691, this, new Object[]{animation}, void.class);
                if (result.skipCheck && !result.async) {
                    return;
                }
            }
            // Until a match model has arrived, each loop just repeats.
            if(!analysisDone){
                return;
            }
            // Navigation waits for a loop boundary more than 3 s after measureStartTime. If the
            // match arrives 1 s in, repeats before the 3 s mark do nothing, and the first repeat
            // after it opens the page.
            if(System.currentTimeMillis() - measureStartTime > 3000){
                // The flag is cleared first so later repeats can't navigate a second time.
                analysisDone = false;
                hideScanAnim();
                RouteNavigator.navigate(BaseApplication.getInstance(), "https://h5.app.example/calculation/index.html?fullscreen=1");
            }
        }
    };

    @Override
    public void onClick(View v) {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 13681, this, new Object[]{v}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        int id = v.getId();
        // Clicks that ClickUtil reports as double clicks are ignored before any branch runs.
        if (ClickUtil.isDoubleClick(id)) return;

        if (id == R.id.tv_local_pic) {
            pickImage(null);
        } else if (id == R.id.iv_back) {
            finishActivity();
        } else if (id == R.id.tv_takephoto) {
            // The take-photo button asks for the camera and storage permissions, then opens the
            // camera.
            takePhoto();
        }
    }

    @Override
    protected void onImageReady(Uri imageUri) {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(4, 13682, this, new Object[]{imageUri}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        photoPath = PhoneUtils.getPathFromUri(imageUri, getActivity());
        // A uri that can't be resolved to a file path ends here, with nothing shown and no
        // detection started.
        if (photoPath == null) {
            return;
        }
        // showPhoto runs before handleCameraResult so old face points are cleared before a new
        // detection can set them.
        showPhoto();
        handleCameraResult();
    }

    private void handleCameraResult() {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 13683, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The 3-second minimum is counted from here, so it includes detection, upload and the
        // match request.
        measureStartTime = System.currentTimeMillis();
        //开启动画面
        showScanAnim();
        // BitmapFactory.decodeFile returns null for a file it can't decode, and that value is
        // passed on to the detector as is.
        Bitmap faceBitmap = BitmapFactory.decodeFile(photoPath);
        // The callback carries this path so its results can be checked against photoPath when they
        // arrive.
        FaceDetector.detect(faceBitmap, new DetectCallback(photoPath));
    }

    private void showScanAnim() {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 13684, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        scanAnimView.setVisibility(View.VISIBLE);
        // Progress is reset so each new measurement starts the scan from its first frame.
        scanAnimView.setProgress(0f);
        scanAnimView.playAnimation();
    }

    private void hideScanAnim() {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 13685, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Cancelling stops playback but keeps scanAnimListener attached, so showScanAnim can
        // restart the same loop.
        scanAnimView.cancelAnimation();
        scanAnimView.setVisibility(View.GONE);
    }

    /**
     * This callback receives face detection results for one image and moves them to the main
     * thread; any result whose imagePath no longer equals photoPath is ignored.
     */
    class DetectCallback implements com.torletor.facedetect.FaceDetectCallback {
        public static MethodTrampoline sMethodTrampoline;
        private String imagePath;

        public DetectCallback(String imagePath) {
            this.imagePath = imagePath;
        }

        @Override
        public void onError(final int code, final String message) {
            final MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings result = methodTrampoline.invoke(1, 13697, this, new Object[]{new Integer(code), message}, void.class);
                if (result.skipCheck && !result.async) {
                    return;
                }
            }

            // If a newer photo has been picked since this detection began, this error belongs to a
            // stale image and is dropped.
            if (!TextUtils.equals(imagePath, photoPath)) {
                return;
            }

            // Off the main thread, the same call is posted to the UI thread and this invocation
            // returns; the re-run repeats the stale-path check before touching any views.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void run() {
                        final MethodTrampoline methodTrampoline = sMethodTrampoline;
                        if (methodTrampoline != null) {
                            PatchSettings result = methodTrampoline.invoke(1, 13699, this, new Object[0], void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }
                        // This call resolves to DetectCallback.onError, because the Runnable has
                        // no such method of its own.
                        onError(code, message);
                    }
                });
                return;
            }

            hideScanAnim();
            // Code 0x400D shows a size-limit message; 0x4012, 0x4014 and every other code open the
            // retry dialog.
            if (code == 0x400D) {
                MsgUtils.showSuccess(getActivity(), "图片大小超过限制");
            } else if (code == 0x4012) {
                showRetryDialog();
            } else if (code == 0x4014) {
                showRetryDialog();
            } else {
                showRetryDialog();
            }
        }

        @Override
        public void onSuccess(final FaceDetectModel response) {
            final MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings result = methodTrampoline.invoke(1, 13698, this, new Object[]{response}, void.class);
                if (result.skipCheck && !result.async) {
                    return;
                }
            }
            // Results for an image that is no longer photoPath are dropped here, as in onError.
            if (!TextUtils.equals(imagePath, photoPath)) {
                return;
            }
            if (Looper.getMainLooper() != Looper.myLooper()) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void run() {
                        final MethodTrampoline methodTrampoline = sMethodTrampoline;
                        if (methodTrampoline != null) {
                            PatchSettings result = methodTrampoline.invoke(1, 13700, this, new Object[0], void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }
                        onSuccess(response);
                    }
                });
                return;
            }
            // With no layout or no response, nothing further happens and the scan animation keeps
            // looping.
            if (profileLayout != null && response != null) {
                // Points are computed from the response against profileLayout and drawn before the
                // report is requested.
                ArrayList<Point> points = FaceDetector.getFacePoints(response, profileLayout);
                profileLayout.setData(points);
                requestReport(imagePath);
            }
        }
    }

    private void showRetryDialog() {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 13686, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        FaceMeasureFailDialog dialog = new FaceMeasureFailDialog(getActivity());
        dialog.setFragment(this);
        dialog.show();
    }


    private void showPhoto() {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 13687, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        photoView.setImage(photoPath);
        // This clears any previous photo's face points; the cast fixes the parameter type for the
        // null argument.
        profileLayout.setData((ArrayList<Point>) null);
    }

    private void requestReport(String imagePath) {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 13688, this, new Object[]{imagePath}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        MsgUtils.showSuccess(getActivity(), "正在生成测算报告");
        // The upload comes first: only its success leads to the match request, and its failure
        // stops the scan and shows a retry message.
        QKServiceManager.getService(UserCallback.class).uploadImage(imagePath, new MatchResultListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onSuccess(String imagePath, Object item) {
                final MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings result = methodTrampoline.invoke(1, 13692, this, new Object[]{imagePath, item}, void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                // The imagePath reported by the upload listener is what gets submitted as
                // avatarUrl; it shadows the enclosing method's own parameter.
                fetchMatchResult(imagePath);
            }

            @Override
            public void onFail(String imagePath, ApiException e) {
                final MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings result = methodTrampoline.invoke(1, 13693, this, new Object[]{imagePath, e}, void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                // An upload failure stops the scan and leaves analysisDone false, so no result
                // page opens for this photo.
                hideScanAnim();
                MsgUtils.showSuccess(BaseApplication.getInstance(), "分析失败，请重新尝试");
            }
        });
    }

    private void fetchMatchResult(String avatarUrl) {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 13689, this, new Object[]{avatarUrl}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The response is moved onto the schedulers that RxSchedulers supplies, then flatMapped
        // through BaseResponseUnwrapper so the subscriber receives the data rather than the
        // wrapper.
        ApiClient.getInstance()
                .getService(MeasureApi.class)
                .submitAvatar(avatarUrl)
                .compose(RxSchedulers.<BaseResponseBean<PeerMatchModel>>observableTransformer())
                .flatMap(BaseResponseUnwrapper.INSTANCE)
                .subscribe(new BaseApiCallback<PeerMatchModel>() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        final MethodTrampoline methodTrampoline = sMethodTrampoline;
                        if (methodTrampoline != null) {
                            PatchSettings result = methodTrampoline.invoke(1, 13694, this, new Object[]{disposable}, void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }
                    }

                    @Override
                    public void onNext(PeerMatchModel model) {
                        handleModel(model);
                    }

                    public void handleModel(PeerMatchModel model){
                        final MethodTrampoline methodTrampoline = sMethodTrampoline;
                        if (methodTrampoline != null) {
                            PatchSettings result = methodTrampoline.invoke(1, 13695, this, new Object[]{model}, void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }
                        // Only the arrival of a model matters here, since the repeat listener
                        // reads this flag to decide when to navigate; the model's fields are not
                        // read.
                        analysisDone = true;
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        final MethodTrampoline methodTrampoline = sMethodTrampoline;
                        if (methodTrampoline != null) {
                            PatchSettings result = methodTrampoline.invoke(1, 13696, this, new Object[]{e}, void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }
                        // On an API failure the scan stops and analysisDone stays false, so the
                        // repeat listener never navigates.
                        hideScanAnim();
                        MsgUtils.showSuccess(BaseApplication.getInstance(), "分析失败，请重新尝试");
                    }
                });
    }

    /**
     * BaseResponseUnwrapper calls this method. Observable.just rejects null, so a response whose
     * data is null fails the stream instead of reaching onNext.
     */
    static final ObservableSource unwrapResponse(BaseResponseBean bean) throws Exception {
        return Observable.just(bean.data);
    }

    @NonNull
    @Override
    public String getPageName() {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 13680, this, new Object[0], String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        return null;
    }

    /**
     * This method does no work past the trampoline check; views are set up in initView.
     */
    public void onFirstVisible() {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 13678, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

    }

    /**
     * This is likewise empty past the trampoline check, so nothing loads lazily on this screen.
     */
    @Override
    public void onLazyLoad() {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 13679, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
    }
}
