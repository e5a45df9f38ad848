// Stand-in for the waiting-queue library's request methods, as the first commit's Client uses them.
package com.quavifen.api.http;

public enum Method {
	GET, POST
}
