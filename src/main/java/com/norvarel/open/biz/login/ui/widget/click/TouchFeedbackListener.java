package com.norvarel.open.biz.login.ui.widget.click;

/**
 * Press feedback for the login screens' tappable views: the same dimming as
 * {@link com.norvarel.qukan.ui.click.TouchFeedbackListener}, under the name these screens import.
 */
public class TouchFeedbackListener extends com.norvarel.qukan.ui.click.TouchFeedbackListener {
}
