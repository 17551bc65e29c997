package com.valletro.control.adapter.read;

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

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.BookCaseDownAnsyTask3;
import com.renmelin.kxx.app.main.model.entity.read.TreeNode;
import com.renmelin.kxx.R;

import java.util.ArrayList;

/**
 * Shows topNodes when it is non-empty, otherwise allNodes. getCount, getItem and getView must use
 * the same rule, or positions go out of range.
 */
public class TreeViewAdapter extends BaseAdapter implements AppConstans{

	private ArrayList<TreeNode> topNodes;
	private ArrayList<TreeNode> allNodes;
	
	private int indentionBase;
	private AppContext appTools ;
	private ReadBookDBTools dbTools ;
	private String article_id ;
	
	private Context mContext ;
	private String path ;
	
	private Handler myHandler ;

	public TreeViewAdapter(Context mContext ,AppContext appTools ,ReadBookDBTools dbTools,String article_id,ArrayList<TreeNode> topNodes,ArrayList<TreeNode> allNodes) {
		this.topNodes = topNodes;
		this.allNodes = allNodes;
		this.appTools = appTools;
		this.dbTools = dbTools ;
		this.article_id = article_id ;
		this.mContext = mContext ;
		indentionBase = 20;
		// File URL prefix for the local download folder. It replaces the ClientGetPicPath
		// placeholders in chapter titles.
		path = "file://"+appTools.getSdKardFile().getPath()+"/KXX/book_download";
	}

	public ArrayList<TreeNode> getTopNodes() {
		return topNodes;
	}

	public ArrayList<TreeNode> getAllNodes() {
		return allNodes;
	}
	
	/**
	 * Passed to every download task started from a row. Set it before rows are tapped, otherwise
	 * the task gets a null handler.
	 */
	public void setMyHandler(Handler myHandler) {
		this.myHandler = myHandler;
	}

	@Override
	public int getCount() {
		return topNodes.size()!=0 ? topNodes.size() : allNodes.size() ;
	}

	@Override
	public Object getItem(int position) {
		return topNodes.size()!=0 ? topNodes.get(position) : allNodes.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is ignored and a fresh view is inflated, so each row starts from the layout
		// defaults. The branches below set only some visibilities and rely on that.
		View view = LayoutInflater.from(mContext).inflate(R.layout.tree_item, null);
		final ViewHolder holder ;
		holder = new ViewHolder();
		holder.childLayout = (RelativeLayout) view.findViewById(R.id.child_layout);
		holder.childRightIv = (ImageView) view.findViewById(R.id.child_right_ico);
		holder.childDownloadIv = (ImageView) view.findViewById(R.id.child_download);
		holder.childTitleTv = (TextView) view.findViewById(R.id.child_title);
		holder.childDownloading = (ProgressBar) view.findViewById(R.id.child_downloading);
		holder.groupLayout = (RelativeLayout) view.findViewById(R.id.group_layout);
		holder.groupRightTv = (TextView) view.findViewById(R.id.group_right_tv);
		holder.groupItemTv = (TextView) view.findViewById(R.id.group_item);
		holder.group_down = (LinearLayout) view.findViewById(R.id.group_down);

		TreeNode element ;
		if (topNodes.size()!=0) {
			element = topNodes.get(position);
		}else{
			element = allNodes.get(position);
		}
		
		int level = element.getLevel();
		
		if(element.isHasChildren()){
			holder.groupItemTv.setText(element.getContentText());
			// Indent grows with depth: level 0 gives 20 px, level 2 gives 60 px.
			holder.groupItemTv.setPadding(indentionBase * (level + 1), 0, 0, 0);
			holder.childLayout.setVisibility(View.GONE);
			holder.groupLayout.setVisibility(View.VISIBLE);
		}else{
			final TreeNode node = element ;
			// Swaps the button for the progress bar and downloads the zip named bookId_id for this
			// chapter. Nothing here swaps them back; progress is reported through myHandler.
			holder.childDownloadIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					holder.childDownloading.setVisibility(View.VISIBLE);
					holder.childDownloadIv.setVisibility(View.INVISIBLE);
					BookCaseDownAnsyTask3 down = new BookCaseDownAnsyTask3(appTools, "http://files.example/uploads/appuploads/kxxbookarticlezip/"+node.getBookId()+"_"+node.getId()+".zip", node.getBookId());
					down.setHandler(myHandler);
					down.execute();
				}
			});
			// image placeholders in the title point at the local download folder
			holder.childTitleTv.setText(Html.fromHtml(element.getContentText().replaceAll("ClientGetPicPath", path), new Html.ImageGetter(){
				@Override
				public Drawable getDrawable(String source) {
					Drawable drawable = null ;
					try {
						drawable = Drawable.createFromPath(source);
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					} catch (Exception e) {
						e.printStackTrace();
						drawable = null ;
					}
					return drawable;
				}
				
			}, null));
			holder.childTitleTv.setPadding(indentionBase * (level + 1), 0, 0, 0);
			// A chapter not yet stored locally shows the download button and grey text. A stored
			// chapter keeps the layout defaults.
			if(!dbTools.isHaveTitName(""+element.getId())){
				holder.childDownloadIv.setVisibility(View.VISIBLE);
				holder.childRightIv.setVisibility(View.INVISIBLE);
				holder.childTitleTv.setTextColor(Color.parseColor("#686868"));
			}
			// Checked after the grey colour so the chapter being read is always orange, even when
			// not downloaded.
			if(article_id.equals(""+element.getId())){
				holder.childTitleTv.setTextColor(Color.parseColor("#FE5604"));//正在读
			}
			holder.groupLayout.setVisibility(View.GONE);
			holder.childLayout.setVisibility(View.VISIBLE);
		}
		
		// Arrow and sub-area apply only to group rows; leaf rows keep the layout defaults.
		if(element.isHasChildren() && !element.isExpanded()){
			holder.groupRightTv.setBackgroundResource(R.drawable.w_group_down);
			holder.group_down.setVisibility(View.GONE);
		}else if(element.isHasChildren() && element.isExpanded()){
			holder.groupRightTv.setBackgroundResource(R.drawable.w_group_up);
			holder.group_down.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	
    class ViewHolder {
        RelativeLayout groupLayout;// 大标题layout
        TextView groupRightTv;//小箭头
        TextView groupItemTv;
        LinearLayout group_down;
        RelativeLayout childLayout;//二级标题layout
        ImageView childRightIv;//正在看的箭头
        ProgressBar childDownloading;//正在下载
        ImageView childDownloadIv;//下载按钮
        TextView childTitleTv;//二级标题
    }

	
}
