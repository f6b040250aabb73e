/*
 * Sends a JSON string as a UTF-8 POST body with a JSON content type and parses the reply into a
 * JSONObject. The call blocks the calling thread until the reply arrives.
 */
package com.solderia.newfresh.networkrequest;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CustomerServiceRequestUtil {
    
    /**
     * Returns an empty JSONObject on any exception, whether from the network or from parsing, and
     * whenever the status is not 200. Callers therefore cannot tell a failure from an empty reply.
     */
    public static JSONObject postData(String json,String url){
        JSONObject dataobj=new JSONObject();
        try {
            HttpClient httpClient = new DefaultHttpClient();          //创建HttpClient
            HttpPost httpPost = new HttpPost(url);    //创建HttpPost
            httpPost.addHeader("Content-Type","application/json");
            StringEntity stringEntity=new StringEntity(json,"UTF-8");
            httpPost.setEntity(stringEntity);
            HttpResponse response = httpClient.execute(httpPost);     //执行httpPost并返回响应
            int statusCode=response.getStatusLine().getStatusCode();
            // Only 200 counts as success. A 201 or a 204 also leaves the result empty.
            if (statusCode == 200) {


                org.apache.http.HttpEntity httpEntity=response.getEntity();
                String res=EntityUtils.toString(httpEntity);
                dataobj=new JSONObject(res);

            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return dataobj;

    }
    
}
