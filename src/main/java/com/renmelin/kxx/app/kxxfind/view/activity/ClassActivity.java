/*
 * Hosts a single MainFragment inside the fragments container of a plain FragmentActivity.
 */
package com.renmelin.kxx.app.kxxfind.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.MainFragment;

public class ClassActivity extends FragmentActivity {
    private LinearLayout lo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_activity_class_usless);
        lo = (LinearLayout) findViewById(R.id.fragments);

        // Only on first creation, because after recreation the fragment manager restores the
        // fragment it already holds, and adding again would stack a second one.
        if (savedInstanceState == null) {
            MainFragment classnew = new MainFragment();
            // Adds one MainFragment to the fragments container on first creation.
            getSupportFragmentManager().beginTransaction().add(R.id.fragments, classnew).show(classnew).commit();
        }
    }
}
