/*
 * Builds the start screen as one ListView of ratings, then hands the fine and coarse location
 * check to PermissionApplication with a listener. Every system permission answer is passed back to
 * that same PermissionApplication instance, so it is kept in a field. A grant leads to the battery
 * optimisation prompt from PowerImp, unless that was already answered; a denial finishes the
 * activity. As the OnDialogAcceptCallback host, it only dismisses the accept dialog on either
 * answer.
 */
package com.draremex.client;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.draremex.data.Global_vars;
import com.draremex.other.PermissionApplication;
import com.draremex.other.RatingListAdapter;
import com.draremex.other.battery.PowerImp;
import com.draremex.other.dialogs.DialogAccept;
import com.draremex.other.dialogs.OnDialogAcceptCallback;

/**
 * The launcher: shows the ratings list, runs the permission check and, once it is granted, asks
 * once to leave the app out of battery optimisations.
 */
public class MenuActivity extends FragmentActivity implements OnDialogAcceptCallback {

    /**
     * Created in onCreate, which starts the check, and read in onRequestPermissionsResult, which
     * completes it.
     */
    private PermissionApplication mPermissionApplication;

    /**
     * Stores the class name of the activity that the app shows last in the default settings.
     */
    public static void writeLastActivity(Context context, Class<?> activity) {
        // Stores the full class name under "last_activity"; apply() writes in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("last_activity", activity.getName()).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView ratings = new ListView(this);
        // The id lets others find the list; RatingListAdapterTest looks it up this way.
        ratings.setId(android.R.id.list);
        ratings.setAdapter(new RatingListAdapter(this));
        setContentView(ratings);

        mPermissionApplication = new PermissionApplication(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, this);
        mPermissionApplication.getCheckPermission(this, new PermissionApplication.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                PowerImp powerImp = new PowerImp(MenuActivity.this);
                // Cancel leaves this false, so the prompt returns on each launch; Proceed sets it,
                // and later launches show nothing.
                if (!powerImp.isOptimizationAsk()) {
                    powerImp.requestPermission(null).show();
                }
            }

            @Override
            public void onPermissionDenied(String[] permissions) {
                // One denied permission is enough: in the tests, fine granted with coarse denied
                // closes the app.
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes on every result unfiltered; PermissionApplication decides which request codes it
        // owns, which are 100 and 1131 in the tests.
        mPermissionApplication.getRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onAccept(DialogAccept dialog, Global_vars gv) {
        dialog.dismiss();
    }

    @Override
    public void onReject(DialogAccept dialog) {
        dialog.dismiss();
    }
}
