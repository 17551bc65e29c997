// Stand-in for Mob ShareSDK's OnekeyShare (not served by any registry): a list dialog of platforms and custom logos; a share is only logged.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import java.util.ArrayList;

public class OnekeyShare {
    private static final String[] PLATFORMS = { "SinaWeibo", "Wechat", "WechatMoments", "QQ", "QZone" };

    private final Platform.ShareParams params = new Platform.ShareParams();
    private final ArrayList<String> logoLabels = new ArrayList<String>();
    private final ArrayList<View.OnClickListener> logoListeners = new ArrayList<View.OnClickListener>();
    private ShareContentCustomizeCallback customizeCallback;

    /** No platform app signs in here, so SSO has nothing to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    /** The board is always a dialog here. */
    public void setDialogMode() {
    }

    public void setTitle(String title) {
        params.title = title;
    }

    public void setTitleUrl(String url) {
        params.titleUrl = url;
    }

    public void setUrl(String url) {
        params.url = url;
    }

    public void setText(String text) {
        params.text = text;
    }

    public void setImagePath(String path) {
        params.imagePath = path;
    }

    public void setComment(String comment) {
        params.comment = comment;
    }

    public void setSite(String site) {
        params.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        params.siteUrl = siteUrl;
    }

    /**
     * The two bitmaps are ignored, and the entry shows only its label as text, whereas OnekeyShare
     * draws the logo on its share board.
     */
    public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
        logoLabels.add(label);
        logoListeners.add(listener);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void show(final Context context) {
        final ArrayList<String> items = new ArrayList<String>();
        for (String p : PLATFORMS) {
            items.add(p);
        }
        items.addAll(logoLabels);
        new AlertDialog.Builder(context).setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which >= PLATFORMS.length) {
                    logoListeners.get(which - PLATFORMS.length).onClick(new View(context));
                    return;
                }
                Platform platform = new Platform(PLATFORMS[which]);
                if (customizeCallback != null) {
                    customizeCallback.onShare(platform, params);
                }
                Log.i("ShareSDK", "share to " + platform.getName() + ": " + params.title + " / " + params.text + " / "
                        + params.url + " (stand-in: nothing is sent)");
                Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            }
        }).show();
    }
}
