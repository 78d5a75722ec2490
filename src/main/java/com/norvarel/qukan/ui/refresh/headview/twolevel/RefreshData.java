package com.norvarel.qukan.ui.refresh.headview.twolevel;

/**
 * Two-level refresh settings as the server sends them: the header texts and image, plus the
 * content without which the two-level header is not shown.
 */
public class RefreshData extends RefreshTextConfig {

    private String content;

    /**
     * Nothing in this class sets content, so it is null until filled in from outside.
     */
    public String getContent() {
        return content;
    }
}
