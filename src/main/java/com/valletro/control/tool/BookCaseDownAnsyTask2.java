/*
 * Downloads a book archive over HTTP on a background thread, unpacks it and loads its chapter data
 * into the local book database. doInBackground streams the file from the model's download URL into
 * a book_download folder under the SD card path and writes the progress onto the shared model. It
 * then unzips the archive into a folder named after the book id, records the book's name and cover
 * image, walks the .clg catalog files to collect .tit files, and turns each .tit JSON entry into a
 * content row. load_state goes from 1 while downloading to 2 once the file is written and to 3
 * after the unzip step; update() broadcasts this state, and onPostExecute hands the model to
 * AppContext for a notification.
 */
package com.valletro.control.tool;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The task extends the raw AsyncTask type, so its parameter, progress and result types are all
 * Object, and the annotation covers the unchecked generic calls this causes.
 */
@SuppressWarnings("unchecked")
public class BookCaseDownAnsyTask2 extends AsyncTask implements AppConstans{

	ReadBookDBTools DBTools;
	/**
	 * Full path of the unpacked cover image; it stays empty until the unzip step finds a .png or
	 * .jpg, and update() sends it as the book_pic extra.
	 */
	private String bookPic = "";
	/**
	 * Filled by readBookAllTit and then read by readTitContent; each file's position in this list
	 * becomes the chapter index stored with its rows.
	 */
	ArrayList<File> allTitFiles = new ArrayList<File>();
	private Context context;
	private AppContext appTools;
	private LoadBookComplete loadcompletelistener;
	public final String loadbookid;
	/**
	 * Percentage from 0 to 100, computed from bytes read against the server's content length.
	 */
	private int progress;
	/**
	 * 0 before the task runs, 1 while downloading, 2 after the file is fully written and 3 after
	 * the unzip and import step; getState and update() expose it.
	 */
	private int load_state;
	/**
	 * Target for update(BookCaseItemModle); setHandler must be called before that method is used.
	 */
	private Handler mHandler;

	private BookCaseItemModle modle;

	/**
	 * The model must be non-null, since its book_id is read at once; the application context is
	 * kept so the task holds no reference to the calling screen.
	 */
	public BookCaseDownAnsyTask2(Context context, AppContext appTools, BookCaseItemModle modle) {
		super();
		this.context = context.getApplicationContext();
		this.appTools = appTools;
		this.modle = modle;
		loadbookid = modle.book_id;

		// Assigns the field declared at the end of the class; every database write in this task
		// goes through this instance.
		readBookDBTools = new ReadBookDBTools(appTools);
	}

	@Override
	protected Object doInBackground(Object... params) {
		load_state = 1;
		DownLoadFile(modle.down_load_url, modle.book_id);

		return 1;
	}

	@Override
	protected void onProgressUpdate(Object... values) {

	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		appTools.showIntentActivityNotify(modle);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Sends the current id, state, progress and cover path as extras on a broadcast with the
	 * LoadBookReceiver action, so any receiver registered for it can refresh its view of this
	 * book.
	 */
	public void update() {

		Intent intent = new Intent();
		intent.setAction("com.valletro.control.receiver.LoadBookReceiver");
		intent.putExtra("book_id", loadbookid);
		intent.putExtra("book_state", load_state);
		intent.putExtra("book_progress", progress);
		intent.putExtra("book_pic", bookPic);
		Log.v("mytag", "BookCaseDown\u4e2d\u4e0b\u8f7d\u8fdb\u5ea6" + progress + "  \u72b6\u6001" + load_state);
		context.sendBroadcast(intent);
	}

	/**
	 * Passes the model as the message object to the handler's target, letting the handler's thread
	 * read the fields this task updates.
	 */
	public void update(BookCaseItemModle modle) {
		Message msg = mHandler.obtainMessage();
		msg.obj = modle;
		msg.sendToTarget();
	}

	/**
	 * Streams the archive to disk, then unzips it and imports the book; any exception or Error
	 * stops the work at the failing step, and the finally block closes whichever streams were
	 * opened.
	 */
	private void DownLoadFile(String url, String book_id) {
		InputStream is = null;
		OutputStream os = null; 
		try {
			if (url != null) {
				try {
					// The literal text "null" counts as no URL: the method returns with load_state
					// still 1 and nothing written.
					if (url.equals("null")) { 
						return;
					}

					AppContext.sysOutMessage("book_down_url = " + url);
					URL mUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) mUrl
							.openConnection();
					conn.setRequestMethod("GET");
					// Connecting and each single read give up after 6 seconds; the resulting
					// exception is caught below and leaves load_state at 1.
					conn.setConnectTimeout(6 * 1000);
					conn.setReadTimeout(6 * 1000);
					// This is -1 when the server sends no Content-Length header.
					int length = conn.getContentLength();
					is = conn.getInputStream();
					// The saved file takes the URL's last path segment as its name, so
					// ".../files/abc.zip" is written as book_download/abc.zip.
					String[] all_content = url.split("/");
					File file = new File(appTools
							.getSdKardFile().getPath()
							+ "/KXX/book_download/"
							+ all_content[all_content.length - 1]);
					File parent = file.getParentFile();
					// Creates book_download and any missing parents on first use, so the
					// FileOutputStream below can open the file.
					if (parent != null && (!parent.exists())) {
						parent.mkdirs();
					}
					os = new FileOutputStream(file);
					int count = 0;
					byte buf[] = new byte[1024];
					int len;
					while ((len = is.read(buf)) != -1) {
						count += len;
						os.write(buf, 0, len);
						// Worked example: after 51200 of 204800 bytes, 51200 / 204800 * 100 = 25;
						// the float division keeps the fraction before the cast truncates it.
						progress = (int) ((float) count / (float) length * 100);
						// Mirrors the percentage onto the shared model so whoever holds the model
						// can read it while the loop runs.
						modle.downloadSize = progress;
						publishProgress(len);
					}
					os.flush();
					os.close();
					is.close();

					// Set to exactly 100 after the loop, since the truncated percentage can stop
					// short of it.
					progress = 100;
					load_state = 2;

					publishProgress(len);
					// The book's files are read only when the unzip reports success; it extracts
					// into the book_download folder under the book id.
					if (ZipUtils.unZip(file.getPath(), appTools
							.getSdKardFile().getPath()
							+ "/KXX/book_download/", book_id)) {
						String[] str_path = new File(appTools
								.getSdKardFile().getPath()
								+ "/KXX/book_download/" + book_id).list();
						String ico_path = null;
						// Scans the unpacked top folder for an image; if several match, the last
						// one returned by list() is kept, and File.list gives no fixed order.
						for (int i = 0; i < str_path.length; i++) {
							if (str_path[i].endsWith(".png")
									|| str_path[i].endsWith(".jpg")
									|| str_path[i].endsWith(".PNG")
									|| str_path[i].endsWith(".JPG")) {
								ico_path = str_path[i];
							}
						}
						// book.tit in the book's top folder holds a JSON array whose first object
						// supplies book_name.
						File file_1 = new File(appTools
								.getSdKardFile().getPath()
								+ "/KXX/book_download/"
								+ book_id
								+ File.separator + "book.tit");
						JSONArray arr = new JSONArray(appTools
								.readBookContents(file_1));
						JSONObject object = arr.getJSONObject(0);
						String book_name = object.getString("book_name");
						// Records the finished download for the current user account, with the
						// cover's full path or null when no image was found.
						readBookDBTools.downLoadBookOk(appTools
								.getUserAccount(), book_id,
								ico_path != null ? appTools.getSdKardFile()
										.getPath()
										+ "/KXX/book_download/"
										+ book_id
										+ File.separator + ico_path : null,
								book_name); 
						if (ico_path != null) {
							modle.book_pic = appTools
									.getSdKardFile().getPath()
									+ "/KXX/book_download/"
									+ book_id
									+ File.separator + ico_path;
							bookPic =modle.book_pic;
						}
						modle.book_flag ="0";
						modle.downloadSize = 100;
						// Imports the chapter contents only after the book record above has been
						// written.
						readBook(book_id, book_name); 
					}

					// Reached even when unzip returns false, but skipped by any exception, which
					// leaves the state at 1 or 2.
					load_state = 3;
				} catch (Error e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} finally {
			try {
				if (os != null) {
					os.close();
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
	 * First collects every .tit file reachable from the book's folder, then parses them in that
	 * order.
	 */
	private void readBook(String book_id, String book_name) {

		File sdKardFilePath = appTools.getSdKardFile();
		File book_path = new File(sdKardFilePath.getPath()
				+ "/KXX/book_download/" + book_id);
		readBookAllTit(book_path);
		readTitContent(book_id, book_name);
	}

	/**
	 * A directory X is read through its own X.clg, a JSON array whose P values are paths relative
	 * to book_download, and each one is followed in turn; for a plain file P, the sibling P.tit is
	 * collected if it exists. Example: P "42/1" leads to book_download/42/1/1.clg when that path
	 * is a directory.
	 */
	private void readBookAllTit(File path) { 
		try {
			if (path.exists()) {
				if (path.isDirectory()) {
					File next = new File(path.getPath() + File.separator
							+ path.getName() + ".clg");
					String read_content = appTools
							.readBookContents(next);
					JSONArray arr = new JSONArray(read_content);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject object = new JSONObject(arr.get(i)
								.toString());
						String P = object.optString("P");
						File downloadDir = new File(appTools
								.getSdKardFile().getPath()
								+ "/KXX/book_download/");
						File f = new File(appTools
								.getSdKardFile().getPath()
								+ "/KXX/book_download/" + P);
						// Entries whose P resolves outside book_download, such as "../x", are
						// skipped so the walk stays inside that folder.
						if (!isWithinDir(downloadDir, f)) {
							continue;
						}
						readBookAllTit(f);
					}
				} else {
					File next = new File(path.getPath() + ".tit");
					if (next.exists()) {
						allTitFiles.add(next);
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
	 * Each item in a .tit array becomes one database row; its list index i is the chapter order,
	 * and the file name up to its first dot is the chapter name, so "3.tit" gives "3".
	 */
	private void readTitContent(String book_id, String book_name) {
		try {
			if (allTitFiles.size() > 0) {
				for (int i = 0; i < allTitFiles.size(); i++) {
					File item_file = allTitFiles.get(i);
					String tit_name = item_file.getName();
					if (tit_name.endsWith(".tit")) {
						tit_name = tit_name.split("\\.")[0];
					}
					String item_contents = appTools
							.readBookContents(item_file);
					// Empty .tit files are skipped rather than parsed as JSON.
					if(item_contents.length() > 0){
						JSONArray item_arr_json = new JSONArray(item_contents);
						for (int j = 0; j < item_arr_json.length(); j++) {
							JSONObject object = new JSONObject(item_arr_json.get(j)
									.toString());
							// A type value that is not a number throws NumberFormatException,
							// which the outer catch takes, ending the import for all remaining
							// files.
							int type = Integer.valueOf(object.optString("type"));
	
							// Types 0, 1 and 3 fill different column sets; any other value,
							// including 2, writes no row.
							switch (type) {
							case 0:
	
								String body_type = object.optString("type") == null ? ""
										: object.optString("type");
								String typeId = object.optString("typeId") == null ? ""
										: object.optString("typeId");
								String title = object.optString("title") == null ? ""
										: object.optString("title");
								String aId = object.optString("aId") == null ? ""
										: object.optString("aId");
								// The parent name comes from the catalog two folder levels up,
								// matched on typeId.
								String body_parent_name = readParentName(item_file,
										typeId);
								String body_page_size = readPcontents(item_file,
										aId);
								String subject_type = object.optString("subjectType") == null ? ""
										: object.optString("subjectType");
								String subject_content = object.optString("subjectContent") == null ? ""
										: object.optString("subjectContent");
								String subject_opation = object.optString("subjectOpation") == null ? ""
										: object.optString("subjectOpation");
								String subject_answer = object.optString("subjectAnswer") == null ? ""
										: object.optString("subjectAnswer");
								String subject_analysis = object.optString("subjectAnalysis") == null ? ""
										: object.optString("subjectAnalysis");
								String client_Id = object.optString("clientId") == null ? ""
										: object.optString("clientId");
								String subject_direct = object.optString("subjectDirect") == null ? ""
										: object.optString("subjectDirect");
								String parnetId = object.optString("parentID") == null ? ""
										: object.optString("parentID");
								String answerCount = object.optString("answerCount") == null ? ""
										: object.optString("answerCount");
								String subject_knowledge = object.optString("subjectKnowledge") == null ? ""
										: object.optString("subjectKnowledge");
								// The literal text "null" fills the columns that this item type
								// does not use.
								String childSub = "null";
								readBookDBTools.addBookContenItem(i + "", tit_name, book_id, book_name, body_type, typeId, title, aId, body_parent_name,
										body_page_size, "null", "null", subject_type, subject_content, subject_opation, subject_answer, subject_analysis, client_Id, subject_direct, parnetId, answerCount, subject_knowledge, childSub);
								break;
							case 1:
								String lector_body_type = object.optString("type") == null ? ""
										: object.optString("type");
								String lector_body_typeId = object.optString("typeId") == null ? ""
										: object.optString("typeId");
								String lector_body_title = object.optString("title") == null ? ""
										: object.optString("title");
								String lector_body_knowledge = object.optString("knowledge") == null ? ""
										: object.optString("knowledge");
								String lector_body_aId = object.optString("aId") == null ? ""
										: object.optString("aId");
								String lector_body_body = object.optString("body") == null ? ""
										: object.optString("body");
								String lector_body_parent_name = readParentName(
										item_file, lector_body_typeId);
								String lector_body_page_size = readPcontents(item_file,
										lector_body_aId);
								
								// A lecture row has no question fields, so all of them are stored
								// as the text "null".
								subject_type = "null";
								subject_content = "null";
								subject_opation = "null";
								subject_answer = "null";
								subject_analysis = "null";
								client_Id = "null";
								subject_direct = "null";
								parnetId = "null";
								answerCount = "null";
								subject_knowledge = "null";
								childSub = "null";
								
								readBookDBTools.addBookContenItem(i + "", tit_name, book_id, book_name, lector_body_type, lector_body_typeId, lector_body_title, 
										lector_body_aId, lector_body_parent_name, lector_body_page_size, lector_body_knowledge, lector_body_body, subject_type, 
										subject_content, subject_opation, subject_answer, subject_analysis, client_Id, subject_direct, parnetId, answerCount, subject_knowledge, childSub);
								break;
							case 3:
								String sub_body_type = object.optString("type") == null ? ""
										: object.optString("type");
								String sub_body_typeId = object.optString("typeId") == null ? ""
										: object.optString("typeId");
								String sub_body_title = object.optString("title") == null ? ""
										: object.optString("title");
								String sub_body_aId = object.optString("aId") == null ? ""
										: object.optString("aId");
								String sub_body_parent_name = readParentName(item_file,
										sub_body_typeId);
								String sub_body_page_size = readPcontents(item_file,
										sub_body_aId);
								String sub_body_subject_type = object.optString("subjectType") == null ? ""
										: object.optString("subjectType");
								String sub_body_subject_content = object.optString("subjectContent") == null ? ""
										: object.optString("subjectContent");
								String sub_body_subject_opation = object.optString("subjectOpation") == null ? ""
										: object.optString("subjectOpation");
								String sub_body_subject_answer = object.optString("subjectAnswer") == null ? ""
										: object.optString("subjectAnswer");
								String sub_body_subject_analysis = object.optString("subjectAnalysis") == null ? ""
										: object.optString("subjectAnalysis");
								String sub_body_client_Id = object.optString("clientId") == null ? ""
										: object.optString("clientId");
								String sub_body_subject_direct = object.optString("subjectDirect") == null ? ""
										: object.optString("subjectDirect");
								String sub_body_parnetId = object.optString("parentID") == null ? ""
										: object.optString("parentID");
								String sub_body_answerCount = object.optString("answerCount") == null ? ""
										: object.optString("answerCount");
								String sub_body_subject_knowledge = object.optString("subjectKnowledge") == null ? ""
										: object.optString("subjectKnowledge");
								String sub_body_childSub = object.optString("childSub") == null ? ""
										: object.optString("childSub");
								
								// Question rows carry no lecture knowledge or body, so those two
								// columns get the text "null".
								lector_body_knowledge = "null";
								lector_body_body = "null";

								readBookDBTools.addBookContenItem(i + "", tit_name, book_id, book_name, sub_body_type, sub_body_typeId, sub_body_title, 
										sub_body_aId, sub_body_parent_name, sub_body_page_size, lector_body_knowledge, lector_body_body, sub_body_subject_type, 
										sub_body_subject_content, sub_body_subject_opation, sub_body_subject_answer, sub_body_subject_analysis, sub_body_client_Id, 
										sub_body_subject_direct, sub_body_parnetId, sub_body_answerCount, sub_body_subject_knowledge, sub_body_childSub);
								break;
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
	 * Looks in the .clg of the .tit file's own folder for the entry whose P ends in aId, and
	 * returns its Page value; with aId "7", an entry with P "12/5/7" matches. It returns "" when
	 * there is no catalog, no match or a parse failure.
	 */
	private String readPcontents(File item_file, String aId) {
		try {

			File fistParent = new File(item_file.getParent());
			File clg_file = new File(fistParent.getPath() + File.separator
					+ fistParent.getName() + ".clg");
			if (clg_file.exists()) {
				String content = appTools.readBookContents(
						clg_file);
				JSONArray arr = new JSONArray(content);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject object = arr.getJSONObject(i);
					String[] p_arr = object.optString("P").split("/");
					if (aId.equals(p_arr[p_arr.length - 1])) {
						String s = object.optString("Page");
						s=s==null?"":s;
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
	 * Works like readPcontents but one folder higher, matching typeId and returning the entry's T
	 * value, or "" when there is none.
	 */
	private String readParentName(File item_file, String typeId) {
		try {
			File fistParent = new File(item_file.getParent());
			File secontParent = new File(fistParent.getParent());
			File clg_file = new File(secontParent.getPath() + File.separator
					+ secontParent.getName() + ".clg");
			if (clg_file.exists()) {
				String content = appTools.readBookContents(
						clg_file);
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
	 * Canonical paths resolve ".." and symbolic links before comparing, and the added separator
	 * keeps a sibling such as book_download2 from matching; dir itself is not counted as inside.
	 */
	private boolean isWithinDir(File dir, File f) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = f.getCanonicalPath();
		return filePath.startsWith(dirPath + File.separator);
	}

	public void setLoadCompletListener(LoadBookComplete loadcompletelistener) {
		this.loadcompletelistener = loadcompletelistener;
	}

	/**
	 * Read from other threads while the worker thread writes it, so a caller may see a slightly
	 * older state.
	 */
	public int getState() { 
		return load_state;
	}

	private ReadBookDBTools readBookDBTools;

}
