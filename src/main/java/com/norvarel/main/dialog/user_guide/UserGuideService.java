package com.norvarel.main.dialog.user_guide;

/**
 * 新手引导弹窗
 */
public interface UserGuideService {
}
