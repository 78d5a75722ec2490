package com.norvarel.open.common.spi.message;

import com.norvarel.open.common.start.model.AccostConfigModel;

/**
 * Stores the accost settings and exposes the interval taken from them.
 */
public interface AccostConfigProvider {

    void setAccostConfig(AccostConfigModel model);

    /**
     * Returns the interval from the last config set through setAccostConfig.
     */
    int getAccostInterval();

}
