/*
 * Shows a book's contents tree as a flat list of TreeNode rows, taken from topNodes when it is
 * non-empty and from allNodes otherwise. A node with children becomes a group header, with its
 * indent and an up or down arrow depending on whether it is expanded. A leaf becomes an article
 * title rendered from HTML, with image placeholders pointed at the local image folder. The title
 * is greyed when dbTools has no record of the article and orange when it is the current article. A
 * leaf's download icon starts a BookCaseDownAnsyTask3 that reports to the handler last given to
 * setMyHandler.
 */
package com.renmelin.kxx.app.main.control.adapter.read;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.net.KxxApiUtil;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.tool.load.BookCaseDownAnsyTask3;
import com.renmelin.kxx.app.main.model.entity.read.TreeNode;

import java.util.ArrayList;

public class TreeViewAdapter extends BaseAdapter {
	private Context mContext;
	private ReadBookDBTools dbTools;
	private Handler myHandler;
	/**
	 * Each row is indented by indentionBase * (level + 1) pixels, so level 0 gets 20 and level 2
	 * gets 60.
	 */
	private int indentionBase;
	//目录Tree_Node节点
	private ArrayList<TreeNode> topNodes;
	private ArrayList<TreeNode> allNodes;
	private String path;
	private String article_id;
	public TreeViewAdapter(Context mContext,ReadBookDBTools dbTools, String article_id,//当前的文章id
			ArrayList<TreeNode> topNodes, ArrayList<TreeNode> allNodes) {
		super();
		this.topNodes = topNodes;
		this.allNodes =allNodes;
		this.dbTools = dbTools;
		this.article_id = article_id;
		this.mContext = mContext;
		indentionBase = 20;
		path = "file://"+ SdCardUtils.getSdKardFile().getPath()
				+ KxxApiUtil.BOOK_IMAGE_PATH;
	}
	public ArrayList<TreeNode> getTopNodes() {
		return topNodes;
	}
	public ArrayList<TreeNode> getAllNodes() {
		return allNodes;
	}

	public void setMyHandler(Handler myHandler) {
		this.myHandler = myHandler;
	}

	@Override
	public int getCount() {
		// getCount, getItem and getView all use the same rule, so an empty topNodes switches every
		// lookup over to allNodes.
		return topNodes.size()!=0?topNodes.size():allNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return topNodes.size()!=0 ? topNodes.get(position):allNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated for every position, and convertView is not used.
		final View view = LayoutInflater.from(mContext).inflate(R.layout.main_tree_item, null);  
		//显示文章标题的父布局  
		final RelativeLayout childLayout = (RelativeLayout)view.findViewById(R.id.child_layout);  
		ImageView childRightIv = (ImageView)view.findViewById(R.id.child_right_ico);  
		final ImageView childDownloadIv = (ImageView)view.findViewById(R.id.child_download);
		TextView childTitleTv = (TextView)view.findViewById(R.id.child_title);  
		final ProgressBar childDownloading = (ProgressBar)view.findViewById(R.id.child_downloading);
		//显示父标题的父布局  
		RelativeLayout groupLayout = (RelativeLayout)view.findViewById(R.id.group_layout);  
		TextView groupRightTv = (TextView)view.findViewById(R.id.group_right_tv);  
		TextView groupItemTv = (TextView)view.findViewById(R.id.group_item);
		final LinearLayout group_down = (LinearLayout)view.findViewById(R.id.group_down); 	 
		final TreeNode element;
		 if(topNodes.size()!=0){
			 element = topNodes.get(position);
		 }else{
			 element = allNodes.get(position);
		 }
		int level = element.getLevel();
		if (element.isHasChildren()) {
			groupItemTv.setText(element.getContentText());
			groupItemTv.setPadding(indentionBase * (level + 1), 0, 0, 0);
			childLayout.setVisibility(View.GONE);
			groupLayout.setVisibility(View.VISIBLE);
		} else {
			final TreeNode node = element;
			//下载文章
			childDownloadIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The spinner takes the icon's place once the task starts. INVISIBLE keeps the
					// icon's space in the layout.
					childDownloading.setVisibility(View.VISIBLE);
					childDownloadIv.setVisibility(View.INVISIBLE);
					// 开启异步任务下载
					BookCaseDownAnsyTask3 down = new BookCaseDownAnsyTask3(
							mContext,KxxApiUtil.ARTCLE_DOWNLOAD_PATH
									+node.getBookId()+ "_" + node.getId()
									+ ".zip", node.getBookId());
					// myHandler is read when the icon is clicked, not when the row is built, so a
					// later setMyHandler also reaches rows already shown.
					down.setHandler(myHandler);
					down.execute();
				}
			});  
			// For each img tag, the ImageGetter loads the source with Drawable.createFromPath and
			// sets its bounds to the intrinsic size. On any exception it prints the trace and
			// returns null to Html.
			childTitleTv.setText(Html.fromHtml(element.getContentText().replaceAll("ClientGetPicPath", path), new Html.ImageGetter() {

					@Override  
					public Drawable getDrawable(String source) {  
						Drawable drawable = null;  
						try{  
							drawable = Drawable.createFromPath(source);  
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),  
									drawable.getIntrinsicHeight());  
						}  
						catch(Exception e){  
							e.printStackTrace();  
						} 
						return drawable;  
					}  
				}, null));
			childTitleTv.setPadding(indentionBase * (level + 1), 0, 0, 0); 
			// Articles with no stored title record show the download icon, hide the right icon,
			// and use grey text.
			if (!dbTools.isHaveTitName(""+element.getId())) {
				childDownloadIv.setVisibility(View.VISIBLE);
				childRightIv.setVisibility(View.INVISIBLE);
				childTitleTv.setTextColor(Color.parseColor("#686868"));
			}
			// This color is set after the grey one, so the current article stays orange even when
			// it is not stored locally.
			if (article_id.equals(""+element.getId())) {
				childTitleTv.setTextColor(Color.parseColor("#FE5604"));
			}
			groupLayout.setVisibility(View.GONE);
			childLayout.setVisibility(View.VISIBLE);
		}
		// Only group rows get an arrow. For leaves both conditions are false and group_down stays
		// as inflated, inside the hidden group layout.
		if (element.isHasChildren() && !element.isExpanded()) {
			groupRightTv.setBackgroundResource(R.drawable.main_w_group_down);
			group_down.setVisibility(View.GONE);
		} else if (element.isHasChildren() && element.isExpanded()) {
			groupRightTv.setBackgroundResource(R.drawable.main_w_group_up);
			group_down.setVisibility(View.VISIBLE);
		}
		return view;  
	}

	class ViewHolder {
		RelativeLayout childLayout,groupLayout;
		TextView groupRightTv,groupItemTv;
		ImageView childRightIv,childDownloadIv;
		TextView childTitleTv;
		ProgressBar childDownloading;
		LinearLayout group_down;
	}

}
