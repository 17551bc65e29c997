/*
 * Extends MyHttpRequest with JSON handling. Request objects are serialized to JSON bodies, and
 * replies are read as text, optionally converted from XML to JSON and unwrapped, then deserialized
 * with JSONHelper into entities, lists, or raw JSONObject and JSONArray values. sendForEntity
 * posts through a per-instance OkHttp client, while the list and raw JSON methods go through the
 * inherited send.
 */
package com.valletro.util.net;

import android.text.TextUtils;
import android.util.Log;

import com.valletro.common.util.MyLog;
import com.valletro.util.JSONHelper;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is the implementation class of the interface IEntityRequest
 * 提供了字符串，实体对象，列表等最终数据的反序列化过程。
 */
public class MyJSONRequest extends MyHttpRequest implements IEntityRequest {
    public MyJSONRequest (Map<String, String> defaultHeader)
    {
        super(defaultHeader);
    }

    public MyJSONRequest (Map<String, String> defaultHeader, HttpClient client)
    {
        super(defaultHeader, client);
    }

    public MyJSONRequest (Map<String, String> defaultHeader, HttpClient client, String encoding)
    {
        super(defaultHeader, client, encoding);
    }

    /**
     * Serializes entity to a UTF-8 JSON body with Content-Type application/json. A null entity, or
     * a charset failure, yields null.
     */
    public StringEntity getStringEntity(Object entity) {
        StringEntity postEntity = null;
        if (entity != null)
        {
            try
            {
                postEntity = new StringEntity(JSONHelper.serialize(entity), "UTF-8");// 需要用到json
                // 字符串实体
                postEntity.setContentEncoding("UTF-8");
                postEntity.setContentType("application/json");
            }
            catch ( UnsupportedCharsetException e )
            {
                e.printStackTrace();
            }
        }
        return postEntity;
    }

    @Override
    public <T> T sendForEntity(String url, List<NameValuePair> paramsList, Object entity, String requestMethod,String responsedMethod, Class<T> returnType) throws Exception {
        // Only the value of the first parameter is sent, as the msg form field; entity and
        // requestMethod are not used. An empty paramsList throws IndexOutOfBoundsException.
        String jsonString = postOkHttp(url,paramsList.get(0).getValue());
        Log.v("MyJSOMRequest", "服务端返回的原始字符串：" + jsonString);
        if(responsedMethod.equals(ResponsedMethod.XML))
        {
            MyLog.d("MyJSONRequest", "返回的结果为XML数据");
            jsonString = JSONHelper.XmlToJson(jsonString);
            System.out.println("MyJSONRequest:  "+ jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            String Result = "";
            // The first key present among Result, result, Books and Book supplies the payload. If
            // none is present, the payload is empty and the method returns null.
            if(jsonObject.has("Result"))
            {
                Result = jsonObject.getString("Result");
            }
            else if(jsonObject.has("result"))
            {
                Result = jsonObject.getString("result");
            }
            else if(jsonObject.has("Books"))
            {
                Result = jsonObject.getString("Books");
            }
            else if(jsonObject.has("Book"))
            {
                Result = jsonObject.getString("Book");
            }
            jsonString = Result;
        }
        else
        {
            MyLog.d("MyJSONRequest", "返回的结果为JSON数据");
        }
        MyLog.d("MyJSONRequest", "jsonString： " + jsonString);
        if(TextUtils.isEmpty(jsonString)){
            System.out.println("为空");
            return null;
        }else{
            // One leading [ and one trailing ] are stripped independently, so a one-element array
            // such as [{"id":1}] becomes {"id":1} and deserializes as a single object.
            if(jsonString.substring(0,1).equals("[")){
                jsonString=jsonString.substring(1,jsonString.length());
            }
            if(jsonString.substring(jsonString.length()-1,jsonString.length()).equals("]")){
                jsonString=jsonString.substring(0,jsonString.length()-1);
            }
            return JSONHelper.deserialize(returnType, jsonString);
        }



    }

    @Override
    public <T> List<T> sendForEntityList(String url, List<NameValuePair> paramsList, Object entity, String requestMethod,String responsedMethod, Class<T> returnType) throws Exception {
        // Goes through the inherited Apache send, with a non-null entity serialized to a JSON body
        // and the parameters appended to the URL.
        ResponsedResult responsedResult = send(url, paramsList, requestMethod, getStringEntity(entity));
        String jsonString = responsedResult.toString();
        if(responsedMethod.equals(ResponsedMethod.XML))
        {
            MyLog.d("MyJSONRequest", "返回的结果为XML数据");
            jsonString = JSONHelper.XmlToJson(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            // Unlike sendForEntity, only the Result key is accepted here; getString throws
            // JSONException when it is missing.
            String Result = jsonObject.getString("Result");
            jsonString = Result;
        }
        else
        {
            MyLog.d("MyJSONRequest", "返回的结果为JSON数据");
        }
        MyLog.d("MyJSONRequest", "jsonString： " + jsonString);
        List<T> list = null;
        // An empty reply leaves list null rather than an empty list.
        if(TextUtils.isEmpty(jsonString))
        {
            MyLog.d("MyJSONRequest", "返回的结果为空");
        }
        else
        {
            list = JSONHelper.deserializeArray(returnType, jsonString);
        }
        return list;
    }

    public JSONObject sendForJSONObject(String url, List<NameValuePair> paramsList, Object entity, String requestMethod)
            throws Exception
    {
        StringEntity postEntity = null;
        if (entity != null)
        {
            // This entity is built without the UTF-8 charset or JSON content type that
            // getStringEntity sets.
            postEntity = new StringEntity(JSONHelper.serialize(entity));
        }
        ResponsedResult responsedResult = send(url, paramsList, requestMethod, postEntity);
        // The whole reply body must be a JSON object, or the JSONObject constructor throws
        // JSONException.
        JSONObject jsonObject = new JSONObject(responsedResult.toString());

        return jsonObject;
    }

    public JSONArray sendForJSONArray(String url, List<NameValuePair> paramsList, Object entity, String requestMethod)
            throws Exception
    {
        StringEntity postEntity = null;
        if (entity != null)
        {
            postEntity = new StringEntity(JSONHelper.serialize(entity));
        }

        ResponsedResult responsedResult = send(url, paramsList, requestMethod, postEntity);
        String jstring = responsedResult.toString();
        Log.v("MyJSOMRequest", "服务端返回的原始字符串：" + jstring);
        JSONArray jsonObject = new JSONArray(jstring);

        return jsonObject;
    }

    private static final String TAG = "MyJSONRequest";
    private OkHttpClient clientOkHttp = new OkHttpClient();
    /**
     * Posts json as the form field msg with a fixed User-Agent. Any status outside 200-299 becomes
     * an IOException; otherwise the whole body is read into a string.
     */
    public String postOkHttp(String url,String json) throws IOException {
        RequestBody requestBody = new FormEncodingBuilder()
                .add("msg", json)
                .build();
        Request request = new Request.Builder()
                .header("User-Agent", "Mozilla/4.5")
                .url(url)
                .post(requestBody)
                .build();

        Response response = clientOkHttp.newCall(request).execute();
        if (!response.isSuccessful())
            throw new IOException("Unexpected code " + response);
        return response.body().string();
    }

}
