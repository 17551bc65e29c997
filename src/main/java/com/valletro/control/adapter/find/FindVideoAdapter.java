/*
 * Builds the rows of a find screen from twelve place names flattened out of a nested array. Row 0
 * is replaced by a banner row that is inflated and wired once, then filled by getAdvertise: that
 * method loads drawables on MyApp.threadPool and posts to the main looper to add them to the
 * BannerView and start auto-play. Row 1 is replaced by a left/right selector whose clicks swap its
 * background and call FragmentFindListener.selectVideoType with 0 or 1. The banner click listener
 * is read when row 0 is first built, and the fragment listener is read on each selector click, so
 * each must be set before that moment.
 */
package com.valletro.control.adapter.find;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.valletro.common.app.MyApp;
import com.valletro.control.listener.FragmentFindListener;
import com.renmelin.kxx.app.main.control.util.Options;
import com.valletro.view.banner.BannerItemClickListener;
import com.valletro.view.banner.BannerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renmelin.kxx.R;

import java.util.ArrayList;

/**
 * 发现界面
 */
public class FindVideoAdapter extends BaseAdapter {

    private String LOG = "FindVideoAdapter";

    /**
     * The 4×3 array is flattened row by row into msgs, giving 12 rows.
     */
    private static final String[][] names = {{"加拿大", "瑞典", "澳大利亚"},
            {"德国", "西班牙", "爱尔兰"}, {"智利", "波多黎各", "南非"},
            {"以色列", "海地", "中国"}};

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Item list; positions 0 and 1 still count in getCount even though their text rows are
     * replaced.
     */
    private ArrayList<String> msgs = new ArrayList<>();

    /**
     * Points at the holder from the most recent build of row 0.
     */
    private HoldviewTop holdviewTop;
    /**
     * Points at the holder from the most recent build of row 1; the click listener reads it, so
     * background changes go to the latest selector row.
     */
    private HoldviewSelect holdviewSelect;

    private String url1;
    private String url2;
    private String url3;
    private String url4;
    private String url5;
    /**
     * Filled on the pool thread and read on the main thread only after the post.
     */
    private ArrayList<Drawable> datas = new ArrayList<>();
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private BannerView mBanner;
    /**
     * The cached banner row, returned for every later build of row 0.
     */
    private View bannerRow;
    /**
     * Set after the first banner setup, so the wiring and the advertise load run only once per
     * adapter.
     */
    private boolean isgetAdvertise = false;
    private BannerItemClickListener bannerItemClickListener;
    private FragmentFindListener fragmentFindListener;

    public FindVideoAdapter(LayoutInflater layoutInflater, Context context) {
        this.layoutInflater = layoutInflater;
        this.context = context;
        options = Options.getUserListOptions();
        url1 = "http://weloveicons.s3.amazonaws.com/icons/100907_itunes1.png";
        url2 = "http://weloveicons.s3.amazonaws.com/icons/100929_applications.png";
        url3 = "http://www.idyllicmusic.com/index_files/get_apple-iphone.png";
        url4 = "http://www.frenchrevolutionfood.com/wp-content/uploads/2009/04/Twitter-Bird.png";
        url5 = "http://simpozia.com/pages/images/stories/windows-icon.png";

        imageLoader = ImageLoader.getInstance();
        // Initializes the process-wide ImageLoader singleton with a default configuration each
        // time an adapter is constructed.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // msgs receives names[0][0..2], then names[1][0..2], and so on, for 12 entries in all.
        for (String[] array : names) {
            for (String name : array) {
                msgs.add(name);
            }
        }
    }

    /**
     * 左右选项点击，切换视频类型
     */
    private View.OnClickListener ontopClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ids other than the two sides are ignored.
            switch (v.getId()) {
                case R.id.select_lt_left:
                    Log.v(LOG, "点击左边");
                    holdviewSelect.rl_select.setBackgroundResource(R.drawable.w_tab_bg_left);
                    // The left side sends type 0, after the background is switched.
                    fragmentFindListener.selectVideoType(0);
                    break;
                case R.id.select_lt_right:
                    Log.v(LOG, "点击右边");
                    holdviewSelect.rl_select.setBackgroundResource(R.drawable.w_tab_bg_right);
                    // The right side sends type 1.
                    fragmentFindListener.selectVideoType(1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getCount() {
        // A null list would count as zero rows.
        return msgs == null ? 0 : msgs.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no null or range check, unlike getCount.
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View find_video_api = null;
        // The text row is inflated and labelled for every position, including 0 and 1, where it is
        // then discarded.
        find_video_api = layoutInflater.inflate(R.layout.find_video_option,
                null);
        TextView t = (TextView) find_video_api
                .findViewById(R.id.find_video_name);
        t.setText(msgs.get(position));

        if (position == 0) {
            // The first build inflates find_banner; later builds return the cached row.
            find_video_api = bannerRow != null ? bannerRow
                    : layoutInflater.inflate(R.layout.find_banner, null);

            holdviewTop = new HoldviewTop();
            // Banner wiring and the advertise load run once per adapter. Later builds of row 0
            // reuse the first banner row, so holdviewTop keeps the BannerView from the first build.
            if (!isgetAdvertise) {
                mBanner = (BannerView) find_video_api.findViewById(R.id.find_banner_bannerview);
                // The listener value at this moment is handed to the banner; a later
                // addBannerItemClickListener call does not reach it.
                mBanner.setBannerItemClickListener(bannerItemClickListener);
                mBanner.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false lets touch events continue to the banner's own handling.
                        return false;
                    }
                });
                // mBanner is already assigned here, and the posted runnable reads it.
                getAdvertise();
                bannerRow = find_video_api;
                isgetAdvertise = true;
            }
            holdviewTop.mBanner_hl = mBanner;

        }
        if (position == 1) {
            // The selector row is inflated again on each build and gets fresh click listeners.
            find_video_api = layoutInflater.inflate(R.layout.select_leftright,
                    null);
            holdviewSelect = new HoldviewSelect();
            holdviewSelect.rl_select = (RelativeLayout) find_video_api.findViewById(R.id.select_leftright);
            holdviewSelect.tv_left = (TextView) find_video_api.findViewById(R.id.select_lt_left);
            holdviewSelect.tv_left.setOnClickListener(ontopClickListener);
            holdviewSelect.tv_right = (TextView) find_video_api.findViewById(R.id.select_lt_right);
            holdviewSelect.tv_right.setOnClickListener(ontopClickListener);
        }
        return find_video_api;
    }

    class HoldviewOption {
        TextView t;
    }

    class HoldviewTop {
        BannerView mBanner_hl;
    }

    class HoldviewSelect {
        RelativeLayout rl_select;
        TextView tv_left;
        TextView tv_right;
    }

    /**
     * 添加bannerView点击事件监听器
     *
     * @param bannerItemClickListener
     */
    public void addBannerItemClickListener(BannerItemClickListener bannerItemClickListener) {
        this.bannerItemClickListener = bannerItemClickListener;
    }

    private void getAdvertise() {
        // The drawables are loaded on a MyApp.threadPool thread and the banner is filled on the main thread.
        MyApp.threadPool.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    // The same drawable is added five times, giving five banner pages.
                    datas.add(context.getResources().getDrawable(R.drawable.banner_1));
                    datas.add(context.getResources().getDrawable(R.drawable.banner_1));
                    datas.add(context.getResources().getDrawable(R.drawable.banner_1));
                    datas.add(context.getResources().getDrawable(R.drawable.banner_1));
                    datas.add(context.getResources().getDrawable(R.drawable.banner_1));

                    // Banner views must be changed on the main thread, so the fill is posted to
                    // the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (Drawable d : datas) {
                                    mBanner.addBannerItemView(d);
                                }
                                // Starts the banner on its first page.
                                mBanner.setBannerDefaultView(0); //设置默认view

                                mBanner.setBannerPageIndicatorPosition(90005);

                                // Turns on auto-play with a 1000 ms interval.
                                mBanner.setAutoPlayBanner(true, 1000L);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Error e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置视频类型切换监听器
     *
     * @param fragmentFindListener
     */
    public void setFragmentFindListener(FragmentFindListener fragmentFindListener) {
        // Read on each selector click, not when it is set.
        this.fragmentFindListener = fragmentFindListener;
    }
}
