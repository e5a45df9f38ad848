// Stand-in for the waiting-queue library's settings: the control host (protocol://host:port), the
// timeout in seconds, the retries per control call and the UI display limits (0 = no limit).
package com.quavifen.api;

public class Property {
	private static final Property defaultInstance_ = new Property();

	private String protocol_ = "https";
	private String host_ = "";
	private int port_ = 443;
	private int timeout_ = 3;
	private int retry_ = 0;
	private int uiWaitTimeLimit_ = 0;
	private int uiWaitCountLimit_ = 0;
	private int uiNextCountLimit_ = 0;

	public static Property getDefaultInstance() {
		return defaultInstance_;
	}

	public void setProtocol(String protocol) { protocol_ = protocol; }
	public void setHost(String host) { host_ = host; }
	public void setPort(int port) { port_ = port; }
	public void setTimeout(int timeout) { timeout_ = timeout; }
	public void setRetry(int retry) { retry_ = retry; }

	public String getProtocol() { return protocol_; }
	public String getHost() { return host_; }
	public int getPort() { return port_; }
	public int getTimeout() { return timeout_; }
	public int getRetry() { return retry_; }
	public int getUiWaitTimeLimit() { return uiWaitTimeLimit_; }
	public int getUiWaitCountLimit() { return uiWaitCountLimit_; }
	public int getUiNextCountLimit() { return uiNextCountLimit_; }
}
