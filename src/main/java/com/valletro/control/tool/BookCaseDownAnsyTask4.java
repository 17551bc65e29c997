/*
 * Downloads one book archive over HTTP on a background thread, unzips it under the SD card's
 * KXX/book_download folder, and loads its catalog and content into the book database. Each task is
 * one of count tasks that share a progress bar, and number is its zero-based place, so its
 * progress fills one slice of that bar. After the unzip, the book name and cover go to the
 * database. Then readBookAllTit walks the .clg catalogs to collect .tit files, and readTitContent
 * turns each entry into a row, using readPcontents and readParentName for page and chapter
 * lookups. The handler receives what 104 on failure, or an empty message from the last task on
 * success.
 */
package com.valletro.control.tool;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.view.progress.MyProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Built on the raw AsyncTask type, so params, progress and result are plain Objects: each progress
 * value is an Integer of bytes read so far, and the result is an Integer, 1 on success or 0 on
 * failure.
 */
public class BookCaseDownAnsyTask4 extends AsyncTask implements AppConstans{
	private AppContext appTools;
	private MyProgress progressBar;
	private String url;
	private String bookId;
	private Handler mHandler;
	/**
	 * Content-Length of the response; HttpURLConnection reports -1 when the server does not send
	 * it.
	 */
	private int fileSize;
	/**
	 * Running total of bytes written across the whole stream; it is never reset, so each task
	 * instance serves one download.
	 */
	private int downLoadFileSize;
	/**
	 * count is the number of tasks in the series, and number is this task's zero-based index in
	 * it.
	 */
	private int count;
	private int number;
	/**
	 * Set by a failed unzip or by any Error or Exception thrown in DownLoadFile; doInBackground
	 * and onPostExecute read it only after DownLoadFile returns.
	 */
	private boolean downloadFailed;
	
	ReadBookDBTools DBTools;
	
	/**
	 * Filled by readBookAllTit in catalog traversal order; each file's position becomes the index
	 * string passed first to addBookContenItem.
	 */
	ArrayList<File> allTitFiles = new ArrayList<File>();
	
	private ReadBookDBTools readBookDBTools ;
	
	public BookCaseDownAnsyTask4(AppContext appTools,
								 MyProgress progressBar,
								 String url, 
								 String bookId,
								 int number,
								 int count){
		this.appTools=appTools;
		this.progressBar=progressBar;
		this.url=url;
		this.bookId=bookId;
		this.number=number;
		this.count=count;
		// The bar runs on a 0–100 percent scale that onProgressUpdate divides among the count
		// tasks.
		this.progressBar.setMax(100);
		readBookDBTools = new ReadBookDBTools(appTools);
	}
	
	@Override
	protected Object doInBackground(Object... params){
		DownLoadFile(url,bookId);
		// A null or "null" URL returns early without setting downloadFailed, so such a task
		// reports success.
		return downloadFailed ? 0 : 1;
	}
	
	@Override
	protected void onProgressUpdate(Object... values){
		super.onProgressUpdate(values);
		// pre is this file's completed fraction, and file_pre is each task's share of 100.
		// Example: count 4, number 1, 50% read gives file_pre 25 and progress 25 + 12 = 37.
		float pre=(float) ((Integer)values[0]) / (float) fileSize;
		float file_pre = (float)(100.0) / (float)count;
		try {
			// Only the last task in the series changes the label, once more than 90% of its file
			// has arrived.
			if (pre > 0.9 && count == number + 1) {
				progressBar.setText("正在解压...");
				progressBar.setTextColor("#ffffff");
			}
			int progressVal = ((int)(number * file_pre) + (int)(pre * file_pre));
			progressBar.setProgress(progressVal);
		} catch (Error e) {
			e.printStackTrace();
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any task that can fail needs a handler too, because failures send 104 whatever the task's
	 * position.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	@Override
	protected void onPostExecute(Object result){
		super.onPostExecute(result);
		// A failed task notifies the handler with what 104. Otherwise only the last task of the
		// series (number is zero-based) notifies it, so setHandler must have been called on that
		// task before it finishes.
		if (downloadFailed) {
			mHandler.sendEmptyMessage(104);
		} else if (number + 1 == count) {
			update();
		}
	}
	
	/**
	 * obtainMessage() with no arguments leaves what at 0, so success reaches the handler's thread
	 * as what 0 with no payload.
	 */
	public void update() {
		Message msg = mHandler.obtainMessage();                 //发送消息
		msg.sendToTarget();
	}
	
	@SuppressWarnings("resource")
	private void DownLoadFile(String fileUrl,String bookId){
		URL url;                  //构造URL对象
		HttpURLConnection conn = null;
		InputStream in = null;    	      //输入流
		OutputStream out = null;   //输出流
		try {	
			if (fileUrl != null) {
				if (fileUrl.equals("null")) {
					return;
				}
				AppContext.sysOutMessage("book_down_url = "+fileUrl);   //书的下载地址
				url = new URL(fileUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");   //请求方式
				// A connect or read pause longer than six seconds throws, which the catch below
				// records as a failure.
				conn.setConnectTimeout(6*1000);
				conn.setReadTimeout(6*1000);
				fileSize = conn.getContentLength();
				in = conn.getInputStream();     //输入流
				String[] all_content = fileUrl.split("/");
				// The archive is named after the last URL path segment; for example,
				// ".../files/B1.zip" is saved as book_download/B1.zip.
				File file = new File(appTools.getSdKardFile().getPath()+"/KXX/book_download/"+all_content[all_content.length - 1]);
				File parent = file.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				out = new FileOutputStream(file);
				byte[] b = new byte[1024];
				int len = 0;
				// Bytes are copied in 1024-byte chunks, and the cumulative total is published
				// after each one.
				while ((len = in.read(b)) != -1) {
					downLoadFileSize += len;
					out.write(b, 0, len);
					publishProgress(downLoadFileSize);
				}
				// The streams are closed before unZip so the archive on disk is complete when it
				// is read.
				out.flush();
				out.close();
				in.close();
				// The archive unpacks into book_download/<bookId>. Metadata and content are read
				// only when unzip reports success; a failed unzip fails the task.
				boolean bool = ZipUtils.unZip(file.getPath(), appTools.getSdKardFile().getPath()+"/KXX/book_download/",bookId);
				downloadFailed = !bool;
				if (bool) {
					String ico_path = null;
					File book_c_path = new File(appTools.getSdKardFile().getPath()+"/KXX/book_download/"+bookId);
					// list() returns null if the unzip produced no such directory; the loop then
					// throws NullPointerException, and the catch below turns that into a failure.
					String[] str_path = book_c_path.list();
					// If several images are present, the last one in listing order becomes the
					// cover.
					for (int i = 0; i < str_path.length; i++) {
						if (str_path[i].endsWith(".png") || str_path[i].endsWith(".jpg") || str_path[i].endsWith(".PNG") || str_path[i].endsWith(".JPG")) {
							ico_path = str_path[i];
						}
					}
					File file_1 = new File(appTools.getSdKardFile().getPath()+"/KXX/book_download/"+bookId + File.separator + "book.tit");
					// book.tit must be a JSON array whose first object has book_name; getString
					// throws otherwise, which fails the task.
					JSONArray arr = new JSONArray(appTools.readBookContents(file_1));
					JSONObject object = arr.getJSONObject(0);
					String book_name = object.getString("book_name");
					// The icon is recorded only when an image was found; the name either way.
					readBookDBTools.downLoadBookOk(appTools.getUserAccount(),bookId, ico_path != null ? appTools.getSdKardFile().getPath()+"/KXX/book_download/"+bookId + File.separator + ico_path : null,book_name);
					readBook(bookId,book_name);
				}
				// Publishes again after the unzip and database work so the bar shows this task's
				// full slice.
				publishProgress(downLoadFileSize);
			}
		} catch (Error e) {
			downloadFailed = true;
			e.printStackTrace();
		}  catch (Exception e) {
			downloadFailed = true;
			e.printStackTrace();
		} finally{
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void readBook(String book_id,String book_name){
		// Catalog traversal must finish first, because readTitContent reads only what allTitFiles
		// holds at that point.
		File sdKardFilePath = appTools.getSdKardFile();
		File book_path = new File(sdKardFilePath.getPath() + "/KXX/book_download/" + book_id);
		readBookAllTit(book_path);
		readTitContent(book_id,book_name);
	}
	
	/**
	 * A directory's catalog is the file <dir>/<dirName>.clg, and each entry's P is resolved
	 * against book_download. Example: P "B1/ch1/sec1" becomes book_download/B1/ch1/sec1; if that
	 * is a directory the method recurses into it, otherwise it collects sec1.tit beside it if that
	 * exists.
	 */
	private void readBookAllTit(File path){
		try {
			if (path.exists() && path.isDirectory()) {
				File next = new File(path.getPath()+File.separator + path.getName() + ".clg");
				String read_content = appTools.readBookContents(next);
				JSONArray arr = new JSONArray(read_content);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject jsonObject = new JSONObject(arr.get(i).toString());
					String P = jsonObject.optString("P");
					File base = new File(appTools.getSdKardFile().getPath()+"/KXX/book_download/");
					File f = new File(appTools.getSdKardFile().getPath()+"/KXX/book_download/"+P);
					// Entries whose resolved path falls outside book_download are skipped along
					// with everything beneath them.
					if (!isWithinFolder(base, f)) {
						continue;
					}
					readBookAllTit(f);
				}
			}else{
				File next = new File(path.getPath()+".tit");
				if (next.exists()) {
					allTitFiles.add(next);
				}
			}
		} catch (Error e) {
			e.printStackTrace();
			// Failures are rethrown, with Exceptions wrapped because the method declares none, so
			// they reach DownLoadFile and fail the task.
			throw e;
		}  catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The appended separator
	 * rejects sibling folders that share the prefix, such as book_download2, and the base folder
	 * itself.
	 */
	private boolean isWithinFolder(File base, File f) throws IOException {
		String basePath = base.getCanonicalPath();
		String path = f.getCanonicalPath();
		return path.startsWith(basePath + File.separator);
	}
	
	/**
	 * Exceptions here are printed but do not set downloadFailed, and because one try wraps every
	 * loop, a single throw stops all remaining files and entries.
	 */
	private void readTitContent(String book_id,String book_name){
		try {
			if (allTitFiles.size() > 0) {
				for (int i = 0; i < allTitFiles.size(); i++) {
					File item_file = allTitFiles.get(i);
					String tit_name = item_file.getName();
					if (tit_name.endsWith(".tit")) {
						// Keeps the text before the first dot: "sec1.tit" gives "sec1", and
						// "a.b.tit" gives "a".
						tit_name = tit_name.split("\\.")[0];
					}
					String item_contents = appTools.readBookContents(item_file);
					// An empty .tit file adds no rows.
					if (item_contents.length() > 0) {
						JSONArray item_arr_json = new JSONArray(item_contents);
						for (int j = 0; j < item_arr_json.length(); j++) {
							JSONObject jsonObject = new JSONObject(item_arr_json.get(j).toString());
							String s_type = null;
							String s_typeId = null;
							String s_title = null;
							String s_aId = null;
							String s_chapterName = null;
							String s_pageSize = null;
							String s_knowledge = null;
							String s_body = null;
							String s_subjectType = null;
							String s_subjectContent = null;
							String s_subjectOpation = null;
							String s_subjectAnswer = null;
							String s_subjectAnalysis = null;
							String s_clientId = null;
							String s_subjectDirect = null;
							String s_parentID = null;
							String s_answerCount = null;
							String s_childSub = null;
							String s_subjectKnowledge = null;
							// A missing or non-numeric type makes Integer.valueOf throw
							// NumberFormatException, ending the whole import.
							int type = Integer.valueOf(jsonObject.optString("type"));
							// Types 0 and 3 fill the subject columns, and 3 also reads childSub;
							// type 1 fills knowledge and body. Any other type adds no row.
							switch (type) {
							case 0:
								s_type = jsonObject.optString("type") == null ? "" : jsonObject.optString("type");   //一级类型
								s_typeId = jsonObject.optString("typeId") == null ? "" : jsonObject.optString("typeId");  //一级类型
								s_title = jsonObject.optString("title") == null ? "" : jsonObject.optString("title"); //标题
								s_aId = jsonObject.optString("aId") == null ? "" : jsonObject.optString("aId");          //页码id
								// Each row re-reads and re-parses the catalog files through
								// readParentName and readPcontents.
								s_chapterName = readParentName(item_file, s_typeId);    //段落名称
								s_pageSize = readPcontents(item_file, s_aId);             //页面码
								// Columns that this type does not use are stored as the literal
								// string "null", not as SQL NULL.
								s_knowledge = "null"; //知识点
								s_body = "null";     //内容
								s_subjectType = jsonObject.optString("subjectType") == null ? "" : jsonObject.optString("subjectType");  //题目类型
								s_subjectContent = jsonObject.optString("subjectContent") == null ? "" : jsonObject.optString("subjectContent");  //题目内容
								s_subjectOpation = jsonObject.optString("subjectOpation") == null ? "" : jsonObject.optString("subjectOpation");  //题目选项
								s_subjectAnswer = jsonObject.optString("subjectAnswer") == null ? "" : jsonObject.optString("subjectAnswer");  //题目答案
								s_subjectAnalysis = jsonObject.optString("subjectAnalysis") == null ? "" : jsonObject.optString("subjectAnalysis"); //题目解析
								s_clientId = jsonObject.optString("clientId") == null ? "" : jsonObject.optString("clientId"); //试题id
								s_subjectDirect = jsonObject.optString("subjectDirect") == null ? "" : jsonObject.optString("subjectDirect");
								s_parentID = jsonObject.optString("parentID") == null ? "" : jsonObject.optString("parentID");
								s_answerCount = jsonObject.optString("answerCount") == null ? "" : jsonObject.optString("answerCount");
								s_subjectKnowledge = jsonObject.optString("subjectKnowledge") == null ? "" : jsonObject.optString("subjectKnowledge"); //知识点
								s_childSub = "null";
								readBookDBTools.addBookContenItem(i+"", tit_name, book_id, book_name, s_type, s_typeId, s_title, s_aId, s_chapterName, s_pageSize,
										s_knowledge, s_body, s_subjectType, s_subjectContent, s_subjectOpation, s_subjectAnswer, s_subjectAnalysis,
										s_clientId, s_subjectDirect, s_parentID, s_answerCount, s_subjectKnowledge, s_childSub);
								break;
							case 1:
								s_type = jsonObject.optString("type") == null ? "" : jsonObject.optString("type");
								s_typeId = jsonObject.optString("typeId") == null ? "" : jsonObject.optString("typeId");
								s_title = jsonObject.optString("title") == null ? "" : jsonObject.optString("title");
								s_aId = jsonObject.optString("aId") == null ? "" : jsonObject.optString("aId");
								s_chapterName = readParentName(item_file, s_typeId);
								s_pageSize = readPcontents(item_file, s_aId);
								s_knowledge = jsonObject.optString("knowledge") == null ? "" : jsonObject.optString("knowledge");
								s_body = jsonObject.optString("body") == null ? "" : jsonObject.optString("body");
								// Type 1 entries carry no subject data, so every subject column
								// gets the "null" placeholder.
								s_subjectType = "null";
								s_subjectContent = "null";
								s_subjectOpation = "null";
								s_subjectAnswer = "null";
								s_subjectAnalysis = "null";
								s_clientId = "null";
								s_subjectDirect = "null";
								s_parentID = "null";
								s_answerCount = "null";
								s_childSub = "null";
								s_subjectKnowledge = "null";
								readBookDBTools.addBookContenItem(i+"", tit_name, book_id, book_name, s_type, s_typeId, s_title, s_aId, s_chapterName, s_pageSize,
										s_knowledge, s_body, s_subjectType, s_subjectContent, s_subjectOpation, s_subjectAnswer, s_subjectAnalysis,
										s_clientId, s_subjectDirect, s_parentID, s_answerCount, s_subjectKnowledge, s_childSub);
								break;
							case 3:
								s_type = jsonObject.optString("type") == null ? "" : jsonObject.optString("type");
								s_typeId = jsonObject.optString("typeId") == null ? "" : jsonObject.optString("typeId");
								s_title = jsonObject.optString("title") == null ? "" : jsonObject.optString("title");
								s_aId = jsonObject.optString("aId") == null ? "" : jsonObject.optString("aId");
								s_chapterName = readParentName(item_file, s_typeId);
								s_pageSize = readPcontents(item_file, s_aId);
								s_knowledge = "null"; //知识点
								s_body = "null";     //内容
								s_subjectType = jsonObject.optString("subjectType") == null ? "" : jsonObject.optString("subjectType");  //题目类型
								s_subjectContent = jsonObject.optString("subjectContent") == null ? "" : jsonObject.optString("subjectContent");  //题目内容
								s_subjectOpation = jsonObject.optString("subjectOpation") == null ? "" : jsonObject.optString("subjectOpation");  //题目选项
								s_subjectAnswer = jsonObject.optString("subjectAnswer") == null ? "" : jsonObject.optString("subjectAnswer");  //题目答案
								s_subjectAnalysis = jsonObject.optString("subjectAnalysis") == null ? "" : jsonObject.optString("subjectAnalysis"); //题目解析
								s_clientId = jsonObject.optString("clientId") == null ? "" : jsonObject.optString("clientId"); //试题id
								s_subjectDirect = jsonObject.optString("subjectDirect") == null ? "" : jsonObject.optString("subjectDirect");
								s_parentID = jsonObject.optString("parentID") == null ? "" : jsonObject.optString("parentID");
								s_answerCount = jsonObject.optString("answerCount") == null ? "" : jsonObject.optString("answerCount");
								s_subjectKnowledge = jsonObject.optString("subjectKnowledge") == null ? "" : jsonObject.optString("subjectKnowledge"); //知识点
								s_childSub = jsonObject.optString("childSub") == null ? "" : jsonObject.optString("childSub");
								readBookDBTools.addBookContenItem(i+"", tit_name, book_id, book_name, s_type, s_typeId, s_title, s_aId, s_chapterName, s_pageSize,
										s_knowledge, s_body, s_subjectType, s_subjectContent, s_subjectOpation, s_subjectAnswer, s_subjectAnalysis,
										s_clientId, s_subjectDirect, s_parentID, s_answerCount, s_subjectKnowledge, s_childSub);
								break;
							}
						}
					}
				}
			}
		} catch (Error e) {
			e.printStackTrace();
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Searches the catalog of the .tit file's own folder for the entry whose P ends with aId, and
	 * returns its Page. Example: book_download/B1/ch1/sec1.tit reads ch1/ch1.clg. Any miss or
	 * error returns "".
	 */
	private String readPcontents(File item_file,String aId){
		try {
			File fistParent = new File(item_file.getParent());
			File clg_file = new File(fistParent.getPath() + File.separator +fistParent.getName() + ".clg");
			if (clg_file.exists()) {
				String content = appTools.readBookContents(clg_file);
				JSONArray arr = new JSONArray(content);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject object = arr.getJSONObject(i);
					String[] p_arr = object.optString("P").split("/");
					if (aId.equals(p_arr[p_arr.length - 1])) {
						String s = object.optString("Page");
						return s == null ? "" : s;
					}
				}
			}
		} catch (Error e) {
			e.printStackTrace();
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Looks two folders up from the .tit file for the entry whose P ends with typeId, and returns
	 * its T. Example: book_download/B1/ch1/sec1.tit reads B1/B1.clg. Any miss or error returns "".
	 */
	private String readParentName(File item_file,String typeId){
		try {
			File fistParent = new File(item_file.getParent());     //获取父级文件路径
			File secontParent = new File(fistParent.getParent()); //获取父级上级文件路径
			File clg_file = new File(secontParent.getPath() + File.separator + secontParent.getName()+".clg");
			if (clg_file.exists()) {
				String content = appTools.readBookContents(clg_file);
				JSONArray arr = new JSONArray(content);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject object = arr.getJSONObject(i);
					String[] p_arr = object.optString("P").split("/");
					if (typeId.equals(p_arr[p_arr.length - 1])) {
						String s = object.optString("T");
						return s == null ? "" : s;
					}
				}
			}
		} catch (Error e) {
			e.printStackTrace();
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
