/*
 * Lets the user crop, and optionally rotate, an image file in place, then reports the outcome
 * through result codes. init reads the path from the Intent and loads it into the Crop_Canvas.
 * Rotate re-reads the file and hands a turned copy to the canvas. Confirm writes the canvas's
 * selected area back over the same path. 1000000001 means the file was saved; 2000000002 means it
 * was cancelled, either by the cancel button or by the back key.
 */
package com.renmelin.kxx.app.main.view.activities.other;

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

import com.valletro.common.util.Helper_UI;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.view.widgets.Crop_Canvas;

import java.io.File;
import java.io.FileOutputStream;

public class CutActivity extends Activity {
	private Crop_Canvas canvas = null;
	private Button cancel, ensure, roat_btn;
	private String fileName;
	private String oldFileName;
	private Bitmap bitmap;
	/**
	 * Counts rotate clicks. The angle is always measured from the file on disk, so turns do not
	 * pile up on an already-turned bitmap.
	 */
	private int roteCount = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean state = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The same cancel code as the cancel button, so the caller handles both exits the same
			// way.
			setResult(2000000002);

			this.finish();
			state = false;
		} else
			state = super.onKeyDown(keyCode, event);
		return state;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main_activity_cut);
		init();
		cancel = (Button) findViewById(R.id.cutCancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setResult(2000000002);
				CutActivity.this.finish();
			}
		});

		ensure = (Button) findViewById(R.id.cutEnsure);
		ensure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				FileOutputStream fOut;
				Bitmap get_map;
				try {
					fOut = new FileOutputStream(fileName);
					get_map = canvas.getSubsetBitmap();
					get_map = Bitmap.createScaledBitmap(get_map,
							get_map.getWidth(), get_map.getHeight(), true);

					// PNG is lossless, so the quality value 20 has no effect on the saved image.
					get_map.compress(Bitmap.CompressFormat.PNG, 20, fOut);

					fOut.flush();
					fOut.close();
					// The success code is set only after the file has been flushed and closed.
					setResult(1000000001);
					CutActivity.this.finish();

					if (null != get_map && !get_map.isRecycled()) {
						get_map.recycle();
					}
				} catch (Error e) {
					e.printStackTrace();
					Helper_UI.ToastMessage(CutActivity.this, "图片保存失败!");
				} catch (Exception e) {
					e.printStackTrace();
					Helper_UI.ToastMessage(CutActivity.this, "图片保存失败!");
				}

			}
		});

		roat_btn = (Button) this.findViewById(R.id.roat_btn);
		roat_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Nothing happens when no path was given or the file is gone.
				if (null != fileName) {
					try {
						File file = new File(fileName);
						if (file.exists()) {
							if (null != canvas) {
								canvas.setDrawingCacheEnabled(true);
							}

							// First pass reads only the bounds to pick a sample size
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							Bitmap bm = BitmapFactory.decodeFile(fileName,
									options);
							options.inJustDecodeBounds = false;
							// Decodes at a reduced size so the height is around 700 pixels. A
							// 2100-pixel-high image gives 3; a 500-pixel one gives 0, which is
							// raised to 1.
							int be = (int) (options.outHeight / 700f);
							if (be <= 0) {
								be = 1;
							}
							options.inSampleSize = be;
							bm = BitmapFactory.decodeFile(fileName, options);

							roteCount++;
							// Clicks 1 to 4 give 90, 180, 270 and 0 degrees, then the cycle
							// repeats.
							int rote = roteCount % 4;
							int jiaodu = 90 * rote;

							Matrix matrix = new Matrix();
							matrix.postRotate(jiaodu);
							Bitmap newBitMap = Bitmap.createBitmap(bm, 0, 0,
									bm.getWidth(), bm.getHeight(), matrix, false);
							if (!bm.isRecycled()) {
								bm.isRecycled();
							}
							bm = newBitMap;

							if (null != canvas) {
								// The canvas shows the turned copy; the file itself stays
								// unchanged until confirm saves the crop.
								canvas.setBitmap(bm, CutActivity.this);
							}

							if (!bm.isRecycled()) {
								bm.isRecycled();
							}

							if (!newBitMap.isRecycled()) {
								newBitMap.isRecycled();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Helper_UI.ToastMessage(CutActivity.this, "旋转操作失败了,亲重新尝试!");
					} catch (Error e) {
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
		// Shown on every resume to remind the user to drag the four corners.
		Helper_UI.ToastMessage(this, "请移动四个蓝角设定剪裁区域大小!");
	}

	private void init() {
		Intent intent = null;
		int type = 0;
		try {
			intent = getIntent();
			if (null != intent) {
				type = intent.getIntExtra("type", 0);
			}

			// Both types read fileName; type 1 also keeps oldFileName.
			if (type == 0) {
				fileName = intent.getStringExtra("fileName");
			} else if (type == 1) {
				fileName = intent.getStringExtra("fileName");
				oldFileName = intent.getStringExtra("oldFileName");
			}

			if (null != fileName) {
				if (null != fileName) {
					File file = new File(fileName);
					if (file.exists()) {

						// The canvas is set up only when the file exists, so rotate and confirm
						// depend on that.
						canvas = (Crop_Canvas) findViewById(R.id.myCanvas);
						canvas.setDrawingCacheEnabled(true);
						canvas.setBitmap(fileName, CutActivity.this);
					}
				} else {
					Helper_UI.ToastMessage(CutActivity.this, "亲,图片获取失败，请重新尝试!");
				}
			} else {
				Helper_UI.ToastMessage(CutActivity.this, "亲,操作失败!");
			}
		} catch (Error e) {
			e.printStackTrace();
			Helper_UI.ToastMessage(CutActivity.this, "亲,图片获取失败，请重新尝试!");
		} catch (Exception e) {
			e.printStackTrace();
			Helper_UI.ToastMessage(CutActivity.this, "亲,图片获取失败，请重新尝试!");
		}
	}
}
