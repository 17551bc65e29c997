// Stand-in for the Umeng micro-community SDK (discontinued, not served): the community's push channel.
package com.umeng.comm.core.push;

public interface Pushable {
    void disable();
}
