// Stand-in for the Umeng share SDK (not served by any registry): the share board is a plain list dialog; a share is only logged and reported done.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private SHARE_MEDIA platform;
    private String text, title, targetUrl;
    private Object media;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        targetUrl = url;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMusic music) {
        media = music;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    /** Shows the board; a click goes to the board listener if set, otherwise shares to that platform. */
    public void open() {
        String[] words = new String[displayList.length];
        for (int i = 0; i < words.length; i++) {
            words[i] = displayList[i].getShowWord();
        }
        new AlertDialog.Builder(activity).setItems(words, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SHARE_MEDIA chosen = displayList[which];
                if (boardListener != null) {
                    boardListener.onclick(new SnsPlatform(chosen), chosen);
                } else {
                    setPlatform(chosen).share();
                }
            }
        }).show();
    }

    public void share() {
        Log.i("UMShare", "share to " + platform + ": title=" + title + " text=" + text + " url=" + targetUrl
                + " media=" + media + " (stand-in: nothing is sent)");
        // Every share reports success here: onResult always fires and onError or onCancel never
        // does, even with no platform set, when the listener gets null; the real SDK reports the
        // platform's actual outcome.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Config.IsToastTip) {
                    Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    callback.onResult(platform);
                }
            }
        });
    }
}
