/*
 * Performs the actual HTTP exchange for a NetworkRequest on the calling thread, using one shared
 * Apache HttpClient. doRequest checks connectivity, sends the parameters as a UTF-8 form body or
 * query string, and maps the outcome to a NetworkCode result. It hands that result to the
 * request's Response unless the request was interrupted. A JSON body's "ret" becomes the result
 * code and its "data" object the payload. Timeouts and I/O failures on the open-pingback and
 * update-order endpoints are retried once as GET.
 */
package com.syvimex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.utils.Logger;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpNetworkClient extends NetworkClient {
	
	@Override
	protected void doRequest(NetworkRequest request) {
		// Without an active, available network no connection is tried, and the callback gets
		// NETWORK_NOT_AVAILABLE.
		ConnectivityManager connMgr = (ConnectivityManager) SyvimexController.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE); 
	    NetworkInfo info = connMgr == null ? null : connMgr.getActiveNetworkInfo(); 
	    boolean available = info != null && info.isAvailable();
		Response.Result result;
	    if (available) {
	    	HttpUriRequest httpUriRequest = null;
			Logger.debug("NetworkClientHttpClientImpl", "---------------Send Http Request---------------");
			Logger.debug("NetworkClientHttpClientImpl", "RequestURL : " + request.getRequestAddress());
	    	try {
	    		if (request.getRequestMethod() == "POST") {
	    	    	httpUriRequest = new HttpPost(request.getRequestAddress());
	    			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
					for (Map.Entry<String, String> entry : request.getParamMap().entrySet()) {
						paramList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
			    	((HttpPost)httpUriRequest).setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
	    		} else if (request.getRequestMethod() == "GET") {
	    	    	StringBuilder url = new StringBuilder();
	    	    	url.append(request.getRequestAddress()).append("?");
					for (Map.Entry<String, String> entry : request.getParamMap().entrySet()) {
						// Values are URL-encoded in UTF-8 and every pair ends with "&"; e.g.
						// address A with {k: "x y"} becomes "A?k=x+y&" before the trim below.
						url.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
					}
	    	    	// Drops the trailing "&", or the "?" when the map is empty, so an empty map
	    	    	// yields the bare address.
	    	    	url.deleteCharAt(url.length() - 1);
	    			httpUriRequest = new HttpGet(url.toString());
	    		} else {
	    			// Any method other than POST or GET lands in the generic Exception handler
	    			// below and is reported as UNKNOWN_HOST_ERROR.
	    			throw new RuntimeException("Unknow Http Request Method : " + request.getRequestMethod());
	    		}
	    		// An interrupted request gets no callback at all; execute still runs onConnectStop
	    		// afterward.
	    		if (request.isInterrupted()) {
	    			return;
	    		}
		    	HttpResponse response = httpClient.execute(httpUriRequest);
	    		if (request.isInterrupted()) {
	    			// 释放连接,否则连接池耗尽后后续请求一直等待
	    			httpUriRequest.abort();
	    			return;
	    		}
		    	if (response != null) {
		    		// A 200 response starts as NO_ERROR, but the server's own "ret" value replaces
		    		// it, so a server-side failure still arrives with HTTP 200.
		    		int errorCode = NetworkCode.NO_ERROR;
		    		int httpCode = response.getStatusLine().getStatusCode();
		    		if (httpCode == HttpStatus.SC_OK) {
		    			JSONObject jsonObject = null;
		    			try {
			    			String jsonString = EntityUtils.toString(response.getEntity());
			    			Logger.debug("NetworkClientHttpClientImpl", jsonString);
			    			JSONObject json = new JSONObject(jsonString);
			    			errorCode = json.getInt("ret");
			    			// data is optional; when it is absent the result carries null.
			    			jsonObject = json.optJSONObject("data");
		    			} catch (JSONException e) {
		    				// Also covers a body that is not JSON or lacks "ret"; the payload then
		    				// stays null.
		    				errorCode = NetworkCode.PARSE_JSON_ERROR;
		    			}
		    			result = new Response.Result(errorCode, jsonObject);
		    		} else {
		    			Logger.debug("NetworkClientHttpClientImpl", "Server return error code : " + httpCode);
		    			// Any non-200 status is reported as UNKNOWN_SERVER_ERROR and the request
		    			// is aborted without reading the body.
		    			httpUriRequest.abort();
		    			result = new Response.Result(NetworkCode.UNKNOWN_SERVER_ERROR, null);
		    		}
		    	} else {
		    		result = new Response.Result(NetworkCode.UNKNOWN_HOST_ERROR, null);
		    	}
	    	} catch (ConnectTimeoutException e) {
				Logger.debug("NetworkClientHttpClientImpl", "---------------Request Timed Out---------------");
				// 部分接口失败后改用GET重新请求
				String url = request.getRequestAddress();
				// For these two endpoints the method is switched to GET and doRequest runs again
				// on the same request; the callback then comes from that inner call. Because the
				// method is no longer POST, a second failure is not retried, so there is at most
				// one retry.
				if (request.getRequestMethod() == "POST" && (url.contains("api/pingback/open") || url.contains("api/pay/update_order"))) {
					Logger.warn("NetworkClientHttpClientImpl", "Retry by GET");
					request.setRequestMethod("GET");
					doRequest(request);
					return;
				}
				result = new Response.Result(NetworkCode.NETWORK_TIMED_OUT, null);
			} catch (InterruptedIOException e) {
				Logger.debug("NetworkClientHttpClientImpl", "---------------Request Interrupted---------------");
				// 部分接口失败后改用GET重新请求
				String url = request.getRequestAddress();
				if (request.getRequestMethod() == "POST" && (url.contains("api/pingback/open") || url.contains("api/pay/update_order"))) {
					Logger.warn("NetworkClientHttpClientImpl", "Retry by GET");
					request.setRequestMethod("GET");
					doRequest(request);
					return;
				}
				result = new Response.Result(NetworkCode.NETWORK_TIMED_OUT, null);
			} catch (ClientProtocolException e) {
				Logger.debug("NetworkClientHttpClientImpl", "---------------Request Failed---------------\r\n http execute throws ClientProtocolException");
				Logger.error(e);
				// Protocol errors get no retry and map to UNKNOWN_HOST_ERROR.
				result = new Response.Result(NetworkCode.UNKNOWN_HOST_ERROR, null);
			} catch (IOException e) {
				Logger.debug("NetworkClientHttpClientImpl", "---------------Request Failed---------------\r\n http execute throws IOException");
				Logger.error(e);
				// 部分接口失败后改用GET重新请求
				String url = request.getRequestAddress();
				if (request.getRequestMethod() == "POST" && (url.contains("api/pingback/open") || url.contains("api/pay/update_order"))) {
					Logger.warn("NetworkClientHttpClientImpl", "Retry by GET");
					request.setRequestMethod("GET");
					doRequest(request);
					return;
				}
				result = new Response.Result(NetworkCode.UNKNOWN_HOST_ERROR, null);
			} catch (Exception e) {
				Logger.debug("NetworkClientHttpClientImpl", "---------------Request Failed---------------\r\n http execute throws Unknown Exception");
				Logger.error(e);
	    		result = new Response.Result(NetworkCode.UNKNOWN_HOST_ERROR, null);
	    	}
	    } else {
	    	result = new Response.Result(NetworkCode.NETWORK_NOT_AVAILABLE, null);
	    }
		// A request interrupted while its response was being read gets no callback.
		if (request.getResponse() != null && !request.isInterrupted()) {
			request.getResponse().onResponse(result);
		}
	}
	
	/**
	 * Built once in the constructor and shared by every request this client runs. The thread-safe
	 * connection manager lets watchdog threads use it at the same time.
	 */
	private ClientConnectionManager connectionManager;
	private HttpClient httpClient;
	public HttpNetworkClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, false);
		HttpProtocolParams.setUserAgent(params, "ExampleSDK - Android - Version : 1.0.9");
		// Both the connect and socket read timeouts are 10 seconds, just under the 11-second
		// watchdog in NetworkClient.
		params.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10 * 1000);
		params.setParameter(HttpConnectionParams.SO_TIMEOUT, 10 * 1000);
		
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80)); 
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443)); 
		connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
		httpClient = new DefaultHttpClient(connectionManager, params);
	}
}
