/*
 * Presents two BuildProps as one read view. Reads come from the first and fall back to the second.
 * setProp always throws.
 */
package com.norvarel.qukan;

import java.util.HashMap;
import java.util.Map;

/**
 * 合并BuildProps，优先级，第一个>第二个
 */
public class MergedBuildProps extends BaseBuildProps {

    private BuildProps first;
    private BuildProps second;

    public MergedBuildProps(BuildProps first, BuildProps second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public Map<String, Object> getAllProps() {
        // second is copied in first and first on top of it, so the first wins on shared keys:
        // first {a=1} with second {a=2, b=3} gives {a=1, b=3}.
        Map<String, Object> props2 = second.getAllProps();
        Map<String, Object> props1 = first.getAllProps();
        //优先取第一个
        Map<String, Object> mergeProps = new HashMap<>();
        if (props2 != null && !props2.isEmpty()) {
            mergeProps.putAll(props2);
        }
        if (props1 != null && !props1.isEmpty()) {
            mergeProps.putAll(props1);
        }
        return mergeProps;
    }

    @Override
    public Object getProp(String key) {
        Object value = first.getProp(key);
        // A key that is missing in first, or null there, falls through to second.
        if (value != null) {
            return value;
        } else {
            return second.getProp(key);
        }
    }

    @Override
    public void setProp(String key, Object value) {
        throw new UnsupportedOperationException();
    }

    public static BuildProps merge(BuildProps first, BuildProps second) {
        return new MergedBuildProps(first, second);
    }
}
