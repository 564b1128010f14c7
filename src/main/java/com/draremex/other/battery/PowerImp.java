/*
 * Wraps a context to make a power-optimisation request and remember that it was made. A flag in
 * the default shared preferences records the request. The dialog variant asks the user first and,
 * on proceed, runs the request before passing the click on.
 */
package com.draremex.other.battery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ptaxi555.drive.R;

public class PowerImp extends ContextWrapper {
    private SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

    public PowerImp(Context base) {
        super(base);
    }

    public boolean isOptimizationAsk() {
        return mPreferences.getBoolean("power_ask", false);
    }

    /**
     * Sets the flag before calling PowerOpt, so isOptimizationAsk turns true even when that action
     * is unavailable.
     */
    public void requestPermission() {
        mPreferences.edit().putBoolean("power_ask",true).apply();

        PowerOpt powerOpt = new PowerOpt(getApplicationContext());
        if(powerOpt.isActionAvailable())
            powerOpt.doPowerSaving(); }

    /**
     * Returns the dialog without showing it, so the caller must call show. Exceptions from the
     * request are swallowed and the listener still runs through finally. Cancel only closes the
     * dialog.
     */
    public AlertDialog requestPermission(DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(getBaseContext())
                .setTitle(R.string.power_permission_title).setMessage(R.string.power_permission_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try { requestPermission(); }
                        catch(Exception e) { }
                        finally { if(listener != null) listener.onClick(dialog, which); }
                    }
                }).create();

    }



}
