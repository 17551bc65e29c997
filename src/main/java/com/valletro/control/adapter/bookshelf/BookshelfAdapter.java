/*
 * Binds a list of hash maps to bookshelf cover cells, one cover per map, reusing row views through
 * a holder kept in each view's tag. Every map supplies an "icon" resource id and a "typeName"
 * title, and all maps but the last also carry a "dataList" of book models whose size becomes the
 * count drawn on the cover. The last position is always treated as the add cell and gets only the
 * layout background.
 */
package com.valletro.control.adapter.bookshelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;
import com.valletro.view.custom.BookCoverView;
import com.renmelin.kxx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookshelfAdapter extends BaseAdapter {

	private Activity activity;
	private List<HashMap<String, Object>> allBookCaseItems;
	
	public BookshelfAdapter(Activity activity,List<HashMap<String, Object>> allBookCaseItems){
		this.activity = activity;
		this.allBookCaseItems = allBookCaseItems;
	}
	
	@Override
	public int getCount() {
		return allBookCaseItems == null ? 0 : allBookCaseItems.size();
	}

	@Override
	public Object getItem(int position) {
		return allBookCaseItems == null ? null : allBookCaseItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder hold;  
		// A recycled view already carries its holder as the tag, so inflation and findViewById run
		// only for new views.
		if (convertView == null) {  
			hold = new Holder();  
            convertView=LayoutInflater.from(activity).inflate(R.layout.book_shelf_item, null);
            
            hold.itemView = (BookCoverView) convertView.findViewById(R.id.bookcover_item);
            hold.titleTv = (TextView) convertView.findViewById(R.id.item_tv);
            
            convertView.setTag(hold);  
        } else {  
            hold=(Holder)convertView.getTag();  
        } 
		HashMap<String, Object> map = allBookCaseItems.get(position);
		// The value goes through toString, so it may be stored as an Integer or a String, but a
		// non-numeric value throws NumberFormatException.
		int itemIco = Integer.valueOf(map.get("icon").toString());

		
		hold.titleTv.setText(map.get("typeName").toString());
		// 判断是“添加”icon
		if(position == allBookCaseItems.size() - 1){
			
			// The last index is the add cell: with 4 maps, position 3 takes this branch and its
			// map needs no "dataList".
			hold.itemView.setMyLayoutBg();
		}else{// 不是实实在在的书籍icon

			// Unchecked cast; if the map has no "dataList", items is null and the size call below
			// throws.
			ArrayList<BookCaseItemModle>  items = (ArrayList<BookCaseItemModle>) map.get("dataList");
			// 显示书籍数量
			hold.itemView.setMyBookCount(items.size());
			hold.itemView.setMyBackgroundResource(itemIco);
		}
		
		return convertView;
	}
	
	class Holder{  
        public BookCoverView itemView;
        public TextView titleTv;
	} 

}
