// Stand-in for the old WeChat SDK com.tencent.mm.sdk (not served by any registry): no WeChat app here; a payment answers unpaid unless a test set paid.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
    private static boolean paid;

    /** For tests only: whether the next payments succeed. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            /** WeChat would open, take the payment and start the app's wxapi.WXPayEntryActivity with its answer. */
            @Override
            public boolean sendReq(BaseReq req) {
                // Any request other than a payment is only logged and gives false here, whereas
                // the real SDK hands every request kind, such as a share or a sign-in, to WeChat.
                if (!(req instanceof PayReq)) {
                    Log.i("WXAPI", "sendReq " + req + " (stand-in: nothing is sent)");
                    return false;
                }
                int errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
                Log.i("WXAPI", "pay prepayId=" + ((PayReq) req).prepayId + " -> errCode " + errCode);
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(EXTRA_ERRCODE, errCode);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
                    return false;
                }
                // The answer is a plain BaseResp with only errCode set: errStr and transaction
                // stay null and onReq is never called, whereas the real SDK delivers a PayResp for
                // a payment.
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_COMM);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
