/*
 * Sends one form-encoded POST off the UI thread through HttpURLConnection and delivers an
 * HttpResponseInfo to an optional handler on the UI thread. doInBackground expects two maps: the
 * first gives the address under the key "url", and the second gives the form fields.
 * getRequestData joins those fields into a URL-encoded body, and dealResponseResult reads the
 * reply into a string. Errors are recorded in the result rather than thrown, and the streams and
 * connection opened are closed in finally. Unlike HttpRequestTask, only a 3-second connect timeout
 * is set, and a success carries text but no bytes.
 */
package com.telnorel.base.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequestTaskPost extends
        AsyncTask<Map<String, String>, String, HttpResponseInfo>
{
    
    /**
     * May be null; the result is then only logged as skipped.
     */
    private IHttpRequestHandler	handler;
    
    /**
     * Http任务构造函数
     * 
     * @param handler
     *            任务执行完毕后的回调处理者 允许为null
     */
    public HttpRequestTaskPost(IHttpRequestHandler handler)
    {
        this.handler = handler;
    }
    
    /**
     * 执行Post请求，连接超时设置为3秒
     * 
     * @param postparams
     *            第一个Map的"url"为请求地址(必须提供)，第二个Map为请求参数
     */
    @Override
    protected HttpResponseInfo doInBackground(Map<String, String>... postparams)
    {
        
        HttpResponseInfo info = new HttpResponseInfo();
        info.Status = EHttpResponseStatus.Failed;
        // Fewer than two maps or a null map gives Failed with a missing-parameters message, and a
        // null or empty url gives Failed with an empty-address message; neither case opens a
        // connection.
        if ((null != postparams) && (postparams.length >= 2)
                && (null != postparams[0]) && (null != postparams[1]))
        {
            
            String urlpath = postparams[0].get("url");
            if (urlpath != null && urlpath.length() != 0)
            {
                HttpURLConnection conn = null;
                OutputStream out = null;
                InputStream in = null;
                try
                {
                    Map<String, String> params = postparams[1];
                    // An empty field map gives an empty body with Content-Length 0; {a=1, b=x y}
                    // gives a=1&b=x+y, with pairs in the map's own iteration order.
                    String data = getRequestData(params, "utf-8").toString();
                    byte[] entity = data.getBytes("utf-8");// 生成实体数据
                    URL url = new URL(urlpath);
                    conn = (HttpURLConnection) url.openConnection();
                    // No read timeout is set, so the 3-second limit applies only to establishing
                    // the connection.
                    conn.setConnectTimeout(3000);// 设置连接超时时间
                    conn.setDoInput(true);// 允许输入流
                    conn.setDoOutput(true);// 允许输出流
                    conn.setRequestMethod("POST");// 请求方式
                    conn.setUseCaches(false);// 不允许使用缓存
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    // The length is the UTF-8 byte count of the body, so non-ASCII values that
                    // encode to several bytes are counted correctly.
                    conn.setRequestProperty("Content-Length",
                            String.valueOf(entity.length));
                    // 处理conn的OutputStream：
                    out = conn.getOutputStream();
                    out.write(entity);
                    out.flush();
                    // Blocks until the status line arrives; connection or read failures surface as
                    // IOException here or at getOutputStream and become a Failed result.
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK)
                    {
                        // 请求成功
                        in = conn.getInputStream();
                        // 处理in的InputStream：
                        info.Status = EHttpResponseStatus.Succeed;
                        info.Content = dealResponseResult(in);
                    }
                    else
                    {
                        // Only 200 counts as success; any other status, including other 2xx codes,
                        // becomes HttpError with the code kept, and the body is not read.
                        info.Status = EHttpResponseStatus.HttpError;
                        info.InternalErrorCode = code;
                        info.InternalErrorMsg = "请求返回状态码: " + code;
                    }
                }
                catch (IOException e)
                {
                    info.Status = EHttpResponseStatus.Failed;
                    info.InternalErrorMsg = "IO异常: " + e.getMessage();
                    Log.e(getClass().getSimpleName(), "Post请求IO异常", e);
                }
                catch (Exception e)
                {
                    // 未知异常
                    info.Status = EHttpResponseStatus.Failed;
                    info.InternalErrorMsg = "未知异常: " + e.getMessage();
                    Log.e(getClass().getSimpleName(), "Post请求异常", e);
                }
                finally
                {
                    // 后处理
                    if (out != null)
                    {
                        // Each close is guarded separately, so a failure closing one stream still
                        // lets the other stream and the connection be released.
                        try
                        {
                            out.close();
                        }
                        catch (IOException e)
                        {
                            Log.e(getClass().getSimpleName(), "关闭输出流异常", e);
                        }
                    }
                    if (in != null)
                    {
                        try
                        {
                            in.close();
                        }
                        catch (IOException e)
                        {
                            Log.e(getClass().getSimpleName(), "关闭输入流异常", e);
                        }
                    }
                    if (conn != null)
                    {
                        conn.disconnect();
                    }
                }
            }
            else
            {
                info.InternalErrorMsg = "请求地址为空";
            }
        }
        else
        {
            info.InternalErrorMsg = "请求参数缺失";
        }
        
        return info;
    }
    
    /**
     * 任务执数据返回，检查返回的Http响应状态，并回调handler.Callback
     */
    @Override
    protected void onPostExecute(HttpResponseInfo result)
    {
        super.onPostExecute(result);
        
        // A null result becomes a Failed record, so the handler never sees null; unlike the GET
        // task, no success or failure is logged here.
        if (result == null)
        {
            result = new HttpResponseInfo();
            result.Status = EHttpResponseStatus.Failed;
            result.InternalErrorMsg = "Post返回为空";
        }
        
        if (handler != null)
        {
            handler.Callback(result);
        }
        else
        {
            Log.w(getClass().getSimpleName(), "onPostExecute 跳过，handler 为空");
        }
    }
    
    /**
     * Each pair is appended as key=value& and the last character is then deleted to drop the
     * trailing ampersand; keys are appended as they are, and only values are encoded with the
     * given charset.
     */
    public static StringBuffer getRequestData(Map<String, String> params,
            String encode)
    {
        StringBuffer stringBuffer = new StringBuffer();
        try
        {
            if (params != null && !params.isEmpty())
            {
                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    // If encoding throws, e.g. for a null value or an unknown charset name, the
                    // catch logs it and the partly built buffer is returned.
                    stringBuffer.append(entry.getKey())
                            .append("=")
                            .append(URLEncoder.encode(entry.getValue(), encode))
                            .append("&");
                }
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
        }
        catch (Exception e)
        {
            Log.e(HttpRequestTaskPost.class.getSimpleName(), "构建请求数据异常",
                    e);
        }
        return stringBuffer;
    }
    
    /**
     * 处理服务器的响应结果（将输入流转化成字符串）
     * 
     * @param inputStream
     *            服务器的响应输入流
     */
    public static String dealResponseResult(InputStream inputStream) throws IOException
    {
        // Reads 1 KB chunks until read returns -1, so the whole body is held in memory before it
        // is decoded with the platform default charset.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        try
        {
            while ((len = inputStream.read(data)) != -1)
            {
                bos.write(data, 0, len);
            }
        }
        catch (IOException e)
        {
            Log.e(HttpRequestTaskPost.class.getSimpleName(), "读取返回内容异常", e);
            // Rethrowing after logging lets the IOException catch in doInBackground turn the
            // failure into a Failed result.
            throw e;
        }
        return new String(bos.toByteArray());
    }
}
