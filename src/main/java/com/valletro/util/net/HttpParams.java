/*
 * Collects request parameters as name/value pairs in insertion order. add and addAll return this
 * so calls can be chained, and toNameValuePairs hands back the internal list itself, so later adds
 * still show in it.
 */
package com.valletro.util.net;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 封装请求参数的HttpParams类
 */
public class HttpParams
{
	private List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();

	public HttpParams ()
	{

	}

	public HttpParams (String name, String value)
	{
		add(name, value);
	}

	public HttpParams (List<NameValuePair> nameValuePairList)
	{
		addAll(nameValuePairList);
	}


	public HttpParams add (String name, String value)
	{
		nameValuePairList.add(new BasicNameValuePair(name, value));
		return this;
	}

	public HttpParams addAll (List<NameValuePair> nameValuePairList)
	{
		this.nameValuePairList.addAll(nameValuePairList);
		return this;
	}

	public List<NameValuePair> toNameValuePairs ()
	{
		return nameValuePairList;
	}
}
