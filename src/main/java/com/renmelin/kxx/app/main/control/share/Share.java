/*
 * Opens a share board over five platforms through the social sharing library's ShareAction, and a
 * toast reports each result. The image and text variants put their content straight onto the board
 * action. The URL and audio variants instead register a board click callback, which builds a
 * second ShareAction for the chosen platform and shares it at once. Those callbacks read the
 * fields text, title, url, image and music when the user taps, so values set by one call carry
 * over into later shares from the same object.
 */
package com.renmelin.kxx.app.main.control.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.valletro.common.util.net.KxxApiUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.renmelin.kxx.R;

import java.io.File;

public class Share {
    /**
     * Used both to build every ShareAction and, through its application context, to show the
     * result toasts.
     */
    private Activity context;
    private UMShareListener umShareListener;
    /**
     * Default text and title used by the board click callbacks until shareAudioUrl or
     * shareHaveUrl(url, title) overwrites them.
     */
    private String text = "这场关于学习的征程，我们一起前进！";
    private String title = "开心学";
    /**
     * Overwritten by shareHaveUrl and shareAudioUrl; the image and text variants ignore this field
     * and pass KxxApiUtil.ShareUrl directly.
     */
    private String url = KxxApiUtil.ShareUrl;
    /**
     * Prefix for audio pages; shareAudio appends the item code to it.
     */
    private String audioUrl = "http://audio-share.example/app/audio/share.html?code=";
    private UMusic music;
    private UMImage image;

    public Share(Activity context) {
        this.context = context;
        initShareListener();
    }

    /**
     * One listener per object, shared by every share it opens; each callback shows a toast of the
     * platform name followed by a success, error or cancel message.
     */
    private void initShareListener() {
        umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.d("plat", "platform" + platform);
                Toast.makeText(context.getApplicationContext(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(context.getApplicationContext(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(context.getApplicationContext(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
            }
        };
    }

    // share message have one image带 url ，用户自定义 文字内容,分享图片使用 imagePath
    public void shareHaveImage(String text, File imagePath) {
        // The text parameter shadows the field, so the stored default text is left unchanged.
        UMImage image = new UMImage(context, imagePath);
        new ShareAction(context).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(text)
                .withTargetUrl(KxxApiUtil.ShareUrl)
                .withMedia(image)
                .setCallback(umShareListener)
                .open();
    }

    // share message have one image带 url ，默认 文字内容,分享图片使用 imagepath
    public void shareHaveImage(String imagepath) {
        // The local text shadows the field; the default message here is fixed and separate from
        // the field's default.
        String text = "我正在使用开心学，小伙伴们快来加入吧！";
        UMImage image = new UMImage(context, imagepath);
        new ShareAction(context).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(text)
                .withTargetUrl(KxxApiUtil.ShareUrl)
                .withMedia(image)
                .setCallback(umShareListener)
                .open();
    }

    public void shareHaveImage(File imagepath) {
        String text = "我正在使用开心学，小伙伴们快来加入吧！";
        UMImage image = new UMImage(context, imagepath);
        new ShareAction(context).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(text)
                .withTargetUrl(KxxApiUtil.ShareUrl)
                .withMedia(image)
                .setCallback(umShareListener)
                .open();
    }

    //    share image by bitmap ，用户自定义 文字内容,分享图片使用 bitmap
    public void shareHaveImage(String text, Bitmap imagePath) {
        // Despite its name, imagePath is a Bitmap and is wrapped as the shared image.
        UMImage image = new UMImage(context, imagePath);
        new ShareAction(context).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(text)
                .withTargetUrl(KxxApiUtil.ShareUrl)
                .withMedia(image)
                .setCallback(umShareListener)
                .open();
    }

    // share message have no image 带 url ，用户自定义 文字内容
    public void shareHaveNoImage(String text) {
        // Only text and the target URL are shared; no media is attached.
        new ShareAction(context).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(text)
                .withTargetUrl(KxxApiUtil.ShareUrl)
                .setCallback(umShareListener)
                .open();
    }

    // share message have no image 带 url ，默认 文字内容,
    public void shareHaveNoImage() {
        String text = "我正在使用开心学，小伙伴们快来加入吧！";
        new ShareAction(context).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(text)
                .withTargetUrl(KxxApiUtil.ShareUrl)
                .setCallback(umShareListener)
                .open();
    }

    // share URL for 用户 自定义 url and title:
    public void shareHaveUrl(String url, String title) {
        // The title stays set for every later URL or audio share from this object.
        this.title = title;
        shareHaveUrl(url);
    }

    // share URL for 用户 自定义 url :
    public void shareHaveUrl(String url) {
        // Stored in the field because the click callback reads Share.this.url only when the user
        // taps a platform.
        this.url = url;
        // The app launcher icon serves as the thumbnail for link shares.
        image = new UMImage(context, R.drawable.ic_launcher);

        new ShareAction(context).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // This second action names the platform itself, so share() sends at once
                        // without showing another board.
                        new ShareAction(context).withText(text).setPlatform(share_media)
                                .withTitle(title)
                                .withMedia(image)
                                .withTargetUrl(Share.this.url)
                                .setCallback(umShareListener).share();
                    }
                })
                .open();
    }

    //share  URL  for 用户自定义 url ，text ，image
    public void shareAudioUrl(String url, String name, String imagePath) {
        this.url = url;
        // Overwrites the shared text field with the item name, which later shareHaveUrl and
        // shareAudio calls then send as well.
        this.text = name;
        image = new UMImage(context, imagePath);
        new ShareAction(context).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        new ShareAction(context).withText(text).setPlatform(share_media)
                                .withTitle(title)
                                .withMedia(image)
                                .withTargetUrl(Share.this.url)
                                .setCallback(umShareListener).share();
                    }
                })
                .open();
    }

    //    分享音频
    public void shareAudio(String musicUrl, String name, String imagePath, String code) {
        // The audio is shared as music media, titled with the name and using imagePath as its
        // thumbnail.
        music = new UMusic(musicUrl);
        music.setTitle(name);
        music.setThumb(imagePath);
        new ShareAction(context).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        new ShareAction(context).withText(text).setPlatform(share_media)
                                .withTitle(title)
                                .withMedia(music)
                                .withTargetUrl(audioUrl + code)
                                .setCallback(umShareListener).share();
                    }
                })
                .open();
    }

}
