// Stand-in for the Umeng micro-community SDK (discontinued, not served): the sign-in implementation in use (the local community).
package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.impl.CommunityFactory;

public class LoginSDKManager {
    private static final LoginSDKManager instance = new LoginSDKManager();

    public static LoginSDKManager getInstance() {
        return instance;
    }

    public CommunitySDK getCurrentSDK() {
        return CommunityFactory.getCommSDK(CommConfig.sContext);
    }
}
