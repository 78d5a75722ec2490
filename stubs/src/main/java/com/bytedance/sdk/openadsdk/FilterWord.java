/*
 * Stand-in for the Pangle (bytedance) ad SDK, which is not served on Maven Central: only the
 * members the app calls. It loads no ad.
 */
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

/** A reason a user may give for disliking an ad, with sub-reasons. */
public class FilterWord {
    private String id;
    private String name;
    private boolean isSelected;
    private final List<FilterWord> options = new ArrayList<>();

    public FilterWord(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public List<FilterWord> getOptions() {
        return options;
    }
}
