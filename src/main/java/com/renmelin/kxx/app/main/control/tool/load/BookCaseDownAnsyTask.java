/*
 * Downloads a book archive over HTTP on a background thread, saves it under the book download
 * directory, unzips it and loads its catalogue and content JSON into the local book database.
 * doInBackground runs DownLoadFile. After a successful unzip, DownLoadFile records the cover image
 * and title, then calls readBook. readBook first gathers .tit files into allTitFiles by walking
 * .clg catalogues, then readTitContent turns each item into a database row. Byte counts published
 * per chunk drive the progress bar on the UI thread. onPostExecute reads the downloadFailed flag
 * and the modle fields that the background work set.
 */
package com.renmelin.kxx.app.main.control.tool.load;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valletro.common.ui.notify.NotifyManager;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.net.KxxApiUtil;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.tool.ZipUtils;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;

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
 * Raw AsyncTask, so parameters, progress and result are all Object. Progress values are the
 * autoboxed Integer chunk lengths from DownLoadFile.
 */
public class BookCaseDownAnsyTask extends AsyncTask{

	private ProgressBar progressBar;
	private BookCaseItemModle modle;
	private ImageView iv;
	private ReadBookDBTools readBookDBTools;
	ReadBookDBTools DBTools;
	private NotifyManager notifyManager;
	/**
	 * Written on the background thread and read in onPostExecute. It is set when unzip returns
	 * false or any Throwable reaches DownLoadFile's catches; a null or "null" URL returns without
	 * setting it.
	 */
	private boolean downloadFailed = false;

	public BookCaseDownAnsyTask(Context appTools, ProgressBar progressBar, BookCaseItemModle modle, ImageView iv) {
		this.progressBar = progressBar;
		this.modle = modle;
		this.iv = iv;
		// book_size is parsed as an int, so a non-numeric value throws here. Progress adds bytes
		// read, so the bar's scale is bytes.
		this.progressBar.setMax(Integer.valueOf(modle.book_size));
		readBookDBTools = new ReadBookDBTools(appTools);
		notifyManager = new NotifyManager(appTools);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The returned 1 only reaches onPostExecute's super call; success is signalled through
		// downloadFailed instead.
		DownLoadFile(modle.down_load_url, modle.book_id);

		return 1;
	}
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		try {
			// The bar only advances up to four fifths of book_size, using integer division.
			// Example: book_size 1003 gives (1003/5)*4 = 200*4 = 800. Once progress reaches 800,
			// later chunks only switch the icon to bg2, and the bar is hidden in onPostExecute.
			if(progressBar.getProgress()<(Integer.valueOf(modle.book_size)/5)*4){
				progressBar.setProgress((Integer)progressBar.getProgress()+(Integer)values[0]);
				iv.setImageResource(R.drawable.main_down_book_bg1);
			}else{
				iv.setImageResource(R.drawable.main_down_book_bg2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if(!downloadFailed){
			notifyManager.notifyBookDownOk(modle.book_name,modle.book_id);
		}
		progressBar.setVisibility(View.GONE);
		// book_pic is checked against both null and the literal text "null". DownLoadFile replaces
		// it with the extracted cover path when an image was found.
		if(modle.book_pic!=null && !"null".equals(modle.book_pic)){
			iv.setImageURI(Uri.fromFile(new File(modle.book_pic)));
		}else{
			iv.setImageResource(R.drawable.main_book_text);
		}
		//设置图标为图书
	}

	/**
	 * 下载文件
	 */
	private void DownLoadFile(String fileUrl,String bookId) {
		OutputStream output = null;
		InputStream is = null;
		try {
			// A null URL skips the whole download. The "null" text returns early too; finally
			// still runs, with both streams still null.
			if (null != fileUrl) {
				if (fileUrl.equals("null")) {
					return;
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(fileUrl)
						.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(KxxApiUtil.TIME_OUT);
				conn.setReadTimeout(KxxApiUtil.TIME_OUT);
				is = conn.getInputStream();
				// The archive is named after the last "/" segment of the URL. Example:
				// ".../books/123.zip" is saved as sdcard path + BOOK_DOWNLOAD_PATH + "123.zip".
				String[] all_content = fileUrl.split("/");
				File file = new File(SdCardUtils.getSdKardFile().getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH+all_content[all_content.length-1]);//zip路径
				File file_begin = file.getParentFile();// 获取用来表示目录的File对象
				// Missing directories are created first so that FileOutputStream can open the
				// file.
				if (file_begin != null && !file_begin.exists()) {
					file_begin.mkdirs();
				}
				output = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len = 0;
				// Reads in 1024-byte chunks and publishes each chunk's length, so progress
				// accumulates the bytes received.
				while ((len = is.read(buffer)) != -1) {
					output.write(buffer, 0, len);
					publishProgress(len);
				}
				// The archive is flushed and closed before unzip reads it from disk.
				output.flush();
				output.close();
				is.close();

				/**
				 * 进行书本的解压
				 */
				if(ZipUtils.unZip(file.getPath(), SdCardUtils.getSdKardFile().getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH,bookId)){
					//解压成功，并且更新这个书籍的图片,书籍的标题,插入到数据库中

					String ico_path = null;
					String book_name;
					File book_path = new File(SdCardUtils.getSdKardFile().getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH+bookId);
					// list() returns null when the folder is missing; the loop then throws, which
					// the catch at 167 turns into downloadFailed.
					String[] str_path = book_path.list();
					// Each matching image name overwrites the last one, so the final match in
					// listing order becomes the cover.
					for(int i=0;i<str_path.length;i++){
						if(str_path[i].endsWith(".png") ||str_path[i].endsWith(".jpg")||str_path[i].endsWith(".PNG") || str_path[i].endsWith(".JPG")){
							ico_path = str_path[i];
						}
					}
					// book.tit must be a JSON array whose first object has "book_name"; otherwise
					// a JSONException marks the download failed.
					book_path = new File(SdCardUtils.getSdKardFile().getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH+bookId+File.separator+"book.tit");
					String tit_str;
					JSONArray tit_array;
					tit_str = SdCardUtils.readBookContents(book_path);
					tit_array = new JSONArray(tit_str);
					JSONObject tit_json = tit_array.getJSONObject(0);
					book_name = tit_json.getString("book_name");
					/**
					 * 这里数据库进行更新
					 */

					readBookDBTools.downLoadBookOk(LocalDataManager.instance.LoadLocalEnUserInfo().id,bookId,
							ico_path!=null?SdCardUtils.getSdKardFile().getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH+bookId+File.separator+ico_path:null,book_name);
					// This is the same cover path passed to downLoadBookOk above, so onPostExecute
					// can show it. With no image, book_pic keeps its earlier value.
					if(ico_path!=null){
						modle.book_pic = SdCardUtils.getSdKardFile().getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH+bookId+File.separator+ico_path;
					}

					modle.book_flag="0";
					/**
					 * 这里进行书籍的内容解析
					 */
					readBook(bookId, book_name);
				}else{
					// A failed unzip skips the database update and content parsing.
					downloadFailed = true;
				}
				// After the read loop len is -1, so this final update either takes one off the bar
				// or, past four fifths, just sets the bg2 icon.
				publishProgress(len);
			}

		} catch (Error e) {
			// Errors such as OutOfMemoryError are caught too, so any throwable here marks the
			// download failed.
			downloadFailed = true;
			e.printStackTrace();
		} catch (Exception e) {
			downloadFailed = true;
			e.printStackTrace();
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取整本书籍进数据库
	 * @param book_id
	 * @param book_name
	 */
	private void readBook(String book_id,String book_name){
		// The .tit files must all be collected before readTitContent inserts rows from
		// allTitFiles.
		File sdKardFilePath = SdCardUtils.getSdKardFile();

		File book_path = new File(sdKardFilePath.getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH+book_id);

		readBookAllTit(book_path);

		readTitContent( book_id,book_name);
	}

	/**
	 * Filled by readBookAllTit and read by readTitContent. An AsyncTask instance executes at most
	 * once, so the list starts empty for each download.
	 */
	ArrayList<File> allTitFiles = new ArrayList<>();
	/**
	 * 读取目录下所有的tit文件
	 * @param path
	 */
	private void readBookAllTit(File path){
		try {
			// A directory is read through its own "<name>.clg", a JSON array whose "P" values are
			// appended to the download directory. Example: folder 123 reads 123/123.clg, and entry
			// P "123/ch1" recurses into ".../123/ch1". A non-directory path instead contributes
			// "path.tit" if that file exists.
			if(path.exists() && path.isDirectory()){
				//clg
				File next = new File(path.getPath()+File.separator+path.getName()+".clg");
				String read_content;
				JSONArray tit_array;
				read_content = SdCardUtils.readBookContents(next);
				tit_array = new JSONArray(read_content);
				File baseDir = new File(SdCardUtils.getSdKardFile().getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH);
				for(int i=0;i<tit_array.length();i++){
					JSONObject r_obj = new JSONObject((tit_array.get(i)).toString());
					String P = r_obj.optString("P");
					File f = new File(SdCardUtils.getSdKardFile().getPath()+KxxApiUtil.BOOK_DOWNLOAD_PATH+P);
					// Canonical paths are compared, so an entry whose "P" resolves outside the
					// download directory, for example through "..", is skipped.
					if(!isInsideFolder(baseDir, f)){
						continue;
					}
					// An exception in this call abandons the remaining entries of this catalogue
					// only; callers continue with their own entries.
					readBookAllTit(f);
				}
			}else{
				File next = new File(path.getPath()+".tit");
				if(next.exists()){//存在
					allTitFiles.add(next);
				}
			}
		} catch (Error e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	private static boolean isInsideFolder(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The separator is added so that a sibling such as "/x/books2" does not pass as inside
		// "/x/books". The IOException from getCanonicalPath reaches the caller's catch.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}

	/**
	 * 读取所有的tit中的内容
	 * @param book_id
	 * @param book_name
	 */
	private void readTitContent(String book_id,String book_name){
		try {
			if(allTitFiles.size()>0){
				// The file index i is passed as the first column, as text.
				for(int i=0;i<allTitFiles.size();i++){
					//数据库插入
					File item_file = allTitFiles.get(i);
					String tit_name = item_file.getName();
					if(tit_name.endsWith(".tit")){
						// Keeps the text before the first dot. Example: "ch1.tit" gives "ch1", but
						// "1.2.tit" gives "1".
						tit_name = tit_name.split("\\.")[0];
					}

					String item_contents = SdCardUtils.readBookContents(item_file);
					// Empty files add no rows.
					if(item_contents.length()>0){
						JSONArray item_arr_json = new JSONArray(item_contents);
						for(int j=0;j<item_arr_json.length();j++){
							JSONObject item = new JSONObject(item_arr_json.get(j).toString());//获取到了子内容，判断子内容的类型

							// 按类型写入数据库
							int ends = Integer.valueOf(item.optString("type"));
							// Only types 0, 1 and 3 are stored; items of any other type are
							// skipped.
							switch (ends) {
							case 0:
								String type = item.optString("type")==null?"":item.optString("type");
								String typeId = item.optString("typeId")==null?"":item.optString("typeId");
								String title = item.optString("title")==null?"":item.optString("title");
								String aId = item.optString("aId")==null?"":item.optString("aId");
								// The parent name comes from the catalogue two folders up, and the
								// page from the item's own folder catalogue.
								String parent_name =readParentName(item_file, typeId);
								String page_size =readPcontents(item_file, aId);
								String subjectType = item.optString("subjectType")==null?"":item.optString("subjectType");
								String subjectContent = item.optString("subjectContent")==null?"":item.optString("subjectContent");
								String subjectOpation = item.optString("subjectOpation")==null?"":item.optString("subjectOpation");
								String subjectAnswer = item.optString("subjectAnswer")==null?"":item.optString("subjectAnswer");
								String subjectAnalysis = item.optString("subjectAnalysis")==null?"":item.optString("subjectAnalysis");
								String clientId = item.optString("clientId")==null?"":item.optString("clientId");
								String subjectDirect = item.optString("subjectDirect")==null?"":item.optString("subjectDirect");
								String parentID = item.optString("parentID")==null?"":item.optString("parentID");
								String answerCount = item.optString("answerCount")==null?"":item.optString("answerCount");
								String subjectKnowledge = item.optString("subjectKnowledge")==null?"":item.optString("subjectKnowledge");

								// Type 0 rows fill the subject fields and store the literal "null"
								// for knowledge, body and childSub.
								readBookDBTools.addBookContenItem(""+i, tit_name, book_id, book_name, type, typeId, title, aId,parent_name, page_size, "null", "null", subjectType, subjectContent, subjectOpation, subjectAnswer, subjectAnalysis, clientId, subjectDirect, parentID, answerCount, subjectKnowledge, "null");
								break;
							case 1:
								String type_1 = item.optString("type")==null?"":item.optString("type");
								String typeId_1 = item.optString("typeId")==null?"":item.optString("typeId");
								String title_1 = item.optString("title")==null?"":item.optString("title");
								String knowledge = item.optString("knowledge")==null?"":item.optString("knowledge");
								String aId_1 = item.optString("aId")==null?"":item.optString("aId");
								String body = item.optString("body")==null?"":item.optString("body");
								String parent_name_1 =readParentName(item_file, typeId_1);
								String page_size_1 =readPcontents(item_file, aId_1);
								// Type 1 rows keep only knowledge and body; every subject column
								// and childSub gets "null".
								readBookDBTools.addBookContenItem(""+i, tit_name, book_id, book_name, type_1, typeId_1, title_1, aId_1, parent_name_1, page_size_1, knowledge, body,"null", "null", "null", "null", "null", "null", "null", "null", "null", "null", "null");
								break;
							case 3:
								// typeId 是父类ID，childSub 中是子题目
								String type_2 = item.optString("type")==null?"":item.optString("type");
								String typeId_2 = item.optString("typeId")==null?"":item.optString("typeId");
								String title_2 = item.optString("title")==null?"":item.optString("title");
								String aId_2 = item.optString("aId")==null?"":item.optString("aId");
								String parent_name_2 =readParentName(item_file, typeId_2);
								String page_size_2 =readPcontents(item_file, aId_2);
								String subjectType_2 = item.optString("subjectType")==null?"":item.optString("subjectType");
								String subjectContent_2 = item.optString("subjectContent")==null?"":item.optString("subjectContent");
								String subjectOpation_2 = item.optString("subjectOpation")==null?"":item.optString("subjectOpation");
								String subjectAnswer_2 = item.optString("subjectAnswer")==null?"":item.optString("subjectAnswer");
								String subjectAnalysis_2 = item.optString("subjectAnalysis")==null?"":item.optString("subjectAnalysis");
								String clientId_2 = item.optString("clientId")==null?"":item.optString("clientId");
								String subjectDirect_2 = item.optString("subjectDirect")==null?"":item.optString("subjectDirect");
								String parentID_2 = item.optString("parentID")==null?"":item.optString("parentID");
								String answerCount_2 = item.optString("answerCount")==null?"":item.optString("answerCount");
								String subjectKnowledge_2 = item.optString("subjectKnowledge")==null?"":item.optString("subjectKnowledge");
								// Type 3 stores the raw "childSub" text in the last column,
								// alongside the same subject fields as type 0.
								String childS = item.optString("childSub")==null?"":item.optString("childSub");
								readBookDBTools.addBookContenItem(""+i, tit_name, book_id, book_name, type_2, typeId_2, title_2, aId_2, parent_name_2, page_size_2, "null", "null", subjectType_2, subjectContent_2, subjectOpation_2, subjectAnswer_2, subjectAnalysis_2, clientId_2, subjectDirect_2, parentID_2, answerCount_2, subjectKnowledge_2, childS);
								break;
							}
						}
					}
				}
			}
		} catch (Error e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取到pcontent,通过自己的AID
	 * @param item_file
	 * @param aId
	 */
	private String readPcontents(File item_file,String aId){
		try {
			// Reads the catalogue of the .tit file's own folder. Example: ".../123/ch1/s1.tit"
			// reads ".../123/ch1/ch1.clg". It returns the "Page" of the entry whose last "P"
			// segment equals aId, and "" when nothing matches or reading fails. The file is
			// re-read on every call.
			File fistParent = new File(item_file.getParent());
			File clg_file = new File(fistParent.getPath()+File.separator+fistParent.getName()+".clg");
			String content,T;
			JSONObject object;
			if(clg_file.exists()){
				content = SdCardUtils.readBookContents(clg_file);
				JSONArray arr = new JSONArray(content);
				for(int i=0;i<arr.length();i++){
					object = arr.getJSONObject(i);
					String[] p_arr = object.optString("P").split("/");
					if(aId.equals(p_arr[p_arr.length-1])){
						T =object.optString("Page");
						return T = T==null?"":T;
					}
				}
			}
		} catch (Error e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 读取到parent_name 通过typeID
	 * @param item_file
	 * @param typeId
	 */
	private String readParentName(File item_file,String typeId){
		try {
			File fistParent = new File(item_file.getParent());
			// Goes two folders up. Example: ".../123/ch1/s1.tit" reads ".../123/123.clg" and
			// returns the "T" of the entry whose last "P" segment equals typeId.
			File secontParent = new File(fistParent.getParent());
			File clg_file = new File(secontParent.getPath()+File.separator+secontParent.getName()+".clg");
			String content,T;
			JSONObject object;
			if(clg_file.exists()){
				content = SdCardUtils.readBookContents(clg_file);
				JSONArray arr = new JSONArray(content);
				for(int i=0;i<arr.length();i++){
					object = arr.getJSONObject(i);
					String[] p_arr = object.optString("P").split("/");
					if(typeId.equals(p_arr[p_arr.length-1])){
						T =object.optString("T");
						return T = T==null?"":T;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
