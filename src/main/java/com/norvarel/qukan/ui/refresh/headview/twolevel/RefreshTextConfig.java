package com.norvarel.qukan.ui.refresh.headview.twolevel;

/**
 * 设置刷新文字
 */

public class RefreshTextConfig {
    //下拉刷新
    private String pullDownText;
    //继续下拉（释放刷新）
    private String continueText;
    //释放跳转（释放二楼）
    private String releaseJumpText;
    //刷新完成
    private String finishText;
    /**
     * Unset fields stay at their defaults: null texts, zero duration and false.
     */
    private int duration;
    private boolean enabled;
    /** Background image url of the second floor. */
    private String image;
    /** Header height (px) at which the second floor opens; 0 keeps the default. */
    private int headerHeight;

    /**
     * A null or empty value makes TwoLevelRefreshView keep its current text.
     */
    public String getPullDownText() {
        return pullDownText;
    }

    public String getContinueText() {
        return continueText;
    }

    public String getReleaseJumpText() {
        return releaseJumpText;
    }

    public String getFinishText() {
        return finishText;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getImage() {
        return image;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

}
