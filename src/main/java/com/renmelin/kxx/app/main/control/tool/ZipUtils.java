/*
 * Unpacks with the common ZipUtils and judges success only by whether folderPath/bookId exists as
 * a directory afterwards. Any exception is printed and gives false.
 */
package com.renmelin.kxx.app.main.control.tool;

import java.io.File;

/**
 * 书本解压: 压缩包的顶层目录是书本id
 */
public class ZipUtils {

	/**
	 * 把 zipFile 解压到 folderPath 下, 解压出书本目录 bookId 时返回true
	 */
	public static boolean unZip(String zipFile, String folderPath, String bookId) {
		try {
			com.valletro.common.util.zip.ZipUtils.unZip(zipFile, folderPath);
			return new File(folderPath, bookId).isDirectory();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
