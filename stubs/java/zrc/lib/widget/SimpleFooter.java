// Stand-in for the zrc pull-to-refresh list (no registry serves it): the load-more mark drawn at the bottom of a ZrcListView.
package zrc.lib.widget;

import android.content.Context;

public class SimpleFooter {
    int circleColor = 0xff666666;

    public SimpleFooter(Context context) {
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }
}
