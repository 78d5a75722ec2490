package com.norvarel.qu.open.single;

import android.os.Bundle;

/**
 * Lets the app take over opening a game or a url before {@link QRuntime} does.
 */
public interface Interceptor {
    /**
     * @return true when the game was opened here.
     */
    boolean openGame(String gameId, String query, Bundle params);

    /**
     * @return true when the url was opened here.
     */
    boolean openUrl(String url, Bundle params);
}
