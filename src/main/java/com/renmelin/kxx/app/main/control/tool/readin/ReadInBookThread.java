/*
 * Runs the import of one book on its own thread and reports back on the thread that built the
 * object. The constructor creates a Handler bound to the calling thread's Looper, so it must be
 * called on a thread that has one. startThread runs ReadInFile, which marks book.tit as unpacked
 * and stores the cover. It then has readBookAllTit walk the .clg catalogues depth-first into
 * allTitFiles, and readTitContent write each .tit element as a database row. Each state change
 * posts message 1, and the handler broadcasts the shared fields and calls the listener. stopLoad
 * sets a flag that the worker checks between steps and before each element.
 */
package com.renmelin.kxx.app.main.control.tool.readin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.net.KxxApiUtil;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.listener.BookTaskComplete;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Imports a book already unpacked under BOOK_DOWNLOAD_PATH/<book_id> into the database on a worker
 * thread, and reports each load_state change (1 started, 2 reading, 3 done, 104 failed) by broadcast.
 */
public class ReadInBookThread {
	
	/**
	 * Written by the worker and read by the handler, getState and getBookIdState. It is 0 until
	 * the thread runs, and stays at 2 when a run is stopped or the url is null or "null", because
	 * those paths post no further message.
	 */
	private int load_state = 0;
	private Thread thread;
	private Handler localHandler;
	private BookCaseItemModle modle;
	private Context context;
	private int progress;
	private ReadBookDBTools readBookDBTools;
	/**
	 * Assigned only on success, so earlier broadcasts carry an empty string. It takes
	 * modle.book_pic, which keeps its incoming value when the book folder has no image.
	 */
	private String bookPic = "";
	public final String readinbookid;
	private BookTaskComplete booktaskcompletelistener;
	/**
	 * Checked before readBook, between the two passes in readBook, and before each element in
	 * readTitContent.
	 */
	private boolean stop = false;
	private boolean bookonSDKard = false;
	/**
	 * Filled by readBookAllTit in catalogue order and read by readTitContent. A file's index here
	 * becomes the first value passed to addBookContenItem for every row from that file.
	 */
	ArrayList<File> allTitFiles = new ArrayList<File>();
	public ReadInBookThread(Context context,final BookCaseItemModle modle){
		// update sends its broadcasts through this application context, not the caller's context.
		this.context = context.getApplicationContext();
		this.modle = modle;
		readinbookid = modle.book_id;
		this.readBookDBTools = new ReadBookDBTools(context);
		createHandler();
		createThread();
	}
	
	@SuppressLint("HandlerLeak")
	private void createHandler(){
		// new Handler() binds to the constructing thread's Looper, so handleMessage, update and
		// the listener run there rather than on the worker.
		localHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// update reads the fields when the message is handled, not when it is sent, so a
				// broadcast carries the state at that moment.
				switch (msg.what) {
				case 1:
					//更新进度
					update();
					// The listener fires on state 3 and on a failed run (104). A stopped run never
					// reaches it, so ReadInBookTool keeps its id.
					if(load_state == 3){
						if(booktaskcompletelistener != null){
							booktaskcompletelistener.bookTaskComplete(readinbookid);
						}
						Log.v("mytag", "书本："+modle.book_name+"已经导入完成了,书本id:"+modle.book_id);
					}else if(load_state == 104 && booktaskcompletelistener != null){
						booktaskcompletelistener.bookTaskComplete(readinbookid);
					}
					break;
				default:
					break;
				}
			};
		};
	}
	private void createThread(){
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				ReadInFile(modle.down_load_url,modle.book_id);
			}
		});
	}
	
	/**
	 * Thread.start throws IllegalThreadStateException on a second call, so each object runs once.
	 */
	public void startThread(){
		if(thread != null){
			thread.start();
		}
	}
	public void update(){
		Intent intent = new Intent();
		intent.setAction("com.renmelin.kxx.app.main.control.receiver.LoadBookReceiver");
		intent.putExtra("book_id", readinbookid);
		intent.putExtra("book_state", load_state);
		intent.putExtra("book_progress",progress);
		intent.putExtra("book_pic", bookPic);
		Log.v("mytag", "BookCaseDown中下载进度"+progress+"  状态"+load_state);
		context.sendBroadcast(intent);
	}
	
	private void ReadInFile(String filepath,String book_id){
		// State 1 is replaced by 2 before any message is posted, so the handler reads 2 or a later
		// state.
		load_state = 1;	
		InputStream is = null;
		OutputStream os = null;
		boolean isInputStream = false;
		boolean isOutputStream = false;
		try{
			load_state = 2;
			
			localHandler.sendEmptyMessage(1);
			
			String[] strs = filepath == null ? new String[]{""} : filepath.split("/");
			
			File f = new File(SdCardUtils.getSdKardFile().getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH+strs[strs.length -1]);
			// For a null or "null" url nothing is imported and no message follows, so the state
			// stays 2 and the listener is not called.
			if(filepath != null && !filepath.equals("null")){
				//判断是否已经解压了
				bookonSDKard = isOnSDKard(book_id);
				String book_pic = null;
				File file_book_path = new File(SdCardUtils.getSdKardFile().getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH+book_id);
				// list() returns null when the book folder is missing. The loop then throws, and the
				// run ends in state 104 (failed).
				String[] names = file_book_path.list();
				// When several images match, the last name in list order becomes the cover.
				for(int i=0;i<names.length;i++){
					if(names[i].endsWith(".png") || names[i].endsWith(".jpg") || names[i].endsWith(".PNG")|| names[i].endsWith(".JPG")){
						book_pic = names[i];
					}
				}
				
				File titFile = new File(SdCardUtils.getSdKardFile().getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH+book_id + File.separator + "book.tit");
				
				// book.tit must be a JSON array whose first object has book_name; otherwise the
				// run fails with 104.
				JSONArray arr = new JSONArray(SdCardUtils.readBookContents(titFile));
				JSONObject object = arr.getJSONObject(0);
				String book_name = object.getString("book_name");
				JSONObject object2 = new JSONObject();
				// Appends the marker that isOnSDKard reads at index 1, which is where it lands
				// when book.tit held one element. The array is then written back from the start of
				// the file.
				object2.put("book_unziptype", "ok");
				arr.put(object2);
				RandomAccessFile raf = null;
				raf = new RandomAccessFile(titFile, "rw");
				raf.write(arr.toString().getBytes());
				raf.close();
				// Without a cover image no bookcase row is written here, and modle.book_pic keeps
				// its incoming value.
				if(book_pic != null){
					readBookDBTools.downLoadBookOnDecompression(LocalDataManager.instance.LoadLocalEnUserInfo().id, book_id, SdCardUtils.getSdKardFile().getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH+book_id +File.separator+book_pic,book_name);
					modle.book_pic = SdCardUtils.getSdKardFile().getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH+book_id +File.separator+book_pic;
				}
				
				// Returning here skips the last message and the listener; the finally block still
				// runs.
				if(stop){
					return;
				}
				
				readBook(book_id, book_name);
				if(!stop){
					//更新成已经解压书籍，并下载成功
					readBookDBTools.updataBookCaseFlag(readinbookid, "0");
					bookPic = modle.book_pic;
					load_state = 3;
					localHandler.sendEmptyMessage(1);
				}
			}
			
		}catch(Error e){
			// Both an Error and an Exception end the run in 104, and the handler then calls the
			// listener.
			e.printStackTrace();
			load_state = 104;
			localHandler.sendEmptyMessage(1);
		}catch(Exception e){
			e.printStackTrace();
			load_state = 104;
			localHandler.sendEmptyMessage(1);
		}finally{
			try {
				if(isOutputStream){
					os.close();
				}
				if(isInputStream){
					is.close();	
				}				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void readBook(String book_id, String book_name){
		// Collects all .tit paths first and reads them second, so allTitFiles is complete before
		// any row is written. The timings are only logged.
		File sdKardFilePath = SdCardUtils.getSdKardFile();
		File book_path = new File(sdKardFilePath.getPath() + KxxApiUtil.BOOK_DOWNLOAD_PATH + book_id);
		long startTime = System.currentTimeMillis();
		//递归读取第一层层的所有的tit文件
		readBookAllTit(book_path);		
		long endTime = System.currentTimeMillis();
		Log.v("oooooo获取tit", ""+(endTime-startTime));
		if(!stop){
			long readStartTime = System.currentTimeMillis();
			readTitContent(book_id, book_name);
			long readEndTime = System.currentTimeMillis();
			Log.v("oooooo读取tit", ""+(readEndTime-readStartTime));
		}
	}
	/**
	 * <pre>读取书本的所有tit文件,递归调用</pre>
	 * @param path tit文件路径
	 */
	private void readBookAllTit(File path) {
		File next = null;
		try {
			if(path.exists() && path.isDirectory()){
				// A folder's catalogue is named after the folder, so folder 123 is read from
				// 123/123.clg.
				next = new File(path.getPath()+File.separator+path.getName()+".clg");
				String read_content = SdCardUtils.readBookContents(next);
				JSONArray arr = new JSONArray(read_content);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject object = new JSONObject(arr.get(i).toString());
					// Each P is a path under BOOK_DOWNLOAD_PATH, such as "123/ch1". If that is a
					// folder it is walked, otherwise "123/ch1.tit" is taken if it exists.
					String p = object.optString("P");
					File f = new File(SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_DOWNLOAD_PATH + p);
					// Depth-first, so allTitFiles holds the files in catalogue order. A missing or
					// unreadable catalogue is passed up, so the import ends in state 104.
					readBookAllTit(f);
				}
			}else{
				// Paths that are not folders get .tit appended; a missing file adds nothing.
				next = new File(path.getPath()+".tit");
				if(next.exists()){
					allTitFiles.add(next);
				}
			}
		} catch (Error e) {
			e.printStackTrace();
			// An Error passes up unchanged and other exceptions are wrapped in a RuntimeException,
			// so ReadInFile catches either.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	
	private void readTitContent(String book_id, String book_name){
		try {
			if(allTitFiles.size() > 0){			
				for (int i = 0; i < allTitFiles.size(); i++) {
					File item_file = allTitFiles.get(i);
					String item_contents = "";
					String tit_name = item_file.getName();
					if(tit_name.endsWith(".tit")){
						// Keeps the text before the first dot, so "sec1.tit" gives "sec1" and
						// "a.b.tit" gives "a".
						tit_name = tit_name.split("\\.")[0];
					}
					long readStartTime = System.currentTimeMillis();
					item_contents = SdCardUtils.readBookContents(item_file);
					long readEndTime = System.currentTimeMillis();
					Log.v("oooooo", (readEndTime-readStartTime)+"读取一个tit时间");
					// An empty file adds no rows.
					if(item_contents.length() > 0){
						JSONArray item_arr_json = new JSONArray(item_contents);
						for (int j = 0; j < item_arr_json.length(); j++) {
							// Stopping here leaves the rows already added in the database.
							if(stop){
								return ;
							}
							JSONObject object = new JSONObject(item_arr_json.get(j).toString());
							// A missing or non-numeric type throws NumberFormatException, which
							// the outer catch handles. Types other than 0, 1 and 3 add no row.
							switch (Integer.valueOf(object.optString("type"))) {
							// 操作数据库
							case 0:// 类型为做几道
								String type = "", typeId = "", title = "", aId = "";
								String parent_name = "", P = "";
								String subjectType = "", subjectContent = "", subjectOpation = "", subjectAnswer = "";
								String subjectAnalysis = "", clientId = "", subjectDirect = "";
								String parentID = "", answerCount = "", subjectKnowledge = "";

								type = object.optString("type") == null ? "" : object.optString("type");
								typeId = object.optString("typeId") == null ? "" : object.optString("typeId");
								title = object.optString("title") == null ? "" : object.optString("title");
								aId = object.optString("aId") == null ? "" : object.optString("aId");
								// parent_name and P come from the catalogues around this file;
								// each lookup reads and parses a .clg again for every element.
								parent_name = readParentName(item_file, typeId);
								P = readPcontents(item_file, aId);
								subjectType = object.optString("subjectType") == null ? "" : object.optString("subjectType");
								subjectContent = object.optString("subjectContent") == null ? "" : object.optString("subjectContent");
								subjectOpation = object.optString("subjectOpation") == null ? "" : object.optString("subjectOpation");
								subjectAnswer = object.optString("subjectAnswer") == null ? "" : object.optString("subjectAnswer");
								subjectAnalysis = object.optString("subjectAnalysis") == null ? "" : object.optString("subjectAnalysis");
								clientId = object.optString("clientId") == null ? "" : object.optString("clientId");
								subjectDirect = object.optString("subjectDirect") == null ? "" : object.optString("subjectDirect");
								parentID = object.optString("parentID") == null ? "" : object.optString("parentID");
								answerCount = object.optString("answerCount") == null ? "" : object.optString("answerCount");
								subjectKnowledge = object.optString("subjectKnowledge") == null ? "" : object.optString("subjectKnowledge");
								// All rows from one file share the index i. Columns that do not
								// apply get the string "null", not a null value.
								readBookDBTools.addBookContenItem(i+"", tit_name, book_id, book_name, type, typeId, title, aId, parent_name, P, "null", "null",
										subjectType, subjectContent, subjectOpation, subjectAnswer, subjectAnalysis, clientId, subjectDirect, parentID, answerCount, subjectKnowledge, "null");
								
								break;
							case 1:// 类型为百科词条
								type = "";
								typeId = "";
								title = "";
								String knowledge = "";
								aId = "";
								String body = "";
								parent_name = "";
								P = "";
								type = object.optString("type") == null ? "" : object.optString("type");
								typeId = object.optString("typeId") == null ? "" : object.optString("typeId");
								title = object.optString("title") == null ? "" : object.optString("title");
								knowledge = object.optString("knowledge") == null ? "" : object.optString("knowledge");
								aId = object.optString("aId") == null ? "" : object.optString("aId");
								body = object.optString("body") == null ? "" : object.optString("body");
								parent_name = readParentName(item_file, typeId);
								P = readPcontents(item_file, aId);
								long importStartTime = System.currentTimeMillis();
								// Fills knowledge and body and sets every question column to the
								// string "null".
								readBookDBTools.addBookContenItem(i+"", tit_name, book_id, book_name, type, typeId, title, aId, parent_name, P, knowledge, body, "null", "null", "null", "null", "null", "null", "null", "null", "null", "null", "null");
								long importEndTime = System.currentTimeMillis();
								Log.v("oooooo", (importEndTime-importStartTime)+"导入一条数据时间");
								break;
							case 3:// 类型为练习题
									// 操作数据库
								type = "";
								typeId = "";
								title = "";
								aId = "";
								parent_name = "";
								P = "";
								subjectType = "";
								subjectContent = "";
								subjectOpation = "";
								subjectAnswer = "";
								subjectAnalysis = "";
								clientId = "";
								subjectDirect = "";
								parentID = "";
								answerCount = "";
								subjectKnowledge = "";
								String childSub = "";
								type = object.optString("type") == null ? "" : object.optString("type");
								typeId = object.optString("typeId") == null ? "" : object.optString("typeId");
								title = object.optString("title") == null ? "" : object.optString("title");
								aId = object.optString("aId") == null ? "" : object.optString("aId");
								parent_name = readParentName(item_file, typeId);
								P = readPcontents(item_file, aId);
								subjectType = object.optString("subjectType") == null ? "" : object.optString("subjectType");
								subjectContent = object.optString("subjectContent") == null ? "" : object.optString("subjectContent");
								subjectOpation = object.optString("subjectOpation") == null ? "" : object.optString("subjectOpation");
								subjectAnswer = object.optString("subjectAnswer") == null ? "" : object.optString("subjectAnswer");
								subjectAnalysis = object.optString("subjectAnalysis") == null ? "" : object.optString("subjectAnalysis");
								clientId = object.optString("clientId") == null ? "" : object.optString("clientId");
								subjectDirect = object.optString("subjectDirect") == null ? "" : object.optString("subjectDirect");
								parentID = object.optString("parentID") == null ? "" : object.optString("parentID");
								answerCount = object.optString("answerCount") == null ? "" : object.optString("answerCount");
								subjectKnowledge = object.optString("subjectKnowledge") == null ? "" : object.optString("subjectKnowledge");
								childSub = object.optString("childSub") == null ? "" : object.optString("childSub");
								// Same columns as type 0, except that childSub takes the last
								// place where type 0 passes "null".
								readBookDBTools.addBookContenItem(i+"", tit_name, book_id, book_name, type, typeId, title, aId, parent_name, P, "null", "null",
										subjectType, subjectContent, subjectOpation, subjectAnswer, subjectAnalysis, clientId, subjectDirect, parentID, answerCount, subjectKnowledge, childSub);
								break;
							}
						}
					}	
				}
			}
		} catch (Error e) {
			// Any failure is only logged: the remaining elements and files are skipped, and
			// ReadInFile still goes on to state 3.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Finds aId among the last segments of P in the catalogue of the file's own folder and returns
	 * that entry's Page. For …/123/ch1/sec1.tit it reads ch1/ch1.clg, and aId "sec1" matches P
	 * "123/ch1/sec1". Returns "" when the catalogue is missing, nothing matches or parsing fails.
	 */
	private String readPcontents(File item_file, String aId) {
		try {
			File fistParent = new File(item_file.getParent());
			File clg_file = new File(fistParent.getPath()+File.separator+fistParent.getName()+".clg");
			if(clg_file.exists()){
				//读取该文件夹下的张节
				String content = SdCardUtils.readBookContents(clg_file);
				JSONArray arr = new JSONArray(content);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject object = arr.getJSONObject(i);
					String[] p_arr = object.optString("P").split("/");
					if(aId.equals(p_arr[p_arr.length - 1])){
						String page = object.optString("Page");
						page = (page == null?"":page);
						return page;
					}
				}
			}
		}catch (Error e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The same lookup one folder higher, returning T. For …/123/ch1/sec1.tit it reads 123/123.clg,
	 * and typeId "ch1" matches P "123/ch1". Returns "" on no match or error.
	 */
	private String readParentName(File item_file, String typeId) {
		try {
			File fistParent = new File(item_file.getParent());
			File secontParent = new File(fistParent.getParent());
			File clg_file = new File(secontParent.getPath() + File.separator + secontParent.getName() + ".clg");
			if(clg_file.exists()){
				//读取该文件夹下的张节
				String content = SdCardUtils.readBookContents(clg_file);
				JSONArray arr = new JSONArray(content);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject object = arr.getJSONObject(i);
					String[] p_arr = object.optString("P").split("/");
					if(typeId.equals(p_arr[p_arr.length - 1])){
						String parentName =  object.optString("T");
						parentName = (parentName == null?"":parentName);
						return parentName;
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

	
	public void setLoadCompletListener(BookTaskComplete loadcompletelistener){
		booktaskcompletelistener = loadcompletelistener;
	}
	public int getState(){
		return load_state;
	}
	
	/**
	 * Takes effect at the worker's next check; the thread is not interrupted.
	 */
	public void stopLoad(){
		this.stop = true;
	}
	
	/**
	 * Returns false when book.tit is missing or unreadable, has no element 1, or the marker is not
	 * "ok".
	 */
	private boolean isOnSDKard(String bookid){
		//判断解压文件夹是不是存在
		File booktit = new File(SdCardUtils.getSdKardFile().getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH+bookid+File.separator+"book.tit");
		if(booktit.exists()){
			// 读取tit文件中的内容
			try {
				String book_unziptype = new JSONArray(SdCardUtils.readBookContents(booktit)).getJSONObject(1).getString("book_unziptype");
				if(book_unziptype != null && book_unziptype.equals("ok")){
					return true;
				}else{
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * Any other id gives 0, the same value as a task that has not started.
	 */
	public int getBookIdState(String book_id){
		if(readinbookid.equals(book_id)){
			return load_state;
		}else{
			return 0;
		}
	}
	
}
