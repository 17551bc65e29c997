/*
 * Reads and writes whole text files as UTF-8.
 */
package com.example.dezhi_jar.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文本文件读写(UTF-8)
 */
public class TestUtil {
	public static String readFile(File file) throws IOException {
		// The file is read fully into memory in 8 KB chunks and the stream is closed even when a
		// read fails.
		FileInputStream in = new FileInputStream(file);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int len;
		try {
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}

	public static void writeFile(String text, String dir, String fileName) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			// Creates missing parent folders; an existing file of the same name is overwritten.
			folder.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
