/*
 * Lets a fragment obtain an image from the gallery or camera, send it through a cropping screen,
 * and pass the cropped Uri to the subclass through onImageReady. pickImage and takePhoto first
 * request runtime permissions through RxPermissions and, once every one is granted, launch the
 * gallery with request code 10 or the camera with code 11. onActivityResult routes those codes to
 * handleGalleryResult or handleCameraResult, both of which build a file Uri and call startCrop,
 * whose result returns under code 12. Errors go to resultCallback, which only pickImage assigns,
 * so a camera flow reports to whatever callback an earlier pickImage left.
 */
package com.torletor.base.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.norvarel.framework.core.utils.ImageUtils;
import com.norvarel.open.common.base.BaseApplication;
import com.norvarel.open.common.base.BaseFragment;
import com.norvarel.qukan.ui.common.MsgUtils;
import com.torletor.photo.CropperActivity;
import com.torletor.photo.PhotoStorage;
import com.torletor.utils.PhoneUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

public abstract class PhotoBaseFragment extends BaseFragment implements View.OnClickListener {

    public interface PhotoResultCallback {
        void onSuccess(String imgPath);

        void onError(String errMsg);
    }

    /**
     * Receives the "uri" extra of the cropper's result, the last step of both flows.
     */
    protected abstract void onImageReady(Uri uri);

    /**
     * Written by takePhoto with the File that PhoneUtils.openCamera returns, then read by
     * handleCameraResult when code 11 comes back; a rotated photo replaces it with the compressed
     * copy.
     */
    public File cameraFile;
    public PhotoResultCallback resultCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, including a cancelled picker, camera or cropper, ends the flow here
        // with a single error report.
        if (resultCode != Activity.RESULT_OK) {
            if(resultCallback != null) {
                resultCallback.onError("onActivityResult not ok");
            }
            return;
        }

        // 10: gallery, 11: camera, 12: cropper
        if (requestCode == 10) {
            handleGalleryResult(data);
        } else if (requestCode == 11) {
            handleCameraResult();
        } else if (requestCode == 12) {
            // With no result Intent, the READ_EXTERNAL_STORAGE check chooses between a
            // missing-permission message and a missing-photo message.
            if (data != null) {
                Uri uri = data.getParcelableExtra("uri");
                onImageReady(uri);
            } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest
                    .permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                MsgUtils.showToast(getActivity(), "没有读取照片权限", MsgUtils.Type.WARNING);
                if(resultCallback != null) {
                    resultCallback.onError("没有读取照片权限");
                }
            } else {
                MsgUtils.showToast(getActivity(), "找不到照片", MsgUtils.Type.WARNING);
                if(resultCallback != null) {
                    resultCallback.onError("找不到照片");
                }
            }
        }
    }

    public void pickImage(final PhotoResultCallback callback) {
        // A call from another thread is re-posted to the main looper, so the callback assignment
        // and permission request below always run on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    pickImage(callback);
                }
            });
            return;
        }
        resultCallback = callback;
        new RxPermissions(this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Observer<Permission>() {
            // Belongs to this Observer instance, so each pickImage call starts counting from zero.
            private int grantedCount;

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Permission permission) {
                handleResult(permission);
            }

            private void handleResult(Permission permission) {
                // onNext may run once per requested permission, so the gallery is opened only
                // once both permissions are granted.
                if(permission.granted) {
                    // Two permissions are requested, so the second granted emission opens the
                    // gallery exactly once; if either is denied the count never reaches 2 and the
                    // gallery stays closed.
                    if (++grantedCount == 2) {
                        PhoneUtils.openGallery(PhotoBaseFragment.this, 10);
                    }
                } else {
                    // Each denied permission reports its own error, so denying both sends the
                    // callback two errors.
                    MsgUtils.showSuccess(BaseApplication.getInstance(), "未得到授权");
                    if(resultCallback != null) {
                        resultCallback.onError("未得到授权");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if(resultCallback != null) {
                    resultCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void takePhoto() {
        new RxPermissions(this).requestEach(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                        .READ_EXTERNAL_STORAGE).subscribe(new Observer<Permission>() {
            private int grantedCount;

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Permission permission) {
                handleResult(permission);
            }

            private void handleResult(Permission permission) {
                if(permission.granted) {
                // Three permissions are requested, so the camera opens only after the third grant,
                // writing to temp.jpg in the PhotoStorage directory.
                if (++grantedCount == 3) {
                cameraFile = PhoneUtils.openCamera(PhotoBaseFragment.this,
                        11, new File(PhotoStorage.getDirectory(),
                                "temp.jpg"));
                }
                } else {
                    // A denial here shows a message but does not notify resultCallback.
                    MsgUtils.showSuccess(getActivity(), "未得到授权");
                }
            }

            // Errors from the permission stream are dropped in the camera flow.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    private void handleCameraResult() {
        // Without mounted storage the flow stops after a toast and no callback error.
        if (!PhoneUtils.isSdcardMounted()) {
            MsgUtils.showToast(getActivity(), "未找到SD卡，无法存储照片", MsgUtils.Type.ERROR);
            return;
        }
        // A missing or never-created camera file ends the flow silently.
        if (cameraFile == null || !cameraFile.exists()) {
            return;
        }
        // When the EXIF rotation is nonzero, the compressed file's path replaces cameraFile, so
        // the cropper receives that copy instead of the original.
        if (ImageUtils.getExifRotation(cameraFile.getAbsolutePath()) != 0) {
            String compressPath = ImageUtils.compressImage(cameraFile.getAbsolutePath());
            cameraFile = new File(compressPath);
        }
        Uri resultUri = Uri.fromFile(cameraFile);
        startCrop(resultUri);
    }

    private void handleGalleryResult(@Nullable Intent result) {
        if(result == null || result.getData() == null) {
            if(resultCallback != null) {
                resultCallback.onError("resultOfGallery error");
            }
            return;
        }
        // The content Uri is turned into a file path because startCrop is given a file Uri.
        final String imgPath = PhoneUtils.getPathFromUri(result.getData(), getActivity());
        if(imgPath == null) {
            if(resultCallback != null) {
                resultCallback.onError("resultOfGallery fail, imgPath null");
            }
            return;
        }
        Uri resultUri = Uri.fromFile(new File(imgPath));
        startCrop(resultUri);
    }

    /**
     * The cropper gets the source under "output"; its reply comes back under code 12 and is read
     * from the "uri" extra.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent(getActivity(), CropperActivity.class);
        intent.putExtra("output", uri);
        startActivityForResult(intent, 12);
    }
}
