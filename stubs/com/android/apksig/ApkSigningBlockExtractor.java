// Stand-in for the integrity-check engine's APK signing-block reader (not in the public apksig
// artifact, not here): it reads nothing, so no digest is ever given and the check cannot pass.
package com.android.apksig;

import com.android.apksig.internal.apk.v2.VerificationModule;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ApkSigningBlockExtractor {

    private final File apk;
    private final List<VerificationModule.Result.SignerInfo.ContentDigest> contentDigests = new ArrayList<>();

    public ApkSigningBlockExtractor(File apk) {
        this.apk = apk;
    }

    public void extractSigningBlockFromApk() throws IOException {
        throw new IOException("no APK signing-block reader here: " + apk);
    }

    public List<VerificationModule.Result.SignerInfo.ContentDigest> getContentDigests() {
        return contentDigests;
    }
}
