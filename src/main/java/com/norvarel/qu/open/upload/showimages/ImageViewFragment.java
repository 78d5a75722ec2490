/*
 * Shows one zoomable image from a url, with a loading panel and a failure panel whose visibility
 * follows the load result. A factory stores the url both on the instance and in the arguments
 * bundle, and onViewCreated reads it back from the bundle when the field is empty. The view is
 * inflated in onCreateView and kept in rootView, which onViewCreated then searches for its child
 * views, so the lifecycle order matters. Every method first asks the static trampoline. If a
 * trampoline is set and its result has skipCheck set and async clear, the method returns that
 * result's payload and skips its own body.
 */
package com.norvarel.qu.open.upload.showimages;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvarel.open.qu.upload.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.config.LoadCallback;
import com.norvarel.qukan.ui.photoview.PhotoView;

public class ImageViewFragment extends Fragment {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Set in onViewCreated; display() calls it to attach the load listener and start the load.
     */
    private PhotoView imageView;
    private String imageUrl;
    private LinearLayout llConductanceRoot;
    /**
     * Shown only when the image load reports failure.
     */
    private LinearLayout mLLDownloadFail;
    /**
     * Shown while a load is running; hidden by either callback.
     */
    private LinearLayout mLlLoading;
    /**
     * Kept from onCreateView so onViewCreated can look up the child views.
     */
    private View rootView;

    /**
     * Sets imageUrl on the instance and also in arguments, so a fragment the system rebuilds from
     * saved state can read the url back.
     */
    public static ImageViewFragment createPhotoFragment(String url) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(9, 9937, null,
                    new Object[]{url}, ImageViewFragment.class);
            if (invoke.skipCheck && !invoke.async) return (ImageViewFragment) invoke.payload;
        }
        ImageViewFragment imageViewFragment = new ImageViewFragment();
        imageViewFragment.imageUrl = url;
        Bundle args = new Bundle();
        args.putString("imageUrl", url);
        imageViewFragment.setArguments(args);
        return imageViewFragment;
    }

    @Override
    public void onAttach(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 9938, this, new Object[]{context},
                    Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline
                    .invoke(1, 9939, this, new Object[]{layoutinflater, viewgroup, bundle},
                            View.class);
            if (invoke.skipCheck && !invoke.async) return (View) invoke.payload;
        }
        rootView = layoutinflater.inflate(R.layout.q_fragment_photo_view, viewgroup, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline
                    .invoke(1, 9940, this, new Object[]{view, savedInstanceState}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
        super.onViewCreated(view, savedInstanceState);
        // A fragment the system rebuilds goes through the no-argument constructor, so the field is
        // null and the url has to come from the arguments.
        if (imageUrl == null && getArguments() != null) {
            imageUrl = getArguments().getString("imageUrl");
        }
        imageView = rootView.findViewById(R.id.photoIm);
        mLLDownloadFail = rootView.findViewById(R.id.ll_download_fail);
        mLlLoading = rootView.findViewById(R.id.ll_loading);
        // Posting places display() on the view's message queue, so it runs after this callback has
        // returned rather than inside it.
        imageView.post(() -> display());
    }

    final void display() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline
                    .invoke(2, 9941, this, new Object[0], Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
        // The panels are reset before each load, so calling display() again hides an earlier
        // failure and shows loading.
        mLlLoading.setVisibility(View.VISIBLE);
        mLLDownloadFail.setVisibility(View.GONE);
        // Either outcome hides loading; only onFailed shows the failure panel, and the message it
        // receives is not used.
        LoadCallback o = new LoadCallback() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onSuccess() {
                if (sMethodTrampoline != null) {
                    PatchSettings invoke = sMethodTrampoline
                            .invoke(1, 9945, this, new Object[0], Void.TYPE);
                    if (invoke.skipCheck && !invoke.async) return;
                }
                mLlLoading.setVisibility(View.GONE);
                mLLDownloadFail.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(String message) {
                if (sMethodTrampoline != null) {
                    PatchSettings invoke = sMethodTrampoline
                            .invoke(1, 9946, this, new Object[]{message}, Void.TYPE);
                    if (invoke.skipCheck && !invoke.async) return;
                }
                mLlLoading.setVisibility(View.GONE);
                mLLDownloadFail.setVisibility(View.VISIBLE);
            }
        };
        // The listener is registered in the same chain before setImage starts the load, so the
        // callbacks are in place for its result.
        imageView.setImageLoadListener(o).setImage(imageUrl);
    }
}
