/*
 * Checks and requests runtime permissions in two stages and reports the outcome to an
 * OnPermissionListener. getCheckPermission reports success at once when the stored permissions are
 * held or success was cached earlier. Otherwise it shows a notice with a privacy-policy link, and
 * the notice's OK button asks for those permissions with code 100. The host activity must forward
 * its permission results to getRequestPermissionsResult. A fully granted first stage leads to
 * requestLocationPermission, whose EasyPermissions request uses code 1131. The cached flag and the
 * stored activity and listener are shared by every later call.
 */
package com.draremex.other;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

import ptaxi555.drive.R;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public final class PermissionApplication {

    /**
     * Request code for the first, plain permission request; getRequestPermissionsResult uses it to
     * tell that answer apart from the location request made with 1131.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    private static final int MIN_API = Build.VERSION_CODES.M;
    private String[] mPermission;
    /**
     * Caches success so later getCheckPermission calls notify the listener at once without
     * checking or asking again. It is set by isPermissionsEnabled below API 23, by
     * getCheckPermission and by a fully granted location request.
     */
    private boolean mIsPermissionGranted = false;
    private OnPermissionListener mListener;
    private Activity mActivity;
    private Context ctx;

    public PermissionApplication(String[] permission,Context context) {
        mPermission = permission;
        ctx=context;
    }

    public interface OnPermissionListener {
        void onPermissionGranted();
        void onPermissionDenied(String[] permissions);
    }

    public boolean IsPermissionGranted() {
        return mIsPermissionGranted;
    }

    /**
     * Stores the activity and listener for the later callbacks, so it must run before
     * getRequestPermissionsResult or requestLocationPermission. When the stored permissions are
     * all held and a listener is given, it reports success; otherwise it shows a notice whose OK
     * button starts the system request.
     */
    public void getCheckPermission(Activity activity, OnPermissionListener listener) {
        mListener = listener;
        mActivity = activity;
        if (mIsPermissionGranted) {
            if (mListener!=null) {
                mListener.onPermissionGranted();
            }
            return;
        }
        if (isPermissionsEnabled(mActivity, mPermission) && mListener!=null) {
            mIsPermissionGranted = true;
            mListener.onPermissionGranted();
        }

        else {

            AlertDialog alertDialog = new AlertDialog.Builder(ctx, R.style.Theme_AppCompat_DayNight_Dialog).create();
            alertDialog.setMessage(ctx.getString(R.string.start_warninng));
            // A separate text view carries the privacy-policy link; its click handler opens the
            // page with an ACTION_VIEW intent started through ctx.
            TextView link=new TextView(ctx);
            link.setText(Html.fromHtml("<a href=\"https://policy.example/app-privacy-policy-ua/\">PRIVACY POLICY</a>"));
            link.setGravity(Gravity.CENTER);
            link.setTextSize(16);
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://policy.example/app-privacy-policy-ua/"));
                    ctx.startActivity(intent);
                }
            });
            alertDialog.setView(link);
            // Dismissing first and then asking means the system prompt appears only after the user
            // has closed the notice.
            alertDialog.setButton(Dialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getRequestPermission(mActivity,mPermission);
                        } });
            alertDialog.show();

        }
    }
    
    /**
     * Annotated with code 1131 so EasyPermissions calls this method again once every permission of
     * that request is granted. That rerun is what moves from foreground to background location
     * above Q. On Q all three permissions are asked together; below Q only fine and coarse are
     * asked.
     */
    @AfterPermissionGranted(1131)
    public void requestLocationPermission() {

         String fine_location_permission      = Manifest.permission.ACCESS_FINE_LOCATION;
         String coarse_location_permission    = Manifest.permission.ACCESS_COARSE_LOCATION;
         // Stays empty below Q, where only the two-element branch can be taken, so it never enters
         // perms there.
         String background_location_permission="";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            background_location_permission  = Manifest.permission.ACCESS_BACKGROUND_LOCATION;

        }

        String[] perms;

        // From Android R the system ignores background asked together with foreground location, so
        // there it is asked only once fine and coarse are granted, when this method runs again.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q || (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
                && EasyPermissions.hasPermissions(ctx, fine_location_permission, coarse_location_permission))) {
             perms = new String[]{fine_location_permission,coarse_location_permission,background_location_permission};
        }
        else{
             perms = new String[]{fine_location_permission,coarse_location_permission};
        }

        // When everything is already held the listener hears success straight away; otherwise
        // EasyPermissions shows its rationale text and the system request.
        if(EasyPermissions.hasPermissions(ctx, perms)) {
            mListener.onPermissionGranted();
        }

        else {
            EasyPermissions.requestPermissions(mActivity, "Please grant the location permission", 1131, perms);
        }

    }

    /**
     * Returns true only when each listed permission is granted, so an empty array yields true.
     * Below API 23 permissions are granted at install time, so it returns early and also sets the
     * cached flag.
     */
    public boolean isPermissionsEnabled(Context activity, String[] permissions) {
        if (Build.VERSION.SDK_INT < MIN_API) {
            mIsPermissionGranted = true;
            return true;
        }
        int granted = 0;
        for (String permission : permissions) {
            //пока не добавлены все разрешения проверяем ввсе ли можно
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted++;
            }
        }
        return granted == permissions.length;
    }

    private void getApplicationRequestPermission(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * Does nothing once success is cached; otherwise asks for the given permissions with code 100
     * from the stored activity.
     */
    public void getApplicationRequestPermission( String[] permission) {
        if (mIsPermissionGranted) {
            return;
        }
        getApplicationRequestPermission(mActivity, permission);
    }

    private void getRequestPermission(Activity activity, String[] permissions) {
        getApplicationRequestPermission(activity, permissions);
    }

    /**
     * Must be called from the host activity's onRequestPermissionsResult. A code-100 result with
     * no denials moves on to the location step, and any denial goes to the listener with the
     * denied names. Every result is then handed to EasyPermissions, which reruns
     * requestLocationPermission after a fully granted 1131 request.
     */
    public void getRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {

            if (mListener!=null) {
                // Collects denied names in request order; for permissions A, B with results
                // GRANTED, DENIED the array becomes {B}.
                String[] denied = new String[]{};
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        denied = addElement(denied, permissions[i]);
                    }
                }
                if (denied.length == 0) {
                    requestLocationPermission();
                } else {
                    mListener.onPermissionDenied(denied);
                }
            }
        }

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        if(requestCode==1131){
            String[] denied = new String[]{};
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    denied = addElement(denied, permissions[i]);
                }
            }
            // The listener hears of the grant through requestLocationPermission, which
            // EasyPermissions has just run.
            if (denied.length == 0) {
                mIsPermissionGranted = true;
            } else {
                mListener.onPermissionDenied(denied);
            }
        }
    }

    /**
     * Returns a new array one longer with element appended; the input array is left as it was.
     */
    private String[] addElement(String[] permissions, String element) {
        String[] ret = Arrays.copyOf(permissions, permissions.length + 1);
        ret[permissions.length] = element;
        return ret;
    }

}
