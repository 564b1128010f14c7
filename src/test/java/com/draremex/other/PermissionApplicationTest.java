/*
 * Exercises PermissionApplication directly on a plain Activity, calling
 * getRequestPermissionsResult by hand instead of going through the system. The listener that
 * start() installs records each callback as a string in answers. This lets a test check both which
 * answers arrived and that none did. Before each hand-made result, shadow grants are set so that
 * the permission state the class checks agrees with that result.
 */
package com.draremex.other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionApplicationTest {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    private static final String BACKGROUND = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
    private static final int G = PackageManager.PERMISSION_GRANTED;
    private static final int D = PackageManager.PERMISSION_DENIED;

    /**
     * One entry per listener call, in order: "granted", or "denied" followed by the names.
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * Built before check, which takes it in its constructor; field initialisers run in the order
     * they are written.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PermissionApplication check = new PermissionApplication(new String[]{FINE, COARSE}, activity);

    private void start(PermissionApplication check) {
        check.getCheckPermission(activity, new PermissionApplication.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                answers.add("granted");
            }

            @Override
            public void onPermissionDenied(String[] permissions) {
                answers.add("denied " + Arrays.toString(permissions));
            }
        });
    }

    @Test
    public void grantedAtStartAnswersAtOnceWithoutTheNotice() {
        // Both are granted before the check starts, so the listener answers at once and no notice
        // dialog appears.
        shadowOf(activity.getApplication()).grantPermissions(FINE, COARSE);
        start(check);
        assertEquals(List.of("granted"), answers);
        assertTrue(check.IsPermissionGranted());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void denialsReportJustTheDeniedNamesAndACancelReportsNothing() {
        start(check);
        // Empty arrays, as a cancelled request returns, produce no answer at all.
        check.getRequestPermissionsResult(100, new String[0], new int[0]);
        assertEquals(List.of(), answers);
        // Only the denied names are reported: {D, G} reports fine alone, and {G, G, D} at 1131
        // reports background alone.
        check.getRequestPermissionsResult(100, new String[]{FINE, COARSE}, new int[]{D, G});
        check.getRequestPermissionsResult(1131, new String[]{FINE, COARSE, BACKGROUND}, new int[]{G, G, D});
        assertEquals(List.of("denied [" + FINE + "]", "denied [" + BACKGROUND + "]"), answers);
    }

    @Test
    public void backgroundIsAskedOnceForegroundIsGrantedAndTheGrantIsAnsweredOnce() {
        // A check for another permission still passes through both location stages after its own
        // grant.
        PermissionApplication camera = new PermissionApplication(new String[]{Manifest.permission.CAMERA}, activity);
        start(camera);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        camera.getRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{G});
        // After the camera grant at 100, the next request, under 1131, asks for fine and coarse.
        assertEquals(1131, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{FINE, COARSE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(FINE, COARSE);
        camera.getRequestPermissionsResult(1131, new String[]{FINE, COARSE}, new int[]{G, G});
        // Granting fine and coarse leads to asking again with background added, still under 1131,
        // and no answer yet.
        assertArrayEquals(new String[]{FINE, COARSE, BACKGROUND}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(List.of(), answers);

        shadowOf(activity.getApplication()).grantPermissions(BACKGROUND);
        camera.getRequestPermissionsResult(1131, new String[]{FINE, COARSE, BACKGROUND}, new int[]{G, G, G});
        // Only the grant that includes background produces the single "granted".
        assertEquals(List.of("granted"), answers);
    }
}
