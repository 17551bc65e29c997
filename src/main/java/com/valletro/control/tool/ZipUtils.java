/*
 * Adds a boolean wrapper around the shared zip extractor, while the book unZip comes from the
 * parent class.
 */
package com.valletro.control.tool;

/**
 * 解压工具, 书本解压 unZip(zip, folder, bookId) 见父类
 */
public class ZipUtils extends com.renmelin.kxx.app.main.control.tool.ZipUtils {

	/**
	 * 把 zipFile 解压到 folderPath 下, 成功时返回true
	 */
	public static boolean unZip(String zipFile, String folderPath) {
		try {
			com.valletro.common.util.zip.ZipUtils.unZip(zipFile, folderPath);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
