/*
 * Full-screen image viewer that pages through a list of urls from the launching intent, one
 * fragment per url, and shows an "n/total" counter. onCreate reads the intent before building the
 * views, because the fragments and the starting page come from images_path and mPosition. The
 * fragment list is handed to the adapter by reference, and a page-change listener keeps the
 * counter current. Each method first asks the static trampoline, which can skip the body.
 */
package com.norvarel.qu.open.upload.showimages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvarel.open.qu.upload.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.photoview.HackyViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 图片查看器
 */
public class QWebImageActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    public static MethodTrampoline sMethodTrampoline;

    private HackyViewPager viewPager;
    private TextView mTextTitle;
    /**
     * Filled from the "image_urls" extra; stays null when that extra is missing.
     */
    private String[] images_path;
    /**
     * Starting page index, taken from "image_url_position"; 0 when absent.
     */
    private int mPosition;
    private ImageViewPagerAdapter mVpAdapter;
    /**
     * The same list object the adapter reads, so its contents decide the page count.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline
                    .invoke(4, 9951, this, new Object[]{savedInstanceState}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.q_activity_image_pages);
        // Must run before initView, which builds the fragments and picks the start page from what
        // this reads.
        initImageInfo();
        initView();
    }

    private void initView() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline
                    .invoke(2, 9952, this, new Object[0], Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
        viewPager = findViewById(R.id.aip_viewpager);
        mTextTitle = findViewById(R.id.text_title);
        addImageViewData();
        mVpAdapter = new ImageViewPagerAdapter(getSupportFragmentManager(), fragmentList, null);
        viewPager.setAdapter(mVpAdapter);
        // Selecting the start page before the listener is added means this jump does not go
        // through onPageSelected, so the counter is set once by hand below.
        viewPager.setCurrentItem(mPosition);
        viewPager.addOnPageChangeListener(this);
        // The counter is one-based: mPosition 2 with 5 pages reads "3/5".
        mTextTitle.setText(String.format(Locale.getDefault(), "%d/%d", mPosition + 1,
                viewPager.getAdapter().getCount()));
    }

    private void initImageInfo() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline
                    .invoke(2, 9953, this, new Object[0], Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
        Intent intent = getIntent();
        if (intent.hasExtra("image_urls")) {
            ArrayList<String> urls = intent.getStringArrayListExtra("image_urls");
            // The list is copied into an array sized to match.
            images_path = urls.toArray(new String[urls.size()]);
        }
        if (intent.hasExtra("image_url_position")) {
            mPosition = intent.getIntExtra("image_url_position", 0);
        }
    }

    private void addImageViewData() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline
                    .invoke(2, 9954, this, new Object[0], Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
        if (images_path != null && images_path.length > 0) {
            // Clearing first means a second call rebuilds the list instead of adding duplicate
            // pages.
            fragmentList.clear();
            for (String url : images_path) {
                // Empty urls get no page, so pager positions count only non-empty urls: ["a", "",
                // "c"] gives 2 pages.
                if (!TextUtils.isEmpty(url)) {
                    ImageViewFragment fragment = ImageViewFragment.createPhotoFragment(url);
                    fragmentList.add(fragment);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline
                    .invoke(1, 9955, this, new Object[]{position, positionOffset, positionOffsetPixels},
                            Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline
                    .invoke(1, 9956, this, new Object[]{position}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
        // Keeps the counter in step with the page the user lands on, for example position 0 shows
        // "1/total".
        mTextTitle.setText(String.format(Locale.getDefault(), "%d/%d", position + 1,
                viewPager.getAdapter().getCount()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline
                    .invoke(1, 9957, this, new Object[]{state}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
    }

    public void onBack(View v) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 9958, this, new Object[]{v}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
        // Closes the viewer by finishing the activity.
        this.finish();
    }
}
