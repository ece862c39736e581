/*
 * Plain stand-in for the Naver sign-in in-app browser, which is not served here: an empty
 * Activity, so that the SDK's orientation rule for it has something to act on.
 */
package com.nhn.android.naverlogin.ui;

import android.app.Activity;

public class OAuthLoginInAppBrowserActivity extends Activity {
}
