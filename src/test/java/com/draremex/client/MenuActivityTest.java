/*
 * Drives the launcher through Robolectric as a user would. start() launches whatever activity the
 * manifest names, and answer() feeds a permission result through the activity's own result
 * dispatch, so MenuActivity and PermissionApplication receive it as they would on a device. The
 * tests follow the notice dialog, the first request with code 100, the second request with code
 * 1131 that adds background location, a denial, and the battery prompt's Cancel, Proceed and
 * already-exempt paths. Shadow grants and the settings resolver are set up before the answers they
 * must agree with.
 */
package com.draremex.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;


import com.draremex.data.Global_vars;
import com.draremex.other.battery.PowerImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ptaxi555.drive.R;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    /**
     * Asked only in the second stage, together with fine and coarse.
     */
    private static final String BACKGROUND = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
    /**
     * Result codes for answer(), given in the same order as the permission names they answer.
     */
    private static final int G = PackageManager.PERMISSION_GRANTED;
    private static final int D = PackageManager.PERMISSION_DENIED;

    /** Starts the launcher activity that the manifest names, as Android does. The README's start. */
    static Activity start() throws Exception {
        // The cast also checks that the manifest names Global_vars as the application.
        Global_vars app = (Global_vars) RuntimeEnvironment.getApplication();
        // The real launch intent makes the test fail if the manifest stops naming MenuActivity as
        // the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume, so the permission check has already begun when
        // this returns.
        return Robolectric.buildActivity(activity, launch).setup().get();
    }

    /** Answers the pending system request as Android does, through the activity's result dispatch. */
    static void answer(Activity activity, int requestCode, String[] permissions, int... results) {
        // Packs the names and results under the extras that Activity's own permission result path
        // reads.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // This who prefix routes the result to onRequestPermissionsResult instead of
        // onActivityResult; requestCode must match the code the activity asked with.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, data);
    }

    @Test
    public void launcherStartsMenuActivityWithTheNotice() throws Exception {
        Activity activity = start();
        assertTrue(activity instanceof MenuActivity);
        assertTrue(activity.getApplication() instanceof Global_vars);

        // The notice is an androidx AlertDialog, while the battery prompt is an
        // android.app.AlertDialog, so the two are found through different shadows.
        androidx.appcompat.app.AlertDialog notice = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(activity.getString(R.string.start_warninng),
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void noticeLeadsThroughBothStagesToTheBatteryPromptOnce() throws Exception {
        Activity activity = start();
        androidx.appcompat.app.AlertDialog notice = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ShadowActivity shadow = shadowOf(activity);

        // The first child of the custom area is the policy link, and clicking it must start a VIEW
        // intent.
        TextView link = (TextView) ((ViewGroup) notice.findViewById(R.id.custom)).getChildAt(0);
        assertEquals("PRIVACY POLICY", link.getText().toString());
        link.performClick();
        Intent policy = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://policy.example/app-privacy-policy-ua/", policy.getDataString());

        // The neutral button closes the notice and starts the first request; idling the main
        // looper runs the work that was posted.
        notice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(notice.isShowing());
        assertEquals(100, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{FINE, COARSE}, shadow.getLastRequestedPermission().requestedPermissions);

        // The shadow grants must match the answer below, so that later permission checks inside
        // the app agree with it.
        shadowOf(activity.getApplication()).grantPermissions(FINE, COARSE);
        answer(activity, 100, new String[]{FINE, COARSE}, G, G);
        // A full grant at code 100 leads to a second request, code 1131, that adds background
        // location.
        assertEquals(1131, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{FINE, COARSE, BACKGROUND}, shadow.getLastRequestedPermission().requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(BACKGROUND);
        answer(activity, 1131, new String[]{FINE, COARSE, BACKGROUND}, G, G, G);
        // With all three permissions granted, the activity stays open and the battery prompt
        // shows.
        assertFalse(activity.isFinishing());
        AlertDialog power = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(power.isShowing());
        // Counts the platform AlertDialogs shown; exactly one means the prompt was not shown again
        // for each stage.
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) shown++;
        }
        assertEquals(1, shown);
    }

    @Test
    public void aDenialClosesTheApp() throws Exception {
        Activity activity = start();
        androidx.appcompat.app.AlertDialog notice = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        // Coarse denied while fine is granted: a single denial is enough to finish.
        answer(activity, 100, new String[]{FINE, COARSE}, G, D);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void batteryPromptCancelKeepsAskingProceedStartsTheRequestOnce() throws Exception {
        Global_vars app = (Global_vars) RuntimeEnvironment.getApplication();
        // With all three granted up front, there is no notice and no request, so start() goes
        // straight to the battery prompt.
        shadowOf(app).grantPermissions(FINE, COARSE, BACKGROUND);
        Intent request = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:ptaxi555.drive"));
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.RequestIgnoreBatteryOptimizations";
        // Registers a settings activity for the exemption request so that the request resolves in
        // the test package manager.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(request, settings);

        start();
        AlertDialog power = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.power_permission_title), shadowOf(power).getTitle().toString());
        assertEquals(app.getString(R.string.power_permission_message), shadowOf(power).getMessage().toString());
        assertEquals(app.getString(android.R.string.cancel), power.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        power.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancel records nothing and starts nothing, so the next launch asks again.
        assertFalse(new PowerImp(app).isOptimizationAsk());
        assertNull(shadowOf(app).getNextStartedActivity());

        start();
        power = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.proceed), power.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        power.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Proceed records the answer and starts the exemption request for this package as a new
        // task.
        assertTrue(new PowerImp(app).isOptimizationAsk());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started.getAction());
        assertEquals("package:ptaxi555.drive", started.getDataString());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Clearing the recorded dialogs means the null check below shows that this third launch
        // opened none.
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void proceedOnAnExemptAppOnlyRecordsTheAnswer() throws Exception {
        Global_vars app = (Global_vars) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(FINE, COARSE, BACKGROUND);
        // The app is already exempt: Proceed still records the answer but starts no settings
        // screen.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new PowerImp(app).isOptimizationAsk());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
