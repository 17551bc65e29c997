/*
 * Generates a four-character image captcha. createBitmap picks random characters, draws them with
 * random color, weight and skew on a 120x50 bitmap, adds three random lines, and stores the text.
 * getCode returns that text until the next createBitmap. The singleton holds the current code, so
 * every caller shares one value.
 */
package com.valletro.control.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码: createBitmap 生成新的验证码图片, getCode 取得图片上的字符
 */
public class Code {
	private static final char[] CHARS = { '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', 'g',
			'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', 'A', 'B', 'C', 'D', 'E',
			'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 120, HEIGHT = 50;
	private static final int FONT_SIZE = 36;
	private static final int LINE_NUMBER = 3;
	private static Code bmpCode;

	private String code = "";
	private Random random = new Random();

	public static Code getInstance() {
		// Lazy initialization without synchronization; call it from one thread.
		if (bmpCode == null)
			bmpCode = new Code();
		return bmpCode;
	}

	/**
	 * 生成新的验证码, 画成图片
	 */
	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();
		Bitmap bp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bp);
		c.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(FONT_SIZE);
		// Splits the width into 5 slots of 24 px, so the characters start at x = 12, 36, 60 and
		// 84.
		int padding = WIDTH / (CODE_LENGTH + 1);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			// Skew runs from -0.5 to 0.5 in steps of 0.1.
			paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
			// The baseline is 25 + 12 + r - 6, with r from 0 to 11, so y falls between 31 and 42.
			c.drawText(String.valueOf(code.charAt(i)), padding / 2 + padding * i, HEIGHT / 2 + FONT_SIZE / 3
					+ random.nextInt(HEIGHT / 4) - HEIGHT / 8, paint);
		}
		// 干扰线
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			paint.setStrokeWidth(2);
			c.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT),
					paint);
		}
		return bp;
	}

	/**
	 * 当前图片上的验证码
	 */
	public String getCode() {
		// Empty until the first createBitmap call.
		return code;
	}

	private int randomColor() {
		// Keeping each channel below 180 keeps strokes darker than the white background.
		return Color.rgb(random.nextInt(180), random.nextInt(180), random.nextInt(180));
	}
}
