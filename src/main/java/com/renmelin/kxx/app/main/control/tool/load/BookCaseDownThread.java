/*
 * Gets one bookcase book onto local storage on a background thread and reports progress to the
 * rest of the app. DownLoadFile first checks whether an unpacked copy already matches the
 * zipVersion stored in the database. Otherwise it downloads the zip to the SD card, unpacks it and
 * deletes the archive. The worker thread only sets load_state and progress and posts messages to
 * localHandler. The handler updates the database flag, posts notifications, calls the completion
 * listener and broadcasts the state through update(). A Thread can be started once, so each new
 * attempt goes through reLoad, which builds a fresh one.
 */
package com.renmelin.kxx.app.main.control.tool.load;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valletro.common.ui.dialog.HintDialog;
import com.valletro.common.ui.notify.NotifyManager;
import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.MySharePreference;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.zip.ZipUtils;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.listener.BookTaskComplete;
import com.renmelin.kxx.app.main.control.server.NotLoadServer;
import com.renmelin.kxx.app.main.control.tool.book.BookTool;
import com.renmelin.kxx.app.main.model.entity.book.bookdetail.BookInfo_tit;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xutils.x;

public class BookCaseDownThread {

	private String tag = "BookCaseDownThread";
	private Handler localHandler;
	private ReadBookDBTools readBookDBTools;
	public final String loadbookid;
	private Context context = x.app();
	private int progress;
	/**
	 * States used in this class: 102 while working, 104 after a stop, failure or missing URL, and
	 * 0 when the book is ready.
	 */
	private int load_state = 1;
	private Thread thread;
	private BookCaseItemModle modle;
	private boolean stop = false;
	private boolean isdownbyhand = false;
	private NotifyManager notifyManager;
	public void setisdownbyhand(boolean isdownbyhand) {
		this.isdownbyhand = isdownbyhand;
	}

	//是否在本地加载
	private boolean onlocal = false;

	//是否更新书本
	private boolean updatebook = false;

	private BookTaskComplete loadcompletelistener;

	private HintDialog hintDialog;

	/**
	 * new Handler() binds to the looper of the constructing thread, so this object must be built
	 * on a thread that has one, normally the main thread.
	 */
	public BookCaseDownThread(BookCaseItemModle modle) {
		this.modle = modle;
		loadbookid = modle.book_id;
		readBookDBTools = new ReadBookDBTools(context);
		notifyManager = new NotifyManager(context);
		createHandler();
		createThread();
	}

	@SuppressLint("HandlerLeak")
	private void createHandler() {
		localHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						// Message 1 means the state changed. With 104 the database flag is set to
						// "104" and the listener is told. With 0 a notification is posted unless
						// the book was already on disk, then the listener is told. Every message 1
						// ends with a broadcast.
						switch (load_state) {
							case 104:
								readBookDBTools.updataBookCaseFlag(loadbookid, "104");
								if (loadcompletelistener != null) {
									loadcompletelistener.bookTaskComplete(loadbookid);
								}
								break;
							case 0:
								if (!onlocal) {
									if (updatebook) {
										notifyManager.notifyBookDownOk("书本更新:" + modle.book_name, modle.book_id);
									} else {
										notifyManager.notifyBookDownOk(modle.book_name, modle.book_id);
									}
								}
								if (loadcompletelistener != null) {
									loadcompletelistener.bookTaskComplete(loadbookid);
								}
								break;
							default:
								break;
						}
						update();
						break;
					// Message 2 is sent when the wifi-only preference blocks a download on the
					// current network.
					case 2:
						showDialog();
						break;
					default:
						break;
				}
			}
		};
	}

	private void createThread() {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DownLoadFile();
			}
		});
	}

	public void reLoad() {
		stop = false;
		// stop must be cleared and a new Thread built, because starting the old one again would
		// throw.
		createThread();
		startThread();
	}

	public void startThread() {
		if (thread != null) {
			try {
				thread.start();
			} catch (IllegalThreadStateException e) {
				e.printStackTrace();
			}
		}
	}

	public void update() {
		Intent intent = new Intent();
		intent.setAction("com.renmelin.kxx.app.main.control.receiver.LoadBookReceiver");
		intent.putExtra("book_id", loadbookid);
		intent.putExtra("book_state", load_state);
		intent.putExtra("book_progress", progress);
		context.sendBroadcast(intent);
	}

	private void DownLoadFile() {
		// 102 is set before the local check, but it is broadcast only with the next message 1.
		load_state = 102;
		if (loadFileFromLocal()) {
			return;
		} else {
			if (modle.down_load_url == null) {
				load_state = 104;
				localHandler.sendEmptyMessage(1);
			} else {
				loadFileFromServer();
			}
		}
	}

	/**
	 * get book from local
	 */
	private boolean loadFileFromLocal() {
		boolean isOnLocal = true;
		try {
			BookInfo_tit info_tit = BookTool.readinBookInfo(loadbookid);
			if (info_tit != null) {
				ArrayList<BookCaseItemModle> list = readBookDBTools.selectAllBookCaseBook(null);
				for (BookCaseItemModle item : list) {
					// A copy counts as present only when both the id and the zipVersion read from
					// disk, as a string, equal a database row. A changed version in the database
					// forces a new download.
					if (item.book_id.equals(loadbookid) && item.zipVersion.equals(info_tit.zipVersion + "")) {
						onlocal = true;
						loadOk();
						return isOnLocal;
					}
				}
				isOnLocal = false;
			} else {
				isOnLocal = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isOnLocal = false;
		}
		return isOnLocal;
	}

	/**
	 * get book from server
	 */
	private void loadFileFromServer() {
		InputStream is = null;
		OutputStream os = null;

		try {
			String[] all_content = modle.down_load_url.split("/");

			// The file name is the last URL segment. For example, ".../abc.zip" is saved as
			// BOOK_DOWNLOAD_PATH plus "abc.zip" under the SD card root.
			File sdDir = new File(SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_DOWNLOAD_PATH + all_content[all_content.length - 1]);
			if (Helper_Phone.isNetworkConnected(context)) {
				// APN type 1 is the one case the wifi-only preference never blocks. On other types
				// the download runs only when that preference is off, or when the user started it
				// by hand.
				if (Helper_Phone.getAPNType(context) == 1 || (Helper_Phone.getAPNType(context) != 1 && !MySharePreference.isBookWifiDown(context)) || isdownbyhand) {

					try {
						int total_length;
						URL url = new URL(modle.down_load_url);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(KxxApiUtil.TIME_OUT);
						conn.setReadTimeout(KxxApiUtil.TIME_OUT);
						total_length = conn.getContentLength();
						is = conn.getInputStream();

						File parentFile = sdDir.getParentFile();
						if (parentFile != null && !parentFile.exists()) {
							parentFile.mkdirs();
						}
						os = new FileOutputStream(sdDir);

						byte[] buffer = new byte[5 * 1024];
						int length;
						int percent = 0;
						int sentstate = 1;
						while ((length = is.read(buffer)) != -1) {
							os.write(buffer, 0, length);
							percent += length;
							// Example: 51200 of 204800 bytes gives 25. The value is held at 99
							// here, so 100 is reported only by loadOk after unpacking.
							progress = (int) (((float) percent / total_length) * 100);
							if (progress == 100) {
								progress = 99;
							}
							// sentstate starts at 1 and grows by 5 after each message. Broadcasts
							// therefore go out at roughly 2, 7, 12 and so on percent, not on every
							// 5 KB chunk.
							if (progress > sentstate) {
								localHandler.sendEmptyMessage(1);
								sentstate += 5;
							}
							// stop is set by stopLoad from another thread and is checked once per
							// chunk, so a stop takes effect after the current write.
							if (stop) {
								is.close();
								load_state = 104;
								localHandler.sendEmptyMessage(1);
								return;
							}
						}
						os.flush();
						os.close();
						is.close();

					} catch (Exception e) {
						e.printStackTrace();
						load_state = 104;
						Toast.makeText(x.app(), "下载异常", Toast.LENGTH_SHORT);
						localHandler.sendEmptyMessage(1);
						return;
					}
					// Unpacking runs only after the whole stream was read without an exception.
					// The archive is then deleted, leaving only the unpacked files.
					ZipUtils.unZip(sdDir.getPath(), SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_DOWNLOAD_PATH);
					sdDir.delete();
				} else if (Helper_Phone.getAPNType(context) != 1 && MySharePreference.isBookWifiDown(context)) {
					localHandler.sendEmptyMessage(2);
					return;
				}

				loadOk();
			} else {
				Toast.makeText(x.app(), "网络连接失败", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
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

	private void loadOk() {
		try {
			// A stored flag of 105 marks the book as an update, which changes the notification
			// text. A missing or non-numeric flag throws and is treated as a normal download.
			int flag = Integer.valueOf(readBookDBTools.getBookFlag(loadbookid));
			if (105 == flag) {
				updatebook = true;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The flag is written before the state message, so listeners see the book as ready in the
		// database.
		readBookDBTools.updataBookCaseFlag(loadbookid, "0");
		load_state = 0;
		progress = 100;
		localHandler.sendEmptyMessage(1);
	}

	public void setLoadCompletListener(BookTaskComplete completeListener) {
		loadcompletelistener = completeListener;
	}

	public int getState() {
		return load_state;
	}

	/**
	 * The state is set and broadcast at once, even when no thread is running. A running download
	 * later sends its own 104 when it sees the flag.
	 */
	public void stopLoad() {
		stop = true;
		load_state = 104;
		localHandler.sendEmptyMessage(1);
	}

	private void showDialog() {
		Log.v(tag, "showDialog");
		// The wifi-only prompt is handled by NotLoadServer, which receives the book id.
		Intent intent = new Intent(context, NotLoadServer.class);
		intent.putExtra("bookid", loadbookid);
		intent.putExtra("content", "您现在处于仅WIFI下联网模式，确定要在2G/3G/4G网络下使用吗？");
		context.startService(intent);
	}
}
