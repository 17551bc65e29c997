/*
 * Downloads an HLS video for offline use. It reads the playlist into a list of file names, then
 * fetches each file on a background thread into a per-video cache folder. The playlist file itself
 * is encrypted and stored under a name starting with a dot, while key and segment files are
 * written as received. Progress, the current index and the state (INIT, DOWNLOADING, PAUSE, DONE)
 * are kept in shared fields, written through Dao, and each change is announced with a broadcast.
 * pause() changes the state that the running loop checks before each file, and
 * ContinuedownloadVideo resumes from the stored index.
 */
package com.example.dezhi_jar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.example.dezhi_jar.cache.FileCache;
import com.example.dezhi_jar.common.MyUtil;
import com.example.dezhi_jar.common.P;
import com.example.dezhi_jar.common.SimpleCrypto;
import com.example.dezhi_jar.db.Dao;
import com.example.dezhi_jar.entity.DownloadInfo;
import com.example.dezhi_jar.entity.Global;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载类
 */
public class DownLoader {
	private Context context;
	private Dao dao;
	private String myVideoId;
	private File mDstFile;
	private int mUrlCount;
	private FileOutputStream mOutput;
	private InputStream inputStream = null;
	/**
	 * Written by the caller's thread (pause, reset) and read by the download thread before each
	 * file. A start request while it equals DOWNLOADING does nothing.
	 */
	private int state = 1;
	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;
	private static final int DONE = 4;
	/**
	 * Index 0 is the playlist's own file name, followed by key URIs and segment lines in playlist
	 * order. mCurrentNum indexes this list and is the value stored for resuming.
	 */
	private List<String> urls = new ArrayList<String>();
	private int mCurrentNum = 0;

	public DownLoader(Context context) {
		super();
		this.context = context;
		this.dao = new Dao(context);
	}

	// 继续下载
	public void ContinuedownloadVideo(final DownloadInfo downloadinfo) {
		// 判断可用空间容量
		if (!MyUtil.enoughSpace(context, Global.ENOUGHSPACE)) {
			// This only warns the user, and the thread below still starts. downloadFile checks
			// free space again before each file and returns -1 when it is too low, which pauses
			// the download.
			new AlertDialog.Builder(context)
					.setTitle("警告")
					.setMessage("您的存储空间不足100M,无法下载完整视频")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
								}
							}).show();
		}
		new Thread() {
			public void run() {
				// An empty hls string ends the thread at once: no state change, nothing saved, no
				// broadcast.
				if (!downloadinfo.getHls_str().isEmpty()) {
					boolean started = false;
					try {
						// started stays false when another download is already running, so the
						// finally block below leaves that download's stored state untouched.
						if (state != DOWNLOADING) {
							state = DOWNLOADING;
							started = true;
							urls = getM3u8List(Global.PLAY_VIDEO_ADDRESS_HEAD
									+ downloadinfo.getHls_str());
							mUrlCount = urls.size();
							myVideoId = downloadinfo.getVideoid();
							P.systemOut("总片段数量" + urls.size());
							downloadinfo.setTotalCount(mUrlCount + "");
							downloadinfo.setState(state + "");
							// Resumes at the stored index, which is the file that was not yet
							// fetched when the download stopped. For example, a stored value of 12
							// with 40 entries refetches entry 12 and shows progress "30".
							int mStartSeek = Integer.parseInt(downloadinfo
									.getCurrentNum());// 根据当前集计算起始片段进度
							String mPgr = getPgr(mStartSeek, mUrlCount);
							downloadinfo.setPgr(mPgr);
							dao.saveInfos(downloadinfo);
							sendBroadcastForUi();
							for (int i = mStartSeek; i < mUrlCount; i++) {
								mCurrentNum = i;
								if (state == DOWNLOADING) {
									URI baseUri = new URI(
											Global.PLAY_VIDEO_ADDRESS_HEAD
													+ downloadinfo
															.getHls_str());
									// Relative names resolve against the playlist URL, so base
									// .../a/index.m3u8 with seg1.ts gives .../a/seg1.ts. Absolute
									// URLs are kept unchanged.
									URI resolved = baseUri
											.resolve(urls.get(i));
									String tsurl = resolved.toString();// 绝对路径
									int a = downloadFile(tsurl, urls.get(i), i);
									// Any HTTP status other than 200 is thrown here. The catch
									// then sets PAUSE, and finally stores it together with the
									// current index.
									if (a != 0 && a != -1) {
										throw new IOException("HTTP status " + a);
									}
									if (a == -1) {
										state = PAUSE;
										dao.saveCurrentNum(mCurrentNum
												+ "", myVideoId);
										dao.saveState(state + "", myVideoId);
										Message msg = new Message();
										msg.what = -1;
										messageHandler.sendMessage(msg);
										sendBroadcastForUi();
										return;
									}

								} else if (state == PAUSE) {
									dao.saveCurrentNum(mCurrentNum + "",
											myVideoId);
									dao.saveState(state + "", myVideoId);
									sendBroadcastForUi();
									return;
								}

							}
							// If pause() was called during the last file, the loop ends with state
							// PAUSE. This step is then skipped, and finally stores PAUSE with the
							// last index.
							if (state != PAUSE) {
								state = DONE;
								dao.saveCurrentNum(mCurrentNum + "", myVideoId);
								dao.savePgr("100", myVideoId);
								dao.saveState(state + "", myVideoId);
								Message msg = new Message();
								msg.what = 1;
								messageHandler.sendMessage(msg);
								sendBroadcastForUi();
								return;
							}
						}
					} catch (Exception e) {
						// Playlist, URI, file and network errors all end up here. The download is
						// recorded as paused, so a later continue can retry from mCurrentNum.
						state = PAUSE;
						e.printStackTrace();
					} finally {
						if (started) try {
							// This finally block also runs after every return above, so it has the
							// last word on the stored state. A finished download stores DONE and
							// "100"; any other end stores PAUSE.
							if (state == DONE) {
								dao.saveState(DONE + "", myVideoId);
								dao.savePgr("100", myVideoId);
							} else {
								dao.saveState(PAUSE + "", myVideoId);
							}
							dao.saveCurrentNum(mCurrentNum + "", myVideoId);
							sendBroadcastForUi();
							dao.closeDb();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			};
		}.start();
	}

	// 开始下载
	public void downloadVideo(final DownloadInfo download) {

		// 判断可用空间容量
		if (!MyUtil.enoughSpace(context, Global.ENOUGHSPACE)) {
			new AlertDialog.Builder(context)
					.setTitle("警告")
					.setMessage("您的存储空间不足100M,无法下载完整视频")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
								}
							}).show();
		}
		new Thread() {
			public void run() {
				if (!download.getHls_str().isEmpty()) {
					boolean started = false;
					try {
						if (state != DOWNLOADING) {
							state = DOWNLOADING;
							started = true;
							urls = getM3u8List(Global.PLAY_VIDEO_ADDRESS_HEAD
									+ download.getHls_str());
							mUrlCount = urls.size();
							myVideoId = download.getVideoid();
							P.systemOut("总片段数量" + urls.size());
							download.setTotalCount(mUrlCount + "");
							download.setState(state + "");
							// A fresh start always begins at entry 0, so any partial progress from
							// an earlier attempt is overwritten.
							String mPgr = getPgr(0, mUrlCount);
							download.setPgr(mPgr);
							dao.saveInfos(download);
							sendBroadcastForUi();
							for (int i = 0; i < mUrlCount; i++) {
								mCurrentNum = i;
								if (state == DOWNLOADING) {
									URI baseUri = new URI(
											Global.PLAY_VIDEO_ADDRESS_HEAD
													+ download.getHls_str());
									URI resolved = baseUri
											.resolve(urls.get(i));
									String tsurl = resolved.toString();// 绝对路径
									int a = downloadFile(tsurl, urls.get(i), i);
									if (a != 0 && a != -1) {
										throw new IOException("HTTP status " + a);
									}
									if (a == -1) {
										state = PAUSE;
										dao.saveCurrentNum(mCurrentNum
												+ "", myVideoId);
										dao.saveState(state + "", myVideoId);
										Message msg = new Message();
										msg.what = -1;
										messageHandler.sendMessage(msg);
										sendBroadcastForUi();
										return;
									}

								} else if (state == PAUSE) {
									dao.saveCurrentNum(mCurrentNum + "",
											myVideoId);
									dao.saveState(state + "", myVideoId);
									sendBroadcastForUi();
									return;
								}

							}
							if (state != PAUSE) {
								state = DONE;
								dao.saveCurrentNum(mCurrentNum + "", myVideoId);
								dao.savePgr("100", myVideoId);
								dao.saveState(state + "", myVideoId);
								Message msg = new Message();
								msg.what = 1;
								messageHandler.sendMessage(msg);
								sendBroadcastForUi();
								return;
							}
						}
					} catch (Exception e) {
						state = PAUSE;
						e.printStackTrace();
					} finally {
						// Same final write as in ContinuedownloadVideo: DONE with "100", otherwise
						// PAUSE, then the index, a broadcast and closing the database.
						if (started) try {
							if (state == DONE) {
								dao.saveState(DONE + "", myVideoId);
								dao.savePgr("100", myVideoId);
							} else {
								dao.saveState(PAUSE + "", myVideoId);
							}
							dao.saveCurrentNum(mCurrentNum + "", myVideoId);
							sendBroadcastForUi();
							dao.closeDb();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			};
		}.start();
	}

	/**
	 * Truncates to a whole percent, so 3 of 40 gives 7.5, stored as "7". Because getM3u8List
	 * always adds the playlist name, mUrlCount is at least 1 here.
	 */
	protected String getPgr(int a, int mUrlCount) {
		double p = ((double) a / (double) mUrlCount) * 100;
		int pgr = (int) p;
		return pgr + "";
	}

	// message Handel

	private Handler messageHandler = new Handler() {

		// Created when a DownLoader is constructed, so it runs on that thread's Looper. It can
		// therefore show dialogs that the download thread cannot.
		@Override
		public void handleMessage(Message msg) {
			/*
			 * 加上判断当前线程是否被中断 isInterrupted()的作用是：判断当前线程是否处于中断状态。<br>
			 * 与interrupted 不同的是，interrupted 是静态方法 同时，执行interrupted() 之后，会将中断状态设为false；<br>
			 * 而isInterrupted()不会改变当前的中断状态。 如果该线程已经终止，则返回false
			 */
			if (!Thread.currentThread().isInterrupted()) {
				// Only -1, the low-space stop, shows a dialog. The value 1 sent on completion
				// matches no case and is ignored.
				switch (msg.what) {
				case -1:

					new AlertDialog.Builder(context)
							.setTitle("警告")
							.setMessage("您的存储空间不足100M,无法下载完整视频")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialoginterface,
												int i) {
										}
									}).show();

					break;

				}
			}
		}
	};

	public void delete(String urlstr) {
		dao.delete(urlstr);
	}

	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * The state is saved at once. The running loop sees it only before the next file, so the file
	 * in progress still finishes first.
	 */
	public void pause() {
		state = PAUSE;
		dao.saveState(state + "", myVideoId);
	}

	public void reset() {
		state = INIT;
	}

	/**
	 * Reads the playlist line by line. Tags are skipped unless they contain "key", and all other
	 * non-empty lines are entries.
	 */
	static ArrayList<String> getM3u8List(String url) throws IOException,
			InterruptedException {
		String line;
		BufferedReader br = new BufferedReader(new InputStreamReader(new URL(
				url).openStream(), "utf-8"));

		ArrayList<String> list = new ArrayList<String>();
		// The playlist's own file name goes first, so it is downloaded as entry 0 and stored
		// locally next to its segments.
		list.add(url.substring(url.lastIndexOf("/") + 1));
		while ((line = br.readLine()) != null) {
			// Thread.interrupted() also clears the flag, so the interrupt is reported once as an
			// exception.
			if (Thread.interrupted()) { // 判断是否中断状态，处理中断
				throw new InterruptedException();
			}
			if (line.startsWith("#")) {
				if (line.contains("key")) {
					// Takes the text between the first pair of double quotes, such as the URI
					// value of a key tag.
					list.add(line.split("\"")[1]);
				}
				continue;
			}
			if (line.length() > 0) {
				list.add(line);
			}
		}
		return list;
	}

	/**
	 * 获取存储根路径
	 */
	public String getFreeSizePath() {
		// Returns the external storage root when an SD card is present, otherwise the data
		// directory plus "/data/".
		return MyUtil.hasSDCard() ? Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" : Environment.getDataDirectory()
				.getAbsolutePath() + "/data/";

	}

	/**
	 * Returns -1 when space is low, the HTTP status when it is not 200, and 0 after the file is
	 * written.
	 */
	private int downloadFile(String urlstr, String name, int num)
			throws Exception {
		if (!MyUtil.enoughSpace(context, Global.ENOUGHSPACE)) {
			return -1;
		} else {
			P.systemOut(myVideoId + " -:- " + name);
			// if downloading m3u8 index file
			if (name.contains(".m3u8")) {
				// The leading dot hides the local playlist copy from normal file listings.
				mDstFile = getDstFile("." + name);
				mOutput = new FileOutputStream(mDstFile);
				try {
					// Turns off connection reuse for the HTTP connections opened after this point.
					System.setProperty("http.keepAlive", "false");
					URL url = new URL(urlstr);
					HttpURLConnection httpUrl = (HttpURLConnection) url
							.openConnection();
					httpUrl.setConnectTimeout(30000);
					httpUrl.setReadTimeout(30000);
					httpUrl.connect();
					int ResponseCode = httpUrl.getResponseCode();
					if (ResponseCode == 200) {
						// 连接成功，获取连接流
						inputStream = httpUrl.getInputStream();

						byte[] buf = new byte[1048576];
						int pos = 0;
						while (true) {
							int nread = inputStream.read(buf, pos,
									buf.length - pos);
							if (nread < 0) {
								break;
							}

							pos += nread;
							if ((buf.length - pos) == 0) {
								byte[] nb = new byte[(buf.length * 3) / 2];
								System.arraycopy(buf, 0, nb, 0, pos);
								buf = nb;
								break;
							}
						}

						String EncryptingCode = SimpleCrypto.encrypt(
								"dezhiwkcjar", new String(buf, "UTF8")
										.trim());
						inputStream = new ByteArrayInputStream(
								EncryptingCode.getBytes());
						byte[] buf_temp = new byte[1048576];

						while (inputStream != null) {
							int numRead = inputStream.read(buf_temp);
							if (numRead <= 0) {
								break;
							} else {
								mOutput.write(buf_temp, 0, numRead);
							}
						}
						// Uses num, not num + 1, so after fetching entry 5 of 40 the stored
						// progress is "12". Only completion writes "100".
						dao.savePgr(getPgr(num, mUrlCount), myVideoId);
						sendBroadcastForUi(); // 更新百分比
						httpUrl.disconnect();
					} else {
						return ResponseCode;
					}
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					if (mOutput != null) {
						mOutput.close();
					}
				}
				// if download is ts segmentation
			} else {
				mDstFile = getDstFile(name);
				mOutput = new FileOutputStream(mDstFile);
				try {
					System.setProperty("http.keepAlive", "false");
					URL url = new URL(urlstr);
					HttpURLConnection httpUrl = (HttpURLConnection) url
							.openConnection();
					httpUrl.setConnectTimeout(30000);
					httpUrl.setReadTimeout(30000);
					httpUrl.connect();
					int ResponseCode = httpUrl.getResponseCode();
					if (ResponseCode == 200) {
						// 连接成功，获取连接流
						inputStream = httpUrl.getInputStream();

						// Segments and keys are copied unchanged, in chunks of up to 1 MiB.
						byte[] buf = new byte[1048576];
						while (inputStream != null) {
							int numRead = inputStream.read(buf);
							if (numRead <= 0) {
								break;
							} else {
								mOutput.write(buf, 0, numRead);
							}
						}
						dao.savePgr(getPgr(num, mUrlCount), myVideoId);
						sendBroadcastForUi(); // 更新百分比
						httpUrl.disconnect();
					} else {
						return ResponseCode;
					}
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					if (mOutput != null) {
						mOutput.close();
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Files go into cacheDir/videoId/. mkdir creates only that last level, so the cache directory
	 * must already exist.
	 */
	File getDstFile(String name) {
		String filename = convertFilename(name);
		String file = new FileCache(context).getCacheDir() + myVideoId
				+ "/";
		File tmpfile = new File(file);
		if (!tmpfile.exists()) {
			tmpfile.mkdir();
		}
		File dstfile = new File(tmpfile, filename);
		// A name that still leaves the folder after conversion, such as "..", resolves to the
		// parent directory and is rejected.
		if (!isInsideDir(tmpfile, dstfile)) {
			throw new IllegalArgumentException("Invalid file name: " + name);
		}
		return dstfile;
	}

	/**
	 * The added separator stops a sibling folder like video12 from matching the base video1. If
	 * the path cannot be resolved, the file is treated as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	static String convertFilename(String filename) {
		// Replaces / : * ? | < and > with underscores, so "a/b.ts" becomes "a_b.ts" and stays in
		// the video folder.
		return filename.replaceAll("[/:\\*\\?\\|<>]", "_");
	}


	/**
	 * Carries no extras, so receivers must reread progress and state from the database.
	 */
	public void sendBroadcastForUi() {
		// 发送广播，处理ui显示信息
		Intent i = new Intent("android.intent.action.DOWNLOAD");
		context.sendBroadcast(i);
	}
}
