/*
 * Shows a layout whose CommunityViewPager gets its pages from a FragmentTabAdapter driven by this
 * fragment's child fragment manager.
 */
package com.renmelin.kxx.app.weibo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.common.ui.widgets.CommunityViewPager;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.weibo.fragments.FragmentTabAdapter;

@SuppressLint("ValidFragment")
public class MainFragment extends Fragment {
    public String title = "123";

    public MainFragment() {
    }

    /**
     * The system re-creates fragments through the no-argument constructor, so a title passed here
     * reverts to "123" after re-creation.
     */
    public MainFragment(String title) {
        super();
        this.title = title;
    }

    public static Fragment newInstnce(int pos) {
        String titles = "";

        return new MainFragment(titles);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weibo_fragment_main, container, false);
        CommunityViewPager viewPager = (CommunityViewPager) view.findViewById(R.id.viewPager);
        // The child manager ties the page fragments to this fragment's lifecycle rather than the
        // activity's.
        viewPager.setAdapter(new FragmentTabAdapter(getChildFragmentManager()));

        return view;
    }
}
