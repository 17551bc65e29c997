/*
 * Caches objects as files in the app cache directory and reads them back, and turns input streams
 * into strings. saveObject writes the class name, a newline and the fastjson text; readObject
 * splits at the first newline, loads that class by name and parses the rest into it. Errors are
 * printed and swallowed, so reads just give null.
 */
package com.valletro.common.util;

import com.alibaba.fastjson.JSON;

import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 对象缓存与流读取. 缓存文件在应用缓存目录下, 第一行是类名, 第二行是对象的 JSON
 * (有的实体没有实现 Serializable, 所以不用对象流)
 */
public class Helper_IO {

    /**
     * x.app() supplies the application, so files resolve under its cache directory and the name is
     * used as given.
     */
    private static File getCacheFile(String name) {
        return new File(x.app().getCacheDir(), name);
    }

    public static void saveObject(Object obj, String name) {
        if (obj == null)
            return;
        FileOutputStream out = null;
        try {
            // The class name comes first so readObject can rebuild the same concrete type without
            // the caller naming it.
            String text = obj.getClass().getName() + "\n" + JSON.toJSONString(obj);
            out = new FileOutputStream(getCacheFile(name));
            out.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closes in finally so a failed write does not leave the stream open.
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取缓存, 没有或读不出时返回 null
     */
    public static Object readObject(String name) {
        File file = getCacheFile(name);
        if (!file.exists())
            return null;
        try {
            // showReturnMess closes the stream itself, so no separate close is needed here.
            String text = showReturnMess(new FileInputStream(file));
            int index = text.indexOf('\n');
            // A file with no newline cannot hold both parts and is treated as absent.
            if (index < 0)
                return null;
            // Only the first newline separates the header, so any later newline belongs to the
            // JSON part.
            Class<?> clazz = Class.forName(text.substring(0, index));
            return JSON.parseObject(text.substring(index + 1), clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把输入流读成字符串(UTF-8), 读完后关闭流
     */
    public static String showReturnMess(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // Reads in 4KB chunks until end of stream and only decodes at the end, so a multibyte
            // character split across chunks is still decoded correctly.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

}
