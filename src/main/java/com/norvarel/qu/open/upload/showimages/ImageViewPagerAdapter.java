/*
 * Pager adapter that serves a list of fragments built in advance, with optional page titles from a
 * matching list. The caller owns both lists, and the adapter keeps references to them rather than
 * copies. Each override first asks the static trampoline, which can return its own result instead.
 */
package com.norvarel.qu.open.upload.showimages;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Indexed directly by pager position; its size is the page count.
     */
    List<Fragment> allList = null;
    /**
     * Read only by getPageTitle, at the same position as the fragment.
     */
    List<CharSequence> titles = null;

    public ImageViewPagerAdapter(FragmentManager fm, List<Fragment> all, List<CharSequence> title) {
        super(fm);
        this.allList = all;
        this.titles = title;
    }

    @Override
    public Fragment getItem(int position) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline
                    .invoke(1, 9947, this, new Object[]{position}, Fragment.class);
            if (invoke.skipCheck && !invoke.async) return (Fragment) invoke.payload;
        }
        // The pager asks for positions 0 to getCount()-1, which are valid indices into the stored
        // list.
        return allList.get(position);
    }

    @Override
    public int getCount() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline
                    .invoke(1, 9948, this, new Object[0], Integer.TYPE);
            if (invoke.skipCheck && !invoke.async) return (int) invoke.payload;
        }
        return allList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline
                    .invoke(1, 9949, this, new Object[]{position}, CharSequence.class);
            if (invoke.skipCheck && !invoke.async) return (CharSequence) invoke.payload;
        }
        // Reads the title list at the same position as the fragment.
        return titles.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline
                    .invoke(1, 9950, this, new Object[]{container, position, object}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
    }
}
