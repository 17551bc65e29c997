// Stand-in for the Polyv player SDK (not served by any registry): Android's VideoView; a Polyv vid can't be fetched here and reports an error.
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

public class IjkVideoView extends VideoView {
    private MediaPlayer.OnErrorListener errorListener;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
        super.setOnErrorListener(l);
    }

    /** A video kept in the Polyv cloud; the stand-in has no cloud to fetch it from. */
    public void setVid(String vid) {
        Log.w("IjkVideoView", "Polyv vid " + vid + ": no Polyv cloud here");
        // The error is reported at once, on the caller's thread and with a null MediaPlayer, so
        // setOnErrorListener must be called before setVid; otherwise nothing signals the failure,
        // whereas the real player loads and plays the video.
        if (errorListener != null) {
            errorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }
}
