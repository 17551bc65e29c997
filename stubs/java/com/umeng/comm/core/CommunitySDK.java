// Stand-in for the Umeng micro-community SDK (discontinued, not served): the community kept on this device.
package com.umeng.comm.core;

import android.content.Context;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;

public interface CommunitySDK {
    void initSDK(Context context);

    void loginToUmengServer(Context context, CommUser user, LoginListener listener);

    void loginToUmengServerBySelfAccount(Context context, CommUser user, LoginListener listener);

    void logout(Context context, LoginListener listener);

    void updateUserProfile(CommUser user, Listeners.CommListener listener);
}
