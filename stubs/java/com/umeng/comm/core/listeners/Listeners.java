// Stand-in for the Umeng micro-community SDK (discontinued, not served): call callbacks.
package com.umeng.comm.core.listeners;

import com.umeng.comm.core.nets.Response;

public class Listeners {
    public interface CommListener {
        void onStart();

        void onComplete(Response response);
    }
}
