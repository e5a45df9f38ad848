/*
 * Sends one HTTP GET or POST through the Apache HttpClient and returns the response body as a
 * string. An instance collects a URL, method, headers, form parameters, timeout and port, then
 * passes them to the static execute. That method builds a new client for the call and attaches the
 * parameters as a query string or a form body. It also arms a timer that aborts the request after
 * the timeout, and it shuts the client's connections down when done. Headers and parameters stay
 * unique by name, because adding one first removes any earlier entry with that name.
 */
package com.quavifen.api.http;

import com.quavifen.api.DLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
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

public class Client {
	private URL url_ = null;
	private Method method_ = Method.GET;
	private List<NameValuePair> heads_ = null;
	private List<NameValuePair> params_ = null;
	/**
	 * Seconds; zero or less means no timeouts are set and no abort timer runs.
	 */
	private int timeout_ = -1;
	/**
	 * Any positive value makes execute build its client through getHttpClient, so the default of
	 * 80 takes that path unless set to zero or less.
	 */
	private int port_ = 80;
	private String response_ = "";
	private HttpUriRequest httpUriRequest_;

	public Client() {
		heads_ = new ArrayList<NameValuePair>();
		params_ = new ArrayList<NameValuePair>();
	}

	/**
	 * Resets the request settings for reuse, but leaves port_ and the stored HttpUriRequest
	 * unchanged.
	 */
	public void clear() {
		if (url_ != null)
			url_.clear();
		method_ = Method.GET;
		if (heads_ != null)
			heads_.clear();
		if (params_ != null)
			params_.clear();
		timeout_ = -1;
		response_ = "";
	}

	public void setHttpUriRequest(HttpUriRequest httpUriRequest) {
		httpUriRequest_ = httpUriRequest;
	}

	public HttpUriRequest getHttpUriRequest() {
		return httpUriRequest_;
	}

	public void setTimeout(int timeout) {
		timeout_ = timeout;
	}

	public int getTimeout() {
		return timeout_;
	}

	public void setPort(int port) {
		port_ = port;
	}

	public int getPort() {
		return port_;
	}

	public void setURL(URL url) {
		url_ = url;
	}

	public void setURL(String url) throws MalformedURLException {
		url_ = new URL(url);
	}

	public URL getURL() {
		return url_;
	}

	/**
	 * Replaces any earlier header with the same name, so heads_ holds at most one entry per name
	 * when filled only through this method; an empty name is ignored.
	 */
	public void addHead(String name, String value) {
		if (name.length() < 1)
			return;
		removeHead(name);
		heads_.add(new BasicNameValuePair(name, value));
	}

	public void removeHead(String name) {
		if (name.length() < 1)
			return;
		// Stopping at the first match is enough because addHead never lets a second entry with the
		// same name in.
		for (int i = 0; i < heads_.size(); i++) {
			if (name.equals(heads_.get(i).getName())) {
				heads_.remove(i);
				break;
			}
		}
	}

	/**
	 * Follows the same replace-by-name rule as addHead, applied to the query or form parameters.
	 */
	public void addParam(String name, String value) {
		if (name.length() < 1)
			return;
		removeParam(name);
		params_.add(new BasicNameValuePair(name, value));
	}

	public void removeParam(String name) {
		if (name.length() < 1)
			return;
		for (int i = 0; i < params_.size(); i++) {
			if (name.equals(params_.get(i).getName())) {
				params_.remove(i);
				break;
			}
		}
	}

	/**
	 * setURL must be called first, because url_ is dereferenced here; the result is also kept for
	 * getResponse.
	 */
	public String execute() throws Exception {
		response_ = execute(url_.toString(), method_, heads_, params_, timeout_, port_);
		return response_;
	}

	public String getResponse() throws IOException {
		if (response_ == null)
			throw new IOException("There's no response");
		return response_;
	}

	public static String execute(String url) throws Exception {
		// Port 0 skips getHttpClient and uses a plain DefaultHttpClient with its own defaults.
		return execute(url, Method.GET, null, null, -1, 0);
	}

	public static String execute(String url, Method method, List<NameValuePair> heads, List<NameValuePair> params, int timeout, int port) throws Exception {
		HttpResponse response = null;
		HttpClient httpClient = null;
		try {
			if (port > 0) {
				httpClient = getHttpClient(port);
			} else {
				httpClient = new DefaultHttpClient();
			}

			// For example, a timeout of 5 gives 5000 ms, which is used below for the connect
			// timeout, the socket read timeout and the wait for a pooled connection.
			final int timeout_mill_second = timeout * 1000;
			try {
				if (timeout > 0) {
					HttpParams httpParams = httpClient.getParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, timeout_mill_second);
					HttpConnectionParams.setSoTimeout(httpParams, timeout_mill_second);
					HttpConnectionParams.setTcpNoDelay(httpParams, true);
					ConnManagerParams.setTimeout(httpParams, timeout_mill_second);
				}
				final HttpUriRequest uri_request;
				if (method == Method.POST) {
					HttpPost httpPost = new HttpPost(url);
					uri_request = httpPost;
					if (params != null && params.size() > 0) {
						httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					}
				} else if (method == Method.GET) {
					if (params != null && params.size() > 0) {
						String args = URLEncodedUtils.format(params, "utf-8");
						if (args.length() > 1) {
							if (url.indexOf("?") < 0) {
								url += "?";
							} else if (!url.endsWith("?")) {
								url += "&";
							}
							url += args;
						}
					}
					uri_request = new HttpGet(url);
				} else {
					// Any other method builds no request, so no headers are added and the timer
					// task has nothing to abort.
					uri_request = null;
				}
				if (heads != null && uri_request != null) {
					int size = heads.size();
					for (int i = 0; i < size; i++) {
						uri_request.addHeader(heads.get(i).getName(), heads.get(i).getValue());
					}
				}

				DLog.d("httpClient.getParams() CONNECTION_TIMEOUT =" + HttpConnectionParams.getConnectionTimeout(httpClient.getParams()));

				final TimerTask task = new TimerTask() {
					@Override
					public void run() {
						if (uri_request != null) {
							uri_request.abort();
							DLog.d(uri_request.getURI().toString() + ", this request is aborted.");
						}
					}
				};

				// Aborts the request once the timeout has elapsed
				Timer timer = null;
				if (timeout > 0) {
					// Uses a daemon timer thread, so a pending abort does not keep the JVM alive.
					timer = new Timer(true);
					timer.schedule(task, timeout_mill_second);
				}

				try {
					DLog.d("httpClient.execute() start");
					// Any exception here, including one caused by the timer's abort, is only
					// logged and leaves response null, so the check below turns every such failure
					// into the same IOException.
					response = httpClient.execute(uri_request);
					// Cancelling the task once a response arrives keeps the timer from aborting a
					// request that has already returned.
					task.cancel();
					DLog.d("httpClient.execute() end");
				} catch (Exception e) {
					DLog.d("httpClient.execute() method occurs exception");
					e.printStackTrace();
				}
				// Ends the timer thread on both the success path and the failure path.
				if (timer != null)
					timer.cancel();
				if (response == null) {
					DLog.d("There's no response");
					throw new IOException("There's no response");
				}
				// The body is read here, before the finally block shuts down the connection
				// manager that the entity streams from.
				return EntityUtils.toString(response.getEntity());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				throw e;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		} finally {
			if (httpClient != null) {
				try {
					// Each call creates its own client, so this releases that client's
					// connections; any error during shutdown is ignored.
					httpClient.getConnectionManager().shutdown();
				} catch (Exception e) {
					;
				}
			}
		}
	}

	/**
	 * Builds a client with a thread-safe connection manager whose http and https schemes default
	 * to the given port; if any step throws, it falls back to a plain DefaultHttpClient.
	 */
	private static DefaultHttpClient getHttpClient(int port) {
		try {
			SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
			HttpParams httpParams = new BasicHttpParams();
			// HTTP/1.1 and the UTF-8 content charset are set only on this path, not on the
			// fallback client.
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Both schemes take this port when the URL names none, except that https takes 443
			// in place of the http default 80.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), port));
			schemeRegistry.register(new Scheme("https", sslSocketFactory, port == 80 ? 443 : port));
			ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
			DLog.d("use DefaultHttpClient with SSLSocketFactory");
			return new DefaultHttpClient(clientConnectionManager, httpParams);
		} catch (Exception e) {
			DLog.d("use DefaultHttpClient");
			return new DefaultHttpClient();
		}
	}
}
