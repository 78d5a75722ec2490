package com.norvarel.framework.update.update.model;

/**
 * The update check's answer: code 0 with data, else a message.
 */
public class UpdateCheckDataItem {
    public int code;
    public String message;
    public UpdateDataItem data;
}
