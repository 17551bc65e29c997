/*
 * Builds a book cover tile from a layout: the cover image loaded through Universal Image Loader,
 * the book name, a recommend badge and overlays chosen by a status code. setStatue switches the
 * mask, waiting icon, reload icon and progress bar among fixed combinations. Long presses on the
 * waiting and reload icons are forwarded to a DelClick, but only once setDelClick has attached the
 * listener. Taps on the reload icon go to whatever setReloadListener supplied.
 */
package com.renmelin.kxx.app.main.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valletro.common.util.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.adapter.book.DragAdapter;

/**
 * 首页包含状态的封面
 * 
 * 
 */
public class BookStatuLayout extends LinearLayout {
	// 图片
	private ImageView iv_book;
	// 状态
	private ImageView iv_book_statu_weiting;
	private ProgressBar progressBar;
	private ImageView iv_book_statue_reload;
	private ImageView iv_book_zhezhao;
	private ImageView iv_recommend;
	private TextView tv_bookname;
	private String tag = "BookStatuLayout";

	/**
	 * Last code passed to setStatue; starts at 1, the waiting state.
	 */
	private int statu = 1;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = ImageUtils.getDisplayImageOptions();

	
	private DragAdapter.DelClick delClick;

	/**
	 * This constructor skips initView, so the child views stay null and every setter below would
	 * throw; the tile is only usable when built through one of the attribute constructors.
	 */
	public BookStatuLayout(Context context) {
		super(context);
	}

	public BookStatuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public BookStatuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	/**
	 * 初始化
	 * 
	 */
	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll_main = (LinearLayout) inflater.inflate(
				R.layout.main_layout_bookstatue, null);
		// Inflating with a null root drops the layout parameters of the XML root, so width and
		// height are set here before adding it.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ll_main.setLayoutParams(params);
		addView(ll_main);

		iv_book = (ImageView) ll_main.findViewById(R.id.layout_book_iv);
		iv_recommend = (ImageView) ll_main.findViewById(R.id.layout_book_iv_recommend);
		iv_book_zhezhao = (ImageView) ll_main
				.findViewById(R.id.layout_book_zhezhao);
		iv_book_statu_weiting = (ImageView) ll_main
				.findViewById(R.id.layout_book_statue_weiting);
		iv_book_statue_reload = (ImageView) ll_main
				.findViewById(R.id.layout_book_statue_reload);
		progressBar = (ProgressBar) ll_main
				.findViewById(R.id.layout_book_progress);
		tv_bookname = (TextView) ll_main.findViewById(R.id.layout_book_tv_name);
	}

	/**
	 * 初始化监听
	 * 
	 */
	private void initListener() {
		//监听长按事件
		iv_book_statue_reload.setOnLongClickListener(onLongClickListener);
		iv_book_statu_weiting.setOnLongClickListener(onLongClickListener);
	}

	/**
			 * 监听长按事件
			 */
			private OnLongClickListener onLongClickListener = new OnLongClickListener() {
				
				
				@Override
				public boolean onLongClick(View v) {
					Log.v(tag, "onLongClick");
					// Without a DelClick the long press is only logged, but it is still consumed
					// by returning true.
					if(delClick != null){
						delClick.positionclick();
						Log.v(tag, "onLongClick_delClick");
					}
					return true; // 返回true，将onClick()事件覆盖，点击长按为同一个
									// button即按了删除时，不再调用onClick方法。
									// 返回false，先显示长按click然后执行long的click，
									// 先弹出菜单，然后再自动移除菜单
				}
			};
	
	
	public void setDelClick(DragAdapter.DelClick delClick){
		this.delClick = delClick;
		initListener();
	}

/**
		 * 设置状态
		 * 
		 *            正常-0,未听-1,加载中-102,失败-104,历史-1001
		 */
		public void setStatue(int statue, int progress) {
			statu = statue;
			switch (statue) {
			case 0:
				iv_book_zhezhao.setVisibility(View.GONE);
				iv_book_statu_weiting.setVisibility(View.GONE);
				iv_book_statue_reload.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				break;
			case 1:
				iv_book_zhezhao.setVisibility(View.VISIBLE);
				iv_book_statu_weiting.setVisibility(View.VISIBLE);
				iv_book_statu_weiting.setImageResource(R.drawable.libv3_load_weiting);
				iv_book_statue_reload.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				break;
			case 102:
				iv_book_zhezhao.setVisibility(View.VISIBLE);
				iv_book_statu_weiting.setVisibility(View.GONE);
				iv_book_statue_reload.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(progress);
				break;
			case 104:
				iv_book_zhezhao.setVisibility(View.VISIBLE);
				iv_book_statu_weiting.setVisibility(View.GONE);
				iv_book_statue_reload.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				break;
			case 1001:
				iv_book_zhezhao.setVisibility(View.GONE);
				iv_book_statu_weiting.setVisibility(View.GONE);
				iv_book_statue_reload.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				String uri = "drawable://2131231320";
				setImageUrl(uri);
				break;
			default:
				break;
			}
		}

	/**
	 * 设置书名
	 * 
	 */
	public void setBookName(String bookName) {
		tv_bookname.setText(bookName);
	}

	/**
	 * 设置封面路劲
	 * 
	 *            封面路劲
	 */
	public void setImageUrl(String path) {

		// The image loader fetches and decodes off the calling thread and sets iv_book when done,
		// using the options read once when the tile was created.
		imageLoader.displayImage(path, iv_book, options);
	}
	
	/**
	 * 显示推荐
	 */
	public void showRecommend(boolean show){
		iv_recommend.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 监听重载图片点击
	 * 
	 *            监听
	 */
	public void setReloadListener(OnClickListener reloadlistener) {
		// A tap on the reload icon is independent of the long press wired in initListener.
		iv_book_statue_reload.setOnClickListener(reloadlistener);
	}
}
