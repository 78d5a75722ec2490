package com.quaveza.perfmonitor.report;

import org.json.JSONObject;

/**
 * One trace a tracer sends: its tag (the tracer's name) and its content.
 */
public class TraceData {

    /**
     * BaseTracer.sendTrace uses the tag both as the record's tag and as the prefix of its key.
     */
    private String tag;
    private JSONObject content;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public JSONObject getContent() {
        return content;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }
}
