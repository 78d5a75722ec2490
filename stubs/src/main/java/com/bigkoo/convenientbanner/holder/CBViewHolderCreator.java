// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner), which the registry does
// not serve: builds the holder of each banner page from its inflated layout.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
