// Stand-in for the Umeng micro-community SDK (discontinued, not served): sign-in, sign-out and profile changes complete locally on the main thread.
package com.umeng.comm.core.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.utils.CommonUtils;

public class CommunityFactory {
    private static CommunitySDK sdk;

    public static synchronized CommunitySDK getCommSDK(Context context) {
        CommConfig.sContext = context.getApplicationContext();
        if (sdk == null) {
            sdk = new Local();
        }
        return sdk;
    }

    private static class Local implements CommunitySDK {
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public void initSDK(Context context) {
            CommConfig.sContext = context.getApplicationContext();
        }

        @Override
        public void loginToUmengServer(Context context, final CommUser user, final LoginListener listener) {
            listener.onStart();
            CommConfig.getConfig().loginedUser = user;
            CommonUtils.saveLoginUserInfo(context, user);
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(0, user);
                }
            });
        }

        @Override
        public void loginToUmengServerBySelfAccount(Context context, CommUser user, LoginListener listener) {
            loginToUmengServer(context, user, listener);
        }

        /** Success is 200 here, as the callers expect. */
        @Override
        public void logout(Context context, final LoginListener listener) {
            listener.onStart();
            final CommUser user = CommConfig.getConfig().loginedUser;
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(200, user);
                }
            });
        }

        @Override
        public void updateUserProfile(CommUser user, final Listeners.CommListener listener) {
            // The user argument is ignored and the listener always gets errCode 0, whereas the
            // real SDK sends the profile to the community server.
            listener.onStart();
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(new Response(0));
                }
            });
        }
    }
}
