/*
 * Shows the right-hand panel by inflating layout_right; it holds no state or logic beyond that
 * view.
 */
package com.valletro.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renmelin.kxx.R;

public class RightFragment extends Fragment{
	
	
	private View rightView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rightView=inflater.inflate(R.layout.layout_right, null);
		
		return rightView;
	}

	
	

}
