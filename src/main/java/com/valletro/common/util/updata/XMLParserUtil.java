/*
 * Pull-parses an update XML stream into a new VersionInfo. The text of each known element is
 * copied into the field of the same name at any nesting depth. Unknown elements are skipped, and a
 * missing element leaves its field at its default.
 */
package com.valletro.common.util.updata;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 解析服务器上的更新文件, 元素名与 VersionInfo 的字段名相同:
 * apkName, versionCode, versionName, downloadURL, upDateLog
 */
public class XMLParserUtil {

    public static VersionInfo getUpdateInfo(InputStream is) throws Exception {
        VersionInfo info = new VersionInfo();
        XmlPullParser parser = Xml.newPullParser();
        // The stream is decoded as UTF-8 and is not closed here.
        parser.setInput(is, "UTF-8");
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                // If an element name appears more than once, the last one read wins.
                String name = parser.getName();
                if ("apkName".equals(name)) {
                    // nextText returns the element's text and leaves the parser on its end tag, so
                    // the next() at the bottom of the loop moves on. nextText throws if the
                    // element has child elements.
                    info.apkName = parser.nextText();
                } else if ("versionCode".equals(name)) {
                    info.versionCode = parser.nextText();
                } else if ("versionName".equals(name)) {
                    info.versionName = parser.nextText();
                } else if ("downloadURL".equals(name)) {
                    info.downloadURL = parser.nextText();
                } else if ("upDateLog".equals(name)) {
                    info.upDateLog = parser.nextText();
                }
            }
            type = parser.next();
        }
        return info;
    }

}
