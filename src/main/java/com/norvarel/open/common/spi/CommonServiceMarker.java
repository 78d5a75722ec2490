package com.norvarel.open.common.spi;

/**
 * Common 模块服务标记接口。
 */
public interface CommonServiceMarker {
}
