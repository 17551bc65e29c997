/*
 * Builds a paging banner: a ViewFlipper of image pages with a BannerPageIndicator row of dots laid
 * over it, both inside one inner RelativeLayout. addBannerItemView adds pages and dots in pairs,
 * so index i means the same page in both. A Timer posts a message every 2000 ms to mHandler, which
 * advances the flipper and moves the current dot. Touches stop the timer, page or report a click
 * on lift, then restart it; attach and detach restart or stop it according to mAutoPlay.
 */
package com.valletro.view.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.renmelin.kxx.R;

import java.util.Timer;
import java.util.TimerTask;

/**一个Banner 控件
 * (1) 目前画面实现了左右滑动翻页, 并且有页面指示器(暂时为小圆点)
 * (2) 可以通过编码自动滚动, 目前自动滚动间隔为2秒;
 * 可到setAutoPlayBanner方法里更改
 * 
 * 
 * **/
public class BannerView extends RelativeLayout{
	
	//定时器;
	private  Timer mTimer;
	
	//自动运行任务
	private TimerTask autoRunTask;
	
	//是否处于自动播放状态
	private boolean mAutoPlay = false;
	
	//viewFlipper 的滑动屏幕动画需要用到手指的位置;
	private float startX;
	
	private Context mContext = null;
	
	private ViewFlipper mViewFlipper =  null;
	
	private BannerPageIndicator mPageIndicator = null;
	
	//屏幕点击的偏移度, 左右滑动 / 点击(当偏移超过此值时,可定义为滑动后在松手时触发 onTouch,结果...)
	private int mPositonClickOffset = 10;
	
	//Banner的曝光监听器 ;
	private BannerItemClickListener mListener = null;
	
	public BannerView(Context context) {
		super(context);
		
		mContext = context;
		
		//初始化Banner内容视图
		InitBannerContentView();
	}
	
	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		
		//初始化Banner内容视图
		InitBannerContentView();
	}
	
	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;
		
		//初始化Banner内容视图
		InitBannerContentView();
	}
	
	/**初始化Banner内容视图, 
	 * basicRelativeLayout 只是个中介View , 目前暂时的结构是 :
	 * basicRelativeLayout(RelativeLayout)
	 *     |__mViewFlipper(ViewFlipper)  
	 *     |__mPageIndicator(LinearLayout) 
	 * **/
	private void InitBannerContentView(){
		
		RelativeLayout basicRelativeLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams basicLayoutParams = 
				new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		basicRelativeLayout.setLayoutParams(basicLayoutParams);
		
		//向本类添加这个基础中介 View ;
		this.addView(basicRelativeLayout);
		
		mViewFlipper = new ViewFlipper(mContext);
		
		RelativeLayout.LayoutParams viewFlipperLayoutParams = 
			new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		mViewFlipper.setLayoutParams(viewFlipperLayoutParams);
		
		//ViewFlipper 添加到中介View 中;
		basicRelativeLayout.addView(mViewFlipper);
		
		mPageIndicator = new BannerPageIndicator(mContext);
			
		RelativeLayout.LayoutParams pageIndicatorLayoutParams = 
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// These wrap-content params are replaced by setBannerPageIndicatorPosition at the end of
		// this method, which places the dots at bottom centre.
		mPageIndicator.setLayoutParams(pageIndicatorLayoutParams);
		
		//mPageIndicator 添加到中介View 中;
		basicRelativeLayout.addView(mPageIndicator);
		
		//设置 页面指示器的位置 ;
		 //const value: 
		 //K_PARENT_TOP_LEFT (父布局上方左同开始) = 90000,
		 //K_PARENT_TOP_CENTER (父布局上方居中) = 90001,
		 //K_PARENT_TOP_RIGHT (父布局上方右同开始) = 90002,
		 //K_PARENT_BUTTOM_LEFT (父布局下方左同开始) = 90003,
		 //K_PARENT_BUTTOM_CENTER (父布局下方居中) = 90004,
		 //K_PARENT_BUTTOM_RIGHT (父布局下方右同开始) = 90005;
		
		setBannerPageIndicatorPosition(BannerPageIndicatorPosition.K_PARENT_BUTTOM_CENTER);
	}
	
	/**添加一个Banner 曝光 View
	 * 需要外部传入一个Drawable
	 * **/
	public void addBannerItemView(Drawable aDrawable){
		
		// Each call adds one page and one dot, which keeps the flipper's child count equal to the
		// dot count.
		ImageView imageView = new ImageView(mContext);
		RelativeLayout.LayoutParams layoutParams = 
			new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		imageView.setLayoutParams(layoutParams);
		imageView.setBackgroundDrawable(aDrawable);

		//向ViewFlipper容器 , 添加一个Banner item;
		mViewFlipper.addView(imageView, layoutParams);
		//向 页面指示器小圆点 添加一个点;
		mPageIndicator.addDotsView();
	}
	
	/**根据 ViewFlipper 的childCount 更新某一Banner 的背景;
	 * dependence index ...
	 * **/
	public void updateBannerItemView(int index, Drawable aDrawable){
		// index counts flipper children in the order they were added; an index at or past the
		// child count makes getChildAt return null and this line throw.
		mViewFlipper.getChildAt(index).setBackgroundDrawable(aDrawable);
	}
	
	/**设置点击偏移量, 判断为是否是点击(俩个value之差 ) 的范围 
	 * */
	public void setPositionClickOffset(int aOffset){
		// Stored as an absolute value because onTouchEvent compares the drag distance against both
		// plus and minus this offset; passing -15 behaves like 15.
		mPositonClickOffset = Math.abs(aOffset);
	}
	
	/**设置Banner 中某一Item 曝光的监听器
	  * 可以通过在外部实现此接口, 并可以获得所有的 Banner item的 position ,来进行不同的 逻辑操作..
	  * **/
	public void setBannerItemClickListener(BannerItemClickListener aListener){
		mListener = aListener;
	}
	
	/**设置 页面指示器的位置 ;
	 * 取值范围参照类 : BannerPageIndicatorPosition 里的 常量 ;
	 * **/
	public void setBannerPageIndicatorPosition(int position){
		
		RelativeLayout.LayoutParams layoutParams = 
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// The -1 passed to addRule is RelativeLayout.TRUE. A value matching no case adds no rules,
		// so the indicator falls to RelativeLayout's default top-left spot.
		switch (position) {
		case BannerPageIndicatorPosition.K_PARENT_TOP_LEFT:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			break;
		case BannerPageIndicatorPosition.K_PARENT_TOP_CENTER:
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			break;
		case BannerPageIndicatorPosition.K_PARENT_TOP_RIGHT:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			break;
		case BannerPageIndicatorPosition.K_PARENT_BUTTOM_LEFT:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			break;
		case BannerPageIndicatorPosition.K_PARENT_BUTTOM_CENTER:
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			break;
		case BannerPageIndicatorPosition.K_PARENT_BUTTOM_RIGHT:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			break;
		}
		
		mPageIndicator.setLayoutParams(layoutParams);
	}
	
	/**Banner 画面初始化... (设置首次默认的曝光Banner Item )
	 * 
	 * 该方法传入一个值 , 该值就是你所要将某个曝光设置为首次的 , 即ViewFlipper中 第index个
	 * 
	 * index  < 总数
	 * index >= 0 
	 * 
	 * **/
	public void setBannerDefaultView(int index){
		mViewFlipper.setDisplayedChild(index);
		
		//默认显示第几张图, 为截者的小圆点 ;
		mPageIndicator.setCurrentDot(index);
	}
		
	//Banner的自动轮播任务处理 ;
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread whose Looper this Handler was created with, the thread that built
			// the view, so the timer thread never touches the flipper directly.
			switch (msg.what) {
			case 1:
				mViewFlipper.setInAnimation(mContext, R.anim.banner_in_fromright_toleft);
				mViewFlipper.setOutAnimation(mContext, R.anim.banner_out_fromright_toleft);
				// showNext wraps from the last page back to the first, so auto-play loops through
				// all pages.
				mViewFlipper.showNext();
				
				//自动轮播的同时,更改当前显示位置的小圆点 
				// highlight the current dot ...
				int index = mViewFlipper.getDisplayedChild();
				mPageIndicator.setCurrentDot(index);
				
				break;
			}
		}
	};
	
	/**是否自动播放(启动) Banner;
	 * 该方法可以一定编码程序来控制该banner是否手动滚动, 还是自动滚动;
	 * aFlag = true , 表示自动滚动. 
	 * **/
	public void setAutoPlayBanner(boolean aFlag, long delayTime){
		if(aFlag){
			// A cancelled Timer cannot be scheduled again, so the old one is stopped and a new one
			// made; this also keeps repeated calls from running two timers at once.
			if(mTimer != null) mTimer.cancel();
			mAutoPlay = true;
			mTimer = new Timer();
		
			autoRunTask = new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			};
			
			// The first tick comes after delayTime milliseconds, then one follows every 2000 ms.
			mTimer.schedule(autoRunTask, delayTime, 2000);
		}else{
			mAutoPlay = false;
			if(mTimer != null) mTimer.cancel();
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching only cancels the timer and keeps mAutoPlay, so a banner that was auto-playing
		// resumes here, first advancing 5000 ms after it is attached again.
		if(mAutoPlay) setAutoPlayBanner(true, 5000);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(mTimer != null) mTimer.cancel();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch action stops auto-play and only ACTION_UP starts it again below, so after a
		// CANCEL the timer stays stopped.
		if(mTimer != null) mTimer.cancel();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			startX = event.getX();
			
			break;
			
		case MotionEvent.ACTION_UP:
			
			// With the default offset 10, a press at x=100 lifted at x=130 moves 30 and shows the
			// previous page, a lift at x=60 shows the next, and a lift at x=105 counts as a tap on
			// the shown page.
			if (event.getX() - startX > mPositonClickOffset) {
				mViewFlipper.setInAnimation(mContext, R.anim.banner_in_fromleft_toright);
				mViewFlipper.setOutAnimation(mContext, R.anim.banner_out_fromleft_toright);
				mViewFlipper.showPrevious();
				
			} else if (event.getX() - startX < -mPositonClickOffset) {
				mViewFlipper.setInAnimation(mContext, R.anim.banner_in_fromright_toleft);
				mViewFlipper.setOutAnimation(mContext, R.anim.banner_out_fromright_toleft);
				mViewFlipper.showNext();
				
			}else {
				
				//对应点击广告页面的监听器 ...
				if(mListener != null){
					mListener.onBannerItemClickListener(mViewFlipper.getDisplayedChild());
				}
				
			}
			
			//自动轮播的同时,更改当前显示位置的小圆点 
			// highlight the current dot ...
			int index = mViewFlipper.getDisplayedChild();
			mPageIndicator.setCurrentDot(index);
			
			// Restarts the timer after every lift and sets mAutoPlay, so auto-play begins here
			// even if it was never switched on.
			setAutoPlayBanner(true, 5000);
			
			break;
		}
		
		// Returning true for ACTION_DOWN is what makes the view receive the matching ACTION_UP.
		return true;
	}
}
