/*
 * Contract for handing out the key-value store wrapper; DataSourceModule implements it.
 */
package com.norvarel.qukan.lib.datasource;

import com.norvarel.qukan.lib.datasource.kv.KvWrapper;

public interface KvProvider {

    KvWrapper getKvStore();
}
