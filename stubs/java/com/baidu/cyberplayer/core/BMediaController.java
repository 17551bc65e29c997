// Stand-in for the Baidu cyberplayer SDK (no registry serves it): the player's control bar, shown and hidden.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BMediaController extends RelativeLayout {
    public BMediaController(Context context) {
        super(context);
    }

    public BMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
