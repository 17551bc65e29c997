/*
 * Serves fragments and tab titles to a pager from two lists matched by index; the page count comes
 * only from the fragment list, so the title list needs at least as many entries.
 */
package com.renmelin.kxx.app.main.control.adapter.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class SearchFragmentPageAdapter extends FragmentPagerAdapter {
	
	
	private List<Fragment> datas_fra;//碎片数据
	private List<String> datas_str;//碎片标题数据
	
	
	public SearchFragmentPageAdapter(FragmentManager fm, List<Fragment> datas_fra, List<String> datas_str) {
		super(fm);
		this.datas_fra=datas_fra;
		this.datas_str=datas_str;
		
	}
	
	@Override
	public Fragment getItem(int position) {
		return datas_fra.get(position);
	}

	@Override
	public int getCount() {
		return datas_fra.size();
	}
	
    @Override
    public CharSequence getPageTitle(int position) {
        return datas_str.get(position);
    }
    
    
    
    @Override
    public int getItemPosition(Object object) {
    	// POSITION_NONE marks every page as changed, so the pager removes and re-adds its pages on
    	// each data refresh.
    	return POSITION_NONE;
    }

}
