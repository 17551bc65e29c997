/*
 * Shows an image file in a Crop_Canvas so the user can pick a region, rotate it in 90-degree steps
 * and save. init reads the path from the launching Intent and loads it into the canvas. The rotate
 * button re-decodes that file, rotates it and hands it to the canvas. The confirm button writes
 * the canvas's getSubsetBitmap() back to the same path and finishes with 1000000001, while cancel
 * and back finish with 2000000002.
 */
package com.valletro.view.activity.wrongnote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.valletro.control.tool.AppContext;
import com.valletro.common.util.Helper_UI;
import com.renmelin.kxx.app.main.view.widgets.Crop_Canvas;
import com.renmelin.kxx.R;

import java.io.File;
import java.io.FileOutputStream;

public class CutActivity extends Activity {

	private Button ensure;
	private Button cancel;
	private Button roat_btn;//旋转按钮
	private Bitmap bitmap;
	private String fileName;
	private Crop_Canvas canvas = null;
	private AppContext appContext;
	
	/**
	 * Counts rotate taps; only its value modulo 4 sets the angle, so the angle stays within 0..270
	 * however often the button is pressed.
	 */
	private int roteCount = 0;//按一次旋转90度
	private String oldFileName;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true ;
		// Back is handled here so it leaves with the same result code as the cancel button instead
		// of the activity's default result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(2000000002);
			finish();
			flag = false;
		}else{		
			flag = super.onKeyDown(keyCode, event);
		}	
		return flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.bit_map_unity);
		// Must run after setContentView, because init looks up the canvas view inside this layout.
		init();
		cancel = (Button) findViewById(R.id.cutCancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(2000000002);
				finish();
			}
		});
		
		ensure = (Button) findViewById(R.id.cutEnsure);
		ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					appContext.sysOutMessage("~~~~fileName:" + fileName);
					// If init found no file, canvas is still null here and this call throws; the
					// catch below then shows the save-failed toast.
					Bitmap get_map = canvas.getSubsetBitmap();
					get_map = Bitmap.createScaledBitmap(get_map, get_map.getWidth(), get_map.getHeight(), true);
					// Overwrites the file the image was loaded from, so the caller finds the
					// cropped result at the path it passed in.
					FileOutputStream fOut = new FileOutputStream(fileName);
					get_map.compress(Bitmap.CompressFormat.PNG, 20, fOut);
					fOut.flush();
					fOut.close();
					setResult(1000000001);
					finish();
					
					if (get_map != null && !get_map.isRecycled()){
						get_map.recycle();
					}
				}catch (Error e) {
					e.printStackTrace();
					Helper_UI.ToastMessage(CutActivity.this, "图片保存失败!");
				}catch (Exception e) {
					e.printStackTrace();
					Helper_UI.ToastMessage(CutActivity.this, "图片保存失败!");
				}
			}
		});
		
		roat_btn = (Button) findViewById(R.id.roat_btn);
		roat_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fileName != null){
					try{
						File file = new File(fileName);
						if(file.exists()){
							if(canvas != null){
								canvas.setDrawingCacheEnabled(true);
							}

							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高 
							BitmapFactory.decodeFile(fileName, options);
							options.inJustDecodeBounds = false; 

							// Sample size comes from the height against 700: a 2100-pixel-tall
							// image gives 3, while anything under 700 gives 0 and is raised to 1
							// below.
							int be = (int)(options.outHeight / (float)700);
							if (be <= 0){
								be = 1;
							}

							options.inSampleSize = be;

							//重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦 
							Bitmap bitmap1 = BitmapFactory.decodeFile(fileName, options);

							roteCount ++ ;
							// The angle comes from the tap count and is applied to a fresh decode
							// of the file, not to the last rotated bitmap: taps 1, 2 and 3 give
							// 90, 180 and 270, and the fourth returns to 0.
							int rote = roteCount % 4;

							int jiaodu = rote * 90 ;
							Matrix matrix = new Matrix();
							matrix.postRotate(jiaodu);


							Bitmap newBitMap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, false);
							if (!bitmap1.isRecycled()){

								bitmap1.isRecycled();
							}

							bitmap1 = newBitMap;

							//重绘画布
							if(canvas != null){
								canvas.setBitmap(bitmap1, CutActivity.this);
							}

							if (!bitmap1.isRecycled()){

								bitmap1.isRecycled();
							}

							if (!newBitMap.isRecycled()){
								newBitMap.isRecycled();
							}

						}
					}catch (Exception e) {
						e.printStackTrace();
						Helper_UI.ToastMessage(CutActivity.this, "旋转操作失败了,亲重新尝试!");
					}catch (Error e) {
						e.printStackTrace();
						Helper_UI.ToastMessage(CutActivity.this, "旋转操作失败了,亲重新尝试!");
					}
				}
			}
		});
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		Helper_UI.ToastMessage(this, "请移动四个蓝角设定剪裁区域大小!");
	}

	//初始化 
	private void init(){
		try {
			appContext = (AppContext) getApplication();
			int type = 0;
			Intent intent = getIntent();
			if(intent != null){
				type = intent.getIntExtra("type", 0);
			}
			// Types 0 and 1 both take the path, and only type 1 also reads oldFileName; any other
			// type leaves fileName null, which leads to the failure toast and log below.
			if(type == 0){
				fileName = intent.getStringExtra("fileName");
			}else if(type == 1){
				fileName = intent.getStringExtra("fileName");
				oldFileName = intent.getStringExtra("oldFileName");
			}

			if(fileName != null){
				if(fileName != null){
					File file = new File(fileName);
					if(file.exists()){
						canvas = (Crop_Canvas) findViewById(R.id.myCanvas);
						canvas.setDrawingCacheEnabled(true);//缓存canvas, 获取canvas内容;ensure按钮需要使用
						canvas.setBitmap(fileName, CutActivity.this);
					}
				}else{
					Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
				}
			}else {
				Helper_UI.ToastMessage(this, "亲,操作失败!");
				ErrorLogUnits.writeLog("CutActivity","init","fileName  = " +fileName);
			}
		}catch (Error e) {
			e.printStackTrace();
			Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
			ErrorLogUnits.writeLog("CutActivity","init","fileName  = " +fileName + " " + e.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
			Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
			ErrorLogUnits.writeLog("CutActivity","init","fileName  = " +fileName+ " " + e.getMessage());
		}
	}
}
