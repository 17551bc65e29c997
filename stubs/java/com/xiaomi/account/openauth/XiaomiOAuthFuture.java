// Stand-in for the Xiaomi account OAuth SDK (not served by any registry): the result of a call, ready at once.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public class XiaomiOAuthFuture<V> {
    private final V result;

    XiaomiOAuthFuture(V result) {
        this.result = result;
    }

    public V getResult() throws OperationCanceledException, IOException, XMAuthericationException {
        return result;
    }
}
