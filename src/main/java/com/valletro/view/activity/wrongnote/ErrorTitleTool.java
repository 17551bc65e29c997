/*
 * Wraps HTTP endpoints for a user's wrong-answer notes, their subject types and plain notes, plus
 * helpers that download, save and read images. Almost every public method starts its own thread,
 * builds a JSON payload with the account, TOKEN and VERSION, encrypts it with DES.encryptDES under
 * DES_KEY, and posts it as a form field or multipart part named msg. The XML reply is pull-parsed
 * into a map or a list of maps and handed to the caller's Handler as Message.obj under a what code
 * for that operation. Any thrown Exception or Error is reported as what 10. Guarded methods do
 * nothing until the constructor has set VERSION.
 */
package com.valletro.view.activity.wrongnote;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.util.JSONHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Handler codes used throughout: what 1 is the title list; 2, 3 and 4 are add, delete and modify
 * results (2 is also used for note add and modify); 9 and 11 are note pages; 10 is failure; the
 * 2xx codes belong to the ToUpdate variants; 300 and 301 are image save success and failure; 233
 * is the delay tick. When a reply has no matching root element, or a form post does not return
 * 200, no message is sent at all, so a caller must not wait on a reply always arriving.
 */
public class ErrorTitleTool implements AppConstans {

	/**
	 * Milliseconds. makeTimeout applies it to both connecting and reading on the form-post
	 * clients. The multipart methods apply it only to connecting, so reading their replies uses
	 * the library's default.
	 */
	private final int TIMEOUT = 6000;
	/**
	 * Sent as the token value inside the encrypted msg of every payload, never as a header or a
	 * separate field.
	 */
	private final String TOKEN = "YOUR_SERVICE_TOKEN";
	/**
	 * Base for every endpoint. Each method appends its own action name, so a request goes to this
	 * base followed by a name such as Un_addWrongNoteType.action.
	 */
	private final String HTTP_HOST = "http://api.example:8080/app/";
	/**
	 * Key for every DES.encryptDES call. All endpoints share it, so changing it changes the msg of
	 * every request at once.
	 */
	private final String DES_KEY = "CHANGEME";
	/**
	 * Stays null unless the constructor completes. Every method that checks it returns without any
	 * message while it is null. The unguarded delete methods would send the text null as
	 * appversion.
	 */
	private String VERSION;
	/**
	 * Kept only so getImage can read the width of the default display.
	 */
	private Activity activity;

	public ErrorTitleTool(Activity activity) {
	
		try {
		 // The activity is stored before the package lookup, so getImage still has it even when
		 // the lookup throws and VERSION stays null.
		 this.activity=activity;
		 PackageManager pm = activity.getApplicationContext().getPackageManager();
		 // Only a failure of this lookup matters here. A NameNotFoundException skips the next
		 // line, so VERSION stays null and every guarded request silently does nothing.
		 pm.getPackageInfo(activity.getApplicationContext().getPackageName(), 0);
		 // A fixed value, sent as appversion in every payload. It is not taken from the package
		 // info looked up above.
		 VERSION="160513";
		 } catch (PackageManager.NameNotFoundException e) {
		 e.printStackTrace();
		 } 
	}

	/**
	 * 设置连接超时时间
	 * 
	 * @param httpclient
	 */
	public void makeTimeout(HttpClient httpclient) {
		// Changes the client's own parameter object in place, so it must be called after the
		// client is created and before execute. With TIMEOUT at 6000, a server that accepts the
		// connection but sends nothing is dropped after about six seconds without data.
		HttpParams http_params = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(http_params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(http_params, TIMEOUT);
	}

	/**
	 * 获取错题标题列表
	 * 
	 * @param mainHandle
	 *            和主线程通信的Handle
	 * @param userAccount
	 *            当前登录账户
	 */
	public void getWrongNoteTypeList(final Handler mainHandle, final String userAccount) {
		// Each call starts a new, unpooled thread. Two quick calls run in parallel, and their
		// messages reach the Handler in the order they finish, not the order they were made.
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				// A null account or an unset VERSION ends the thread without any message, unlike
				// the failure paths, which send what 10.
				if (userAccount != null && VERSION != null) {
					try {
						// The payload is assembled by hand with single-quoted keys and values. For
						// example, account u1 gives
						// {'userAccount':'u1','token':...,'appversion':...} before encryption.
						StringBuffer json_msg = new StringBuffer();
						json_msg.append("{");
						json_msg.append("'userAccount':'").append(userAccount).append("',");
						json_msg.append("'token':'").append(TOKEN).append("',");
						json_msg.append("'appversion':'").append(VERSION).append("'");
						json_msg.append("}");
						// The plaintext JSON is never posted. Only this encrypted string is sent,
						// as the value of the form field msg.
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						// A fresh client for every request, so no connection is reused between
						// calls.
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost(HTTP_HOST + "Un_UserWrongNoteTypeList.action");
						makeTimeout(httpclient);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("msg", msg));
						// UrlEncodedFormEntity percent-encodes whatever characters the encrypted
						// text contains, so they survive inside the form body.
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response;
						response = httpclient.execute(httppost);
						if (response != null) {
							// Only a 200 reply is parsed. Any other status, like a null response,
							// ends the thread with no message sent.
							if (response.getStatusLine().getStatusCode() == 200) {
								InputStream inputStream = response.getEntity().getContent();
								if (inputStream != null) {
									// Android's pull parser reads the body as UTF-8 and is stepped
									// one event at a time until END_DOCUMENT.
									XmlPullParser xmlParser = Xml.newPullParser();
									ArrayList<String> wrongNoteTypeList = null;
									xmlParser.setInput(inputStream, "UTF-8");
									int evtType = xmlParser.getEventType();
									while (evtType != XmlPullParser.END_DOCUMENT) {
										// getName returns null for text and document events. It is
										// dereferenced only inside the START_TAG case, where it is
										// always set.
										String tag = xmlParser.getName();
										switch (evtType) {
										case XmlPullParser.START_TAG:
											// The list exists only after a WrongNoteTypeList
											// element starts, so Type elements before it are
											// ignored. A second WrongNoteTypeList start would
											// replace the list and drop the entries gathered so
											// far.
											if (tag.equalsIgnoreCase("WrongNoteTypeList")) {
												wrongNoteTypeList = new ArrayList<>();
											} else if (wrongNoteTypeList != null) {
												if (tag.equalsIgnoreCase("Type")) {
													// nextText returns the element's text and leaves the
													// parser on its end tag, so the next call to next
													// moves past it. For example, <Type>Math</Type> adds
													// Math.
													wrongNoteTypeList.add(xmlParser.nextText());
												}
											}
											break;
										case XmlPullParser.END_TAG:
											break;
										}
										evtType = xmlParser.next();
									}
									// If the reply never contained WrongNoteTypeList, the list is
									// still null and no message is sent. An empty
									// WrongNoteTypeList still sends an empty list.
									if (wrongNoteTypeList != null) {
										// 封装一个Message
										Message mess = mainHandle.obtainMessage();
										// what 1 marks the plain title list, delivered as an
										// ArrayList of Strings in reply order.
										mess.what = 1;
										mess.obj = wrongNoteTypeList;
										mainHandle.sendMessage(mess);
									}
									inputStream.close();
								}
							}
						}

					} catch (Error e) {
						// Errors such as running out of memory are reported like exceptions, as
						// what 10 with no obj, so the Handler cannot tell the two apart.
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					}
				}

			}
		};
		th.start();
	}

	/**
	 * 添加错题科目标题
	 * 
	 * @param mainHandle
	 *            和主线程通信的Handle
	 * @param addTypeName
	 *            要添加的错题标题
	 * @param userAccount
	 *            当前登录账户
	 */
	public void addWrongNoteType(final Handler mainHandle, final String addTypeName, final String userAccount) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (userAccount != null && VERSION != null) {
					try {
						// JSONObject handles the quoting of values. A null addTypeName makes put
						// remove the type key instead of sending null.
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount", userAccount);
						json_msg.put("token", TOKEN);
						json_msg.put("type", addTypeName);
						json_msg.put("appversion", VERSION);
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost(HTTP_HOST + "Un_addWrongNoteType.action");
						makeTimeout(httpclient);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("msg", msg));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response;
						response = httpclient.execute(httppost);
						// Reply parsing and dispatch are shared with the delete and modify
						// methods. The 2 tells readOutherReponse to send the result as what 2.
						readOutherReponse(mainHandle, response, 2);
					} catch (Error e) {
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					} catch (Exception e) {
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					}
				}
			}
		};
		th.start();

	}

	/**
	 * 删除错题科目标题
	 * 
	 * @param mainHandle
	 *            和主线程通信的Handle
	 * @param delTypeName
	 *            要删除的错题标题
	 * @param userAccount
	 *            当前登录账户
	 */
	public void delWrongNoteType(final Handler mainHandle, final String delTypeName, final String userAccount) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (userAccount != null && VERSION != null) {
					try {
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount", userAccount);
						json_msg.put("token", TOKEN);
						// The subject is named by its title here, not by an id.
						// delWrongNoteTypeToDel is the id-based form and uses a different action.
						json_msg.put("type", delTypeName);
						json_msg.put("appversion", VERSION);
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost(HTTP_HOST + "Un_delWrongNoteType.action");
						makeTimeout(httpclient);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("msg", msg));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response;
						response = httpclient.execute(httppost);
						// 3 makes the shared reader send what 3, so the Handler can tell a
						// deletion result from an addition result.
						readOutherReponse(mainHandle, response, 3);
					} catch (Error e) {
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					}
				}
			}
		};
		th.start();

	}

	/**
	 * 修改错题科目标题
	 * 
	 * @param mainHandle
	 *            和主线程通信的Handle
	 * @param newTypeName
	 *            修改后的错题标题
	 * @param oldTypeName
	 *            当前使用的错题标题
	 * @param userAccount
	 *            当前登录账户
	 */
	public void modifyWrongNoteType(final Handler mainHandle, final String newTypeName, final String oldTypeName,
			final String userAccount) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (userAccount != null && VERSION != null) {
					try {
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount", userAccount);
						// oldType carries the title currently in use and newType the title after
						// the change. Both titles go in the same encrypted payload.
						json_msg.put("newType", newTypeName);
						json_msg.put("oldType", oldTypeName);
						json_msg.put("token", TOKEN);
						json_msg.put("appversion", VERSION);
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost(HTTP_HOST + "Un_udpWrongNoteType.action");
						makeTimeout(httpclient);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("msg", msg));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response;
						response = httpclient.execute(httppost);
						// 4 makes readOutherReponse send the result as what 4.
						readOutherReponse(mainHandle, response, 4);
					} catch (Error e) {
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					}
				}
			}
		};
		th.start();

	}

	/**
	 * 修改错题
	 * 
	 * @param account
	 *            当前登录账户
	 * @param type
	 *            错题科目标题
	 * @param content
	 *            错题内容
	 * @param mainHandler
	 *            和主线程通信的Handle
	 * @param imagerFile_map
	 *            图片集合
	 * @param Id
	 *            错题Id
	 */
	public void modifyUserWrongNote(final String account, final String type, final String content,
			final Handler mainHandler, final Map<String, String> imagerFile_map, final String Id) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (account != null && VERSION != null) {
					try {
						// Counts only image keys whose value is non-null, so the parts array has
						// one slot for msg plus two per real image. One image gives 3 parts; two
						// images give 5.
						int files_count = 0;
						if (imagerFile_map.containsKey("addImage1")) {
							if (imagerFile_map.get("addImage1") != null) {
								files_count++;
							}
						}
						if (imagerFile_map.containsKey("addImage2")) {
							if (imagerFile_map.get("addImage2") != null) {
								files_count++;
							}
						}
						Part[] parts = new Part[(files_count * 2) + 1];
						int i = 0;
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount", account);
						json_msg.put("id", Id);
						json_msg.put("type", type);
						json_msg.put("content", content);
						json_msg.put("appversion", VERSION);
						json_msg.put("token", TOKEN);
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						// msg is always the first part. Image parts follow in the order pic1,
						// picName1, pic2, picName2, and each file is paired with a text part
						// holding only its base name.
						parts[i++] = new StringPart("msg", msg, "UTF-8");
						if (imagerFile_map.containsKey("addImage1")) {
							if (imagerFile_map.get("addImage1") != null) {
								File file1 = new File(imagerFile_map.get("addImage1"));
								// FilePart reads from the path when the request is sent. A path
								// with no file makes this constructor throw, which falls to the
								// catch below and reports what 10.
								parts[i++] = new FilePart("pic1", file1);
								parts[i++] = new StringPart("picName1", file1.getName(), "UTF-8");
							}
						}
						if (imagerFile_map.containsKey("addImage2")) {
							if (imagerFile_map.get("addImage2") != null) {
								File file2 = new File(imagerFile_map.get("addImage2"));
								parts[i++] = new FilePart("pic2", file2);
								parts[i++] = new StringPart("picName2", file2.getName(), "UTF-8");
							}
						}
						// Multipart uploads use the older commons-httpclient library, not the
						// DefaultHttpClient used for form posts, and create a new client for each
						// call.
						org.apache.commons.httpclient.HttpClient httpClient = new org.apache.commons.httpclient.HttpClient();
						org.apache.commons.httpclient.methods.PostMethod httpPost = new org.apache.commons.httpclient.methods.PostMethod(
								HTTP_HOST + "Un_udpUserWrongNote.action");
						// Only the connection timeout is set on this client. Reading the reply
						// waits according to the library's default.
						httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
						httpPost.setRequestEntity(
								new org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity(parts,
										httpPost.getParams()));
						// The status code returned by executeMethod is not examined. Whatever body
						// comes back is parsed, so a reply without a result element simply sends
						// nothing.
						httpClient.executeMethod(httpPost);
						Map<String, String> resultMap = null;
						InputStream inputStream = httpPost.getResponseBodyAsStream();
						if (inputStream != null) {
							XmlPullParser xmlParser = Xml.newPullParser();
							xmlParser.setInput(inputStream, "UTF-8");
							int evtType = xmlParser.getEventType();
							while (evtType != XmlPullParser.END_DOCUMENT) {
								String tag = xmlParser.getName();
								switch (evtType) {
								case XmlPullParser.START_TAG:
									// A result element starts a fresh map. errorCode and
									// errorMessage are recorded only after it, and a repeated
									// child overwrites the earlier value.
									if (tag.equalsIgnoreCase("result")) {
										resultMap = new HashMap<String, String>();
									} else if (resultMap != null) {
										if (tag.equalsIgnoreCase("errorCode")) {
											resultMap.put("errorCode", xmlParser.nextText());
										} else if (tag.equalsIgnoreCase("errorMessage")) {
											resultMap.put("errorMessage", xmlParser.nextText());
										}
									}
									break;
								case XmlPullParser.END_TAG:
									break;
								}
								evtType = xmlParser.next();
							}
							if (resultMap != null) {
								Message mess = mainHandler.obtainMessage();
								// Reported as what 2, the same code used for addWrongNoteType's
								// reply, so a Handler shared by both cannot tell them apart by
								// what alone.
								mess.what = 2;
								mess.obj = resultMap;
								mainHandler.sendMessage(mess);
							}
							inputStream.close();
						}
					} catch (Error e) {
						e.printStackTrace();
						Message mess = mainHandler.obtainMessage();
						mess.what = 10;
						mainHandler.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandler.obtainMessage();
						mess.what = 10;
						mainHandler.sendMessage(mess);
					}
				}
			}
		};
		th.start();
	}

	/**
	 * 读取其他服务端的请求结果
	 * 
	 * @param mainHandle
	 *            和主线程通信的Handle
	 * @param response
	 *            读取其他服务端的结果数据报
	 * @param caozuoType
	 *            要执行的操作类型，2为添加科目，3为删除科目，4为修改科目
	 */
	private void readOutherReponse(Handler mainHandle, HttpResponse response, int caozuoType) {
		// Shared by the add, delete and modify type methods. It runs on their background thread
		// and catches its own failures, so the callers' catch blocks never see parse errors from
		// here.
		Map<String, String> resultMap = null;
		if (response != null) {

			// A null response or a non-200 status returns without sending any message.
			if (response.getStatusLine().getStatusCode() == 200) {
				try {
					InputStream inputStream = response.getEntity().getContent();
					if (inputStream != null) {
						XmlPullParser xmlParser = Xml.newPullParser();
						xmlParser.setInput(inputStream, "UTF-8");
						int evtType = xmlParser.getEventType();
						while (evtType != XmlPullParser.END_DOCUMENT) {
							String tag = xmlParser.getName();
							switch (evtType) {
							case XmlPullParser.START_TAG:
								if (tag.equalsIgnoreCase("result")) {
									resultMap = new HashMap<String, String>();
								} else if (resultMap != null) {
									if (tag.equalsIgnoreCase("errorCode")) {
										resultMap.put("errorCode", xmlParser.nextText());
									} else if (tag.equalsIgnoreCase("errorMessage")) {
										resultMap.put("errorMessage", xmlParser.nextText());
									}
								}
								break;
							case XmlPullParser.END_TAG:
								break;
							}
							evtType = xmlParser.next();
						}
						// No result element means no message. Otherwise the map is sent, and it
						// may lack errorCode or errorMessage if the reply left them out.
						if (resultMap != null) {
							Message mess = mainHandle.obtainMessage();
							// caozuoType is copied into what. Any value other than 2, 3 or 4
							// leaves what at 0 from obtainMessage, so only those three produce a
							// code the Handler can recognize.
							switch (caozuoType) {
							case 2:
								mess.what = 2;
								break;
							case 3:
								mess.what = 3;
								break;
							case 4:
								mess.what = 4;
								break;
							}
							mess.obj = resultMap;
							mainHandle.sendMessage(mess);
						}
						inputStream.close();
					}
				} catch (Error e) {
					// Failures in this reader are reported as what 10 without printing a stack
					// trace.
					Message mess = mainHandle.obtainMessage();
					mess.what = 10;
					mainHandle.sendMessage(mess);
				} catch (Exception e) {
					Message mess = mainHandle.obtainMessage();
					mess.what = 10;
					mainHandle.sendMessage(mess);
				}
			}
		}

	}

	/**
	 * 打印服务端返回的结果
	 * 
	 * @param response
	 *            服务端返回的HttpResponse
	 */
	private void showResponseResult(HttpResponse response) {
		// Used only by the batch upload paths, which send no Handler result on success. It reads
		// the whole body and prints it to standard output.
		if (response != null) {
			HttpEntity httpEntity = response.getEntity();
			try {
				InputStream inputStream = httpEntity.getContent();
				// The reader decodes with the platform default charset, and readLine drops line
				// breaks. A two-line body therefore prints as one joined line.
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				String result = "";
				String line = "";
				while (null != (line = reader.readLine())) {
					result += line;
				}
				System.out.println("showResponseResult" + result);

			} catch (Exception e) {
				// Read failures are only logged here. Nothing is sent to any Handler from this
				// method.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除错题
	 * 
	 * @param mainHandler
	 *            和主线程通信的Handle
	 * @param Id
	 *            错题Id
	 */
	public void delUserWrongNot(final Handler mainHandler, final String Id) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				// Unlike most request methods, nothing is checked before sending. A null Id or
				// VERSION is appended as the text null.
				try {
					// Only id, appversion and token are sent. No account is included.
					StringBuffer json_msg = new StringBuffer();
					json_msg.append("{");
					json_msg.append("'id':'").append(Id).append("',");
					json_msg.append("'appversion':'").append(VERSION).append("',");
					json_msg.append("'token':'").append(TOKEN).append("'");
					json_msg.append("}");
					String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(HTTP_HOST + "Un_delUserWrongNote.action");
					makeTimeout(httpclient);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("msg", msg));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response;
					response = httpclient.execute(httppost);
					if (response != null) {

						if (response.getStatusLine().getStatusCode() == 200) {
							Map<String, String> resultMap = null;
							InputStream inputStream = response.getEntity().getContent();
							if (inputStream != null) {
								XmlPullParser xmlParser = Xml.newPullParser();
								xmlParser.setInput(inputStream, "UTF-8");
								int evtType = xmlParser.getEventType();
								while (evtType != XmlPullParser.END_DOCUMENT) {
									String tag = xmlParser.getName();
									switch (evtType) {
									case XmlPullParser.START_TAG:
										if (tag.equalsIgnoreCase("result")) {
											resultMap = new HashMap<String, String>();
										} else if (resultMap != null) {
											if (tag.equalsIgnoreCase("errorCode")) {
												resultMap.put("errorCode", xmlParser.nextText());
											} else if (tag.equalsIgnoreCase("errorMessage")) {
												resultMap.put("errorMessage", xmlParser.nextText());
											}
										}
										break;
									case XmlPullParser.END_TAG:
										break;
									}
									evtType = xmlParser.next();
								}
								// what 3 is also used for the type deletion reply from
								// readOutherReponse.
								if (resultMap != null) {
									Message mess = mainHandler.obtainMessage();
									mess.what = 3;
									mess.obj = resultMap;
									mainHandler.sendMessage(mess);
								}
								inputStream.close();
							}
						}
					}
				} catch (Error e) {
					Message mess = mainHandler.obtainMessage();
					mess.what = 10;
					mainHandler.sendMessage(mess);
				} catch (Exception e) {
					e.printStackTrace();
					Message mess = mainHandler.obtainMessage();
					mess.what = 10;
					mainHandler.sendMessage(mess);
				}
			}
		};
		th.start();

	}

	/**
	 * 获取当前错题章节
	 * 
	 * @param mainHandle
	 *            和主线程通信的Handle
	 * @param userAccount
	 *            当前登录账户
	 * @param times
	 *            时间点
	 * @param type
	 *            当前错题科目
	 * @param startId
	 *            当前页开始Id
	 */
	public void getViewUserWrongNote(final Handler mainHandle, final String userAccount, final String times,
			final String type, final String startId) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (userAccount != null && VERSION != null) {
					try {
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount", userAccount);
						json_msg.put("time", times);
						json_msg.put("type", type);
						// The page size is always 8, whatever the caller wants.
						json_msg.put("pageSize", "8");
						// startId is a page number turned into a row offset: page 0 sends 0, and
						// page 2 sends 16. A null or non-numeric startId throws
						// NumberFormatException and is reported as what 10. A very large page
						// number overflows int before it is sent.
						json_msg.put("startId", String.valueOf(Integer.valueOf(startId) * 8));
						json_msg.put("token", TOKEN);
						json_msg.put("appversion", VERSION);
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost(HTTP_HOST + "Un_viewUserWrongNote_V3.action");
						makeTimeout(httpclient);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("msg", msg));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response;
						response = httpclient.execute(httppost);
						if (response != null) {

							if (response.getStatusLine().getStatusCode() == 200) {
								InputStream inputStream = response.getEntity().getContent();
								if (inputStream != null) {
									XmlPullParser xmlParser = Xml.newPullParser();
									xmlParser.setInput(inputStream, "UTF-8");
									String count = null;
									// Never null, so what 9 is sent after any 200 reply. The list
									// is empty when the reply has no WrongNote elements.
									ArrayList<Map<String, Object>> allWrong = new ArrayList<Map<String, Object>>();
									Map<String, Object> item = null;
									int evtType = xmlParser.getEventType();
									while (evtType != XmlPullParser.END_DOCUMENT) {
										String tag = xmlParser.getName();
										switch (evtType) {
										case XmlPullParser.START_TAG:
											// Count is read wherever it appears and copied into
											// every item created after it. Items that start before
											// any Count element get null.
											if (tag.equalsIgnoreCase("Count")) {
												count = xmlParser.nextText();
											} else if (tag.equalsIgnoreCase("WrongNote")) {
												// Each WrongNote start adds a new map to the list at
												// once. Later child elements fill whichever map was
												// created last.
												item = new HashMap<String, Object>();
												item.put("Count", count);
												allWrong.add(item);
											} else if (item != null) {
												if (tag.equalsIgnoreCase("Type")) {
													item.put("Type", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Id")) {
													item.put("Id", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Content")) {
													item.put("Content", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Createtime")) {
													item.put("Createtime", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Pic1")) {
													String str_pic1 = xmlParser.nextText();
													// A missing value, or the literal text null from the
													// server, means no picture. In that case neither
													// picture key is set for the item.
													if (str_pic1 != null && !"null".equals(str_pic1)) {
														item.put("PicAdderss1", str_pic1);
														// BigPicAdderss1 is the same address with every
														// mini_ removed. For example, a/mini_x.jpg becomes
														// a/x.jpg.
														item.put("BigPicAdderss1", changeBitmapAdders(str_pic1));
													}

												} else if (tag.equalsIgnoreCase("Pic2")) {
													String str_pic1 = xmlParser.nextText();
													if (str_pic1 != null && !"null".equals(str_pic1)) {
														item.put("PicAdderss2", str_pic1);
														item.put("BigPicAdderss2", changeBitmapAdders(str_pic1));
													}
												}
											}
											break;
										case XmlPullParser.END_TAG:
											break;
										}
										evtType = xmlParser.next();
									}
									if (allWrong != null) {
										Message mess = mainHandle.obtainMessage();
										// what 9 marks this page reply. getIndexViewUserWrongNote
										// sends the identical request and differs only by using
										// what 11.
										mess.what = 9;
										mess.obj = allWrong;
										mainHandle.sendMessage(mess);
									}
									inputStream.close();
								}
							}
						}
					} catch (Error e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					}
				}

			}

		};
		th.start();

	}

	/**
	 * 添加错题
	 * 
	 * @param account
	 *            当前登录账户
	 * @param type
	 *            错题科目标题
	 * @param content
	 *            错题内容
	 * @param mainHandler
	 *            和主线程通信的Handler
	 * @param imagerFile_map
	 *            保存图片数据的集合
	 */
	public void addUserWrongNote(final String account, final String type, final String content,
			final Handler mainHandler, final Map<String, String> imagerFile_map) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (account != null && VERSION != null) {
					try {
						// size counts every entry, so each entry reserves two slots. Only
						// addImage1 and addImage2 fill them.
						int count = imagerFile_map.size();
						Part[] parts = new Part[(count * 2) + 1];
						int i = 0;
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount", account);
						json_msg.put("type", type);
						json_msg.put("content", content);
						json_msg.put("appversion", VERSION);
						json_msg.put("token", TOKEN);
						;
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						parts[i++] = new StringPart("msg", msg, "UTF-8");
						if (imagerFile_map.containsKey("addImage1")) {
							// containsKey alone decides here. Unlike the modify methods, a key
							// whose path is null is not skipped, so new File throws and the call
							// reports what 10.
							File file1 = new File(imagerFile_map.get("addImage1"));
							parts[i++] = new FilePart("pic1", file1);
							parts[i++] = new StringPart("picName1", file1.getName(), "UTF-8");
						}
						if (imagerFile_map.containsKey("addImage2")) {
							File file2 = new File(imagerFile_map.get("addImage2"));
							parts[i++] = new FilePart("pic2", file2);
							parts[i++] = new StringPart("picName2", file2.getName(), "UTF-8");
						}
						org.apache.commons.httpclient.HttpClient httpClient = new org.apache.commons.httpclient.HttpClient();
						org.apache.commons.httpclient.methods.PostMethod httpPost = new org.apache.commons.httpclient.methods.PostMethod(
								HTTP_HOST + "Un_addUserWrongNote.action");
						httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
						httpPost.setRequestEntity(
								new org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity(parts,
										httpPost.getParams()));
						httpClient.executeMethod(httpPost);
						Map<String, String> resultMap = null;
						InputStream inputStream = httpPost.getResponseBodyAsStream();
						if (inputStream != null) {
							XmlPullParser xmlParser = Xml.newPullParser();
							xmlParser.setInput(inputStream, "UTF-8");
							int evtType = xmlParser.getEventType();
							while (evtType != XmlPullParser.END_DOCUMENT) {
								String tag = xmlParser.getName();
								switch (evtType) {
								case XmlPullParser.START_TAG:
									if (tag.equalsIgnoreCase("result")) {
										resultMap = new HashMap<String, String>();
									} else if (resultMap != null) {
										if (tag.equalsIgnoreCase("errorCode")) {
											resultMap.put("errorCode", xmlParser.nextText());
										} else if (tag.equalsIgnoreCase("errorMessage")) {
											resultMap.put("errorMessage", xmlParser.nextText());
										}
									}
									break;
								case XmlPullParser.END_TAG:
									break;
								}
								evtType = xmlParser.next();
							}
							if (resultMap != null) {
								Message mess = mainHandler.obtainMessage();
								// what 2 again, the code also used for the addWrongNoteType and
								// modifyUserWrongNote replies.
								mess.what = 2;
								mess.obj = resultMap;
								mainHandler.sendMessage(mess);
							}
							inputStream.close();
						}
					} catch (Error e) {
						Message mess = mainHandler.obtainMessage();
						mess.what = 10;
						mainHandler.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandler.obtainMessage();
						mess.what = 10;
						mainHandler.sendMessage(mess);
					}
				}
			}
		};
		th.start();
	}

	/**
	 * 获取网络图片
	 * 
	 * @param address
	 *            图片网络地址
	 * @return Bitmap 图片
	 */
	public Bitmap getImage(String address) {
		// Returns null on any failure. This includes a body that is not an image: decoding gives
		// null, and the width lookup then throws inside the try.
		Bitmap bitmap = null;
		try {
			URL url = new URL(address);
			// The network I/O runs on the calling thread, with a 5000 ms connect timeout and no
			// read timeout set, so this must be called off the main thread.
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			InputStream is = conn.getInputStream();
			// The whole body is buffered first. getBytes also closes the stream.
			byte[] imagebytes = getBytes(is);
			Bitmap bitmap1 = BitmapFactory.decodeByteArray(imagebytes, 0, imagebytes.length);
			// 取得图片
			// 缩放比例
			int screen_width = activity.getWindowManager().getDefaultDisplay().getWidth();
			// Scales the image to the width of the default display while keeping its aspect ratio.
			// A 540 by 300 image on a screen 1080 pixels wide gives a factor of 2.0 and a 1080 by
			// 600 result.
			float sceen_x = (float) (screen_width) / bitmap1.getWidth();
			Matrix m = new Matrix();
			m.setScale(sceen_x, sceen_x);// 长和宽放大缩小的比例
			bitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), m, false);
			// createBitmap can return the source itself when the matrix changes nothing, for
			// example when the image is already screen width. The source is therefore recycled
			// only when a new bitmap was made.
			if (bitmap1 != null && bitmap != bitmap1 && !bitmap1.isRecycled()) {
				 bitmap1.recycle();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 从输入流中读取字节,放入字节数组中bytes
	 * 
	 * @param is
	 *            图片流
	 * @return 图片字节数组
	 */
	public byte[] getBytes(InputStream is) throws Exception {
		// Reads the stream to its end in 1024-byte chunks and returns every byte read. It closes
		// the stream itself, so callers must not use the stream afterwards. An empty stream gives
		// a zero-length array.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// 不断读取
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();// 关闭InputStream
		bos.flush();// 清空
		byte[] result = bos.toByteArray();
		return result;
	}

	/**
	 * 获取题库首页
	 * 
	 * @param mainHandle
	 *            和主线程通信的Handle
	 * @param userAccount
	 *            当前登录账户
	 * @param times
	 *            时间点
	 * @param type
	 *            当前错题科目
	 * @param startId
	 *            当前页开始Id
	 */
	public void getIndexViewUserWrongNote(final Handler mainHandle, final String userAccount, final String times,
			final String type, final String startId) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (userAccount != null && VERSION != null) {
					try {
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount", userAccount);
						json_msg.put("time", times);
						json_msg.put("type", type);
						json_msg.put("pageSize", "8");
						// Same page-to-offset rule as getViewUserWrongNote: page 1 becomes offset
						// 8.
						json_msg.put("startId", String.valueOf(Integer.valueOf(startId) * 8));
						json_msg.put("token", TOKEN);
						json_msg.put("appversion", VERSION);
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost(HTTP_HOST + "Un_viewUserWrongNote_V3.action");
						makeTimeout(httpclient);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("msg", msg));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response;
						response = httpclient.execute(httppost);
						if (response != null) {

							if (response.getStatusLine().getStatusCode() == 200) {
								InputStream inputStream = response.getEntity().getContent();
								if (inputStream != null) {
									XmlPullParser xmlParser = Xml.newPullParser();
									xmlParser.setInput(inputStream, "UTF-8");
									String count = null;
									ArrayList<Map<String, Object>> allWrong = new ArrayList<Map<String, Object>>();
									Map<String, Object> item = null;
									int evtType = xmlParser.getEventType();
									while (evtType != XmlPullParser.END_DOCUMENT) {
										String tag = xmlParser.getName();
										switch (evtType) {
										case XmlPullParser.START_TAG:
											if (tag.equalsIgnoreCase("Count")) {
												count = xmlParser.nextText();
											} else if (tag.equalsIgnoreCase("WrongNote")) {
												item = new HashMap<String, Object>();
												item.put("Count", count);
												allWrong.add(item);
											} else if (item != null) {
												if (tag.equalsIgnoreCase("Type")) {
													item.put("Type", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Id")) {
													item.put("Id", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Content")) {
													item.put("Content", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Createtime")) {
													item.put("Createtime", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Pic1")) {
													String str_pic1 = xmlParser.nextText();
													if (str_pic1 != null && !"null".equals(str_pic1)) {
														item.put("PicAdderss1", str_pic1);
														item.put("BigPicAdderss1", changeBitmapAdders(str_pic1));
													}

												} else if (tag.equalsIgnoreCase("Pic2")) {
													String str_pic1 = xmlParser.nextText();
													if (str_pic1 != null && !"null".equals(str_pic1)) {
														item.put("PicAdderss2", str_pic1);
														item.put("BigPicAdderss2", changeBitmapAdders(str_pic1));
													}
												}
											}
											break;
										case XmlPullParser.END_TAG:
											break;
										}
										evtType = xmlParser.next();
									}
									if (allWrong != null) {
										Message mess = mainHandle.obtainMessage();
										// what 11 is the only thing that distinguishes this reply
										// from getViewUserWrongNote's what 9.
										mess.what = 11;
										mess.obj = allWrong;
										mainHandle.sendMessage(mess);
									}
									inputStream.close();
								}
							}
						}
					} catch (Error e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					}
				}

			}

		};
		th.start();

	}

	/**
	 * 获取题库题集
	 * 
	 * @param mainHandle
	 *            和主线程通信的Handle
	 * @param userAccount
	 *            当前登录账户
	 * @param times
	 *            时间点
	 * @param type
	 *            当前错题科目
	 * @param startId
	 *            当前页开始Id
	 * @param pageSize
	 *            未使用，每页固定8条
	 */
	public void getDetailViewUserWrongNote(final Handler mainHandle, final String userAccount, final String times,
			final String type, final String startId, final String pageSize) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (userAccount != null && VERSION != null) {
					try {
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount", userAccount);
						json_msg.put("time", times);
						json_msg.put("type", type);
						json_msg.put("pageSize", "8");
						// pageSize is never read. For example, startId 3 with pageSize 20 still
						// sends pageSize 8 and offset 24.
						json_msg.put("startId", String.valueOf(Integer.valueOf(startId) * 8));
						json_msg.put("token", TOKEN);
						json_msg.put("appversion", VERSION);
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost(HTTP_HOST + "Un_viewUserWrongNote_V3.action");
						makeTimeout(httpclient);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("msg", msg));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response;
						response = httpclient.execute(httppost);
						if (response != null) {

							if (response.getStatusLine().getStatusCode() == 200) {
								InputStream inputStream = response.getEntity().getContent();
								if (inputStream != null) {
									XmlPullParser xmlParser = Xml.newPullParser();
									xmlParser.setInput(inputStream, "UTF-8");
									String count = null;
									ArrayList<Map<String, Object>> allWrong = new ArrayList<Map<String, Object>>();
									Map<String, Object> item = null;
									int evtType = xmlParser.getEventType();
									while (evtType != XmlPullParser.END_DOCUMENT) {
										String tag = xmlParser.getName();
										switch (evtType) {
										case XmlPullParser.START_TAG:
											if (tag.equalsIgnoreCase("Count")) {
												count = xmlParser.nextText();
											} else if (tag.equalsIgnoreCase("WrongNote")) {
												item = new HashMap<String, Object>();
												item.put("Count", count);
												allWrong.add(item);
											} else if (item != null) {
												if (tag.equalsIgnoreCase("Type")) {
													item.put("Type", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Id")) {
													item.put("Id", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Content")) {
													item.put("Content", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Createtime")) {
													item.put("Createtime", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Pic1")) {
													String str_pic1 = xmlParser.nextText();
													if (str_pic1 != null && !"null".equals(str_pic1)) {
														item.put("PicAdderss1", str_pic1);
														item.put("BigPicAdderss1", changeBitmapAdders(str_pic1));
													}

												} else if (tag.equalsIgnoreCase("Pic2")) {
													String str_pic1 = xmlParser.nextText();
													if (str_pic1 != null && !"null".equals(str_pic1)) {
														item.put("PicAdderss2", str_pic1);
														item.put("BigPicAdderss2", changeBitmapAdders(str_pic1));
													}
												}
											}
											break;
										case XmlPullParser.END_TAG:
											break;
										}
										evtType = xmlParser.next();
									}
									if (allWrong != null) {
										Message mess = mainHandle.obtainMessage();
										// Shares what 11 with getIndexViewUserWrongNote, so a
										// Handler receiving both cannot tell which request a page
										// belongs to.
										mess.what = 11;
										mess.obj = allWrong;
										mainHandle.sendMessage(mess);
									}
									inputStream.close();
								}
							}
						}
					} catch (Error e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					}
				}

			}

		};
		th.start();

	}

	/**
	 * 把服务端小图片地址转换成大图片地址
	 * @param adders
	 *            服务端返回的小图片地址
	 * @return 大图片地址
	 */
	private String changeBitmapAdders(String adders){
		// The bytes round-trip through the default charset before the replacement. The pattern is
		// a non-capturing group around the literal mini_, so every occurrence is removed, not just
		// a leading one: x/mini_a_mini_b.png becomes x/a_b.png. A null address throws, which is
		// why every caller checks for null first.
		String newAder=new String (adders.getBytes());
		return newAder.replaceAll("(?:mini_)", "");
	}
	/**
	 * 增加科目将更新的数据库
	 * 
	 * @param mainHandle
	 * @param addTypeName
	 * @param userAccount
	 */
	public void addWrongNoteTypeToUpdate(final Handler mainHandle, final String addTypeName, final String userAccount) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (userAccount != null && VERSION != null) {
					try {
						JSONObject json_msg = new JSONObject();
						// Uses the same action as addWrongNoteType, but the reply goes through
						// readOutherReponseToUpdate. That reader also captures Id and typeId and
						// echoes the type name back.
						json_msg.put("userAccount", userAccount);
						json_msg.put("type", addTypeName);
						json_msg.put("appversion", VERSION);
						json_msg.put("token", TOKEN);
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost(HTTP_HOST + "Un_addWrongNoteType.action");
						makeTimeout(httpclient);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("msg", msg));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response;
						response = httpclient.execute(httppost);
						// 202 becomes what 202, and addTypeName is added to the result map under
						// type.
						readOutherReponseToUpdate(mainHandle, response, 202, addTypeName);
					} catch (Error e) {
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					} catch (Exception e) {
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					}
				}
			}
		};
		th.start();
	}

	/**
	 * Works like readOutherReponse, but also keeps the Id and typeId children of result. It always
	 * adds the caller's value under the key type: the title for 202 and 205, the id for 203. Any
	 * other code leaves what at 0.
	 */
	private void readOutherReponseToUpdate(Handler mainHandle, HttpResponse response, int caozuoType, String type) {
		if (response != null) {
			if (response.getStatusLine().getStatusCode() == 200) {
				try {
					Map<String, String> resultMap = null;
					InputStream inputStream = response.getEntity().getContent();
					if (inputStream != null) {
						XmlPullParser xmlParser = Xml.newPullParser();
						xmlParser.setInput(inputStream, "UTF-8");
						int evtType = xmlParser.getEventType();
						while (evtType != XmlPullParser.END_DOCUMENT) {
							String tag = xmlParser.getName();
							switch (evtType) {
							case XmlPullParser.START_TAG:
								if (tag.equalsIgnoreCase("result")) {
									resultMap = new HashMap<String, String>();
								} else if (resultMap != null) {
									// Matching ignores case, so an id or ID element is stored
									// under Id, and a TypeId element under typeId.
									if (tag.equalsIgnoreCase("Id")) {
										resultMap.put("Id", xmlParser.nextText());
									} else if (tag.equalsIgnoreCase("errorCode")) {
										resultMap.put("errorCode", xmlParser.nextText());
									} else if (tag.equalsIgnoreCase("typeId")) {
										resultMap.put("typeId", xmlParser.nextText());
									} else if (tag.equalsIgnoreCase("errorMessage")) {
										resultMap.put("errorMessage", xmlParser.nextText());
									}
								}
								break;
							case XmlPullParser.END_TAG:
								break;
							}
							evtType = xmlParser.next();
						}
						if (resultMap != null) {
							// The echoed value tells the Handler which subject the result is for,
							// without the Handler keeping its own record of the request.
							resultMap.put("type", type);
							Message mess = mainHandle.obtainMessage();
							switch (caozuoType) {
							case 202:
								mess.what = 202;
								break;
							case 203:
								mess.what = 203;
								break;
							case 205:
								mess.what = 205;
								break;
							}
							mess.obj = resultMap;
							mainHandle.sendMessage(mess);
						}
						inputStream.close();
					}
				} catch (Error e) {
					Message mess = mainHandle.obtainMessage();
					mess.what = 10;
					mainHandle.sendMessage(mess);
				} catch (Exception e) {
					Message mess = mainHandle.obtainMessage();
					mess.what = 10;
					mainHandle.sendMessage(mess);
				}
			}
		}

	}

	/**
	 * 删除错题科目标题
	 * 
	 * @param mainHandle
	 *            和主线程通信的Handle
	 * @param delTypeId
	 *            要删除的错题科目Id
	 * @param userAccount
	 *            当前登录账户
	 * @param deteleAll
	 *            是否同时删除该科目下的全部错题
	 */
	public void delWrongNoteTypeToDel(final Handler mainHandle, final String delTypeId, final String userAccount,
			final String deteleAll) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (userAccount != null && VERSION != null) {
					try {
						StringBuffer json_msg = new StringBuffer();
						json_msg.append("{");
						json_msg.append("'userAccount':'").append(userAccount).append("',");
						json_msg.append("'token':'").append(TOKEN).append("',");
						json_msg.append("'typeId':'").append(delTypeId).append("',");
						// deleteAll is sent as whatever text the caller passes, inside single
						// quotes like every other value here.
						json_msg.append("'deleteAll':'").append(deteleAll).append("',");
						json_msg.append("'appversion':'").append(VERSION).append("'");
						json_msg.append("}");
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost(HTTP_HOST + "Un_delWrongNoteType_V3.action");
						makeTimeout(httpclient);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("msg", msg));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response;
						response = httpclient.execute(httppost);
						// 203 routes through the update reader, which puts delTypeId under the key
						// type. The Handler therefore receives an id there, not a title.
						readOutherReponseToUpdate(mainHandle, response, 203, delTypeId);
					} catch (Error e) {
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					}
				}
			}
		};
		th.start();

	}

	/**
	 * 修改错题科目标题
	 * 
	 * @param mainHandle
	 *            和主线程通信的Handle
	 * @param newTypeName
	 *            修改后的错题标题
	 * @param TypeId
	 *            要修改的错题科目Id
	 * @param userAccount
	 *            当前登录账户
	 */
	public void modifyWrongNoteTypeToUpdate(final Handler mainHandle, final String newTypeName, final String TypeId,
			final String userAccount) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (userAccount != null && VERSION != null) {
					try {
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount", userAccount);
						json_msg.put("newType", newTypeName);
						json_msg.put("typeId", TypeId);
						json_msg.put("appversion", VERSION);
						json_msg.put("token", TOKEN);
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						HttpClient httpclient = new DefaultHttpClient();
						// Unlike modifyWrongNoteType, the subject is identified by typeId rather
						// than by its old title, and a different action is used.
						HttpPost httppost = new HttpPost(HTTP_HOST + "Un_UdpUserWrongNoteType_V3.action");
						makeTimeout(httpclient);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("msg", msg));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response;
						response = httpclient.execute(httppost);
						// 205 becomes what 205, with the new title echoed under type.
						readOutherReponseToUpdate(mainHandle, response, 205, newTypeName);
					} catch (Error e) {
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					}
				}
			}
		};
		th.start();

	}

	/**
	 * 获取错题标题列表
	 * 
	 * @param mainHandle
	 *            和主线程通信的Handle
	 * @param userAccount
	 *            当前登录账户
	 */
	public void getWrongNoteTypeListToUpdate(final Handler mainHandle, final String userAccount) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (userAccount != null && VERSION != null) {
					try {
						StringBuffer json_msg = new StringBuffer();
						json_msg.append("{");
						json_msg.append("'userAccount':'").append(userAccount).append("',");
						json_msg.append("'token':'").append(TOKEN).append("',");
						json_msg.append("'appversion':'").append(VERSION).append("'");
						json_msg.append("}");
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost(HTTP_HOST + "Un_UserWrongNoteTypeList_V3.action");
						makeTimeout(httpclient);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("msg", msg));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response;
						response = httpclient.execute(httppost);
						if (response != null) {
							if (response.getStatusLine().getStatusCode() == 200) {
								InputStream inputStream = response.getEntity().getContent();
								if (inputStream != null) {
									XmlPullParser xmlParser = Xml.newPullParser();
									// Created up front, so a 200 reply always sends what 204, with
									// an empty list when no Type elements were found.
									ArrayList<Map<String, String>> wrongtypelist = new ArrayList<Map<String, String>>();
									Map<String, String> item = null;
									xmlParser.setInput(inputStream, "UTF-8");
									int evtType = xmlParser.getEventType();
									while (evtType != XmlPullParser.END_DOCUMENT) {
										String tag = xmlParser.getName();
										switch (evtType) {
										case XmlPullParser.START_TAG:

											// Each Type element opens a new map, which its
											// TypeName and TypeId children fill. For example, a
											// Type holding TypeName Math and TypeId 7 yields
											// {TypeName=Math, TypeId=7}.
											if (tag.equalsIgnoreCase("Type")) {
												item = new HashMap<String, String>();
												wrongtypelist.add(item);
											} else if (item != null) {
												if (tag.equalsIgnoreCase("TypeName")) {
													item.put("TypeName", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("TypeId")) {
													item.put("TypeId", xmlParser.nextText());
												}
											}
											break;
										case XmlPullParser.END_TAG:
											break;
										}
										evtType = xmlParser.next();
									}
									if (wrongtypelist != null) {
										Message mess = mainHandle.obtainMessage();
										// getWrongNoteTypeListToUpdate215 sends the identical
										// request and parse, but reports what 215 instead.
										mess.what = 204;
										mess.obj = wrongtypelist;
										mainHandle.sendMessage(mess);
									}
									inputStream.close();
								}
							}
						}
					} catch (Error e) {
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					}
				}

			}
		};
		th.start();
	}

	/**
	 * 获取当前错题章节
	 * 
	 * @param mainHandle
	 *            和主线程通信的Handle
	 * @param userAccount
	 *            当前登录账户
	 * @param times
	 *            时间点
	 * @param type
	 *            当前错题科目
	 * @param startId
	 *            当前页开始Id
	 * @param typeId
	 *            当前错题科目Id
	 */
	public void getViewUserWrongNoteToUpdate(final Handler mainHandle, final String userAccount, final String times,
			final String type, final String startId, final String typeId) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (userAccount != null && VERSION != null) {
					try {
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount", userAccount);
						json_msg.put("time", times);
						json_msg.put("type", type);
						// Adds typeId to the same page request the earlier variants send. The
						// action is the same Un_viewUserWrongNote_V3.
						json_msg.put("typeId", typeId);
						json_msg.put("pageSize", "8");
						json_msg.put("startId", String.valueOf(Integer.valueOf(startId) * 8));
						json_msg.put("token", TOKEN);
						json_msg.put("appversion", VERSION);
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost(HTTP_HOST + "Un_viewUserWrongNote_V3.action");
						makeTimeout(httpclient);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("msg", msg));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response;
						response = httpclient.execute(httppost);
						if (response != null) {

							if (response.getStatusLine().getStatusCode() == 200) {
								InputStream inputStream = response.getEntity().getContent();
								if (inputStream != null) {
									XmlPullParser xmlParser = Xml.newPullParser();
									xmlParser.setInput(inputStream, "UTF-8");
									String count = null;
									ArrayList<Map<String, Object>> allWrong = new ArrayList<Map<String, Object>>();
									Map<String, Object> item = null;
									int evtType = xmlParser.getEventType();
									while (evtType != XmlPullParser.END_DOCUMENT) {
										String tag = xmlParser.getName();
										switch (evtType) {
										case XmlPullParser.START_TAG:
											if (tag.equalsIgnoreCase("Count")) {
												count = xmlParser.nextText();
											} else if (tag.equalsIgnoreCase("WrongNote")) {
												item = new HashMap<String, Object>();
												item.put("Count", count);
												allWrong.add(item);
											} else if (item != null) {
												if (tag.equalsIgnoreCase("Type")) {
													item.put("Type", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Id")) {
													item.put("Id", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Content")) {
													item.put("Content", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Createtime")) {
													item.put("Createtime", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("TypeId")) {
													// TypeId is kept per item only in these update
													// variants. The older page readers ignore it.
													item.put("TypeId", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Pic1")) {
													String str_pic1 = xmlParser.nextText();
													if (str_pic1 != null && !"null".equals(str_pic1)) {
														item.put("PicAdderss1", str_pic1);
														item.put("BigPicAdderss1", changeBitmapAdders(str_pic1));
													}
												} else if (tag.equalsIgnoreCase("Pic2")) {
													String str_pic1 = xmlParser.nextText();
													if (str_pic1 != null && !"null".equals(str_pic1)) {
														item.put("PicAdderss2", str_pic1);
														item.put("BigPicAdderss2", changeBitmapAdders(str_pic1));
													}
												}
											}
											break;
										case XmlPullParser.END_TAG:
											break;
										}
										evtType = xmlParser.next();
									}
									if (allWrong != null) {
										Message mess = mainHandle.obtainMessage();
										// what 209 distinguishes this reply. The 216 and 217
										// variants send the same request.
										mess.what = 209;
										mess.obj = allWrong;
										mainHandle.sendMessage(mess);
									}
									inputStream.close();
								}
							}
						}
					} catch (Error e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					}
				}

			}

		};
		th.start();

	}

	/**
	 * Downloads webaddr on a background thread and writes the raw bytes to nativeAddr, overwriting
	 * any existing file. It reports 300 on success and 301 on any failure.
	 */
	public void changeWebPicToNativeAddr(final Handler mainHandle, final String webaddr, final String nativeAddr) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					URL url = new URL(webaddr);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					InputStream is = conn.getInputStream();
					// A 4 KB copy buffer. Bytes are written as they arrive, so the file is never
					// held in memory all at once.
					byte[] bs = new byte[4 * 1024];
					// 临时容器
					int temp = 0;
					OutputStream os = new FileOutputStream(nativeAddr);
					// 将字节写入文件
					while ((temp = is.read(bs)) != -1) {
						os.write(bs, 0, temp);
					}
					os.close();
					is.close();
					// 300 is sent only after both streams are closed.
					Message mess = mainHandle.obtainMessage();
					mess.what = 300;
					mainHandle.sendMessage(mess);
				} catch (MalformedURLException e) {
					Message mess = mainHandle.obtainMessage();
					mess.what = 301;
					mainHandle.sendMessage(mess);
					e.printStackTrace();
				} catch (IOException e) {
					Message mess = mainHandle.obtainMessage();
					mess.what = 301;
					mainHandle.sendMessage(mess);
					e.printStackTrace();
				} catch (Exception e) {
					Message mess = mainHandle.obtainMessage();
					mess.what = 301;
					mainHandle.sendMessage(mess);
					e.printStackTrace();
				}
			}
		};
		th.start();

	}

	/**
	 * Writes an in-memory Bitmap to nativeAddr as PNG on a background thread, reporting with the
	 * same 300 and 301 codes as the download overload.
	 */
	public void changeWebPicToNativeAddr(final Handler mainHandle, final Bitmap pic, final String nativeAddr) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int result = 300;
				try {
					FileOutputStream fOut = new FileOutputStream(nativeAddr);
					// Same width and height, so this makes a filtered copy of pic at its own size.
					// The original is left untouched and is not recycled here.
					Bitmap newpic = Bitmap.createScaledBitmap(pic, pic.getWidth(), pic.getHeight(), true);
					// PNG is lossless, so compress ignores the quality value 20 and the file keeps
					// full quality.
					newpic.compress(Bitmap.CompressFormat.PNG, 20, fOut);
					fOut.flush();
					fOut.close();
				} catch (FileNotFoundException e) {
					result = 301;
					e.printStackTrace();
				} catch (IOException e) {
					result = 301;
					e.printStackTrace();
				}
				// Only file and I/O exceptions change the result to 301. Any other runtime
				// exception ends the thread before any message is sent.
				Message mess = mainHandle.obtainMessage();
				mess.what = result;
				mainHandle.sendMessage(mess);
			}
		}).start();
	}

	public void addUserWrongNoteToUpdateV3(final String account, final String type, final String content,
			final String typeid, final Handler mainHandler, final Map<String, String> imagerFile_map, final String id) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (account != null && VERSION != null) {
					try {
						// Waits half a second before building the request. An interrupt during the
						// wait is caught as an Exception and reported as what 10.
						sleep(500);
						// Each map entry reserves two slots, and only addImage1 and addImage2 fill
						// them. A present key with a null path makes new File throw, which reports
						// what 10.
						int count = imagerFile_map.size();
						Part[] parts = new Part[(count * 2) + 1];
						int i = 0;
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount", account);
						json_msg.put("type", type);
						json_msg.put("content", content);
						json_msg.put("appversion", VERSION);
						json_msg.put("typeId", typeid);
						json_msg.put("token", TOKEN);
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						parts[i++] = new StringPart("msg", msg, "UTF-8");
						if (imagerFile_map.containsKey("addImage1")) {
							File file1 = new File(imagerFile_map.get("addImage1"));
							parts[i++] = new FilePart("pic1", file1);
							parts[i++] = new StringPart("picName1", file1.getName(), "UTF-8");
						}
						if (imagerFile_map.containsKey("addImage2")) {
							File file2 = new File(imagerFile_map.get("addImage2"));
							parts[i++] = new FilePart("pic2", file2);
							parts[i++] = new StringPart("picName2", file2.getName(), "UTF-8");
						}
						org.apache.commons.httpclient.HttpClient httpClient = new org.apache.commons.httpclient.HttpClient();
						org.apache.commons.httpclient.methods.PostMethod httpPost = new org.apache.commons.httpclient.methods.PostMethod(
								HTTP_HOST + "Un_addUserWrongNote_V3.action");
						httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
						httpPost.setRequestEntity(
								new org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity(parts,
										httpPost.getParams()));
						httpClient.executeMethod(httpPost);
						Map<String, String> resultMap = null;
						InputStream inputStream = httpPost.getResponseBodyAsStream();
						if (inputStream != null) {
							XmlPullParser xmlParser = Xml.newPullParser();
							xmlParser.setInput(inputStream, "UTF-8");
							int evtType = xmlParser.getEventType();
							while (evtType != XmlPullParser.END_DOCUMENT) {
								String tag = xmlParser.getName();
								switch (evtType) {
								case XmlPullParser.START_TAG:
									if (tag.equalsIgnoreCase("result")) {
										resultMap = new HashMap<String, String>();
									} else if (resultMap != null) {
										if (tag.equalsIgnoreCase("errorCode")) {
											resultMap.put("errorCode", xmlParser.nextText());
										} else if (tag.equalsIgnoreCase("id")) {
											// The server's id element is stored as sid, which
											// keeps it apart from the local id put in after
											// parsing.
											resultMap.put("sid", xmlParser.nextText());
										} else if (tag.equalsIgnoreCase("errorMessage")) {
											resultMap.put("errorMessage", xmlParser.nextText());
										}
									}
									break;
								case XmlPullParser.END_TAG:
									break;
								}
								evtType = xmlParser.next();
							}
							if (resultMap != null) {
								// The caller's id is echoed back, so the Handler gets both the
								// server id under sid and the id it passed in.
								resultMap.put("id", id);
								Message mess = mainHandler.obtainMessage();
								// what 210 marks the V3 add. addUserWrongNoteToUpdate reports 211
								// after posting to the older add action.
								mess.what = 210;
								mess.obj = resultMap;
								mainHandler.sendMessage(mess);
							}
							inputStream.close();
						}
					} catch (Error e) {
						Message mess = mainHandler.obtainMessage();
						mess.what = 10;
						mainHandler.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandler.obtainMessage();
						mess.what = 10;
						mainHandler.sendMessage(mess);
					}
				}
			}
		};
		th.start();
	}

	public void addUserWrongNoteToUpdate(final String account, final String type, final String content,
			final Handler mainHandler, final Map<String, String> imagerFile_map, final String id) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (account != null && VERSION != null) {
					try {
						// Waits 100 ms first, shorter than the 500 ms of the V3 variant. An
						// interrupt is reported as what 10.
						sleep(100);
						int count = imagerFile_map.size();
						Part[] parts = new Part[(count * 2) + 1];
						int i = 0;
						// No typeId is sent here, unlike in the V3 variant.
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount", account);
						json_msg.put("type", type);
						json_msg.put("content", content);
						json_msg.put("appversion", VERSION);
						json_msg.put("token", TOKEN);
						;
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						parts[i++] = new StringPart("msg", msg, "UTF-8");
						if (imagerFile_map.containsKey("addImage1")) {
							File file1 = new File(imagerFile_map.get("addImage1"));
							parts[i++] = new FilePart("pic1", file1);
							parts[i++] = new StringPart("picName1", file1.getName(), "UTF-8");
						}
						if (imagerFile_map.containsKey("addImage2")) {
							File file2 = new File(imagerFile_map.get("addImage2"));
							parts[i++] = new FilePart("pic2", file2);
							parts[i++] = new StringPart("picName2", file2.getName(), "UTF-8");
						}
						org.apache.commons.httpclient.HttpClient httpClient = new org.apache.commons.httpclient.HttpClient();
						// Uses the older add action, the same one addUserWrongNote uses. Here,
						// though, the reply keeps the server id as sid.
						org.apache.commons.httpclient.methods.PostMethod httpPost = new org.apache.commons.httpclient.methods.PostMethod(
								HTTP_HOST + "Un_addUserWrongNote.action");
						httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
						httpPost.setRequestEntity(
								new org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity(parts,
										httpPost.getParams()));
						httpClient.executeMethod(httpPost);
						Map<String, String> resultMap = null;
						InputStream inputStream = httpPost.getResponseBodyAsStream();
						if (inputStream != null) {
							XmlPullParser xmlParser = Xml.newPullParser();
							xmlParser.setInput(inputStream, "UTF-8");
							int evtType = xmlParser.getEventType();
							while (evtType != XmlPullParser.END_DOCUMENT) {
								String tag = xmlParser.getName();
								switch (evtType) {
								case XmlPullParser.START_TAG:
									if (tag.equalsIgnoreCase("result")) {
										resultMap = new HashMap<String, String>();
									} else if (resultMap != null) {
										if (tag.equalsIgnoreCase("errorCode")) {
											resultMap.put("errorCode", xmlParser.nextText());
										} else if (tag.equalsIgnoreCase("id")) {
											resultMap.put("sid", xmlParser.nextText());
										} else if (tag.equalsIgnoreCase("errorMessage")) {
											resultMap.put("errorMessage", xmlParser.nextText());
										}
									}
									break;
								case XmlPullParser.END_TAG:
									break;
								}
								evtType = xmlParser.next();
							}
							if (resultMap != null) {
								resultMap.put("id", id);
								Message mess = mainHandler.obtainMessage();
								mess.what = 211;
								mess.obj = resultMap;
								mainHandler.sendMessage(mess);
							}
							inputStream.close();
						}
					} catch (Error e) {
						Message mess = mainHandler.obtainMessage();
						mess.what = 10;
						mainHandler.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandler.obtainMessage();
						mess.what = 10;
						mainHandler.sendMessage(mess);
					}
				}
			}
		};
		th.start();
	}

	public void delUserWrongNoteToUpdate(final Handler mainHandler, final String Id) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				// Same request as delUserWrongNot, with no account or VERSION check before
				// sending.
				try {
					StringBuffer json_msg = new StringBuffer();
					json_msg.append("{");
					json_msg.append("'id':'").append(Id).append("',");
					json_msg.append("'appversion':'").append(VERSION).append("',");
					json_msg.append("'token':'").append(TOKEN).append("'");
					json_msg.append("}");
					String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(HTTP_HOST + "Un_delUserWrongNote.action");
					makeTimeout(httpclient);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("msg", msg));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response;
					response = httpclient.execute(httppost);
					if (response != null) {

						if (response.getStatusLine().getStatusCode() == 200) {
							Map<String, String> resultMap = null;
							InputStream inputStream = response.getEntity().getContent();
							if (inputStream != null) {
								XmlPullParser xmlParser = Xml.newPullParser();
								xmlParser.setInput(inputStream, "UTF-8");
								int evtType = xmlParser.getEventType();
								while (evtType != XmlPullParser.END_DOCUMENT) {
									String tag = xmlParser.getName();
									switch (evtType) {
									case XmlPullParser.START_TAG:
										if (tag.equalsIgnoreCase("result")) {
											resultMap = new HashMap<String, String>();
										} else if (resultMap != null) {
											if (tag.equalsIgnoreCase("errorCode")) {
												resultMap.put("errorCode", xmlParser.nextText());
											} else if (tag.equalsIgnoreCase("errorMessage")) {
												resultMap.put("errorMessage", xmlParser.nextText());
											}
										}
										break;
									case XmlPullParser.END_TAG:
										break;
									}
									evtType = xmlParser.next();
								}
								if (resultMap != null) {
									// The deleted Id is echoed under sid, so the Handler knows
									// which record the what 212 reply refers to.
									resultMap.put("sid", Id);
									Message mess = mainHandler.obtainMessage();
									mess.what = 212;
									mess.obj = resultMap;
									mainHandler.sendMessage(mess);
								}
								inputStream.close();
							}
						}
					}
				} catch (Error e) {
					Message mess = mainHandler.obtainMessage();
					mess.what = 10;
					mainHandler.sendMessage(mess);
				} catch (Exception e) {
					e.printStackTrace();
					Message mess = mainHandler.obtainMessage();
					mess.what = 10;
					mainHandler.sendMessage(mess);
				}
			}
		};
		th.start();
	}

	/**
	 * 修改错题
	 * 
	 * @param account
	 *            当前登录账户
	 * @param type
	 *            错题科目标题
	 * @param content
	 *            错题内容
	 * @param mainHandler
	 *            和主线程通信的Handle
	 * @param imagerFile_map
	 *            图片集合
	 * @param Id
	 *            错题Id
	 */
	public void modifyUserWrongNoteToUpdateV3(final String account, final String type, final String content,
			final Handler mainHandler, final Map<String, String> imagerFile_map, final String sId, final String typeId,
			final String Id) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (account != null && VERSION != null) {
					try {
						int files_count = 0;
						if (imagerFile_map.containsKey("addImage1")) {
							if (imagerFile_map.get("addImage1") != null) {
								files_count++;
							}
						}
						if (imagerFile_map.containsKey("addImage2")) {
							if (imagerFile_map.get("addImage2") != null) {
								files_count++;
							}
						}
						Part[] parts = new Part[(files_count * 2) + 1];
						int i = 0;
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount", account);
						// sId is sent as the note id. The separate Id parameter is never sent and
						// comes back only in the reply map under id.
						json_msg.put("id", sId);
						json_msg.put("typeId", typeId);
						json_msg.put("type", type);
						json_msg.put("content", content);
						json_msg.put("appversion", VERSION);
						json_msg.put("token", TOKEN);
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						parts[i++] = new StringPart("msg", msg, "UTF-8");
						if (imagerFile_map.containsKey("addImage1")) {
							if (imagerFile_map.get("addImage1") != null) {
								File file1 = new File(imagerFile_map.get("addImage1"));
								parts[i++] = new FilePart("pic1", file1);
								parts[i++] = new StringPart("picName1", file1.getName(), "UTF-8");
							}
						}
						if (imagerFile_map.containsKey("addImage2")) {
							if (imagerFile_map.get("addImage2") != null) {
								File file2 = new File(imagerFile_map.get("addImage2"));
								parts[i++] = new FilePart("pic2", file2);
								parts[i++] = new StringPart("picName2", file2.getName(), "UTF-8");
							}
						}
						org.apache.commons.httpclient.HttpClient httpClient = new org.apache.commons.httpclient.HttpClient();
						org.apache.commons.httpclient.methods.PostMethod httpPost = new org.apache.commons.httpclient.methods.PostMethod(
								HTTP_HOST + "Un_udpUserWrongNote_V3.action");
						httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
						httpPost.setRequestEntity(
								new org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity(parts,
										httpPost.getParams()));
						httpClient.executeMethod(httpPost);
						Map<String, String> resultMap = null;
						InputStream inputStream = httpPost.getResponseBodyAsStream();
						if (inputStream != null) {
							XmlPullParser xmlParser = Xml.newPullParser();
							xmlParser.setInput(inputStream, "UTF-8");
							int evtType = xmlParser.getEventType();
							while (evtType != XmlPullParser.END_DOCUMENT) {
								String tag = xmlParser.getName();
								switch (evtType) {
								case XmlPullParser.START_TAG:
									if (tag.equalsIgnoreCase("result")) {
										resultMap = new HashMap<String, String>();
									} else if (resultMap != null) {
										if (tag.equalsIgnoreCase("errorCode")) {
											resultMap.put("errorCode", xmlParser.nextText());
										} else if (tag.equalsIgnoreCase("errorMessage")) {
											resultMap.put("errorMessage", xmlParser.nextText());
										}
									}
									break;
								case XmlPullParser.END_TAG:
									break;
								}
								evtType = xmlParser.next();
							}
							if (resultMap != null) {
								// Both ids are echoed for what 213: sId under sid and Id under id.
								resultMap.put("sid", sId);
								resultMap.put("id", Id);
								Message mess = mainHandler.obtainMessage();
								mess.what = 213;
								mess.obj = resultMap;
								mainHandler.sendMessage(mess);
							}
							inputStream.close();
						}
					} catch (Error e) {
						e.printStackTrace();
						Message mess = mainHandler.obtainMessage();
						mess.what = 10;
						mainHandler.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandler.obtainMessage();
						mess.what = 10;
						mainHandler.sendMessage(mess);
					}
				}
			}
		};
		th.start();
	}

	/**
	 * 修改错题
	 * 
	 * @param account
	 *            当前登录账户
	 * @param type
	 *            错题科目标题
	 * @param content
	 *            错题内容
	 * @param mainHandler
	 *            和主线程通信的Handle
	 * @param imagerFile_map
	 *            图片集合
	 * @param Id
	 *            错题Id
	 */
	public void modifyUserWrongNoteToUpdate(final String account, final String type, final String content,
			final Handler mainHandler, final Map<String, String> imagerFile_map, final String Id) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (account != null && VERSION != null) {
					try {
						int files_count = 0;
						if (imagerFile_map.containsKey("addImage1")) {
							if (imagerFile_map.get("addImage1") != null) {
								files_count++;
							}
						}
						if (imagerFile_map.containsKey("addImage2")) {
							if (imagerFile_map.get("addImage2") != null) {
								files_count++;
							}
						}
						Part[] parts = new Part[(files_count * 2) + 1];
						int i = 0;
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount", account);
						// The single Id is sent as id and echoed under sid for what 214. No typeId
						// is sent.
						json_msg.put("id", Id);
						json_msg.put("type", type);
						json_msg.put("content", content);
						json_msg.put("appversion", VERSION);
						json_msg.put("token", TOKEN);
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						parts[i++] = new StringPart("msg", msg, "UTF-8");
						if (imagerFile_map.containsKey("addImage1")) {
							if (imagerFile_map.get("addImage1") != null) {
								File file1 = new File(imagerFile_map.get("addImage1"));
								parts[i++] = new FilePart("pic1", file1);
								parts[i++] = new StringPart("picName1", file1.getName(), "UTF-8");
							}
						}
						if (imagerFile_map.containsKey("addImage2")) {
							if (imagerFile_map.get("addImage2") != null) {
								File file2 = new File(imagerFile_map.get("addImage2"));
								parts[i++] = new FilePart("pic2", file2);
								parts[i++] = new StringPart("picName2", file2.getName(), "UTF-8");
							}
						}
						org.apache.commons.httpclient.HttpClient httpClient = new org.apache.commons.httpclient.HttpClient();
						// Uses the older modify action, the same one modifyUserWrongNote posts to,
						// which reports what 2 instead.
						org.apache.commons.httpclient.methods.PostMethod httpPost = new org.apache.commons.httpclient.methods.PostMethod(
								HTTP_HOST + "Un_udpUserWrongNote.action");
						httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
						httpPost.setRequestEntity(
								new org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity(parts,
										httpPost.getParams()));
						httpClient.executeMethod(httpPost);
						Map<String, String> resultMap = null;
						InputStream inputStream = httpPost.getResponseBodyAsStream();
						if (inputStream != null) {
							XmlPullParser xmlParser = Xml.newPullParser();
							xmlParser.setInput(inputStream, "UTF-8");
							int evtType = xmlParser.getEventType();
							while (evtType != XmlPullParser.END_DOCUMENT) {
								String tag = xmlParser.getName();
								switch (evtType) {
								case XmlPullParser.START_TAG:
									if (tag.equalsIgnoreCase("result")) {
										resultMap = new HashMap<String, String>();
									} else if (resultMap != null) {
										if (tag.equalsIgnoreCase("errorCode")) {
											resultMap.put("errorCode", xmlParser.nextText());
										} else if (tag.equalsIgnoreCase("errorMessage")) {
											resultMap.put("errorMessage", xmlParser.nextText());
										}
									}
									break;
								case XmlPullParser.END_TAG:
									break;
								}
								evtType = xmlParser.next();
							}
							if (resultMap != null) {
								resultMap.put("sid", Id);
								Message mess = mainHandler.obtainMessage();
								mess.what = 214;
								mess.obj = resultMap;
								mainHandler.sendMessage(mess);
							}
							inputStream.close();
						}
					} catch (Error e) {
						e.printStackTrace();
						Message mess = mainHandler.obtainMessage();
						mess.what = 10;
						mainHandler.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandler.obtainMessage();
						mess.what = 10;
						mainHandler.sendMessage(mess);
					}
				}
			}
		};
		th.start();
	}

	/**
	 * 获取错题标题列表
	 * 
	 * @param mainHandle
	 *            和主线程通信的Handle
	 * @param userAccount
	 *            当前登录账户
	 */
	public void getWrongNoteTypeListToUpdate215(final Handler mainHandle, final String userAccount) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (userAccount != null && VERSION != null) {
					try {
						StringBuffer json_msg = new StringBuffer();
						json_msg.append("{");
						json_msg.append("'userAccount':'").append(userAccount).append("',");
						json_msg.append("'token':'").append(TOKEN).append("',");
						json_msg.append("'appversion':'").append(VERSION).append("'");
						json_msg.append("}");
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost(HTTP_HOST + "Un_UserWrongNoteTypeList_V3.action");
						makeTimeout(httpclient);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("msg", msg));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response;
						response = httpclient.execute(httppost);
						if (response != null) {
							if (response.getStatusLine().getStatusCode() == 200) {
								InputStream inputStream = response.getEntity().getContent();
								if (inputStream != null) {
									XmlPullParser xmlParser = Xml.newPullParser();
									ArrayList<Map<String, String>> wrongtypelist = new ArrayList<Map<String, String>>();
									Map<String, String> item = null;
									xmlParser.setInput(inputStream, "UTF-8");
									int evtType = xmlParser.getEventType();
									while (evtType != XmlPullParser.END_DOCUMENT) {
										String tag = xmlParser.getName();
										switch (evtType) {
										case XmlPullParser.START_TAG:

											if (tag.equalsIgnoreCase("Type")) {
												item = new HashMap<String, String>();
												wrongtypelist.add(item);
											} else if (item != null) {
												if (tag.equalsIgnoreCase("TypeName")) {
													item.put("TypeName", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("TypeId")) {
													item.put("TypeId", xmlParser.nextText());
												}
											}
											break;
										case XmlPullParser.END_TAG:
											break;
										}
										evtType = xmlParser.next();
									}
									if (wrongtypelist != null) {
										Message mess = mainHandle.obtainMessage();
										// 215 is the only difference from
										// getWrongNoteTypeListToUpdate's 204, so the two calls can
										// be told apart on one Handler.
										mess.what = 215;
										mess.obj = wrongtypelist;
										mainHandle.sendMessage(mess);
									}
									inputStream.close();
								}
							}
						}
					} catch (Error e) {
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					}
				}

			}
		};
		th.start();
	}

	/**
	 * 获取当前错题章节
	 * 
	 * @param mainHandle
	 *            和主线程通信的Handle
	 * @param userAccount
	 *            当前登录账户
	 * @param times
	 *            时间点
	 * @param type
	 *            当前错题科目
	 * @param startId
	 *            当前页开始Id
	 * @param typeId
	 *            当前错题科目Id
	 */
	public void getViewUserWrongNoteToUpdate216(final Handler mainHandle, final String userAccount, final String times,
			final String type, final String startId, final String typeId) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (userAccount != null && VERSION != null) {
					try {
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount", userAccount);
						json_msg.put("time", times);
						json_msg.put("type", type);
						json_msg.put("typeId", typeId);
						json_msg.put("pageSize", "8");
						// Same offset rule: startId 5 becomes offset 40.
						json_msg.put("startId", String.valueOf(Integer.valueOf(startId) * 8));
						json_msg.put("token", TOKEN);
						json_msg.put("appversion", VERSION);
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost(HTTP_HOST + "Un_viewUserWrongNote_V3.action");
						makeTimeout(httpclient);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("msg", msg));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response;
						response = httpclient.execute(httppost);
						if (response != null) {

							if (response.getStatusLine().getStatusCode() == 200) {
								InputStream inputStream = response.getEntity().getContent();
								if (inputStream != null) {
									XmlPullParser xmlParser = Xml.newPullParser();
									xmlParser.setInput(inputStream, "UTF-8");
									String count = null;
									ArrayList<Map<String, Object>> allWrong = new ArrayList<Map<String, Object>>();
									Map<String, Object> item = null;
									int evtType = xmlParser.getEventType();
									while (evtType != XmlPullParser.END_DOCUMENT) {
										String tag = xmlParser.getName();
										switch (evtType) {
										case XmlPullParser.START_TAG:
											if (tag.equalsIgnoreCase("Count")) {
												count = xmlParser.nextText();
											} else if (tag.equalsIgnoreCase("WrongNote")) {
												item = new HashMap<String, Object>();
												item.put("Count", count);
												allWrong.add(item);
											} else if (item != null) {
												if (tag.equalsIgnoreCase("Type")) {
													item.put("Type", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Id")) {
													item.put("Id", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Content")) {
													item.put("Content", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Createtime")) {
													item.put("Createtime", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("TypeId")) {
													item.put("TypeId", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Pic1")) {
													String str_pic1 = xmlParser.nextText();
													if (str_pic1 != null && !"null".equals(str_pic1)) {
														item.put("PicAdderss1", str_pic1);
														item.put("BigPicAdderss1", changeBitmapAdders(str_pic1));
													}

												} else if (tag.equalsIgnoreCase("Pic2")) {
													String str_pic1 = xmlParser.nextText();
													if (str_pic1 != null && !"null".equals(str_pic1)) {
														item.put("PicAdderss2", str_pic1);
														item.put("BigPicAdderss2", changeBitmapAdders(str_pic1));
													}
												}
											}
											break;
										case XmlPullParser.END_TAG:
											break;
										}
										evtType = xmlParser.next();
									}
									if (allWrong != null) {
										Message mess = mainHandle.obtainMessage();
										// 216 separates this reply from the identical 209 and 217
										// requests.
										mess.what = 216;
										mess.obj = allWrong;
										mainHandle.sendMessage(mess);
									}
									inputStream.close();
								}
							}
						}
					} catch (Error e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					}
				}

			}

		};
		th.start();

	}

	/**
	 * 获取题库首页
	 * 
	 * @param mainHandle
	 *            和主线程通信的Handle
	 * @param userAccount
	 *            当前登录账户
	 * @param times
	 *            时间点
	 * @param type
	 *            当前错题科目
	 * @param startId
	 *            当前页开始Id
	 */
	public void getIndexUserWrongNoteToUpdate217(final Handler mainHandle, final String userAccount, final String times,
			final String type, final String startId, final String typeId) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (userAccount != null && VERSION != null) {
					try {
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount", userAccount);
						json_msg.put("time", times);
						json_msg.put("type", type);
						json_msg.put("typeId", typeId);
						json_msg.put("pageSize", "8");
						// Same offset rule as the other page requests, with typeId added.
						json_msg.put("startId", String.valueOf(Integer.valueOf(startId) * 8));
						json_msg.put("token", TOKEN);
						json_msg.put("appversion", VERSION);
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost(HTTP_HOST + "Un_viewUserWrongNote_V3.action");
						makeTimeout(httpclient);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("msg", msg));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response;
						response = httpclient.execute(httppost);
						if (response != null) {

							if (response.getStatusLine().getStatusCode() == 200) {
								InputStream inputStream = response.getEntity().getContent();
								if (inputStream != null) {
									XmlPullParser xmlParser = Xml.newPullParser();
									xmlParser.setInput(inputStream, "UTF-8");
									String count = null;
									ArrayList<Map<String, Object>> allWrong = new ArrayList<Map<String, Object>>();
									Map<String, Object> item = null;
									int evtType = xmlParser.getEventType();
									while (evtType != XmlPullParser.END_DOCUMENT) {
										String tag = xmlParser.getName();
										switch (evtType) {
										case XmlPullParser.START_TAG:
											if (tag.equalsIgnoreCase("Count")) {
												count = xmlParser.nextText();
											} else if (tag.equalsIgnoreCase("WrongNote")) {
												item = new HashMap<String, Object>();
												item.put("Count", count);
												allWrong.add(item);
											} else if (item != null) {
												if (tag.equalsIgnoreCase("Type")) {
													item.put("Type", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Id")) {
													item.put("Id", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Content")) {
													item.put("Content", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Createtime")) {
													item.put("Createtime", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("TypeId")) {
													item.put("TypeId", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Pic1")) {
													String str_pic1 = xmlParser.nextText();
													if (str_pic1 != null && !"null".equals(str_pic1)) {
														item.put("PicAdderss1", str_pic1);
														item.put("BigPicAdderss1", changeBitmapAdders(str_pic1));
													}

												} else if (tag.equalsIgnoreCase("Pic2")) {
													String str_pic1 = xmlParser.nextText();
													if (str_pic1 != null && !"null".equals(str_pic1)) {
														item.put("PicAdderss2", str_pic1);
														item.put("BigPicAdderss2", changeBitmapAdders(str_pic1));
													}
												}
											}
											break;
										case XmlPullParser.END_TAG:
											break;
										}
										evtType = xmlParser.next();
									}
									if (allWrong != null) {
										Message mess = mainHandle.obtainMessage();
										// 217 is the only difference from the 209 and 216 copies
										// of this request.
										mess.what = 217;
										mess.obj = allWrong;
										mainHandle.sendMessage(mess);
									}
									inputStream.close();
								}
							}
						}
					} catch (Error e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					}
				}

			}

		};
		th.start();

	}

	/**
	 * 测试添加错题集
	 * 
	 * @param account
	 * @param UserWrongNoteList
	 * @param mainHandler
	 * @param imagerFile_map
	 */
	public void addListTest(final String account, final String UserWrongNoteList, final Handler mainHandler,
			final Map<String, String> imagerFile_map) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (account != null && VERSION != null) {
					try {
						// Waits 500 ms, then sends the caller's UserWrongNoteList text as one JSON
						// string value. The account is only checked for null and is never sent.
						sleep(500);
						JSONObject json_msg = new JSONObject();
						json_msg.put("UserWrongNoteList", UserWrongNoteList);
						json_msg.put("token", TOKEN);
						json_msg.put("appversion", VERSION);
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost(HTTP_HOST + "Un_InitUserWrongNote_V3.action");
						makeTimeout(httpclient);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("msg", msg));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response;
						response = httpclient.execute(httppost);
						// The reply is only printed. On success nothing reaches the Handler; only
						// failures send what 10.
						showResponseResult(response);
					} catch (Error e) {
						Message mess = mainHandler.obtainMessage();
						mess.what = 10;
						mainHandler.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandler.obtainMessage();
						mess.what = 10;
						mainHandler.sendMessage(mess);
					}
				}
			}
		};
		th.start();
	}

	/**
	 * 将本地图片转换成byte数组
	 * 
	 * @param imgPath
	 *            图片本地地址
	 * @return byte数组
	 */
	public byte[] imageToByteArray(String imgPath) {
		// 声明文件输入流对象
		BufferedInputStream in = null;
		// 声明字节数组输出流对象
		ByteArrayOutputStream out = null;
		// Returns the whole file as bytes, or null when the file cannot be opened or read. An
		// empty file gives a zero-length array.
		try {
			// 实例化文件输入流
			in = new BufferedInputStream(new FileInputStream(imgPath));
			// 实例化字节数组输出流
			out = new ByteArrayOutputStream();
			int size = 0;
			// 临时的容器
			byte[] temp = new byte[1024];
			// 缓冲
			while ((size = in.read(temp)) != -1) {
				out.write(temp, 0, size);
			}
			// 关闭流
			in.close();
			// 返回字节数组
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 批量上传错题
	 * 
	 * @param addwnList
	 * @param account
	 * @param mainHandler
	 */
	public void addWrongListV3(final ArrayList<WrongNote> addwnList, final String account, final Handler mainHandler) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (account != null && VERSION != null) {
					try {
						// Each WrongNote is copied into a WrongNoteBeanSer, so the whole batch is
						// serialized with the picture bytes inline rather than uploaded as file
						// parts.
						List<WrongNoteBeanSer> wnbsList = new ArrayList<WrongNoteBeanSer>();
						for (WrongNote wn : addwnList) {
							WrongNoteBeanSer wnbs = new WrongNoteBeanSer();
							wnbs.setContent(wn.getContent());
							wnbs.setCreatetime(wn.getCreateTime());
							// Integer.valueOf needs a numeric id and typeId. A single non-numeric
							// or null value aborts the whole batch with what 10 before anything is
							// sent.
							wnbs.setId(Integer.valueOf(wn.getId()));
							wnbs.setUserAccount(wn.getUserAccount());
							wnbs.setTypeId(Integer.valueOf(wn.getTypeId()));
							wnbs.setType(wn.getType());
							if (wn.getPic1address() != null) {
								File file1 = new File(wn.getPic1address());
								// A picture is sent only if its file still exists, with its base
								// name and full bytes. Otherwise pic1 is set to null and picbyte1
								// is left unset.
								if (file1.exists()) {
									wnbs.setPic1(file1.getName());
									// imageToByteArray returns null on a read error, so a picture
									// name can be sent with null bytes.
									byte[] byte1 = imageToByteArray(wn.getPic1address());
									wnbs.setPicbyte1(byte1);
								} else {
									wnbs.setPic1(null);
								}
							} else {
								wnbs.setPic1(null);
							}
							if (wn.getPic2address() != null) {
								File file2 = new File(wn.getPic2address());
								if (file2.exists()) {
									wnbs.setPic2(file2.getName());
									byte[] byte2 = imageToByteArray(wn.getPic2address());
									wnbs.setPicbyte2(byte2);
								} else {
									wnbs.setPic2(null);
								}
							} else {
								wnbs.setPic2(null);
							}
							wnbsList.add(wnbs);
						}
						JSONObject json_msg = new JSONObject();
						// JSONHelper.serialize turns the list into the value under
						// UserWrongNoteList. Every picture travels inside the one encrypted msg,
						// so its size grows with each image.
						json_msg.put("UserWrongNoteList", JSONHelper.serialize(wnbsList));
						json_msg.put("token", TOKEN);
						json_msg.put("appversion", VERSION);
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost(HTTP_HOST + "Un_InitUserWrongNote_V3.action");
						makeTimeout(httpclient);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("msg", msg));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response;
						response = httpclient.execute(httppost);
						// As in addListTest, success is only printed and never reported to the
						// Handler.
						showResponseResult(response);
					} catch (Error e) {
						Message mess = mainHandler.obtainMessage();
						mess.what = 10;
						mainHandler.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandler.obtainMessage();
						mess.what = 10;
						mainHandler.sendMessage(mess);
					}
				}
			}
		};
		th.start();
	}

	/**
	 * 添加笔记
	 * 
	 * @param account
	 * @param type
	 * @param content
	 * @param typeid
	 * @param mainHandler
	 * @param imagerFile_map
	 * @param id
	 */
	public void addUserNoteToUpdate(final String account, final String type, final String content, final String typeid,
			final Handler mainHandler, final Map<String, String> imagerFile_map, final String id) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (account != null && VERSION != null) {
					try {
						// Waits 300 ms before building the request. An interrupt is reported as
						// what 10.
						sleep(300);
						int count = imagerFile_map.size();
						Part[] parts = new Part[(count * 2) + 1];
						int i = 0;
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount", account);
						json_msg.put("type", type);
						json_msg.put("content", content);
						json_msg.put("appversion", VERSION);
						json_msg.put("typeId", typeid);
						json_msg.put("token", TOKEN);
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						parts[i++] = new StringPart("msg", msg, "UTF-8");
						if (imagerFile_map.containsKey("addImage1")) {
							File file1 = new File(imagerFile_map.get("addImage1"));
							parts[i++] = new FilePart("pic1", file1);
							parts[i++] = new StringPart("picName1", file1.getName(), "UTF-8");
						}
						if (imagerFile_map.containsKey("addImage2")) {
							File file2 = new File(imagerFile_map.get("addImage2"));
							parts[i++] = new FilePart("pic2", file2);
							parts[i++] = new StringPart("picName2", file2.getName(), "UTF-8");
						}
						org.apache.commons.httpclient.HttpClient httpClient = new org.apache.commons.httpclient.HttpClient();
						// Plain notes go to their own add action, but the request layout and reply
						// parsing match addUserWrongNoteToUpdateV3.
						org.apache.commons.httpclient.methods.PostMethod httpPost = new org.apache.commons.httpclient.methods.PostMethod(
								HTTP_HOST + "Un_addUserNote.action");
						httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
						httpPost.setRequestEntity(
								new org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity(parts,
										httpPost.getParams()));
						httpClient.executeMethod(httpPost);
						Map<String, String> resultMap = null;
						InputStream inputStream = httpPost.getResponseBodyAsStream();
						if (inputStream != null) {
							XmlPullParser xmlParser = Xml.newPullParser();
							xmlParser.setInput(inputStream, "UTF-8");
							int evtType = xmlParser.getEventType();
							while (evtType != XmlPullParser.END_DOCUMENT) {
								String tag = xmlParser.getName();
								switch (evtType) {
								case XmlPullParser.START_TAG:
									if (tag.equalsIgnoreCase("result")) {
										resultMap = new HashMap<String, String>();
									} else if (resultMap != null) {
										if (tag.equalsIgnoreCase("errorCode")) {
											resultMap.put("errorCode", xmlParser.nextText());
										} else if (tag.equalsIgnoreCase("id")) {
											resultMap.put("sid", xmlParser.nextText());
										} else if (tag.equalsIgnoreCase("errorMessage")) {
											resultMap.put("errorMessage", xmlParser.nextText());
										}
									}
									break;
								case XmlPullParser.END_TAG:
									break;
								}
								evtType = xmlParser.next();
							}
							if (resultMap != null) {
								resultMap.put("id", id);
								Message mess = mainHandler.obtainMessage();
								// what 220, with the server id under sid and the caller's id under
								// id.
								mess.what = 220;
								mess.obj = resultMap;
								mainHandler.sendMessage(mess);
							}
							inputStream.close();
						}
					} catch (Error e) {
						Message mess = mainHandler.obtainMessage();
						mess.what = 10;
						mainHandler.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandler.obtainMessage();
						mess.what = 10;
						mainHandler.sendMessage(mess);
					}
				}
			}
		};
		th.start();
	}

	/**
	 * 获取当前笔记章节
	 * 
	 * @param mainHandle
	 *            和主线程通信的Handle
	 * @param userAccount
	 *            当前登录账户
	 * @param times
	 *            时间点
	 * @param type
	 *            当前错题科目
	 * @param startId
	 *            当前页开始Id
	 * @param typeId
	 *            当前错题科目Id
	 */
	public void getViewUserNoteToUpdate226(final Handler mainHandle, final String userAccount, final String times,
			final String type, final String startId, final String typeId) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (userAccount != null && VERSION != null) {
					try {
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount", userAccount);
						json_msg.put("time", times);
						json_msg.put("type", type);
						json_msg.put("typeId", typeId);
						json_msg.put("pageSize", "8");
						json_msg.put("startId", String.valueOf(Integer.valueOf(startId) * 8));
						json_msg.put("token", TOKEN);
						json_msg.put("appversion", VERSION);
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						HttpClient httpclient = new DefaultHttpClient();
						// Plain-note pages come from Un_viewUserNote.action, and their items are
						// Note elements rather than WrongNote.
						HttpPost httppost = new HttpPost(HTTP_HOST + "Un_viewUserNote.action");
						makeTimeout(httpclient);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("msg", msg));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response;
						response = httpclient.execute(httppost);
						if (response != null) {

							if (response.getStatusLine().getStatusCode() == 200) {
								InputStream inputStream = response.getEntity().getContent();
								if (inputStream != null) {
									XmlPullParser xmlParser = Xml.newPullParser();
									xmlParser.setInput(inputStream, "UTF-8");
									String count = null;
									ArrayList<Map<String, Object>> allWrong = new ArrayList<Map<String, Object>>();
									Map<String, Object> item = null;
									int evtType = xmlParser.getEventType();
									while (evtType != XmlPullParser.END_DOCUMENT) {
										String tag = xmlParser.getName();
										switch (evtType) {
										case XmlPullParser.START_TAG:
											if (tag.equalsIgnoreCase("Count")) {
												count = xmlParser.nextText();
											} else if (tag.equalsIgnoreCase("Note")) {
												// Only a Note element starts an item here, so a
												// WrongNote element in this reply would be ignored.
												item = new HashMap<String, Object>();
												item.put("Count", count);
												allWrong.add(item);
											} else if (item != null) {
												if (tag.equalsIgnoreCase("Type")) {
													item.put("Type", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Id")) {
													item.put("Id", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Content")) {
													item.put("Content", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Createtime")) {
													item.put("Createtime", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("TypeId")) {
													item.put("TypeId", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Pic1")) {
													String str_pic1 = xmlParser.nextText();
													if (str_pic1 != null && !"null".equals(str_pic1)) {
														item.put("PicAdderss1", str_pic1);
														item.put("BigPicAdderss1", changeBitmapAdders(str_pic1));
													}
												} else if (tag.equalsIgnoreCase("Pic2")) {
													String str_pic1 = xmlParser.nextText();
													if (str_pic1 != null && !"null".equals(str_pic1)) {
														item.put("PicAdderss2", str_pic1);
														item.put("BigPicAdderss2", changeBitmapAdders(str_pic1));
													}
												}
											}
											break;
										case XmlPullParser.END_TAG:
											break;
										}
										evtType = xmlParser.next();
									}
									if (allWrong != null) {
										Message mess = mainHandle.obtainMessage();
										// 226 marks this page. getIndexViewUserNoteToUpdate227
										// sends the identical request and reports 227.
										mess.what = 226;
										mess.obj = allWrong;
										mainHandle.sendMessage(mess);
									}
									inputStream.close();
								}
							}
						}
					} catch (Error e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					}
				}

			}

		};
		th.start();

	}

	/**
	 * 获取笔记首页
	 * 
	 * @param mainHandle
	 *            和主线程通信的Handle
	 * @param userAccount
	 *            当前登录账户
	 * @param times
	 *            时间点
	 * @param type
	 *            当前错题科目
	 * @param startId
	 *            当前页开始Id
	 */
	public void getIndexViewUserNoteToUpdate227(final Handler mainHandle, final String userAccount, final String times,
			final String type, final String startId, final String typeId) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (userAccount != null && VERSION != null) {
					try {
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount", userAccount);
						json_msg.put("time", times);
						json_msg.put("type", type);
						json_msg.put("typeId", typeId);
						json_msg.put("pageSize", "8");
						// Same page-to-offset rule: page 2 becomes offset 16.
						json_msg.put("startId", String.valueOf(Integer.valueOf(startId) * 8));
						json_msg.put("token", TOKEN);
						json_msg.put("appversion", VERSION);
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost(HTTP_HOST + "Un_viewUserNote.action");
						makeTimeout(httpclient);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("msg", msg));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response;
						response = httpclient.execute(httppost);
						if (response != null) {

							if (response.getStatusLine().getStatusCode() == 200) {
								InputStream inputStream = response.getEntity().getContent();
								if (inputStream != null) {
									XmlPullParser xmlParser = Xml.newPullParser();
									xmlParser.setInput(inputStream, "UTF-8");
									String count = null;
									ArrayList<Map<String, Object>> allWrong = new ArrayList<Map<String, Object>>();
									Map<String, Object> item = null;
									int evtType = xmlParser.getEventType();
									while (evtType != XmlPullParser.END_DOCUMENT) {
										String tag = xmlParser.getName();
										switch (evtType) {
										case XmlPullParser.START_TAG:
											if (tag.equalsIgnoreCase("Count")) {
												count = xmlParser.nextText();
											} else if (tag.equalsIgnoreCase("Note")) {
												item = new HashMap<String, Object>();
												item.put("Count", count);
												allWrong.add(item);
											} else if (item != null) {
												if (tag.equalsIgnoreCase("Type")) {
													item.put("Type", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Id")) {
													item.put("Id", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Content")) {
													item.put("Content", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Createtime")) {
													item.put("Createtime", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("TypeId")) {
													item.put("TypeId", xmlParser.nextText());
												} else if (tag.equalsIgnoreCase("Pic1")) {
													String str_pic1 = xmlParser.nextText();
													if (str_pic1 != null && !"null".equals(str_pic1)) {
														item.put("PicAdderss1", str_pic1);
														item.put("BigPicAdderss1", changeBitmapAdders(str_pic1));
													}
												} else if (tag.equalsIgnoreCase("Pic2")) {
													String str_pic1 = xmlParser.nextText();
													if (str_pic1 != null && !"null".equals(str_pic1)) {
														item.put("PicAdderss2", str_pic1);
														item.put("BigPicAdderss2", changeBitmapAdders(str_pic1));
													}
												}
											}
											break;
										case XmlPullParser.END_TAG:
											break;
										}
										evtType = xmlParser.next();
									}
									if (allWrong != null) {
										Message mess = mainHandle.obtainMessage();
										// 227 is the only difference from the 226 page request.
										mess.what = 227;
										mess.obj = allWrong;
										mainHandle.sendMessage(mess);
									}
									inputStream.close();
								}
							}
						}
					} catch (Error e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandle.obtainMessage();
						mess.what = 10;
						mainHandle.sendMessage(mess);
					}
				}

			}

		};
		th.start();

	}

	/**
	 * 删除笔记
	 * 
	 * @param mainHandler
	 *            和主线程通信的Handle
	 * @param Id
	 *            笔记Id
	 */
	public void delUserNoteToUpdate222(final Handler mainHandler, final String Id) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					StringBuffer json_msg = new StringBuffer();
					json_msg.append("{");
					// No account is sent. The note is named only by Id, and no VERSION check comes
					// before the request.
					json_msg.append("'id':'").append(Id).append("',");
					json_msg.append("'appversion':'").append(VERSION).append("',");
					json_msg.append("'token':'").append(TOKEN).append("'");
					json_msg.append("}");
					String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(HTTP_HOST + "Un_delUserNote.action");
					makeTimeout(httpclient);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("msg", msg));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response;
					response = httpclient.execute(httppost);
					if (response != null) {
						if (response.getStatusLine().getStatusCode() == 200) {
							Map<String, String> resultMap = null;
							InputStream inputStream = response.getEntity().getContent();
							if (inputStream != null) {
								XmlPullParser xmlParser = Xml.newPullParser();
								xmlParser.setInput(inputStream, "UTF-8");
								int evtType = xmlParser.getEventType();
								while (evtType != XmlPullParser.END_DOCUMENT) {
									String tag = xmlParser.getName();
									switch (evtType) {
									case XmlPullParser.START_TAG:
										if (tag.equalsIgnoreCase("result")) {
											resultMap = new HashMap<String, String>();
										} else if (resultMap != null) {
											if (tag.equalsIgnoreCase("errorCode")) {
												resultMap.put("errorCode", xmlParser.nextText());
											} else if (tag.equalsIgnoreCase("errorMessage")) {
												resultMap.put("errorMessage", xmlParser.nextText());
											}
										}
										break;
									case XmlPullParser.END_TAG:
										break;
									}
									evtType = xmlParser.next();
								}
								if (resultMap != null) {
									// Echoes Id under sid for what 222.
									resultMap.put("sid", Id);
									Message mess = mainHandler.obtainMessage();
									mess.what = 222;
									mess.obj = resultMap;
									mainHandler.sendMessage(mess);
								}
								inputStream.close();
							}
						}
					}
				} catch (Error e) {
					Message mess = mainHandler.obtainMessage();
					mess.what = 10;
					mainHandler.sendMessage(mess);
				} catch (Exception e) {
					e.printStackTrace();
					Message mess = mainHandler.obtainMessage();
					mess.what = 10;
					mainHandler.sendMessage(mess);
				}
			}
		};
		th.start();
	}

	/**
	 * 修改笔记
	 * 
	 * @param account
	 *            当前登录账户
	 * @param type
	 *            科目
	 * @param content
	 *            笔记内容
	 * @param mainHandler
	 *            和主线程通信的Handle
	 * @param imagerFile_map
	 *            图片集合
	 * @param Id
	 *            笔记Id
	 */
	public void modifyUserNoteToUpdateV3(final String account, final String type, final String content,
			final Handler mainHandler, final Map<String, String> imagerFile_map, final String sId, final String typeId,
			final String Id) {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				if (account != null && VERSION != null) {
					try {
						int files_count = 0;
						if (imagerFile_map.containsKey("addImage1")) {
							if (imagerFile_map.get("addImage1") != null) {
								files_count++;
							}
						}
						if (imagerFile_map.containsKey("addImage2")) {
							if (imagerFile_map.get("addImage2") != null) {
								files_count++;
							}
						}
						Part[] parts = new Part[(files_count * 2) + 1];
						int i = 0;
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount", account);
						// sId goes out as id. Id only comes back under id in the reply map.
						json_msg.put("id", sId);
						json_msg.put("typeId", typeId);
						json_msg.put("type", type);
						json_msg.put("content", content);
						json_msg.put("appversion", VERSION);
						json_msg.put("token", TOKEN);
						String msg = DES.encryptDES(json_msg.toString(), DES_KEY);
						parts[i++] = new StringPart("msg", msg, "UTF-8");
						if (imagerFile_map.containsKey("addImage1")) {
							if (imagerFile_map.get("addImage1") != null) {
								File file1 = new File(imagerFile_map.get("addImage1"));
								parts[i++] = new FilePart("pic1", file1);
								parts[i++] = new StringPart("picName1", file1.getName(), "UTF-8");
							}
						}
						if (imagerFile_map.containsKey("addImage2")) {
							if (imagerFile_map.get("addImage2") != null) {
								File file2 = new File(imagerFile_map.get("addImage2"));
								parts[i++] = new FilePart("pic2", file2);
								parts[i++] = new StringPart("picName2", file2.getName(), "UTF-8");
							}
						}
						org.apache.commons.httpclient.HttpClient httpClient = new org.apache.commons.httpclient.HttpClient();
						org.apache.commons.httpclient.methods.PostMethod httpPost = new org.apache.commons.httpclient.methods.PostMethod(
								HTTP_HOST + "Un_udpUserNote.action");
						httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
						httpPost.setRequestEntity(
								new org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity(parts,
										httpPost.getParams()));
						httpClient.executeMethod(httpPost);
						Map<String, String> resultMap = null;
						InputStream inputStream = httpPost.getResponseBodyAsStream();
						if (inputStream != null) {
							XmlPullParser xmlParser = Xml.newPullParser();
							xmlParser.setInput(inputStream, "UTF-8");
							int evtType = xmlParser.getEventType();
							while (evtType != XmlPullParser.END_DOCUMENT) {
								String tag = xmlParser.getName();
								switch (evtType) {
								case XmlPullParser.START_TAG:
									if (tag.equalsIgnoreCase("result")) {
										resultMap = new HashMap<String, String>();
									} else if (resultMap != null) {
										if (tag.equalsIgnoreCase("errorCode")) {
											resultMap.put("errorCode", xmlParser.nextText());
										} else if (tag.equalsIgnoreCase("errorMessage")) {
											resultMap.put("errorMessage", xmlParser.nextText());
										}
									}
									break;
								case XmlPullParser.END_TAG:
									break;
								}
								evtType = xmlParser.next();
							}
							if (resultMap != null) {
								resultMap.put("sid", sId);
								resultMap.put("id", Id);
								Message mess = mainHandler.obtainMessage();
								// Reported as what 223 with both ids echoed, mirroring the 213
								// reply of modifyUserWrongNoteToUpdateV3.
								mess.what = 223;
								mess.obj = resultMap;
								mainHandler.sendMessage(mess);
							}
							inputStream.close();
						}
					} catch (Error e) {
						e.printStackTrace();
						Message mess = mainHandler.obtainMessage();
						mess.what = 10;
						mainHandler.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = mainHandler.obtainMessage();
						mess.what = 10;
						mainHandler.sendMessage(mess);
					}
				}
			}
		};
		th.start();
	}

	/**
	 * Sends what 233 to the Handler about 300 ms later, from a new thread. If that thread is
	 * interrupted during the wait, no message is sent.
	 */
	public void delayDialog(final Handler mainHandle) {
		Thread t = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					sleep(300);
					Message mess = mainHandle.obtainMessage();
					mess.what = 233;
					mainHandle.sendMessage(mess);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}
}
