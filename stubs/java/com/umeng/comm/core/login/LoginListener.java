// Stand-in for the Umeng micro-community SDK (discontinued, not served): sign-in/out result.
package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

public interface LoginListener {
    void onStart();

    void onComplete(int stCode, CommUser userInfo);
}
