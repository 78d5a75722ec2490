/*
 * Holds one contact (id, name, phone numbers) plus a transient pinyin spelling, from which it
 * derives a one-letter index used for ordering. getPinyinIndex computes that index lazily and
 * caches it, and compareTo sorts contacts by it with the "#" bucket placed last. As in the other
 * classes, each method first asks the static sMethodTrampoline and returns its payload early when
 * the result has skipCheck set and async clear.
 */
package com.norvarel.qu.open.contact;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.Serializable;
import java.util.List;

public class ContactModel implements Serializable, Comparable<ContactModel> {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Pinned so the serialization id stays the same instead of being computed from the class
     * shape.
     */
    private static final long serialVersionUID = 4832072081181402025L;
    private int id;
    private String name;

    /**
     * Gson reads and writes this list under the JSON key "telephone" rather than under the field
     * name.
     */
    @SerializedName("telephone")
    private List<String> phoneNumbers;

    /**
     * Transient, so neither Java serialization nor Gson by default carries pinyin or its cached
     * index. A deserialized copy has both null, so its first getPinyinIndex call yields "#" unless
     * pinyin is set before that call.
     */
    private transient String pinyin;
    private transient String pinyinIndex;

    public int getId() {
        MethodTrampoline sMethodTrampoline = ContactModel.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8775, this, new Object[0], int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }
        return id;
    }

    public void setId(int id) {
        MethodTrampoline sMethodTrampoline = ContactModel.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8776, this, new Object[]{new Integer(id)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        this.id = id;
    }

    public String getName() {
        MethodTrampoline sMethodTrampoline = ContactModel.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8777, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return name;
    }

    public void setName(String name) {
        MethodTrampoline sMethodTrampoline = ContactModel.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8778, this, new Object[]{name}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        this.name = name;
    }

    public List<String> getPhoneNumbers() {
        MethodTrampoline sMethodTrampoline = ContactModel.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8779, this, new Object[0], List.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (List) patchResult.payload;
            }
        }
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        MethodTrampoline sMethodTrampoline = ContactModel.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8780, this, new Object[]{phoneNumbers}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        this.phoneNumbers = phoneNumbers;
    }

    public String getPinyin() {
        MethodTrampoline sMethodTrampoline = ContactModel.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8781, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        MethodTrampoline sMethodTrampoline = ContactModel.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8782, this, new Object[]{pinyin}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        this.pinyin = pinyin;
    }

    public String getPinyinIndex() {
        MethodTrampoline sMethodTrampoline = ContactModel.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8783, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // The index is computed once and cached, and setPinyin does not clear it, so pinyin must
        // be set before the first read to take effect.
        if (pinyinIndex != null) {
            return pinyinIndex;
        }
        // Default bucket for null or empty pinyin, or for a first letter outside A to Z.
        pinyinIndex = "#";
        if (TextUtils.isEmpty(pinyin)) {
            return pinyinIndex;
        }
        // Example: pinyin "zhang" upper-cases to "ZHANG", giving "Z"; pinyin "3d" starts with '3'
        // and keeps "#".
        char c = pinyin.toUpperCase().charAt(0);
        if (c >= 'A' && c <= 'Z') {
            pinyinIndex = String.valueOf(c);
        }
        return pinyinIndex;
    }

    @Override
    public int compareTo(@NonNull ContactModel o) {
        MethodTrampoline sMethodTrampoline = ContactModel.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8784, this, new Object[]{o}, int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }
        // The same object short-cuts to 0 without computing either index.
        if (o == this) {
            return 0;
        }

        String pinyinIndex1 = getPinyinIndex();
        String pinyinIndex2 = o.getPinyinIndex();
        // Contacts in the same letter bucket compare equal, so a stable sort such as
        // Collections.sort keeps their incoming order within that bucket.
        if (TextUtils.equals(pinyinIndex1, pinyinIndex2)) {
            return 0;
        }

        // "#" sorts after every letter. If the other contact is "#", this one comes first (-1); if
        // this one is "#", it goes last (1). Both being "#" was already handled as equal.
        if ("#".equals(pinyinIndex2)) {
            return -1;
        } else if ("#".equals(pinyinIndex1)) {
            return 1;
        }

        // Both indexes are single capital letters here, so String.compareTo gives their character
        // distance; for example "A" against "C" yields -2.
        return pinyinIndex1.compareTo(pinyinIndex2);
    }
}
