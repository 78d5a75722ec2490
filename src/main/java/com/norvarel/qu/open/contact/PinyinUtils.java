package com.norvarel.qu.open.contact;

import android.content.Context;
import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * Spells Chinese names in pinyin (latin letters, no tones) so contacts sort by their sound.
 */
public class PinyinUtils {
    private static volatile PinyinUtils sInstance;

    private final Transliterator transliterator;

    private PinyinUtils() {
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    }

    public static PinyinUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PinyinUtils.class) {
                if (sInstance == null) {
                    sInstance = new PinyinUtils();
                }
            }
        }
        return sInstance;
    }

    public String getPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return transliterator.transliterate(text).replace(" ", "");
    }
}
