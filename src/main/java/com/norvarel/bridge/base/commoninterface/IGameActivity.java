package com.norvarel.bridge.base.commoninterface;

/**
 * A mini-game host the game bridge api drives.
 */
public interface IGameActivity {

    void configMiniGame(Object config);

    void hideLoadingView(Object data);

    boolean isShowGameGiftMenu(Object data);

    void hideGameGiftMenu(Object data);

    void showGameGiftMenu(Object data);

    void hideGameMenu(Object data);

    void showGameMenu(Object data);

    void restartMiniGame(Object data);

    void setDescription(Object data);
}
