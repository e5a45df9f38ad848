// Stand-in for the integrity-check engine's configuration (the engine's native part is not here):
// it only holds the TLS setting given to it.
package com.nortevia.xas;

public class XASConfig {

    private static final XASConfig instance = new XASConfig();

    private int sslType;
    private int sslVersion;

    public static XASConfig getInstance() {
        return instance;
    }

    public void setTlsConfig(int sslType, int sslVersion) {
        this.sslType = sslType;
        this.sslVersion = sslVersion;
    }
}
