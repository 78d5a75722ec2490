package com.belratia.sdk.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A reason a user may give for disliking an ad, with its sub-reasons.
 */
public class FilterWordOb {
    private String id;
    private String name;
    private boolean isSelected;
    /**
     * Null until the first addOption, so getOptions returns null for a word with no sub-reasons.
     */
    private List<FilterWordOb> options;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public List<FilterWordOb> getOptions() {
        return options;
    }

    public void addOption(FilterWordOb option) {
        if (options == null) {
            options = new ArrayList<>();
        }
        options.add(option);
    }

    /**
     * A word needs an id and a name to be shown.
     */
    public boolean isValid() {
        // Both must be non-null and non-empty. For example, id "1" with a null name fails.
        return id != null && !id.isEmpty() && name != null && !name.isEmpty();
    }
}
