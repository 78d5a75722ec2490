/*
 * One node in a call tree: total calls and cost for one method id at one depth, printed as
 * comma-separated fields by toString or as dot-indented text by format.
 */
package com.quaveza.perfmonitor.trace.model;

import android.text.TextUtils;

public class TraceNode {

    //父节点深度
    public int depth;

    //函数id
    public int methodId;

    //函数名字
    public String name;

    //函数调用次数
    public int count = 1;

    //函数运行开销
    public int totalCost;

    /**
     * Count starts at 1, so building a node records its first call.
     */
    public TraceNode(int methodId, int cost, int depth) {
        this.methodId = methodId;
        this.totalCost = cost;
        this.depth = depth;
    }

    @Override
    public String toString() {


        // When the name is null or empty, the method id is printed instead.
        return depth + "," + (TextUtils.isEmpty(name) ? methodId : name) + "," + count + "," + totalCost;
    }

    /**
     * Example: new TraceNode(7, 5, 2) followed by addCost(3) gives count 2 and totalCost 8. The
     * compound add narrows the long sum to int.
     */
    public void addCost(long cost) {


        ++count;
        totalCost += cost;
    }

    public String format() {


        StringBuffer space = new StringBuffer();
        // One dot per depth level, so depth 2 with name "foo" prints "..foo 2 8".
        for (int i = 0; i < depth; ++i) {
            space.append('.');
        }
        return space.toString() + (TextUtils.isEmpty(name) ? methodId : name) + " " + count + " " + totalCost;
    }
}
