// Stand-in for the integrity-check engine's server connector (the engine's native part, which talks
// to its server, is not here): it only keeps the service address it was made with.
package com.nortevia.xas;

public class HttpConnector {

    private final String url;

    public HttpConnector(String url) {
        this.url = url;
    }
}
