/*
 * Appends one timestamped line per call to error.log under KXX/log on external storage, creating
 * the folder first when it is missing.
 */
package com.valletro.view.activity.wrongnote;

import com.valletro.control.tool.AppContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 错误日志: 追加写入存储卡上的 KXX/log/error.log
 */
public class ErrorLogUnits {

	public static void writeLog(String className, String methodName, String message) {
		File dir = new File(AppContext.getExternalSdCardPath() + "/KXX/log/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		try {
			// The true argument opens the file in append mode, so earlier lines stay; a write
			// failure only prints a stack trace, and the call then returns normally.
			FileWriter writer = new FileWriter(new File(dir, "error.log"), true);
			writer.write(time + " " + className + "." + methodName + ": " + message + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
