/*
 * Runs a single-instance book download queue and chains the network calls that put a new book on
 * the shelf. addAndLoadSigleBook sends a detail request, and the handler's replies then drive
 * collection, download URL lookup, a database insert with flag "1", a cover image fetch and
 * queuing, in that order. Each step is keyed by the what code passed to the previous request.
 * loadAllNeedLoadBook instead requests URLs for stored books whose flag is not "0". Queued
 * BookCaseDownThread tasks run one at a time: DoingLoad starts the head of loadlist, and
 * bookTaskComplete removes the finished task and starts the next.
 */
package com.renmelin.kxx.app.main.control.tool.load;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.LocalDataManager;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.listener.BookTaskComplete;
import com.renmelin.kxx.app.main.model.entity.book.BookUrl;
import com.renmelin.kxx.app.main.model.entity.book.bookcolection.BookConlectionBean;
import com.renmelin.kxx.app.main.model.entity.book.bookdetail.BookDetail;
import com.renmelin.kxx.app.main.model.entity.book.bookdetail.BookDetailResult;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;
import com.renmelin.kxx.app.main.model.net.book.NetCollectionBook;
import com.renmelin.kxx.app.main.model.net.book.NetGetBookDetail;
import com.renmelin.kxx.app.main.model.net.book.NetGetBookDownLoadUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.xutils.x;

/**
 * Registers itself as the completion listener of each task it starts, so bookTaskComplete is
 * called back when the running download ends.
 */
public class LoadBookTool implements BookTaskComplete  {

	/**
	 * True from the moment the head of loadlist is started until it reports completion or is
	 * stopped; DoingLoad checks it so that at most one task is started at a time.
	 */
	private boolean isOnLoading;
	//单例
	private static  LoadBookTool loadBookTool=null;
	//日志tag
	private String tag="LoadBookTool";
	//数据库
	private ReadBookDBTools dbTools;
	//下载队列
	private ArrayList<BookCaseDownThread> loadlist = new ArrayList<BookCaseDownThread>();
	//获取书本详情表
	private HashMap<String, BookDetailResult> hashMap_single = new HashMap<String, BookDetailResult>();
	
	//声明在书架状态的handler
		private  Handler handler=new Handler(){
			// Receives the replies of the network helpers, where msg.what is the code the request
			// was sent with: -2, -3 and -4 form the new-book chain, and -1 serves
			// loadAllNeedLoadBook. The Handler is created with no Looper argument, so it runs on
			// the looper of the thread that first calls instance().
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -4:
					//获取下载url
					BookUrl book_Url2 = (BookUrl)msg.obj;
					
					// Only books whose detail arrived through -2 are in the map; a URL for any
					// other id is dropped here.
					if(hashMap_single.containsKey(book_Url2.result.bookid)){
						BookDetailResult bookDetailResult=hashMap_single.get(book_Url2.result.bookid);
						bookDetailResult.downUrl=book_Url2.result.url;
						addBookLocation(bookDetailResult);
					}
					break;
					
				case -3:
					BookConlectionBean book_collection = (BookConlectionBean) msg.obj;
					//收藏 新增
					getBookUrl(book_collection.bookid,-4);
					break;
					
				case -2:
					//获取详情
					BookDetail book_detail = (BookDetail) msg.obj;
					if (book_detail.result != null) {
						// Keyed by the id as a string, so id 12 becomes "12", which matches the
						// bookid string that the later -4 reply carries.
						hashMap_single.put(""+ book_detail.result.id,book_detail.result);

						addBookServer(book_detail.result.id+"");
					}
					break;
				case -1:
					//获取下载url
					Log.v("LoadBookTool", "获取下载地址返回");
					BookUrl book_Url = (BookUrl)msg.obj;
					
					// Looks up the stored row for this id to reuse its name and cover; if no row
					// matches, the task is still queued, with an empty name and no image fetch.
					ArrayList<BookCaseItemModle> itemModles=dbTools
							.selectAllBookCaseBook("0");
					String book_name="";
					for(BookCaseItemModle bookCaseItemModle:itemModles){
						if(bookCaseItemModle.book_id.equals(book_Url.result.bookid)){
							book_name=bookCaseItemModle.book_name;
							//加载书本图片
							ImageUtils.loadBookImageToSdCard(bookCaseItemModle.book_pic,bookCaseItemModle.book_id);
							break;
						}
					}
					BookCaseItemModle bookCaseItemModle=new BookCaseItemModle(book_Url.result.bookid,book_name,"", "1", book_Url.result.url, "", "");
					BookCaseDownThread task=new BookCaseDownThread(bookCaseItemModle);
					loadBookTool.addLoadTask(task);
					break;
				default:
					break;
				}
			};
		};
		
	/**
	 * Private, so instances come only from instance(); the database helper is built on the xUtils
	 * application context.
	 */
	private LoadBookTool(){		
		dbTools=new ReadBookDBTools(x.app());
	}
	
	/**
	 * Creates the instance on the first call under a class lock, rechecking inside the lock so
	 * that two racing first callers still share one instance.
	 */
	public static  LoadBookTool instance(){
		if(loadBookTool==null){
			synchronized (LoadBookTool.class) {
				if(loadBookTool==null){
					loadBookTool=new LoadBookTool();
				}
			}
			return loadBookTool;
		}else{
			return loadBookTool;
		}
	}
	/**
	 * 添加新书到下载队列并且收藏到服务器用于分享
	 * bookid序号
	 * */
	public void addAndLoadSigleBook(String bookid){
		getBookDetail(bookid);
	}
	
	
	/**
	 * 收藏+
	 * */
	private void addBookServer(String bookid){
		new NetCollectionBook(this.handler).collectionBook(bookid,-3);
	}
	
	/**
	 * 获取书本详情
	 * */
	private void getBookDetail(String bookid){
		new NetGetBookDetail(this.handler).getBookDetail(bookid,-2);
	}
	
	
	
	/**
	 * 根据数据库flag字段加载需要下载或更新的书本
	 * */
	public void loadAllNeedLoadBook(){
		// The rows are reversed, so URL requests go out in the opposite order of the query; each
		// reply later queues its task through handler case -1.
		ArrayList<BookCaseItemModle> modleList=dbTools.selectAllBookCaseBook(null);
		Collections.reverse(modleList);
		for (BookCaseItemModle modle : modleList) {
			if(!modle.book_flag.equals("0")){
				getBookUrl(modle.book_id,-1);
			}
		}	
	}
	
	
	/**
	 * 获取下载请求
	 * */
	private void getBookUrl(String bookid,int what){
		NetGetBookDownLoadUrl netGetBookDownLoadUrl=new NetGetBookDownLoadUrl(this.handler);
		netGetBookDownLoadUrl.getBookDownLoadUrlDeal(bookid,what);
	}
	
	/** 
	 *添加任务到队列
	 * */
	private void addBookLocation(BookDetailResult result){
		//添加入数据库
		dbTools.addBookCaseBook(LocalDataManager.instance.LoadLocalEnUserInfo().id,result.id+"", 
				result.bookName, result.bookImg, "1", result.downUrl, result.fileSize+"", 
				result.subjectId+"", result.zipVersion+"",result.tagName,result.subjectName,
				result.versionname,result.lastUpdateTime);
		//标注flag为1是代表最新还未下载位置
		//加载书本图片
		ImageUtils.loadBookImageToSdCard(result.bookImg, result.id+"");
		
		//添加本地下载任务
		BookCaseDownThread task=new BookCaseDownThread(new BookCaseItemModle(result.id+"",
				result.bookName,"", "1", result.downUrl, "", ""));
		addLoadTask(task);
	}
	
	
	
	/**
	 *添加任务到队列
	 * 最新版本下载功能
	 * */
	public void addLoadTask(BookCaseDownThread loadthread){
		// Duplicates are matched by loadbookid: queuing id "12" while a task for "12" is already
		// present only logs and returns, so one book never gets two tasks.
		boolean isonload=false;
		for(BookCaseDownThread myloadthread:loadlist){
			if (myloadthread.loadbookid.equals(loadthread.loadbookid)) {
				isonload=true;
				Log.v("mytag","LoadBookTool:书本已在下载队列中");
			}
		}
		if(!isonload){
			loadlist.add(loadthread);
			Log.v("mytag","LoadBookTool:添加下载任务 "+"书本id为"+loadthread.loadbookid);
			DoingLoad();
		}
	}
	
	
	
	
	
	/**
	 * 开始下载任务
	 * 1、判断是不是在下载
	 * 2、没有下载则找队列中的第一个元素下载
	 * */
	public void DoingLoad() {
		// Only loadlist.get(0) is ever started, so queue order is download order; an empty queue
		// just logs and leaves isOnLoading false.
		if(!this.isOnLoading){
			if(loadlist.size()!=0){
				loadlist.get(0).setLoadCompletListener(this);
				loadlist.get(0).startThread();
				Log.v("mytag","开始下载"+loadlist.get(0).loadbookid);	
				this.isOnLoading = true;
			}
			else{
				Log.v("mytag","没有下载任务了");
			}
		}else{		
			Log.v("mytag","有书本正在下载中");
		}
	}
	
	/**
	 * 下载完成后操作
	 * 1、将该任务从列表中移除
	 * 2、答应下载列表
	 * 3、开始下载下一任务
	 * */
	@Override
	public void bookTaskComplete(String bookid) {
		Log.v("mytag","LoadBookTool:以下为下载下载列表中的任务");
		for(BookCaseDownThread myloadthread:loadlist){
			Log.v("mytag","LoadBookTool:bookid="+myloadthread.loadbookid);
		}
		// Only the first task with the finished id is removed; the flag is then cleared so that
		// the following DoingLoad can start the new head.
		for(int i=0;i<loadlist.size();i++){
			BookCaseDownThread myloadthread=loadlist.get(i);
			if(myloadthread.loadbookid.equals(bookid)){
				loadlist.remove(i);
				break;
			}		
		}
		Log.v("mytag","LoadBookTool:以下为下载完成bookid="+bookid+"后的列表");
		this.isOnLoading = false;
		DoingLoad();
		
	}

	/**
	 * 1、判断是不是队列里的任务
	 * 1.1若是则获取该线程的状态
	 * 1.2否则返回0
	 * */
	public int getBookIdState(String bookid){
		// Returns the queued thread's own state value, or 0 for a book that has no task in
		// loadlist.
		int state;
		for(BookCaseDownThread myloadthread:loadlist){
			if(myloadthread.loadbookid.equals(bookid)){
				state=myloadthread.getState();
				return state;
			}
		}
		return 0;
	}
	
	
	/**
	 * 停止下载
	 * @param ArrayList<String> 书架的id
	 * 0、没有正在下载的线程
	 * 1、停止下载并将下载线程删除
	 * */
	public boolean stopLoad(ArrayList<String> bookids){
		// Each queued task whose id appears in bookids is stopped and removed. For example, with
		// loadlist [A, B, C] and bookids [A, B], removing A at i=0 shifts B to index 0, and i--
		// makes the next pass check index 0 again, so B is removed too.
		for(int i=0;i<loadlist.size();i++){
			BookCaseDownThread myloadthread=loadlist.get(i);
			for(String bookid:bookids){
				if(myloadthread.loadbookid.equals(bookid)){
					myloadthread.stopLoad();
					// isOnLoading is cleared only when the task's state is not 1, which lets the
					// closing DoingLoad start the new head of the queue.
					if(myloadthread.getState()!=1){
						myloadthread.stopLoad();
						this.isOnLoading = false;
					}
					loadlist.remove(i);
					//移除后下标回退,避免跳过下一个任务
					i--;
					break;
				}
			}
		}
		DoingLoad();
		return false;
	}
	
	/**
	 * 重新下载
	 * 
	 * */
	public void reLoad(String book_id,boolean isdownbyhand){
		// Only the first matching task is restarted; a book with no queued task is ignored.
		for(int i=0;i<loadlist.size();i++){
			BookCaseDownThread myloadthread=loadlist.get(i);
			if(myloadthread.loadbookid.equals(book_id)){
				Log.v(tag, "从新下载书本id="+myloadthread.loadbookid);
				myloadthread.setisdownbyhand(isdownbyhand);
				myloadthread.reLoad();
				break;
			}		
		}
	}
	/**
	 * 停止所有下载
	 * */
	public void stopAllLoad(){
		// Every task is told to stop before the list is emptied, and the flag is cleared so that a
		// later addLoadTask starts a fresh download.
		for(int i=0;i<loadlist.size();i++){
			BookCaseDownThread myloadthread=loadlist.get(i);
			myloadthread.stopLoad();
		}	
		loadlist.clear();
		this.isOnLoading = false;
	}
}
