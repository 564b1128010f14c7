package com.draremex.other.battery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Asks the system to leave this app out of battery optimisations.
 */
public class PowerOpt {

    private final Context mContext;

    public PowerOpt(Context context) {
        mContext = context;
    }

    private Intent getRequestIntent() {
        return new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + mContext.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * True when the request resolves and the app is not exempt yet; the request exists from API 23.
     */
    public boolean isActionAvailable() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        return !powerManager.isIgnoringBatteryOptimizations(mContext.getPackageName())
                && getRequestIntent().resolveActivity(mContext.getPackageManager()) != null;
    }

    public void doPowerSaving() {
        mContext.startActivity(getRequestIntent());
    }
}
