// Stand-in for the Umeng micro-community SDK's UI (discontinued, not served): the feed screen; no community server here, so the feed is empty.
package com.umeng.comm.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds its layout in code: a back button, whose visibility is set before the view is created,
 * that finishes the host activity, and placeholder text filling the rest.
 */
public class CommunityMainFragment extends Fragment {
    private int backButtonVisibility = View.VISIBLE;

    public void setBackButtonVisibility(int visibility) {
        backButtonVisibility = visibility;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        Button back = new Button(getActivity());
        back.setText("返回");
        back.setVisibility(backButtonVisibility);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TextView empty = new TextView(getActivity());
        empty.setGravity(Gravity.CENTER);
        empty.setText("暂无动态");
        layout.addView(back);
        layout.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return layout;
    }
}
