/*
 * Maps each Chinese character to a lowercase pinyin initial through its GB2312 code so that
 * strings can be sorted by letter. ASCII and unmatched characters pass through unchanged.
 */
package com.valletro.control.tool;

/**
 * 汉字转拼音, 用于列表按字母排序: 每个汉字取拼音首字母(GB2312一级汉字), 其他字符不变
 */
public class CharacterParser {
	/* GB2312一级汉字按拼音首字母分段的区位码起点 */
	private static final int[] SEC_POS_VALUE = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	/**
	 * Holds 23 letters for 24 bounds: letter i covers codes from SEC_POS_VALUE[i] up to, but not
	 * including, SEC_POS_VALUE[i+1]. The letters i, u and v have no range.
	 */
	private static final char[] FIRST_LETTER = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o',
			'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };
	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 词组的拼音(每个汉字的首字母)
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		// Null input gives an empty string.
		if (chs == null)
			return "";
		for (int i = 0; i < chs.length(); i++) {
			sb.append(convert(chs.charAt(i)));
		}
		return sb.toString();
	}

	private char convert(char ch) {
		if (ch < 128)
			return ch;
		try {
			byte[] bytes = String.valueOf(ch).getBytes("GB2312");
			if (bytes.length < 2)
				return ch;
			// Turns the two GB2312 bytes into row*100+column. Bytes 0xB0 0xA1 give (176-160)*100 +
			// (161-160) = 1601, the first bound, so the result is 'a'.
			int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
			for (int i = 0; i < FIRST_LETTER.length; i++) {
				// Codes below the first bound, or at or above the last, fall through and the
				// character comes back unchanged.
				if (code >= SEC_POS_VALUE[i] && code < SEC_POS_VALUE[i + 1])
					return FIRST_LETTER[i];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ch;
	}
}
