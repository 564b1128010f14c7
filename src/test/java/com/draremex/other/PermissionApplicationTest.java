package com.draremex.other;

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

    private final List<String> answers = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PermissionApplication check = new PermissionApplication(new String[]{FINE, COARSE}, activity);

    private void start() {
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
        shadowOf(activity.getApplication()).grantPermissions(FINE, COARSE);
        start();
        assertEquals(List.of("granted"), answers);
        assertTrue(check.IsPermissionGranted());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void denialsReportJustTheDeniedNamesAndACancelReportsNothing() {
        start();
        check.getRequestPermissionsResult(100, new String[0], new int[0]);
        assertEquals(List.of(), answers);
        check.getRequestPermissionsResult(100, new String[]{FINE, COARSE}, new int[]{D, G});
        check.getRequestPermissionsResult(1131, new String[]{FINE, COARSE, BACKGROUND}, new int[]{G, G, D});
        assertEquals(List.of("denied [" + FINE + "]", "denied [" + BACKGROUND + "]"), answers);
    }
}
