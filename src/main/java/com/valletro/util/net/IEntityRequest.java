/*
 * Contract for sending a request and turning the server's JSON or XML reply into typed objects;
 * MyJSONRequest implements it.
 */
package com.valletro.util.net;

import java.util.List;

import org.apache.http.NameValuePair;

public interface IEntityRequest {


    /**
     * 发送数据，将返回的字符串反序列化成实体对象。
     *
     * @param url:请求的url地址。
     * @param paramsList:请求的参数。
     * @param entity：要传递的实体对象
     * @param requestMethod：请求的方式，RequestMethod.GET|RequestMethod.POST
     * @param responsedMeth：服务端返回的数据的格式，JSON|XML不同只是反序列化时取值不同。
     * @param returnType：反序列化的实体对象类型
     * @throws Exception：所有，包括传输异常，解析异常等。
     */
    public <T> T sendForEntity(String url, List<NameValuePair> paramsList, Object entity, String requestMethod,String responsedMeth, Class<T> returnType)
            throws Exception;

    /**
     * Takes the same arguments as sendForEntity, but the reply is deserialized into a list of
     * returnType elements rather than a single object.
     */
    public <T> List<T> sendForEntityList(String url, List<NameValuePair> paramsList, Object entity, String requestMethod,String responsedMeth, Class<T> returnType)
            throws Exception;
}
