// Stand-in for the waiting-queue library's request methods, as Client uses them.
package com.quavifen.api.http;

public enum Method {
	GET, POST
}
