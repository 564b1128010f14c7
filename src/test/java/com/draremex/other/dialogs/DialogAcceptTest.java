/*
 * Shows DialogAccept inside a MenuActivity subclass that records each answer before the normal
 * dismiss. The tests check that only one dialog appears per tag, that its text scales by the app's
 * text size, and that each button removes the fragment. show() runs the pending transaction at
 * once, so the fragment and its dialog can be read back by tag. click() idles the looper and runs
 * transactions, so the dismissal has taken effect before it asserts.
 */
package com.draremex.other.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.draremex.client.MenuActivity;
import com.draremex.data.Global_vars;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import ptaxi555.drive.R;

@RunWith(RobolectricTestRunner.class)
public class DialogAcceptTest {

    /** The start screen, noting which answer reached it before it dismisses the dialog. */
    public static class Host extends MenuActivity {
        final List<Object> answers = new ArrayList<>();

        @Override
        public void onAccept(DialogAccept dialog, Global_vars gv) {
            answers.add(gv);
            super.onAccept(dialog, gv);
        }

        @Override
        public void onReject(DialogAccept dialog) {
            answers.add("no");
            super.onReject(dialog);
        }
    }

    private static Dialog show(FragmentManager manager) {
        DialogAccept.newInstance().show(manager, DialogAccept.TAG);
        manager.executePendingTransactions();
        return ((DialogAccept) manager.findFragmentByTag(DialogAccept.TAG)).getDialog();
    }

    private static void click(Dialog dialog, int button, FragmentManager manager) {
        dialog.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        manager.executePendingTransactions();
        assertNull(manager.findFragmentByTag(DialogAccept.TAG));
    }

    @Test
    public void showsOnceSizedAndEachAnswerReachesTheHostAndCloses() {
        Global_vars gv = (Global_vars) RuntimeEnvironment.getApplication();
        gv.setTextSize(110);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FragmentManager manager = host.getSupportFragmentManager();

        Dialog dialog = show(manager);
        // A second show under the same tag, and one with a null manager, must add nothing; one
        // fragment remains.
        DialogAccept.newInstance().show(manager, DialogAccept.TAG);
        DialogAccept.newInstance().show((FragmentManager) null, DialogAccept.TAG);
        manager.executePendingTransactions();
        assertEquals(1, manager.getFragments().size());

        TextView message = dialog.findViewById(R.id.text_client_in_message);
        assertEquals(host.getString(R.string.client_in_message), message.getText().toString());
        // A text size of 110 scales the message to 22 px and both buttons to 15.4 px.
        assertEquals(22f, message.getTextSize(), 0.01f);
        assertEquals(15.4f, ((TextView) dialog.findViewById(R.id.btn_yes)).getTextSize(), 0.01f);
        assertEquals(15.4f, ((TextView) dialog.findViewById(R.id.btn_no)).getTextSize(), 0.01f);

        click(dialog, R.id.btn_yes, manager);
        click(show(manager), R.id.btn_no, manager);
        // Yes passes the application instance to onAccept; No reaches onReject.
        assertEquals(List.of(gv, "no"), host.answers);
    }

    @Test(expected = ClassCastException.class)
    public void aHostWithoutTheCallbackFailsWhenTheDialogAttaches() {
        // A host that does not implement OnDialogAcceptCallback makes the dialog throw
        // ClassCastException as it attaches.
        show(Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager());
    }
}
