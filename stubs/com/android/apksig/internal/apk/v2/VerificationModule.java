// Stand-in for the integrity-check engine's APK v2 signature types (not in the public apksig
// artifact): only the content digest the engine reads.
package com.android.apksig.internal.apk.v2;

public class VerificationModule {

    public static class Result {

        public static class SignerInfo {

            public static class ContentDigest {

                private final byte[] value;

                public ContentDigest(byte[] value) {
                    this.value = value;
                }

                public byte[] getValue() {
                    return value;
                }
            }
        }
    }
}
