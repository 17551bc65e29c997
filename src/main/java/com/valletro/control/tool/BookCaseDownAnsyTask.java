/*
 * Downloads a book archive over HTTP on the background thread, saves it under the storage folder's
 * KXX/book_download directory, unzips it and records the book and its contents in the local
 * database through ReadBookDBTools. doInBackground runs DownLoadFile, which publishes each chunk
 * length to onProgressUpdate to move the progress bar; onPostExecute then resets the bar after a
 * failure or hides it and shows the cover. After unzipping, readBook has readBookAllTit walk the
 * .clg catalogs recursively to collect .tit files, and then readTitContent parses them, using
 * readParentName and readPcontents for catalog lookups. The downloadFailed flag is written on the
 * worker thread and read afterwards in onPostExecute.
 */
package com.valletro.control.tool;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;
import com.valletro.view.activity.read.BookCasePage;
import com.renmelin.kxx.R;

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

public class BookCaseDownAnsyTask extends AsyncTask implements AppConstans {
	private AppContext appTools;
	private ProgressBar progressBar;
	private BookCasePage.DownListviewAdapter adapter;
	private BookCaseItemModle modle;
	private ImageView iv;
	/**
	 * Filled by readBookAllTit and then read by readTitContent, so readBookAllTit must run first;
	 * the position of a file in this list becomes the first column of each row it produces.
	 */
	ArrayList<File> allTitFiles = new ArrayList<File>();
	private ReadBookDBTools readBookDBTools;
	ReadBookDBTools DBTools;
	/**
	 * Set only by the catch blocks in DownLoadFile; the finally block there uses it to delete the
	 * partial archive, and onPostExecute uses it to choose between the reset path and the success
	 * path.
	 */
	private boolean downloadFailed;

	public BookCaseDownAnsyTask(AppContext appTools, ProgressBar progressBar, BookCasePage.DownListviewAdapter adapter,
			BookCaseItemModle modle, ImageView iv) {
		super();
		this.appTools = appTools;
		this.progressBar = progressBar;
		this.adapter = adapter;
		this.modle = modle;
		this.iv = iv;
		// book_size is parsed as an integer, so a non-numeric size throws from the constructor
		// before the task can run.
		progressBar.setMax(Integer.valueOf(this.modle.book_size));
		readBookDBTools = new ReadBookDBTools(appTools);
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		// The returned 1 is only passed on to super.onPostExecute; success or failure is carried
		// by downloadFailed instead.
		DownLoadFile(modle.down_load_url, modle.book_id);
		return 1;
	}// 后台处理

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		try {
			// The bar advances by each chunk length only while it is below four fifths of
			// book_size, with the division done first; for a size of 1000 the limit is 1000/5*4 =
			// 800. Once that limit is reached it stops moving and the second image is shown.
			if (progressBar.getProgress() < Integer.valueOf(modle.book_size) / 5 * 4) {
				progressBar.setProgress(progressBar.getProgress() + (Integer) values[0]);
				iv.setImageResource(R.drawable.down_book_bg1);

			} else {
				iv.setImageResource(R.drawable.down_book_bg2);
			}
		} catch (java.lang.Error e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// After a failure the bar goes back to 0 but stays visible, and the row image keeps
		// whatever the last progress update set.
		if (downloadFailed) {
			progressBar.setProgress(0);
			return;
		}
		appTools.showIntentActivityNotify(modle);
		progressBar.setVisibility(View.GONE);
		// book_pic can hold the literal text "null", which is treated the same as a missing
		// picture.
		if (modle.book_pic != null && !"null".equals(modle.book_pic)) {
			iv.setImageURI(Uri.fromFile(new File(modle.book_pic)));
		} else {
			iv.setImageResource(R.drawable.book_text);
		}

	}

	private void DownLoadFile(String book_down_url, String book_id_s) {
		InputStream is = null;
		OutputStream os = null;
		int len = 0;
		File sdDir = null;
		try {

			// A missing URL or the text "null" returns without setting downloadFailed, so
			// onPostExecute then takes the success path.
			if (book_down_url == null || book_down_url.equals("null"))
				return;
			AppContext.sysOutMessage("book_down_url = " + book_down_url);
			URL url = new URL(book_down_url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			is = conn.getInputStream();
			// The local file name is the last "/" segment of the URL; for example
			// ".../books/42.zip" is saved as book_download/42.zip.
			String[] all_content = book_down_url.split("/");
			sdDir = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/"
					+ all_content[all_content.length - 1]);
			// Comparing canonical paths rejects a name that resolves outside book_download, and
			// the resulting IOException goes through the failure path.
			if (!isInsideFolder(new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/"), sdDir)) {
				throw new IOException("Invalid download file name: " + all_content[all_content.length - 1]);
			}

			// 如果目录不中存在，创建这个目录
			File parentFile = sdDir.getParentFile();
			if (parentFile != null && !parentFile.exists()) {
				parentFile.mkdirs();
			}
			os = new FileOutputStream(sdDir);
			byte[] buf = new byte[1024];
			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
				publishProgress(len);
			}
			// Both streams are closed before unZip runs, so the archive on disk is complete when
			// it is read.
			os.flush();
			os.close();
			is.close();
			// The database and model are updated only when unZip returns true; a false result sets
			// no failure, and the bar is still hidden in onPostExecute.
			if (ZipUtils.unZip(sdDir.getPath(), appTools.getSdKardFile().getPath() + "/KXX/book_download/", book_id_s)) {
				String ico_path = null;
				// list() on the extracted book folder gives null if that folder is missing, and
				// the exception that follows is caught as a download failure.
				String str_path[] = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/" + book_id_s)
						.list();
				// 更新数据库
				for (int i = 0; i < str_path.length; i++) {

					// If the folder holds several images, the last one in list order becomes the
					// cover.
					if (str_path[i].endsWith(".png") || str_path[i].endsWith(".jpg") || str_path[i].endsWith(".PNG")
							|| str_path[i].endsWith(".JPG"))
						ico_path = str_path[i];
				}
				File file_1 = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/" + book_id_s + File.separator + "book.tit");
				// book.tit is read as a JSON array, and only the first element's book_name is
				// used.
				JSONArray arr = new JSONArray(appTools.readBookContents(file_1));
				JSONObject object = arr.getJSONObject(0);
				String book_name = object.getString("book_name");
				readBookDBTools.downLoadBookOk(appTools.getUserAccount(), book_id_s, ico_path != null ? appTools.getSdKardFile()
						.getPath() + "/KXX/book_download/" + book_id_s + File.separator + ico_path : null,book_name);
				if (ico_path != null) {
					// 更新图片
					modle.book_pic = appTools.getSdKardFile().getPath() + "/KXX/book_download/" + book_id_s
							+ File.separator + ico_path;
				}
				modle.book_flag = "0";
				readBook(book_id_s,book_name);

			}

			publishProgress(len);
		} catch (java.lang.Error e) {
			downloadFailed = true;
			e.printStackTrace();
		} catch (Exception e1) {
			downloadFailed = true;
			e1.printStackTrace();
		} finally {
			try {
				if (os != null)
					os.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Only the downloaded archive is removed on failure; files that were already extracted
			// are left in place.
			if (downloadFailed && sdDir != null && sdDir.exists()) {
				sdDir.delete();
			}
		}
	}

	// 解析又存入数据库中
	private void readBook(String book_id, String book_name) {
		File sdKardFilePath = appTools.getSdKardFile();
		File book_path = new File(sdKardFilePath.getPath() + "/KXX/book_download/" + book_id);
		// This call must come before readTitContent, because readTitContent only reads what it
		// leaves in allTitFiles.
		readBookAllTit(book_path);
		readTitContent(book_id,book_name);

	}

	// 得到文件夹下不包括文件夹的文件
	private void readBookAllTit(File path) {

		try {
			// For a directory, the code reads <dir>/<dirname>.clg and follows each entry's P path
			// relative to book_download. For anything else, the code adds path + ".tit" if that
			// file exists. For example, P "42/ch1" recurses into 42/ch1/ch1.clg, and a leaf P
			// "42/ch1/s1" collects 42/ch1/s1.tit.
			if (path.exists() && path.isDirectory()) {
				File next = new File(path.getPath() + File.separator + path.getName() + ".clg");
				String read_content = appTools.readBookContents(next);
				JSONArray arr = new JSONArray(read_content);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject object = new JSONObject(arr.get(i).toString());
					String P = object.optString("P");
					File f = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/" + P);
					// Catalog entries whose path resolves outside book_download are skipped rather
					// than aborting the walk.
					if (!isInsideFolder(new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/"), f)) {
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
		} catch (java.lang.Error e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	private void readTitContent(final String book_id, final String book_name) {
		try {
			if (allTitFiles.size() > 0) {
				for (int i = 0; i < allTitFiles.size(); i++) {
					File item_file = allTitFiles.get(i);
					String tit_name = item_file.getName();
					// The extension is removed at the first dot, so "s1.v2.tit" becomes "s1".
					if (tit_name.endsWith(".tit"))
						tit_name = tit_name.split("\\.")[0];
					String item_contents = appTools.readBookContents(item_file);
					if (item_contents.length() > 0) {
						JSONArray item_arr_json = new JSONArray(item_contents);
						for (int j = 0; j < item_arr_json.length(); j++) {
							JSONObject object = new JSONObject(item_arr_json.get(j).toString());
							// The numeric type picks the columns: 0 and 3 carry question fields, 3
							// also adds childSub, 1 carries knowledge and body, and every other
							// type is ignored. A non-numeric type throws and ends the processing
							// of all remaining files, because the whole loop sits in one try.
							switch (Integer.valueOf(object.optString("type"))) {
							case 0:
								String type = object.optString("type") == null ? "" : object.optString("type");
								String typeId = object.optString("typeId") == null ? "" : object.optString("typeId");
								String title = object.optString("title") == null ? "" : object.optString("title");
								String aId = object.optString("aId") == null ? "" : object.optString("aId");
								String parent_name = readParentName(item_file, typeId);
								String page_size = readPcontents(item_file, aId);
								String subjectType = object.optString("subjectType") == null ? ""
										: object.optString("subjectType");
								String subjectContent = object.optString("subjectContent") == null ? ""
										: object.optString("subjectContent");
								String subjectOpation = object.optString("subjectOpation") == null ? ""
										: object.optString("subjectOpation");
								String subjectAnswer = object.optString("subjectAnswer") == null ? ""
										: object.optString("subjectAnswer");
								String subjectAnalysis = object.optString("subjectAnalysis") == null ? ""
										: object.optString("subjectAnalysis");
								String clientId = object.optString("clientId") == null ? "" : object
										.optString("clientId");
								String subjectDirect = object.optString("subjectDirect") == null ? "" : object
										.optString("subjectDirect");
								String parentID = object.optString("parentID") == null ? "" : object
										.optString("parentID");
								String answerCount = object.optString("answerCount") == null ? "" : object
										.optString("answerCount");
								String subjectKnowledge = object.optString("subjectKnowledge") == null ? "" : object
										.optString("subjectKnowledge");
								// Columns that do not apply to a type are filled with the literal
								// text "null" instead of empty strings.
								readBookDBTools.addBookContenItem("" + i, tit_name, book_id, book_name, type, typeId, title,
										aId, parent_name, page_size, "null", "null", subjectType, subjectContent,
										subjectOpation, subjectAnswer, subjectAnalysis, clientId, subjectDirect,
										parentID, answerCount, subjectKnowledge, "null");
								break;
							case 1:
								String type1 = object.optString("type") == null ? "" : object.optString("type");
								String typeId1 = object.optString("typeId") == null ? "" : object.optString("typeId");
								String title1 = object.optString("title") == null ? "" : object.optString("title");
								String knowledge = object.optString("knowledge") == null ? "" : object
										.optString("knowledge");
								String aId1 = object.optString("aId") == null ? "" : object.optString("aId");
								String body = object.optString("body") == null ? "" : object.optString("body");
								String parent_name1 = readParentName(item_file, typeId1);
								String page_size1 = readPcontents(item_file, aId1);
								readBookDBTools.addBookContenItem("" + i, tit_name, book_id, book_name, type1, typeId1,
										title1, aId1, parent_name1, page_size1, knowledge, body, "null", "null", "null",
										"null", "null", "null", "null", "null", "null", "null", "null");

								break;
							case 3:
								String type3 = object.optString("type") == null ? "" : object.optString("type");
								String typeId3 = object.optString("typeId") == null ? "" : object.optString("typeId");
								String title3 = object.optString("title") == null ? "" : object.optString("title");
								String aId3 = object.optString("aId") == null ? "" : object.optString("aId");
								String parent_name3 = readParentName(item_file, typeId3);
								String page_size3 = readPcontents(item_file, aId3);
								String subjectType3 = object.optString("subjectType") == null ? "" : object
										.optString("subjectType");
								String subjectContent3 = object.optString("subjectContent") == null ? "" : object
										.optString("subjectContent");
								String subjectOpation3 = object.optString("subjectOpation") == null ? "" : object
										.optString("subjectOpation");
								String subjectAnswer3 = object.optString("subjectAnswer") == null ? "" : object
										.optString("subjectAnswer");
								String subjectAnalysis3 = object.optString("subjectAnalysis") == null ? "" : object
										.optString("subjectAnalysis");
								String clientId3 = object.optString("clientId") == null ? "" : object
										.optString("clientId");
								String subjectDirect3 = object.optString("subjectDirect") == null ? "" : object
										.optString("subjectDirect");
								String parentID3 = object.optString("parentID") == null ? "" : object
										.optString("parentID");
								String answerCount3 = object.optString("answerCount") == null ? "" : object
										.optString("answerCount");
								String subjectKnowledge3 = object.optString("subjectKnowledge") == null ? "" : object
										.optString("subjectKnowledge");
								String childSub = object.optString("childSub") == null ? "" : object
										.optString("childSub");
								readBookDBTools.addBookContenItem("" + i, tit_name, book_id, book_name, type3, typeId3,
										title3, aId3, parent_name3, page_size3, "null", "null", subjectType3,
										subjectContent3, subjectOpation3, subjectAnswer3, subjectAnalysis3, clientId3,
										subjectDirect3, parentID3, answerCount3, subjectKnowledge3, childSub);
								break;
							default:
								break;
							}
						}
					}
				}
			}
		} catch (java.lang.Error e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Appending the separator makes sure that a sibling such as "book_download2" does not count as
	 * inside "book_download", while the base folder itself is accepted.
	 */
	private boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
	}

	/**
	 * Looks in the .clg of the .tit file's own folder, for example 42/ch1/ch1.clg for
	 * 42/ch1/s1.tit, for an entry whose last P segment equals aId, and returns its Page. If there
	 * is no match or the file is missing, the result is "".
	 */
	private String readPcontents(File item_file, String aId) {
		try {
			File fistParent = new File(item_file.getParent());
			File clg_file = new File(fistParent.getPath() + File.separator + fistParent.getName() + ".clg");
			if (clg_file.exists()) {
				String content = appTools.readBookContents(clg_file);
				JSONArray arr = new JSONArray(content);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject object = arr.getJSONObject(i);
					String[] p_arr = object.optString("P").split("/");
					if (aId.equals(p_arr[p_arr.length - 1])) {
						String Page = object.optString("Page");
						return Page == null ? "" : Page;
					}
				}
			}
		} catch (java.lang.Error e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return "";
	}

	/**
	 * Looks one folder higher than readPcontents does, for example 42/42.clg for 42/ch1/s1.tit,
	 * for an entry whose last P segment equals typeId, and returns its T. If there is no match or
	 * the file is missing, the result is "".
	 */
	private String readParentName(File item_file, String typeId) {
		try {
			File fistParent = new File(item_file.getParent());
			File secontParent = new File(fistParent.getParent());
			File clg_file = new File(secontParent.getPath() + File.separator + secontParent.getName() + ".clg");
			if (clg_file.exists()) {
				String content = appTools.readBookContents(clg_file);
				JSONArray arr = new JSONArray(content);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject object = arr.getJSONObject(i);
					String[] p_arr = object.optString("P").split("/");
					if (typeId.equals(p_arr[p_arr.length - 1])) {
						String T = object.optString("T");
						return T == null ? "" : T;
					}
				}
			}
		} catch (java.lang.Error e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return "";
	}
}
