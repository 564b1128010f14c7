/*
 * Shows a yes/no dialog fragment whose buttons report back to the hosting context. onAttach takes
 * the application object, an inflater and the host as OnDialogAcceptCallback. onCreateDialog
 * relies on those values being set, and onClick routes the yes button to onAccept and the no
 * button to onReject.
 */
package com.draremex.other.dialogs;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.draremex.data.Global_vars;

import ptaxi555.drive.R;

public class DialogAccept extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "DialogAccept";

    private String mMessage;
    private LayoutInflater mLayoutInflater;
    private OnDialogAcceptCallback mCallback;

    private Global_vars gv;

    /**
     * Skips showing when the manager is null or a fragment with the same tag is already there, so
     * repeated calls do not stack copies.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null)
            return;

        DialogAccept dialogAccept = (DialogAccept) fragmentManager.findFragmentByTag(tag);
        if (dialogAccept == null) {
            super.show(fragmentManager, tag);
        }
    }

    public static DialogAccept newInstance() {
        Bundle args = new Bundle();
        DialogAccept fragment = new DialogAccept();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies an optional MSG argument into mMessage; newInstance supplies an empty bundle, so it
     * stays null unless a caller adds one.
     */
    private void init() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("MSG")) {
                mMessage  = args.getString("MSG");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        gv = (Global_vars) context.getApplicationContext();

        mLayoutInflater = LayoutInflater.from(context);

        // A host that does not implement the callback fails here, at attach time, with a message
        // naming that host.
        try {
            mCallback = (OnDialogAcceptCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnDialogAcceptCallback");
        }


    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        init();

        View view = mLayoutInflater.inflate(R.layout.client_in_message, null);

        TextView textMessage = view.findViewById(R.id.text_client_in_message);
        // Text sizes scale by the app setting over 100: at 150 the message is 30 sp and the
        // buttons 21 sp.
        textMessage.setTextSize(COMPLEX_UNIT_SP, ((float) (20 * gv.getTextSize())) / 100);

        Button buttonYes = view.findViewById(R.id.btn_yes);
        buttonYes.setTextSize(COMPLEX_UNIT_SP, ((float) (14 * gv.getTextSize())) / 100);

        Button buttonNo = view.findViewById(R.id.btn_no);
        buttonNo.setTextSize(COMPLEX_UNIT_SP, ((float) (14 * gv.getTextSize())) / 100);

        buttonYes.setOnClickListener(this);
        buttonNo.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_yes:{
                if(mCallback!=null){
                    // Hands the application object to the host along with the fragment; onClick
                    // itself does not dismiss the dialog.
                    mCallback.onAccept(this, gv);
                }
                break;
            }
            case R.id.btn_no:{
                if(mCallback!=null){
                    mCallback.onReject(this);
                }
                break;
            }
        }
    }


}
