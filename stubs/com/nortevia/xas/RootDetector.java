// Stand-in for the integrity-check engine's root detector (its native part is not here):
// it looks for an su binary in the usual places.
package com.nortevia.xas;

import android.content.Context;

import java.io.File;

public class RootDetector {

    public boolean rooted = false;

    public RootDetector(Context context) {
    }

    public void detectRoot() {
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                rooted = true;
            }
        }
    }
}
