/*
 * Extracts every entry of a zip archive beneath a target folder and creates directories as it
 * goes. Each entry's resolved path is first checked against the folder's canonical path, and an
 * entry that would land outside it throws IOException. Files written before that entry stay on
 * disk.
 */
package com.valletro.common.util.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压工具
 */
public class ZipUtils {

    /**
     * 把 zipFile 解压到 folderPath 下, 保持压缩包内的目录结构
     */
    public static void unZip(String zipFile, String folderPath) throws IOException {
        File folder = new File(folderPath);
        if (!folder.exists())
            folder.mkdirs();
        // The trailing separator makes the prefix test exact. With root /data/book/, an entry
        // resolving to /data/book2/x fails startsWith, though it would pass against /data/book.
        String root = folder.getCanonicalPath() + File.separator;
        ZipFile zf = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            // One buffer is reused for every entry.
            byte[] buf = new byte[4096];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(folder, entry.getName());
                // 条目名不能跳出解压目录
                if (!out.getCanonicalPath().startsWith(root))
                    throw new IOException("invalid zip entry: " + entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // The parent can be missing when the archive has no directory entry for it, or
                // lists the file before its directory.
                if (!out.getParentFile().exists())
                    out.getParentFile().mkdirs();
                InputStream in = zf.getInputStream(entry);
                FileOutputStream os = new FileOutputStream(out);
                int len;
                while ((len = in.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
                os.close();
                in.close();
            }
        } finally {
            // Closes the archive even when an entry is rejected or a read fails.
            zf.close();
        }
    }

}
