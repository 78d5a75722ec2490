package com.norvarel.open.common.spi;

/**
 * 业务 feature 服务标记接口。
 */
public interface FeatureServiceMarker {
}
