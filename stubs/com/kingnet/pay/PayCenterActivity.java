/*
 * Plain stand-in for the billing module's pay page, which is not served here: an empty Activity.
 */
package com.kingnet.pay;

import android.app.Activity;

public class PayCenterActivity extends Activity {
}
