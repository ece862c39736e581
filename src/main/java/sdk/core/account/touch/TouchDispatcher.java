/*
 * One shared instance with no state of its own; each dispatch only lowers the float ball's alpha,
 * and does nothing when there is no ball.
 */
package sdk.core.account.touch;

import sdk.core.common.utils.FloatBallManager;

/**
 * Passes the game's touches on to the float ball.
 */
public class TouchDispatcher {
    private static final TouchDispatcher INSTANCE = new TouchDispatcher();

    public static TouchDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch() {
        FloatBallManager.dim();
    }
}
