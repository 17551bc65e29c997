/*
 * Reads a JSON value with the fastjson parser and pulls the millisecond count and optional offset
 * out of a /Date(...)/ string. It returns a Date shifted back by the device's raw time-zone offset
 * and forward by the given hours. On any failure it falls back to the base DateDeserializer's cast
 * of the parsed value.
 */
package com.valletro.util.net;

import android.text.TextUtils;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.DateDeserializer;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 反序列化时针对.net日期反序列化问题处理的类(/date()/格式转直观的日期格式)
 */
public class DotnetDateDeserializer extends DateDeserializer {
	public final static DotnetDateDeserializer instance = new DotnetDateDeserializer();

	public DotnetDateDeserializer() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T deserialze(DefaultJSONParser parser, Type clazz, Object fieldName) {
		T value = null;
		Object val = null;
		try {
			val = parser.parse();
			if (val == null) {
				value = null;
			} else {
				// 把/Date(xxxxxxxxxxxxx+xxxx)/格式变成直观日期格式
				String JSONDateToMilliseconds = "\\/(Date\\((-?\\d+)([+-].*)?\\))\\/";
				Pattern pattern = Pattern.compile(JSONDateToMilliseconds);
				Matcher matcher = pattern.matcher(val.toString());
				String result = null;
				String timeZoneString = null;
				// Only the last match survives. With no match, result stays null, so the Long
				// parse below throws and the catch falls back to cast.
				while (matcher.find()) {
					result = matcher.group(2);
					timeZoneString = matcher.group(3);
				}
				// 转换为日期时减去本地时区的毫秒偏移
				Date resultDate = new Date((new Long(result) - TimeZone.getDefault().getRawOffset()));
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(resultDate);
				if (!TextUtils.isEmpty(timeZoneString)) {
					// The offset is read as hhmm and divided by 100, so +0800 adds 8 hours and
					// +0530 adds 5, because the int cast drops the minutes.
					calendar.add(Calendar.HOUR, (int) (Double.parseDouble(timeZoneString) / 100));
				}
				value = (T) calendar.getTime();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return cast(parser, clazz, fieldName, val);
		}
		return value;
	}
}
