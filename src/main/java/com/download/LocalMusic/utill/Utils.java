/*
 * Answers, for the context it was built with, whether the app currently holds the read permission
 * for external storage; it only checks the grant and never requests it.
 */
package com.download.LocalMusic.utill;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class Utils {

    private final Context context;

    public Utils(Context context) {
        this.context = context;
    }

    public boolean checkPermissionReadStorage() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
