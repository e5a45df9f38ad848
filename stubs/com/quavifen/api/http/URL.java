// Stand-in for the waiting-queue library's request address, as Client uses it.
package com.quavifen.api.http;

import java.net.MalformedURLException;

public class URL {
	private String url_;

	public URL(String url) throws MalformedURLException {
		new java.net.URL(url);
		url_ = url;
	}

	public void clear() {
		url_ = "";
	}

	@Override
	public String toString() {
		return url_;
	}
}
