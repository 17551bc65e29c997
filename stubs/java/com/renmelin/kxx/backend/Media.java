// Stand-in for the app's backend: the files it serves (pictures, audio, lesson clips, book zips, the update APK), made in code from the seed.
package com.renmelin.kxx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static com.renmelin.kxx.backend.KxxServer.Fail;
import static com.renmelin.kxx.backend.KxxServer.Raw;

class Media {

    private static final Map<String, byte[]> made = new HashMap<>();

    static void register(KxxServer s) {
        Store st = s.store;
        s.on("file/img/*", false, r -> new Raw("image/png", png(r.arg(2))));
        for (String dir : new String[]{"portrait", "note"})
            s.on("file/" + dir + "/*", false, r -> {
                byte[] data = st.uploads.get(dir + "/" + r.arg(2));
                if (data == null)
                    throw new Fail(404, "文件不存在");
                return new Raw("image/jpeg", data);
            });
        s.on("file/audio/*", false, r -> {
            JSONObject a = st.need("audios", "code", r.arg(2).replace(".wav", ""));
            return new Raw("audio/wav", wav(a.getString("code"), a.getIntValue("duration")));
        });
        s.on("file/video/*", false, r -> {
            String resCode = r.arg(2).replace(".wav", "");
            for (Object c : st.list("courses"))
                for (Object lesson : ((JSONObject) c).getJSONArray("catalog"))
                    if (resCode.equals(((JSONObject) lesson).getString("resCode")) && !resCode.isEmpty())
                        return new Raw("audio/wav", wav(resCode, 5));
            throw new Fail(404, "文件不存在");
        });
        s.on("file/book/*", false, r -> new Raw("application/zip", bookZip(st, BookApi.book(st, r.arg(2).replace(".zip", "")))));
        s.on("file/book/*/*", false, r -> new Raw("image/png", png("book" + BookApi.book(st, r.arg(2)).getString("id") + "_" + r.arg(3))));
        s.on("file/app/*", false, r -> {
            JSONObject u = st.seed.getJSONObject("update");
            if (!r.arg(2).equals(u.getString("apkName")))
                throw new Fail(404, "文件不存在");
            return new Raw("application/vnd.android.package-archive", apk(u));
        });
    }

    /** A small picture, its colour taken from the name, so each cover/advert looks different. */
    static synchronized byte[] png(String name) throws Exception {
        byte[] data = made.get("img/" + name);
        if (data != null)
            return data;
        boolean wide = name.startsWith("advert") || name.startsWith("action") || name.startsWith("desc");
        BufferedImage img = new BufferedImage(wide ? 320 : 120, wide ? 120 : 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.WHITE);
        g.drawRect(4, 4, img.getWidth() - 9, img.getHeight() - 9);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        made.put("img/" + name, out.toByteArray());
        return out.toByteArray();
    }

    /** A tone of the given length: 8 kHz, 8-bit mono PCM in a WAV container. */
    static synchronized byte[] wav(String name, int seconds) {
        byte[] data = made.get("wav/" + name);
        if (data != null)
            return data;
        int rate = 8000, n = rate * seconds;
        double hz = 220 + (name.hashCode() & 0xff);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++)
            b.put((byte) (128 + 40 * Math.sin(2 * Math.PI * hz * i / rate)));
        made.put("wav/" + name, b.array());
        return b.array();
    }

    /**
     * A book's download: a zip whose top folder is the book id, holding
     * book.tit    [{book_name, id, subjectId, subjectName, name, cover, author, brief, zipVersion}]
     * cover.png
     * <bookId>.clg  the chapter list [{P: "<bookId>/<chapterId>", T: name, Page}]
     * <chapterId>.tit  the chapter's articles [{type, typeId, title, aId, body}]
     * the pictures the bodies name as "ClientGetPicPath<bookId>/<name>" (the reader puts the book folder's parent in front)
     */
    static synchronized byte[] bookZip(Store st, JSONObject b) throws Exception {
        String id = b.getString("id");
        String key = "book/" + id + "_" + b.getIntValue("zipVersion");
        if (made.containsKey(key))
            return made.get(key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        JSONObject info = new JSONObject();
        info.put("book_name", b.getString("bookName"));
        info.put("id", id);
        info.put("subjectId", b.getIntValue("subjectId"));
        info.put("subjectName", BookApi.subjectName(st, b));
        info.put("name", b.getString("bookName"));
        info.put("cover", "cover.png");
        info.put("author", b.getString("author"));
        info.put("brief", b.getString("brief"));
        info.put("zipVersion", b.getIntValue("zipVersion"));
        JSONArray tit = new JSONArray();
        tit.add(info);
        put(zip, id + "/book.tit", JSON.toJSONString(tit).getBytes(StandardCharsets.UTF_8));
        put(zip, id + "/cover.png", png("book_" + id + ".png"));
        JSONArray clg = new JSONArray();
        for (Object c : b.getJSONArray("chapters")) {
            String cid = ((JSONObject) c).getString("id");
            JSONObject entry = new JSONObject();
            entry.put("P", id + "/" + cid);
            entry.put("T", ((JSONObject) c).getString("name"));
            entry.put("Page", clg.size());
            clg.add(entry);
            JSONArray articles = new JSONArray();
            for (Object a : ((JSONObject) c).getJSONArray("articles")) {
                JSONObject item = new JSONObject();
                item.put("type", ((JSONObject) a).getIntValue("type"));
                item.put("typeId", cid);
                item.put("title", ((JSONObject) a).getString("title"));
                item.put("aId", ((JSONObject) a).getString("id"));
                item.put("body", ((JSONObject) a).getString("body"));
                articles.add(item);
                Matcher pic = Pattern.compile("ClientGetPicPath" + id + "/([^\"']+)").matcher(item.getString("body"));
                while (pic.find())
                    put(zip, id + "/" + pic.group(1), png("book" + id + "_" + pic.group(1)));
            }
            put(zip, id + "/" + cid + ".tit", JSON.toJSONString(articles).getBytes(StandardCharsets.UTF_8));
        }
        put(zip, id + "/" + id + ".clg", JSON.toJSONString(clg).getBytes(StandardCharsets.UTF_8));
        zip.close();
        made.put(key, out.toByteArray());
        return out.toByteArray();
    }

    /** The update package: an unsigned archive, so the app's signature check refuses to install it. */
    static synchronized byte[] apk(JSONObject update) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        put(zip, "assets/version.txt", (update.getString("versionName") + "\n" + update.getString("upDateLog")).getBytes(StandardCharsets.UTF_8));
        zip.close();
        return out.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
