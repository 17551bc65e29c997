/*
 * Posts a message as the msg form field through its own OkHttp client and deserializes the reply
 * with JSONHelper into returnType. post calls getStringResult for the raw body and unwraps it from
 * XML when responsedMethod is XML. It then strips one outer bracket pair and deserializes; an
 * empty payload yields null.
 */
package com.valletro.util.net;

import android.text.TextUtils;
import android.util.Log;

import com.valletro.util.JSONHelper;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONObject;

public class MyOkHttp {
    private OkHttpClient clientOkHttp = new OkHttpClient();
    /**
     * Reply format read by post; it is set to JSON here and no method of this class changes it.
     */
    private String responsedMethod = ResponsedMethod.JSON;
    public <T> T post(String url,String msg,Class<T> returnType) throws Exception{
        String postResult = getStringResult(url,msg);//返回的结果是个原始的字符串
        Log.v("MyOkHttp", "服务端返回的原始字符串：" + postResult);
        String jsonString="";//定义一个string类型的变量，到时候反序列化要用
        if(responsedMethod.equals(ResponsedMethod.XML))//由于有些项目服务端返回的是xml格式的数据
        {
            jsonString = JSONHelper.XmlToJson(postResult);
            JSONObject jsonObject = new JSONObject(jsonString);
            String Result = "";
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
        else //如果返回的是JSON格式的数据，那么jsonString==postResult
        {
            jsonString = postResult;
        }

        if(TextUtils.isEmpty(jsonString)){
            System.out.println("为空");
            return null;
        }else{
            // Example: [{"name":"a"}] loses its outer brackets and becomes {"name":"a"}, so a
            // one-element array deserializes as a single object.
            if(jsonString.substring(0,1).equals("[")){
                jsonString=jsonString.substring(1,jsonString.length());
            }
            if(jsonString.substring(jsonString.length()-1,jsonString.length()).equals("]")){
                jsonString=jsonString.substring(0,jsonString.length()-1);
            }
            return JSONHelper.deserialize(returnType, jsonString);
        }

    }
    public String getStringResult(String url,String msg) throws IOException {
        RequestBody requestBody = new FormEncodingBuilder()
                .add("msg", msg)
                .build();
        Request request = new Request.Builder()
                .header("User-Agent", "Mozilla/4.5")
                .url(url)
                .post(requestBody)
                .build();

        Response response = clientOkHttp.newCall(request).execute();
        // A status outside 200-299 throws an IOException carrying the response; on success the
        // body is read fully as a string.
        if (!response.isSuccessful())
            throw new IOException("Unexpected code " + response);
        return response.body().string();
    }
}
