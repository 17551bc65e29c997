/*
 * Fastjson serializer that writes a Date as the string /Date(millis±hhmm)/. It writes null for a
 * null value. The zone is the device's default time zone, taken from its raw offset, so daylight
 * saving is not included.
 */
package com.valletro.util.net;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.TimeZone;

/**
 * 序列化时把日期写成.net的/Date(毫秒+时区)/格式, 与DotnetDateDeserializer相对
 */
public class DotnetDateSerializer implements ObjectSerializer {
	public final static DotnetDateSerializer instance = new DotnetDateSerializer();

	@Override
	public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType) throws IOException {
		SerializeWriter out = serializer.getWriter();
		if (object == null) {
			out.writeNull();
			return;
		}
		Date date = (Date) object;
		// 本地时区写成 +hhmm
		int offset = TimeZone.getDefault().getRawOffset() / (60 * 1000);
		String sign = offset < 0 ? "-" : "+";
		// The sign is taken first, and then the offset is made positive so that the division below
		// yields positive hours and minutes. For example, -330 gives "-" and then 330.
		offset = Math.abs(offset);
		// 480 gives "+0800", and -330 gives "-0530".
		String zone = sign + String.format("%02d%02d", offset / 60, offset % 60);
		// For example, "/Date(1462000000000+0800)/".
		out.writeString("/Date(" + date.getTime() + zone + ")/");
	}
}
