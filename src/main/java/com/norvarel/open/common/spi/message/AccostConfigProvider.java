package com.norvarel.open.common.spi.message;

import com.norvarel.open.common.start.model.AccostConfigModel;

/**
 * Stores the accost settings and exposes the minimum diamond count taken from them.
 */
public interface AccostConfigProvider {

    void setAccostConfig(AccostConfigModel model);

    /**
     * Returns the minimum diamond count from the last config set through setAccostConfig.
     */
    int getAccostMinDiamond();

}
