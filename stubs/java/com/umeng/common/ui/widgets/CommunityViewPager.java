// Stand-in for the Umeng micro-community SDK's UI (discontinued, not served): its ViewPager.
package com.umeng.common.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CommunityViewPager extends ViewPager {
    public CommunityViewPager(Context context) {
        super(context);
    }

    public CommunityViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
