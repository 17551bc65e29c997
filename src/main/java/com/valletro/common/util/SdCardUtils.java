/*
 * Picks the storage root: external storage when it is mounted, otherwise the app's internal files
 * directory. The other methods build on that root, reading downloaded book files as UTF-8 text,
 * deleting a book's download directory recursively, and turning an image Uri into a file path.
 * Path suffixes from KxxApiUtil are appended to the root, so every derived path follows whichever
 * root is chosen.
 */
package com.valletro.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.valletro.common.util.net.KxxApiUtil;

import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 存储卡工具: 存储根目录、读书本文件、删除书本目录
 */
public class SdCardUtils {

    /**
     * 存储根目录, 没有 SD 卡时用应用自己的目录
     */
    public static File getSdKardFile() {
        // The storage state is checked on every call, so the root can change between calls if the
        // card is mounted or removed, and files written under the old root are then no longer
        // found.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return Environment.getExternalStorageDirectory();
        return x.app().getFilesDir();
    }

    public static String getStorage() {
        return getSdKardFile().getPath();
    }

    public static String getExternalSdCardPath() {
        // Gives the same path as getStorage.
        return getSdKardFile().getPath();
    }

    /**
     * 读出书本文件(目录、内容等, UTF-8 文本)
     */
    public static String readBookContents(File file) throws IOException {
        // The whole file is read into memory. The stream is closed in finally even when a read
        // throws.
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Decoding happens only after all bytes are collected, so a multi-byte UTF-8 character
            // split across two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * 删除下载的书本目录
     */
    public static void delFolderBook(String bookid) {
        // The path is root + BOOK_DOWNLOAD_PATH + bookid. For example, bookid "42" gives
        // <root>/kxx/book/42. An empty bookid targets the whole book download directory.
        deleteFile(new File(getStorage() + KxxApiUtil.BOOK_DOWNLOAD_PATH + bookid));
    }

    private static void deleteFile(File file) {
        // Children are deleted first because File.delete does not remove a non-empty directory.
        // Failures at any level are ignored.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory can't be listed. The method then skips the
            // children and still tries the delete.
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
        }
        file.delete();
    }

    /**
     * 由图片 Uri 得到文件的绝对路径, 得不到时返回 null
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null)
            return null;
        // A file Uri already holds the path. A content Uri is resolved through the DATA column.
        // Any other scheme, or a null Uri, gives null.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
            return uri.getPath();
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                // An empty cursor or a failed query gives null. The cursor is closed in finally on
                // every path, including the early return.
                if (cursor != null && cursor.moveToFirst())
                    return cursor.getString(0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return null;
    }

}
