package com.draremex.other;

import android.app.Activity;

/**
 * The plain base of the app's dialog-style activities; their manifest entries give the dialog
 * theme.
 */
public class ActivityDialog extends Activity {
}
