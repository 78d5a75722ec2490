// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner), which the registry does
// not serve: scroll and page callbacks of the banner.
package com.bigkoo.convenientbanner.listener;

import android.support.v7.widget.RecyclerView;

public interface OnPageChangeListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onPageSelected(int index);
}
