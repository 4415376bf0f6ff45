/* Stand-in for the OPPO game SDK's GameExitCallback. */
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
