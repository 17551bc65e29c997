/*
 * Downloads one book archive over HTTP on a background thread, unpacks it under the book_download
 * folder, and walks its catalog files to store every content item in the database. The constructor
 * builds a Handler and a Thread, and startThread runs DownLoadFile on that thread. The worker
 * reports each state or progress change by sending message 1 to the Handler; the Handler's thread
 * then broadcasts it through update() and calls the listener when the task completes or fails.
 * stopLoad sets a flag that the worker checks between steps and inside its loops, then returns
 * early without sending a final state.
 */
package com.valletro.control.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.control.listener.LoadBookComplete;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName BookCaseDownThread
 * @Description 书架下载任务
 */
public class BookCaseDownThread implements AppConstans {
	/*下载线程*/
	private Thread thread;
	/*线程的上下文*/
	private Context context;
	/*处理线程传进来的信息*/
	private Handler localHandler;
	/*书本模型类*/
	private BookCaseItemModle modle;
	/*书本ID*/
	public final String loadbookid;
	/*用户工具包*/
	private AppContext appTools;
	/*下载进度*/
	private int progress;
	/*下载状态*/
	private int load_state = 0;
	/*书本图片*/
	private String bookPic = "";
	/*停止状态*/
	private boolean stop = false;
	/*SD中是否有此书*/
	private boolean bookonSDKard = false;
	/*下载的监听器*/
	private LoadBookComplete loadcompletelistener;
	/*递归拿到的所有tit文件*/
	ArrayList<File> allTitFiles = new ArrayList<File>();
	
	/**
	 * 数据库Tools
	 */
	private ReadBookDBTools readBookDBTools;

	/**
	 * 
	 * @param context
	 * @param appToos
	 * @param modle
	 */
	public BookCaseDownThread(Context context, AppContext appToos,
			BookCaseItemModle modle) {
		super();
		this.context = context.getApplicationContext();
		this.appTools = appToos;
		this.modle = modle;
		this.loadbookid = modle.book_id;
		this.readBookDBTools = new ReadBookDBTools(appToos);

		// The no-argument Handler binds to the Looper of the thread running this constructor, so
		// the object must be built on a thread that has one, such as the main thread.
		createHandler();
		// The thread is only created here; nothing runs until startThread() is called.
		createThread();// 创建线程
	}

	/**
	 * 
	 * @Title createHandler
	 * @Description 创建Handler
	 */
	@SuppressLint("HandlerLeak")
	private void createHandler() {
		// Every message with what == 1 rebroadcasts the current state and progress through
		// update(), then checks load_state for completion (3) or failure (104).
		localHandler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 1:
					update();// 更新信息给主线程
					if (load_state == 3) {// 下载完成
						appTools.showIntentActivityNotify(modle);
						if (loadcompletelistener != null) {
							loadcompletelistener.loadBookComplete(loadbookid);
						}
						Log.v("mytag", "书本：" + modle.book_name + "已经下载完成了,书本id:"+modle.book_id);
					} else if (load_state == 104 && !stop && loadcompletelistener != null) {// 下载失败
						loadcompletelistener.loadBookComplete(loadbookid);
					}
					break;
				}
			}
		};
	}

	/**
	 * 
	 * @Title createThread
	 * @Description 创建下载书籍的线程
	 */
	private void createThread() {
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				DownLoadFile(modle.down_load_url, modle.book_id);
			}
		});

	}

	/**
	 * 
	 * @Title startThread
	 * @Description 启动线程
	 */
	public void startThread() {
		// A Thread can be started only once, so a second call throws IllegalThreadStateException.
		if (thread != null)
			thread.start();
	}

	/**
	 * 发送信息给主线程
	 */
	public void update() {
		// Reads load_state, progress and bookPic as they are when the message is handled, so
		// several queued messages can carry the same later values.
		Intent intent = new Intent();
		intent.setAction("com.valletro.control.receiver.LoadBookReceiver");
		intent.putExtra("book_id", loadbookid);
		intent.putExtra("book_state", load_state);
		intent.putExtra("book_progress", progress);
		intent.putExtra("book_pic", bookPic);
		Log.v("mytag", "BookCaseDown中下载进度" + progress + "  状态"+load_state);
		context.sendBroadcast(intent);// 发送广播给书架页面

	}

	/**
	 * 通过 HTTP 读取文件
	 * 
	 * @param fileUrl
	 * @param bookId
	 */
	private void DownLoadFile(String fileUrl, String bookId) {
		// load_state moves through 1 (downloading), 2 (archive in place), 3 (stored and done) or
		// 104 (failed).
		load_state = 1;//下载状态1
		URL url = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			// The archive is named by the last URL segment, so a URL ending in /files/123.zip is
			// saved as book_download/123.zip.
			String[] all_content = fileUrl.split("/");
			File load_zip = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/"
					+ all_content[all_content.length - 1]);
			if (fileUrl == null || fileUrl.equals("null")) {
				load_state = 104;//下载失败
				localHandler.sendEmptyMessage(1);
				return;
			}
			AppContext.sysOutMessage("book_down_url = " + fileUrl);
			// When book.tit already carries the unzip marker, the download and unpack are skipped
			// and processing resumes at the catalog step.
			bookonSDKard = isOnSDKard(bookId);//SD卡中是否有此书
			if (!bookonSDKard) {
				url = new URL(fileUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(6 * 1000);
				conn.setReadTimeout(6 * 1000);
				int length = conn.getContentLength();

				is = conn.getInputStream();
				File parent_file = load_zip.getParentFile();// 创建父文件目录
				// Creates book_download on first use; FileOutputStream would fail if the folder
				// were missing.
				if (parent_file != null && !parent_file.exists()) {// 父文件不存在
					parent_file.mkdirs();
				}
				os = new FileOutputStream(load_zip);
				// 读取大文件
				byte buffer[] = new byte[1024];
				int curlen = 0;
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
					curlen += len;
					// Percent of bytes received so far; 512 of 2048 bytes gives (512 / 2048) * 100
					// = 25. A message is posted for every 1024-byte read.
					progress = (int) (((float) curlen / length) * 100);
					localHandler.sendEmptyMessage(1);// 发送信息给主线程
					// Returning here leaves the partial archive on disk and sends no further
					// state; the finally block closes the output stream.
					if (stop) {
						is.close();
						return;
					}
				}
				os.flush();
				os.close();
				is.close();
				load_state = 2;//下载状态2
				localHandler.sendEmptyMessage(1);// 发送信息给主线程
				if (stop)
					return;
				// Unpacking must produce a folder named by bookId under book_download, since every
				// step below reads from that folder.
				ZipUtils.unZip(load_zip.getPath(), appTools.getSdKardFile().getPath() + "/KXX/book_download/", bookId);// 解压

			}
			if (bookonSDKard) {
				load_state = 2;//下载状态2
				localHandler.sendEmptyMessage(1);// 发送信息给主线程
			}
			// File.list() returns null if that folder does not exist, which ends in the generic
			// failure path with state 104.
			String[] str_path = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/"
					+ bookId).list();// 查找此书本的图片位置
			String ico_path = null;
			// The last name ending in .png or .jpg (either case) wins and becomes the cover
			// picture.
			for (int i = 0; i < str_path.length; i++) {
				if (str_path[i].endsWith(".png") || str_path[i].endsWith(".jpg")
						|| str_path[i].endsWith(".PNG")
						|| str_path[i].endsWith(".JPG")) {
					ico_path = str_path[i];
				}
			}
			File file_1 = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/"
					+ bookId + File.separator + "book.tit");
			// The first array element carries book_name; a marker object with book_unziptype "ok"
			// is appended and the file rewritten, which isOnSDKard() looks for on a later run.
			JSONArray arr = new JSONArray(appTools.readBookContents(file_1));
			JSONObject object = arr.getJSONObject(0);// 第一个数组是书本的信息
			String book_name = object.getString("book_name");
			JSONObject unzipxt_pobject = new JSONObject();
			unzipxt_pobject.put("book_unziptype", "ok");// ok标记为解压成功了
			arr.put(unzipxt_pobject);
			RandomAccessFile rf = new RandomAccessFile(file_1, "rw");
			rf.write(arr.toString().getBytes());
			rf.close();

			// Without a cover image, the database call is skipped and modle.book_pic keeps its
			// previous value.
			if (ico_path != null) {
				readBookDBTools.downLoadBookOnDecompression(
						appTools.getUserAccount(), bookId, appTools.getSdKardFile().getPath()
								+ "/KXX/book_download/" + bookId
								+ File.separator + ico_path, book_name);
				modle.book_pic = appTools.getSdKardFile().getPath() + "/KXX/book_download/"
						+ bookId + File.separator + ico_path;
			}

			// Stop checks between the long phases let stopLoad() end the task before catalog
			// parsing and before the final state is set.
			if (stop)
				return;
			readBook(bookId,book_name);//  下载完成后读取书的内容 保存到数据库
			
			if (stop)
				return;
			readBookDBTools.updataBookCaseFlag(loadbookid, "0");//更新下载书的状态
			bookPic = modle.book_pic;
			// State 3 triggers the notification and the listener on the Handler's thread.
			load_state = 3;
			localHandler.sendEmptyMessage(1);// 发送信息给主线程

		} catch (Error e) {
			e.printStackTrace();
			load_state = 104;//下载失败
			localHandler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
			load_state = 104;//下载失败
			localHandler.sendEmptyMessage(1);
		} finally {
			try {
				if (os != null)
					os.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @Title readBook
	 * @param book_id 
	 * @param book_name 
	 */
	private  void readBook(String book_id, String book_name){
		File sdKardFilePath = appTools.getSdKardFile();
		File book_path = new File(sdKardFilePath.getPath()+File.separator +"KXX"
				+File.separator +"book_download"+File.separator +book_id);
		// Collects every .tit file first into allTitFiles, then stores them; the list is a field
		// and is never cleared, so it assumes one run per object.
		readBookAllTit(book_path);
		if (stop)
			return;
		readTitContent(book_id,book_name);//  解析所有tit文件 并插入数据库
	}
	/**
	 * 
	 * @Title readBookAllTit
	 * @param path 递归遍历 book 目录下所有 clg文件 
	 */
	private void readBookAllTit(File path) {
		// For a folder, reads <folder>/<folder name>.clg, a JSON array whose entries hold a path
		// "P" relative to book_download, and recurses into each. A path that is not a folder is a
		// leaf: <path>.tit is added if it exists. For example P "123/ch1/sec1" with no sec1 folder
		// adds 123/ch1/sec1.tit.
		try {
			if (path.exists()&&path.isDirectory()) {
				File next = new File(path.getPath() +File.separator + path.getName() + ".clg");
				String read_content = appTools.readBookContents(next);
				JSONArray arr = new JSONArray(read_content);
				for (int i = 0; i < arr.length() ; i++) {
					if (stop)
						return;
					JSONObject item = new JSONObject(arr.get(i).toString());
					String P = item.optString("P");//递归地址
					File f = new File(appTools.getSdKardFile().getPath()+ "/KXX/book_download/" + P);
					readBookAllTit(f);
				}
			} else {
				File next = new File(path.getPath() + ".tit");
				if(next.exists()){
					allTitFiles.add(next);
				}
			}
		} catch (Error e) {
			e.printStackTrace();
			// Rethrowing, with checked exceptions wrapped in RuntimeException, carries any catalog
			// error up to DownLoadFile, which then reports failure 104.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}
	/**
	 * 
	 * @Title readTitContent
	 * @param book_id
	 * @param book_name
	 */
	private void readTitContent(String book_id, String book_name) {
		try {
			// Failures in this method are only logged, so a malformed .tit file stops storing the
			// remaining items but the download still finishes with state 3.
			if (allTitFiles.size() > 0) {
				for (int i = 0; i < allTitFiles.size(); i++) {
					File item_file = allTitFiles.get(i);
					String tit_name = item_file.getName();
					if (tit_name.endsWith(".tit")) {
						// Keeps the text before the first dot, so sec1.tit becomes sec1; the list
						// index i is passed along as a string.
						tit_name = tit_name.split("\\.")[0];
					}
					String item_contents = appTools.readBookContents(item_file);
					// Each item's numeric "type" chooses the stored fields: 0 and 3 are questions
					// (3 adds childSub), 1 is text with knowledge and body; other values are
					// skipped. A non-numeric type throws NumberFormatException, caught below.
					if (item_contents.length() > 0) {
						JSONArray item_arr_json = new JSONArray(item_contents);
						for (int j = 0; j < item_arr_json.length(); j++) {
							if(stop) return;
							JSONObject object = new JSONObject(item_arr_json
									.get(j).toString());
							switch (Integer.valueOf(object.optString("type"))) {
							case 0:
								// org.json's optString already yields an empty string for a
								// missing key, so each value here is the key's text or empty;
								// unused columns receive the literal string "null".
								String type = object.optString("type") == null ? "": object.optString("type");//节点类型
								String typeId = object.optString("typeId") == null ? "": object.optString("typeId");//上级节点ID
								String title = object.optString("title") == null ? "": object.optString("title");//标题
								String aId = object.optString("aId") == null ? ""
										: object.optString("aId");//节点ID
								String parent_name = readParentName(item_file, typeId);
								String page_size = readPcontents(item_file, aId);// 需要在clg文件中读取
								String subjectType = object.optString("subjectType") == null ? "": object.optString("subjectType");//题型
								String subjectContent = object.optString("subjectContent") == null ? "": object.optString("subjectContent");//题目
								String subjectOpation = object.optString("subjectOpation") == null ? "": object.optString("subjectOpation");//选项
								String subjectAnswer = object.optString("subjectAnswer") == null ? "": object.optString("subjectAnswer");//答案
								String subjectAnalysis = object.optString("subjectAnalysis") == null ? "": object.optString("subjectAnalysis");//解析
								String clientId = object.optString("clientId") == null ? "": object.optString("clientId");
								String subjectDirect = object.optString("subjectDirect") == null ? "": object.optString("subjectDirect");//难度
								String parentID =  object.optString("parentID") == null ? "": object.optString("parentID");//父节点ID
								String answerCount = object.optString("answerCount") == null ? "": object.optString("answerCount");//单选多选题  答案数量
								String subjectKnowledge =  object.optString("subjectKnowledge") == null ? "": object.optString("subjectKnowledge");//知识点	

								
								readBookDBTools.addBookContenItem(i+"", tit_name,
										book_id, book_name, type, typeId, title, aId,
										parent_name, page_size, "null", "null",
										subjectType, subjectContent, subjectOpation,
										subjectAnswer,subjectAnalysis, clientId, subjectDirect,
										parentID, answerCount, subjectKnowledge,"null");
								break;
							case 1:
								type = object.optString("type") == null ? "": object.optString("type");//节点类型
								typeId = object.optString("typeId") == null ? "": object.optString("typeId");//上级节点ID
								title = object.optString("title") == null ? "": object.optString("title");//标题
								String knowledge = object.optString("knowledge") == null ? ""
										: object.optString("knowledge");//知识点
								aId = object.optString("aId") == null ? "": object.optString("aId");//节点ID
								String body = object.optString("body") == null ? ""
										: object.optString("body");//内容
								parent_name = readParentName(item_file, typeId);
								page_size = readPcontents(item_file, aId);// 需要在clg文件中读取
								readBookDBTools.addBookContenItem(i+"", tit_name,
										book_id, book_name, type, typeId, title, aId,
										parent_name, page_size, knowledge, body,
										"null", "null", "null", "null", "null",
										"null", "null", "null", "null", "null", "null");
								break;
							case 3:
								type = object.optString("type") == null ? "": object.optString("type");
								typeId = object.optString("typeId") == null ? "": object.optString("typeId");
								title = object.optString("title") == null ? "": object.optString("title");
								aId = object.optString("aId") == null ? "": object.optString("aId");
								parent_name = readParentName(item_file, typeId);
								page_size = readPcontents(item_file, aId);// 需要在clg文件中读取
								subjectType = object.optString("subjectType") == null ? "": object.optString("subjectType");
								subjectContent = object.optString("subjectContent") == null ? "": object.optString("subjectContent");
								subjectOpation = object.optString("subjectOpation") == null ? "": object.optString("subjectOpation");
								subjectAnswer = object.optString("subjectAnswer") == null ? "": object.optString("subjectAnswer");
								subjectAnalysis = object.optString("subjectAnalysis") == null ? "": object.optString("subjectAnalysis");
								clientId = object.optString("clientId") == null ? "": object.optString("clientId");
								subjectDirect = object.optString("subjectDirect") == null ? "": object.optString("subjectDirect");
								parentID = object.optString("parentID") == null ? "": object.optString("parentID");
								answerCount = object.optString("answerCount") == null ? "": object.optString("answerCount");
								subjectKnowledge =  object.optString("subjectKnowledge") == null ? "": object.optString("subjectKnowledge");	
								String childSub = object.optString("childSub") == null ? "": object.optString("childSub");
								
								readBookDBTools.addBookContenItem(i+"", tit_name,
										book_id, book_name, type, typeId, title, aId,
										parent_name, page_size, "null", "null",
										subjectType, subjectContent, subjectOpation,
										subjectAnswer,subjectAnalysis, clientId, subjectDirect,
										parentID, answerCount, subjectKnowledge,childSub);
								break;
							}
						}
					}
				}
			}
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * @Title readPcontents
	 * @param item_file
	 * @param aId
	 * @return
	 */
	private String readPcontents(File item_file, String aId) {
		try {
			// Looks in the .clg of the folder holding the .tit file, e.g. ch1/ch1.clg for
			// ch1/sec1.tit, and returns the "Page" of the entry whose last P segment equals aId.
			File fistParent = new File(item_file.getParent());// 父级目录
			File clg_file = new File(fistParent.getPath() + File.separator
					+ fistParent.getName() + ".clg");
			if (clg_file.exists()) {
				String content = appTools.readBookContents(clg_file);
				JSONArray arr = new JSONArray(content);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject object = arr.getJSONObject(i);
					String[] p_arr = object.optString("P").split("/");
					if (aId.equals(p_arr[p_arr.length - 1])) {
						String s = object.optString("Page");
						s = s == null ? "" : s;
						return s;
					}
				}
			}
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty when no .clg exists, no entry matches, or reading fails.
		return "";
	}
	/**
	 * 
	 * @Title readParentName
	 * @param item_file
	 * @param typeId
	 * @return
	 */
	private String readParentName(File item_file, String typeId) {
		try {
			File fistParent = new File(item_file.getParent());// 父级目录
			// Goes one level higher than readPcontents, e.g. 123/123.clg for 123/ch1/sec1.tit, and
			// returns the title "T" of the entry whose last P segment equals typeId.
			File secontParent = new File(fistParent.getParent());// 二级父级目录--//clg文件所在的目录
			File clg_file = new File(secontParent.getPath()
					+ File.separator + secontParent.getName() + ".clg");
			if (clg_file.exists()) {
				String content = appTools.readBookContents(clg_file);
				JSONArray arr = new JSONArray(content);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject object = arr.getJSONObject(i);
					String[] p_arr = object.optString("P").split("/");
					if (typeId.equals(p_arr[p_arr.length - 1])) {
						String s = object.optString("T");
						s = s == null ? "" : s;
						return s;
					}
				}
			}
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 设置下载完成的监听器
	 * @param loadcompletelistener
	 */
	public void setLoadCompletListener(LoadBookComplete loadcompletelistener) {
		// Must be set before the task ends to be notified; the Handler reads it only when handling
		// a message.
		this.loadcompletelistener = loadcompletelistener;
	}
	/**
	 * 返回当前下载的状态
	 * @return
	 */
	public int getState() {
		return load_state;
	}

	/**
	 * 
	 * @Title stopLoad
	 * @Description 停止加载任务
	 */
	public void stopLoad() {
		// Only sets the flag; the worker sees it at its next check and returns, and an open HTTP
		// read is not interrupted.
		stop = true;
	}

	/**
	 * 是否SD中有这本书
	 * @param bookid
	 */
	private boolean isOnSDKard(String bookid) {
		File booktit = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/" + bookid
				+ File.separator + "book.tit");
		if (booktit.exists()) {
			try {
				// Reads the object at index 1 of book.tit, where the "ok" marker appended by
				// DownLoadFile sits when the file starts with one element. A missing index or key
				// throws JSONException, which yields false.
				String book_unziptype = new JSONArray(
						appTools.readBookContents(booktit)).getJSONObject(1)
						.getString("book_unziptype");
				if(book_unziptype!=null&&book_unziptype.equals("ok")){
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}	
		return false;
	}
}
