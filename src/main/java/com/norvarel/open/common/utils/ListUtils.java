/*
 * List helpers for the tab bar and for batching: one decides whether two MainTabModel lists
 * describe the same tabs, and the other cuts a list into consecutive chunks. Each method asks
 * sMethodTrampoline first when it is set, and returns its payload when the settings have skipCheck
 * true and async false.
 */
package com.norvarel.open.common.utils;

import android.text.TextUtils;

import com.norvarel.open.common.model.MainTabModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Utils of list
 */
public class ListUtils {
    public static MethodTrampoline sMethodTrampoline;

    public static boolean isSameTabList(List<MainTabModel> oldList, List<MainTabModel> newList) {
        MethodTrampoline trampoline = sMethodTrampoline;
        Object patchSettings;
        if (trampoline != null)
        {
            patchSettings = trampoline.invoke(9, 5435, null, new Object[] { oldList, newList }, Boolean.TYPE);
            if ((((PatchSettings)patchSettings).skipCheck) && (!((PatchSettings)patchSettings).async)) {
                return ((Boolean)((PatchSettings)patchSettings).payload).booleanValue();
            }
        }
        // Even when both lists are null, the result is false.
        if ((oldList == null) || (newList == null)) {
            return false;
        }

        if (oldList.size() != newList.size()) {
            return false;
        }

        // Tabs are compared pair by pair in index order, so the same tabs in a different order do
        // not match; TextUtils.equals counts two null strings as equal.
        int size = oldList.size();
        for (int i = 0; i < size; i++) {
            MainTabModel oldTabModel = oldList.get(i);
            MainTabModel newTabModel = newList.get(i);
            if (!TextUtils.equals(oldTabModel.tabName, newTabModel.tabName)) {
                return false;
            }

            if (!TextUtils.equals(oldTabModel.tabUrl, newTabModel.tabUrl)) {
                return false;
            }

            if (!TextUtils.equals(oldTabModel.tag, newTabModel.tag)) {
                return false;
            }

            if (!TextUtils.equals(oldTabModel.selectImage, newTabModel.selectImage)) {
                return false;
            }

            if (oldTabModel.defaultSelected != newTabModel.defaultSelected) {
                return false;
            }
        }

        return true;
    }

    /**
     * 将大List切割为N分小List
     * @param list  待分割list
     * @param chunkSize 每份列表的大小
     */
    public static <T>List<List<T>> splitList(List<T> list, int chunkSize) {
        MethodTrampoline trampoline = sMethodTrampoline;
        Object patchSettings;
        if (trampoline != null)
        {
            patchSettings = trampoline.invoke(9, 5438, null, new Object[] { list, new Integer(chunkSize) }, List.class);
            if ((((PatchSettings)patchSettings).skipCheck) && (!((PatchSettings)patchSettings).async)) {
                return (List<List<T>>)((PatchSettings)patchSettings).payload;
            }
        }
        // chunkSize must be positive, because a zero makes the following division throw
        // ArithmeticException.
        int listSize = list.size();
        //计算需要分配几个List
        int subListNum = (listSize + chunkSize -1) / chunkSize;
        // The count rounds up: 7 items in chunks of 3 give (7+2)/3 = 3 chunks, and an empty list
        // gives 0 chunks and an empty result.
        List<List<T>> wrapList = new ArrayList<>();
        List<T> subList;
        int size, subLen, j;
        for (int i = 0; i < subListNum; i++) {
            subList = new ArrayList<>();
            size = i + 1;
            subLen = 0;
            // Each pass rescans from index 0. subLen is the 1-based position and
            // (subLen+chunkSize-1)/chunkSize its chunk number, so only items in chunk size are
            // kept, and the scan breaks at that chunk's last position. For 7 items in chunks of 3,
            // pass 2 skips positions 1 to 3, keeps 4 to 6 and breaks at 6, and pass 3 keeps only
            // 7.
            for (j = 0; j < listSize; j ++) {
                subLen ++;
                if (size == (subLen + chunkSize -1)/ chunkSize) {
                    subList.add(list.get(j));
                }
                if (subLen == size * chunkSize) {
                    break;
                }
            }
            // Each chunk is a fresh ArrayList holding the same element references, not a view of
            // the source list.
            wrapList.add(subList);
        }
        return wrapList;
    }
}
