/*
 * Converts between JSON text and Java objects with fastjson, and XML to JSON with org.json. A
 * shared ParserConfig swaps in DotnetDateDeserializer for every Date target, and serialize
 * registers DotnetDateSerializer, so dates use the format those classes handle in both directions.
 */
package com.valletro.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.valletro.common.util.MyLog;
import com.valletro.util.net.DotnetDateDeserializer;
import com.valletro.util.net.DotnetDateSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class JSONHelper {

	/**
	 * Only Date.class is intercepted; every other type falls through to fastjson's usual lookup.
	 */
	private static ParserConfig defaultConfig = new ParserConfig() {
		@Override
		public ObjectDeserializer getDeserializer(Class<?> clazz, Type type) {
			if (clazz == Date.class) {
				return DotnetDateDeserializer.instance;
			}

			return super.getDeserializer(clazz, type);
		}
	};

	/**
	 * Logs and returns "" when the XML fails to parse, the same value as an empty result.
	 */
	public static String XmlToJson(String xmlDoc) {
		JSONObject jsonObject;
		String aa = "";

		try {
			jsonObject = XML.toJSONObject(xmlDoc);

			aa = jsonObject.toString();
		} catch (JSONException e) {
			MyLog.e("JSONHelper", "xml->json失败 " + e.getLocalizedMessage());
		}

		return aa;

	}

	@Deprecated
	public static <T> T deserialize(Class<T> returnType,
			JSONObject jsonObject) {

		return JSON.parseObject(jsonObject.toString(), returnType,
				defaultConfig, JSON.DEFAULT_PARSER_FEATURE);
	}

	/**
	 * This overload uses fastjson's global config, so Date fields skip the Dotnet deserializer.
	 */
	@Deprecated
	public static <T> List<T> deserialize(Type type, JSONArray jsonArray) {
		MyLog.d("LOG_CAT", jsonArray.toString());
		return JSON.parseArray(jsonArray.toString(), (Class<T>) type);
	}

	public static <T> List<T> deserializeArray(Type type, String json) {
		MyLog.d("LOG_CAT", json);
		// The cast needs type to be a Class; a parameterized Type throws ClassCastException.
		return parseArray(json, (Class<T>) type);
	}

	/**
	 * Returns null for null text; otherwise parses into a fresh list with the Date-aware config,
	 * resolves fastjson's pending reference tasks, then closes the parser.
	 */
	public static final <T> List<T> parseArray(String text, Class<T> clazz) {
		if (text == null) {
			return null;
		}

		List<T> list = new ArrayList<T>();
		DefaultJSONParser parser = new DefaultJSONParser(text, defaultConfig);
		parser.parseArray(clazz, list);

		JSON.handleResovleTask(parser, list);

		parser.close();

		return list;
	}

	public static <T> T deserialize(Type returnType, String json) {

		return JSON.parseObject(json, returnType, defaultConfig,
				JSON.DEFAULT_PARSER_FEATURE);
	}

	/**
	 * A new config per call adds the Date serializer without changing fastjson's global settings.
	 */
	public static <T> String serialize(Object object) {
		SerializeConfig config = new SerializeConfig();
		config.put(Date.class, DotnetDateSerializer.instance);
		return JSON.toJSONString(object, config);
	}
}
