package com.renmelin.kxx.app.kxxfind.control.tool.play;

import android.app.Activity;

import com.renmelin.kxx.app.policy.IjkVideoActicity;

public class PlayTool {

    public static void play(Activity context, String url){

        if(url.contains("ux://")){
            String[] urls= url.split("ux://");
            if(urls.length>1&&urls[1]!=null){
                //ux:// 后面是视频 vid
                IjkVideoActicity.intentTo(context,IjkVideoActicity.PlayMode.landScape,IjkVideoActicity.PlayType.vid,urls[1],true);
            }
        }else if(url.contains("http://")||url.contains("https://")){
            // Any other scheme, or no scheme, starts nothing.
            IjkVideoActicity.intentTo(context,IjkVideoActicity.PlayMode.landScape,IjkVideoActicity.PlayType.url,url,true);
        }

    }
}
