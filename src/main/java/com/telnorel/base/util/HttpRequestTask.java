/*
 * Runs one HTTP GET off the UI thread and hands the outcome to an IHttpRequestHandler on the UI
 * thread. doInBackground builds a fresh client with createHttpClient for each request and executes
 * the URL given as the first argument. It packs the status, body text, raw bytes or error details
 * into an HttpResponseInfo instead of throwing. onPostExecute logs that result and passes it to
 * the handler if one was given. HTTPS sockets come from MySSLSocketFactory, which delegates to a
 * TLS context's socket factory.
 */
package com.telnorel.base.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRequestTask extends AsyncTask<String, String, HttpResponseInfo>
{
	
	/**
	 * May be null; onPostExecute then only logs a warning.
	 */
	private IHttpRequestHandler handler;
	
	/**
	 * Http任务构造函数
	 * 
	 * @param handler
	 *            任务执行完毕后的回调处理者 允许为null
	 */
	public HttpRequestTask(IHttpRequestHandler handler)
	{
		this.handler = handler;
	}
	
	/**
	 * 执行Http请求，连接超时设置为15秒，读取超时15秒
	 * 
	 * @param params
	 *            第一个String为请求URL地址(必须提供)
	 */
	@Override
	protected HttpResponseInfo doInBackground(String... params)
	{
		long startTime = 0;
		HttpClient httpclient = null;
		
		HttpResponseInfo info = new HttpResponseInfo();
		// Starting as Failed means any path that does not set success or a specific error still
		// reports a failure.
		info.Status = EHttpResponseStatus.Failed;
		
		try
		{
			// A null array, no arguments, or a null or empty first argument ends with Failed and
			// the empty-address message, and no network call is made.
			if ((null != params) && (params.length != 0) && (null != params[0]))
			{
				if (params[0].length() != 0)
				{
					Log.i(getClass().getSimpleName(), "Http请求:" + params[0]
							+ " -----StartTime: " + System.currentTimeMillis());
					
					String url = params[0].replace(" ", "");
					
					httpclient = createHttpClient();
					HttpGet httpget = new HttpGet(url);
					
					HttpParams httpParams = httpclient.getParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, 15000); // 连接超时15秒
					HttpConnectionParams.setSoTimeout(httpParams, 15000); // 读取超时15秒
					
					// startTime is taken just before execute, so the durations in the timeout and
					// IO messages cover the request itself.
					startTime = System.currentTimeMillis();
					HttpResponse response = httpclient.execute(httpget);
					
					StatusLine statusLine = response.getStatusLine();
					int statusCode = statusLine.getStatusCode();
					
					if (statusCode == HttpStatus.SC_OK)
					{
						// 返回值没问题
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						
						// The whole body is buffered in memory and exposed both as text, decoded
						// by toString with the platform default charset, and as raw bytes.
						response.getEntity().writeTo(out);
						info.Status = EHttpResponseStatus.Succeed;
						info.Content = out.toString();
						info.ContentBytes = out.toByteArray();
						
						out.close();
					}
					else
					{
						// http返回异常
						if (response.getEntity() != null)
						{
							// The unread body is closed before the error is recorded; the status
							// code becomes InternalErrorCode and the reason phrase becomes the
							// message.
							response.getEntity().getContent().close();
						}
						info.Status = EHttpResponseStatus.HttpError;
						info.InternalErrorCode = statusCode;
						info.InternalErrorMsg = statusLine.getReasonPhrase();
					}
				}
				else
				{
					info.InternalErrorMsg = "请求地址为空";
				}
			}
			else
			{
				info.InternalErrorMsg = "请求地址为空";
			}
		}
		catch (SocketTimeoutException e)
		{
			// 数据读取超时
			long endTime = System.currentTimeMillis();
			
			// The two timeout catches and the protocol catch come before the IOException catch
			// because each of these types is a subclass of IOException; placing them after it
			// would not compile.
			info.Status = EHttpResponseStatus.SocketTimedOut;
			info.InternalErrorMsg = "读取超时，耗时 " + (endTime - startTime);
		}
		catch (ConnectTimeoutException e)
		{
			// 连接超时
			long endTime = System.currentTimeMillis();
			
			info.Status = EHttpResponseStatus.ConnectionTimedOut;
			info.InternalErrorMsg = "连接超时，耗时 " + (endTime - startTime);
		}
		catch (ClientProtocolException e)
		{
			// 协议异常
			info.Status = EHttpResponseStatus.Failed;
			info.InternalErrorMsg = "协议异常: " + e.getMessage();
		}
		catch (IOException e)
		{
			// 读写异常
			long endTime = System.currentTimeMillis();
			
			info.Status = EHttpResponseStatus.Failed;
			info.InternalErrorMsg = "IO异常: " + e.getMessage() + "，耗时 "
					+ (endTime - startTime);
			
			Log.e(getClass().getSimpleName(), "Http请求IO异常", e);
		}
		catch (Exception e)
		{
			// 未知异常
			info.Status = EHttpResponseStatus.Failed;
			info.InternalErrorMsg = "未知异常: " + e.getMessage();
			
			Log.e(getClass().getSimpleName(), "Http请求异常", e);
		}
		finally
		{
			if (httpclient != null)
			{
				// Runs whatever the outcome, so the connection held by this per-request client is
				// closed on success and on every caught exception.
				httpclient.getConnectionManager().shutdown();
			}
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
		
		// A null result is replaced, so a non-null handler never receives null.
		if (result == null)
		{
			result = new HttpResponseInfo();
			result.Status = EHttpResponseStatus.Failed;
			result.InternalErrorMsg = "Http返回为空";
		}
		
		if (result.Status != EHttpResponseStatus.Succeed)
		{
			Log.e(getClass().getSimpleName(), "Http请求失败:" + result.Status
					+ " 内容:" + result.Content + " 信息:"
					+ result.InternalErrorMsg);
		}
		else
		{
			Log.i(getClass().getSimpleName(), "Http返回:" + result.Status
					+ " 内容:" + result.Content + " -----endTime: "
					+ System.currentTimeMillis());
		}
		
		if (handler != null)
		{
			// Callback runs on the UI thread, because AsyncTask calls onPostExecute there.
			handler.Callback(result);
		}
		else
		{
			Log.w(getClass().getSimpleName(), "onPostExecute 跳过，handler 为空");
		}
	}
	
	private HttpClient createHttpClient() throws KeyManagementException,
			NoSuchAlgorithmException, KeyStoreException,
			UnrecoverableKeyException
	{
		// 初始化安全套接字协议上下文（使用系统默认的证书校验）
		SSLContext context = SSLContext.getInstance("TLS");

		// Null key and trust managers make the context use the platform defaults, so server
		// certificates are checked against the system's trusted roots.
		context.init(null, null, new SecureRandom());

		// 设置SSLSocketFactory
		SSLSocketFactory sf = new MySSLSocketFactory(context);
		// Browser-compatible verification accepts a wildcard certificate name for subdomains at
		// any depth, unlike the strict verifier.
		sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		
		// 注册http和https
		SchemeRegistry reg = new SchemeRegistry();
		reg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		reg.register(new Scheme("https", sf, 443));
		
		// 创建ClientConnectionManager
		ClientConnectionManager conn = new SingleClientConnManager(null, reg);
		// With null params the client creates default parameters on the first getParams call,
		// which is where doInBackground sets both 15-second timeouts.
		return new DefaultHttpClient(conn, null);
	}
	
	/**
	 * Adapts a JSSE socket factory from the given SSLContext to the Apache SSLSocketFactory type,
	 * so HTTPS sockets are created by that context.
	 */
	private static class MySSLSocketFactory extends SSLSocketFactory
	{
		private final javax.net.ssl.SSLSocketFactory socketFactory;
		
		/**
		 * 安全套接字协议实现类
		 */
		public MySSLSocketFactory(SSLContext sslContext)
				throws KeyManagementException, NoSuchAlgorithmException,
				KeyStoreException, UnrecoverableKeyException
		{
			// The null KeyStore only satisfies the superclass constructor; the overrides below
			// send socket creation through socketFactory.
			super((KeyStore) null);
			socketFactory = sslContext.getSocketFactory();
		}
		
		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException
		{
			// The layered form wraps an existing socket, e.g. one already connected through a
			// proxy, in TLS.
			return socketFactory.createSocket(socket, host, port, autoClose);
		}
		
		@Override
		public Socket createSocket() throws IOException
		{
			return socketFactory.createSocket();
		}
	}
}
