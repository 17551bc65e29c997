// Stand-in for the zrc pull-to-refresh list (no registry serves it): the refresh state line drawn at the top of a ZrcListView.
package zrc.lib.widget;

import android.content.Context;

public class SimpleHeader {
    int textColor = 0xff666666;
    int circleColor = 0xff666666;
    String text;

    public SimpleHeader(Context context) {
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }
}
