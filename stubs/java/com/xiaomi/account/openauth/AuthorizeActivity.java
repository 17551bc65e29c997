// Stand-in for the Xiaomi account OAuth SDK (not served by any registry): result codes of its sign-in screen.
package com.xiaomi.account.openauth;

import android.app.Activity;

public class AuthorizeActivity extends Activity {
    public static final int RESULT_SUCCESS = -1;
    public static final int RESULT_FAIL = 1;
}
