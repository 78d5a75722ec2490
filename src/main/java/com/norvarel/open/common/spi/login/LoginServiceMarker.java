package com.norvarel.open.common.spi.login;

/**
 * 登录相关服务标记接口。
 */
public interface LoginServiceMarker {
}
