/*
 * Builds the signature for requests to a video service. Parameters are kept in a TreeMap so their
 * names come out in sorted order; each name is concatenated with its value, KxxApiUtil.DZkey is
 * appended, and the result is hashed with JT_MD5.encodeString. getDZvideoSigned returns only the
 * signature for a fixed play command, while addSigned stores it under "signed" in the given map
 * and returns that same map.
 */
package com.valletro.common.util;

import com.valletro.common.util.des.JT_MD5;
import com.valletro.common.util.net.KxxApiUtil;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class Help_DZVideo {
    /**
     * @Title: getDZvideoSigned
     * @Description:获取动整视频播放signed串
     */
    public static String getDZvideoSigned(String code, String userid) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("commandid", "aplay");
        map.put("videoid", code);
        map.put("account", userid);

        String sign = "";
        // Sorted order gives "accountXcommandidaplayvideoidY" for account X and video Y.
        Iterator key = map.keySet().iterator();
        while (key.hasNext()) {
            String s = (String) key.next();
            sign += s + map.get(s);
        }
        sign += KxxApiUtil.DZkey;
        String signed = JT_MD5.encodeString(sign.getBytes());
        map.put("signed", signed);
        return signed;
    }

    /**
     * 动整接口将字符串放进一个treemap 中，并加入signed参数
     * 
     * @param parmas
     * @return
     */
    public static TreeMap<String, String> addSigned(TreeMap<String, String> parmas) {
        String signed = "";
        Set<String> key = parmas.keySet();
        Iterator<String> it = key.iterator();
        while (it.hasNext()) {
            String s = it.next();
            signed += s + parmas.get(s);
        }
        signed += KxxApiUtil.DZkey;
        signed = JT_MD5.encodeString(signed.getBytes());
        parmas.put("signed", signed);
        return parmas;
    }

}
