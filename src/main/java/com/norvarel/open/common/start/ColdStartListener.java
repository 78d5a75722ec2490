/*
 * Declares no methods; ColdStartTask accepts an instance through its constructor.
 */
package com.norvarel.open.common.start;

public interface ColdStartListener {
}
