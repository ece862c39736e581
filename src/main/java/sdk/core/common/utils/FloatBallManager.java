/*
 * Keeps one static ball view. show inflates a fresh ball into the activity's content frame, but
 * first removes any earlier ball. It returns early when that same activity still shows the ball.
 * hide detaches the view but keeps the reference, so dim still changes a detached ball's alpha. A
 * click restores full alpha and reports the click.
 */
package sdk.core.common.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.sdk.analytics.EventReporter;

import com.app.common_mg.R;

/**
 * The SDK's float ball: one small view over the game's activity, never over the SDK's own.
 */
public class FloatBallManager {
    private static View ball;

    public static void show(Activity activity) {
        if (activity == null || ActivityRegistry.getInstance().isRegistered(activity)) {
            return;
        }
        // The same activity with the ball still attached needs nothing. A ball in another
        // activity, or one already detached, is replaced.
        if (ball != null && ball.getParent() != null && ball.getContext() == activity) {
            return;
        }
        hide();
        ball = LayoutInflater.from(activity).inflate(R.layout.ky_float_ball, null);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setAlpha(1f);
                EventReporter.reportClickBall();
            }
        });
        // The content frame is a FrameLayout, and no gravity is set, so the ball sits at its
        // top-left corner.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(ball, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static void hide() {
        if (ball != null && ball.getParent() != null) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
    }

    /**
     * The game was touched: the ball fades until it is clicked.
     */
    public static void dim() {
        if (ball != null) {
            ball.setAlpha(0.5f);
        }
    }
}
