// Stand-in for the Umeng micro-community SDK (discontinued, not served): a call's answer (errCode 0 = done).
package com.umeng.comm.core.nets;

public class Response {
    public int errCode;

    public Response(int errCode) {
        this.errCode = errCode;
    }
}
