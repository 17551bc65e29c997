/*
 * Downloads a zipped book from a URL into the book download folder on the SD card on a background
 * thread and unzips it into a folder named after the book id. It then records the book on the
 * local shelf through ReadBookDBTools and walks the book's .clg catalog files to collect its .tit
 * files, storing each entry of those files as a content row. Because every failure is caught and
 * printed inside the background work, onPostExecute still sends an empty message to the Handler
 * given by setHandler, so setHandler must be called before the task finishes.
 */
package com.renmelin.kxx.app.main.control.tool.load;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.net.KxxApiUtil;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.tool.ZipUtils;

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

public class BookCaseDownAnsyTask3 extends AsyncTask {
	/**
	 * Null until setHandler is called; update dereferences it without a check.
	 */
	private Handler mHandler;
	private String url;
	private String bookId;
	private ReadBookDBTools readBookDBTools;
	
	public BookCaseDownAnsyTask3(Context context, String url, String bookId) {
		this.url=url;
		this.bookId=bookId;
		// The database helper is built here, so every later write in the background goes through
		// this one instance.
		readBookDBTools=new ReadBookDBTools(context);
	}

	@Override
	protected Object doInBackground(Object... params) {
		DownLoadFile(url, bookId);
		// The result is a constant and onPostExecute ignores it, so the receiver cannot tell
		// success from failure.
		return 1;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// Receives the per-chunk byte counts published during the download but only passes them to
		// the superclass.
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		update();
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}
	
	public void update(){
		// The message carries no what code or data; the receiver only learns that the task ended.
		Message msg = mHandler.obtainMessage();
		msg.sendToTarget();
	}
	
	/**
	 * 下载zip的图书到SD卡中解压 
	 * @param fileUrl
	 * @param bookId
	 */
	private void DownLoadFile(String fileUrl,String bookId) {
		  URL myURL;
		  InputStream input = null;
		  OutputStream output = null;
		  try { 
			  //取网页的内容用http客户端也可以,这相应头没有什么读取内容用input流是一样的 
			  if (fileUrl!=null) {
				  // The literal text "null" is treated like a missing URL, so the task ends
				  // without creating a file.
				  if (fileUrl.equals("null")) {
					return;
				}
				  myURL = new URL(fileUrl);
				  // 获得连接 
				  HttpURLConnection conn=(HttpURLConnection)myURL.openConnection(); 
				  conn.setRequestMethod("GET");  
				  // The same timeout covers both opening the connection and each single read.
				  conn.setConnectTimeout(KxxApiUtil.TIME_OUT);  //设置超时
				  conn.setReadTimeout(KxxApiUtil.TIME_OUT); //设置超时
				  // 得到文件大小 
				  int fileSize = conn.getContentLength(); 
				  int downLoadFileSize = 0; 
				  // 得到输入流 
				  input=conn.getInputStream();
				  // The saved file takes the last URL path segment as its name, e.g.
				  // ".../books/123.zip" is written as 123.zip in the download folder; a query
				  // string would stay in the name.
				  String all_content[]=fileUrl.split("/");
				  // 文件 
				  File sdDir=new File(SdCardUtils.getSdKardFile().getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH+all_content[all_content.length-1]);
				  // 文件夹判断 
				  File s = sdDir.getParentFile();
				  // The parent folders must exist first, or the FileOutputStream below fails.
				  if ((s != null) && (!s.exists())) { 
					  s.mkdirs(); 
				  }
				  //输出的文件流 
				  output = new FileOutputStream(sdDir); 
				  //开始循环以流的形式读数据 
				  byte[] buffer = new byte[1024];
				  int len=0;
				  while ((len = input.read(buffer)) != -1) { 
					  downLoadFileSize = len+downLoadFileSize;
					  output.write(buffer, 0, len);  
					  // Publishes the size of this chunk, not the running total.
					  publishProgress(len);
				  }
				  // Streams are closed before unzipping so the archive is complete on disk; the
				  // finally block closes them again for paths where an exception skipped these
				  // lines.
				  output.flush();
				  output.close();
				  input.close(); 
				  //下载成功后解压文件
				  if (ZipUtils.unZip(sdDir.getPath(), SdCardUtils.getSdKardFile().getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH,bookId)) {
					  //解压缩成功后读取书籍信息
					  String str_path[]=new File(SdCardUtils.getSdKardFile().getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH+bookId).list();
					  String ico_path=null;
					  // When several images exist the last one in listing order wins, and that
					  // order is not defined.
					  for (int i = 0; i < str_path.length; i++) {
						  if (str_path[i].endsWith(".png")||str_path[i].endsWith(".jpg")||str_path[i].endsWith(".PNG")||str_path[i].endsWith(".JPG")) {
							  ico_path=str_path[i];
						  }
					  }
					  File file_1=new File(SdCardUtils.getSdKardFile().getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH+bookId+File.separator+"book.tit");
					  String book_content=SdCardUtils.readBookContents(file_1);
					  JSONArray arr=new JSONArray(book_content);
					  JSONObject object=arr.getJSONObject(0);
					  // getString throws if book_name is missing, which skips both the shelf
					  // update and the content import.
					  String book_name=object.getString("book_name");
					  //如果该图书下载成功了预存该数据到本地
					  //更新书架本地数据
					  readBookDBTools.downLoadBookOk(LocalDataManager.instance.LoadLocalEnUserInfo().id, bookId, ico_path!=null?SdCardUtils.getSdKardFile().getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH+bookId+File.separator+ico_path:null, book_name);
					  readBook(bookId,book_name);
				  }
			  }
		   } catch (Error e) {   
            // Errors are caught as well as Exceptions so nothing reaches the AsyncTask framework.
            e.printStackTrace(); 
		   } catch (Exception e) {   
		        e.printStackTrace(); 
		   } finally {
		        try { 
		        	if (output!=null) {
		        		output.close();  
					}
		            if (input!=null) {
		            	input.close(); 
					}   
		        } catch (IOException e) { 
			            e.printStackTrace(); 
		        } 
		  } 
	}

	//不管新版子还是旧版子都必须有book.tit文件
	private void readBook(String book_id,String book_name){
		//读取图书文件夹查询子.tit文件
		File sdKardFilePath=SdCardUtils.getSdKardFile();
		// The catalog walk must finish filling allTitFiles before readTitContent turns them into
		// rows.
		File book_path=new File(sdKardFilePath.getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH+book_id);
		readBookAllTit(book_path);
		//插入数据到表格中
		readTitContent(book_id,book_name);
	}
	
	/**
	 * Filled by readBookAllTit and read by readTitContent; nothing clears it.
	 */
	ArrayList<File> allTitFiles=new ArrayList<File>();
	/**
	 * A folder is read through its own <name>.clg, whose entries give paths under the download
	 * root; a non-folder path is looked up as path plus ".tit". E.g. folder 123 reads 123/123.clg;
	 * entry P "123/ch1" recurses into folder ch1, and an entry "123/ch1/a5" that is not a folder
	 * adds 123/ch1/a5.tit.
	 */
	private void readBookAllTit(File path){
		try {
			if (path.exists()&&path.isDirectory()) {
				//是目录包括tit目录，所以要先查找clg文件
				File next=new File(path.getPath()+File.separator+path.getName()+".clg");
				String read_content=SdCardUtils.readBookContents(next);
				JSONArray arr=new JSONArray(read_content);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject object=new JSONObject(arr.get(i).toString());
					String P=object.optString("P");
					File baseDir=new File(SdCardUtils.getSdKardFile().getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH);
					File f=new File(SdCardUtils.getSdKardFile().getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH+P);
					// Entries whose P resolves outside the download folder, such as one containing
					// "..", are skipped.
					if (!isInsideDir(baseDir, f)) {
						continue;
					}
					readBookAllTit(f);
				}
			}else{
				File next=new File(path.getPath()+".tit");
				if (next.exists()) {
					allTitFiles.add(next);
				}
			}
		} catch (Error e) {
			// Each recursive call has its own catch, so a bad subfolder stops only that subfolder
			// and the parent loop continues.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean isInsideDir(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// Canonical paths resolve ".." and links; the trailing separator keeps a sibling such as
		// /sd/books2/x from matching base /sd/books, and the base itself also fails.
		return filePath.startsWith(basePath + File.separator);
	}
	
	private void readTitContent(String book_id,String book_name){
		try {
			if (allTitFiles.size()>0) {
				for (int i = 0; i < allTitFiles.size(); i++) {
					//收集到所有的.tit文件进行解析
					File item_file=allTitFiles.get(i);
					String tit_name=item_file.getName();
					if (tit_name.endsWith(".tit")) {
						// Keeps only the text before the first dot, so "a5.v2.tit" gives "a5".
						tit_name=tit_name.split("\\.")[0];
					}
					String item_contents=SdCardUtils.readBookContents(item_file);
					if (item_contents.length()>0) {
						//内容不为空
						JSONArray item_arr_json=new JSONArray(item_contents);
						for (int j = 0; j < item_arr_json.length(); j++) {
							JSONObject object=new JSONObject(item_arr_json.get(j)
									.toString());
							// A missing or non-numeric type makes Integer.valueOf throw, and the
							// outer catch then abandons every remaining entry and file.
							switch (Integer.valueOf(object.optString("type"))) {
							case 0: {
								// 题
								String type = object.optString("type") == null ? ""
										: object.optString("type");
								String typeId = object.optString("typeId") == null ? ""
										: object.optString("typeId");
								String title = object.optString("title") == null ? ""
										: object.optString("title");
								String aId = object.optString("aId") == null ? ""
										: object.optString("aId");
								String parent_name=readParentName(item_file,typeId);//父母标题
								String page_size=readPcontents(item_file,aId);//页码
								String subjectType = object.optString("subjectType") == null ? ""
										: object.optString("subjectType");
								String subjectContent = object
										.optString("subjectContent") == null ? ""
										: object.optString("subjectContent");
								String subjectOpation = object
										.optString("subjectOpation") == null ? ""
										: object.optString("subjectOpation");
								String subjectAnswer = object
										.optString("subjectAnswer") == null ? ""
										: object.optString("subjectAnswer");
								String subjectAnalysis = object
										.optString("subjectAnalysis") == null ? ""
										: object.optString("subjectAnalysis");
								String clientId = object.optString("clientId") == null ? ""
										: object.optString("clientId");
								String subjectDirect = object
										.optString("subjectDirect") == null ? ""
										: object.optString("subjectDirect");
								String parentID = object.optString("parentID") == null ? ""
										: object.optString("parentID");
								String answerCount = object
										.optString("answerCount") == null ? ""
										: object.optString("answerCount");
								String subjectKnowledge = object
										.optString("subjectKnowledge") == null ? ""
										: object.optString("subjectKnowledge");
								// The first argument is the index of the .tit file in allTitFiles,
								// not of the entry; the knowledge, body and childSub columns get
								// the literal "null".
								readBookDBTools.addBookContenItem(""+i, tit_name,
										book_id, book_name, type, typeId, title,
										aId, parent_name,
										page_size, "null",
										"null", subjectType, subjectContent,
										subjectOpation, subjectAnswer,
										subjectAnalysis, clientId,
										subjectDirect, parentID, answerCount,
										subjectKnowledge, "null");
							}
								break;
							case 1: {
								// 文档
								String type = object.optString("type") == null ? ""
										: object.optString("type");
								String typeId = object.optString("typeId") == null ? ""
										: object.optString("typeId");
								String title = object.optString("title") == null ? ""
										: object.optString("title");
								String knowledge = object
										.optString("knowledge") == null ? ""
										: object.optString("knowledge");
								String aId = object.optString("aId") == null ? ""
										: object.optString("aId");
								String body = object.optString("body") == null ? ""
										: object.optString("body");
								String parent_name=readParentName(item_file,typeId);//父母标题
								String page_size=readPcontents(item_file,aId);//页码
								// Document rows fill knowledge and body and put the literal "null"
								// in every question column.
								readBookDBTools.addBookContenItem(""+i, tit_name,
										book_id, book_name, type, typeId, title,
										aId, parent_name,
										page_size, knowledge, body, "null",
										"null", "null", "null", "null", "null",
										"null", "null", "null", "null", "null");
							}
								break;
							case 3: {
								// 子目录对象
								String type = object.optString("type") == null ? ""
										: object.optString("type");
								String typeId = object.optString("typeId") == null ? ""
										: object.optString("typeId");
								String title = object.optString("title") == null ? ""
										: object.optString("title");
								String aId = object.optString("aId") == null ? ""
										: object.optString("aId");
								String parent_name=readParentName(item_file,typeId);//父母标题
								String page_size=readPcontents(item_file,aId);//页码
								String subjectType = object
										.optString("subjectType") == null ? ""
										: object.optString("subjectType");
								String subjectContent = object
										.optString("subjectContent") == null ? ""
										: object.optString("subjectContent");
								String subjectOpation = object
										.optString("subjectOpation") == null ? ""
										: object.optString("subjectOpation");
								String subjectAnswer = object
										.optString("subjectAnswer") == null ? ""
										: object.optString("subjectAnswer");
								String subjectAnalysis = object
										.optString("subjectAnalysis") == null ? ""
										: object.optString("subjectAnalysis");
								String clientId = object.optString("clientId") == null ? ""
										: object.optString("clientId");
								String subjectDirect = object
										.optString("subjectDirect") == null ? ""
										: object.optString("subjectDirect");
								String parentID = object.optString("parentID") == null ? ""
										: object.optString("parentID");
								String answerCount = object
										.optString("answerCount") == null ? ""
										: object.optString("answerCount");
								String subjectKnowledge = object
										.optString("subjectKnowledge") == null ? ""
										: object.optString("subjectKnowledge");
								String childSub = object.optString("childSub") == null ? ""
										: object.optString("childSub");
								// Subfolder entries are stored like questions plus the childSub
								// value.
								readBookDBTools.addBookContenItem(""+i, tit_name,
										book_id, book_name, type, typeId, title,
										aId, parent_name,
										page_size, "null",
										"null", subjectType, subjectContent,
										subjectOpation, subjectAnswer,
										subjectAnalysis, clientId,
										subjectDirect, parentID, answerCount,
										subjectKnowledge, childSub);
							}
								break;

							// Other type codes, such as 2, are skipped without a row.
							default:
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
	 * Looks in the .clg of the .tit file's own folder for the entry whose last P segment equals
	 * aId and returns its Page. E.g. 123/ch1/a5.tit reads 123/ch1/ch1.clg, and entry P
	 * "123/ch1/a5" matches aId "a5". Returns "" when the file is missing, nothing matches or
	 * reading fails.
	 */
	private String readPcontents(File item_file,String aId) {
		try {
			File fistParent = new File(item_file.getParent());
			File clg_file = new File(fistParent.getPath() + File.separator
					+ fistParent.getName() + ".clg");
			if (clg_file.exists()) {
				String content = SdCardUtils.readBookContents(clg_file);
				JSONArray arr = new JSONArray(content);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject object = arr.getJSONObject(i);
					String[] p_arr = object.optString("P").split("/");
					if (aId.equals(p_arr[p_arr.length - 1])) {
						return object.optString("Page") == null ? ""
								: object.optString("Page");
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
	 * Goes two folders up from the .tit file and matches typeId against the last P segment there,
	 * returning that entry's T. E.g. 123/ch1/a5.tit reads 123/123.clg, and entry "123/ch1" matches
	 * typeId "ch1". Returns "" otherwise.
	 */
	private String readParentName(File item_file,String typeId){
		try {
			File fistParent=new File(item_file.getParent());
			File secontParent=new File(fistParent.getParent());
			File clg_file=new File(secontParent.getPath()+File.separator+secontParent.getName()+".clg");
			if (clg_file.exists()) {
				String content=SdCardUtils.readBookContents(clg_file);
				JSONArray arr=new JSONArray(content);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject object=arr.getJSONObject(i);
					String[] p_arr=object.optString("P").split("/");
					if (typeId.equals(p_arr[p_arr.length-1])) {
						return object.optString("T")==null?"":object.optString("T");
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
}
