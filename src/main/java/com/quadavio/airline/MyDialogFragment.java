/*
 * Builds an AlertDialog that shows one message. newInstance stores the message in the fragment's
 * arguments, so it survives when the framework recreates the fragment.
 */
package com.quadavio.airline;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * A dialog that shows one text.
 */
public class MyDialogFragment extends DialogFragment {

    private static final String ARG_TEXT = "text";

    public static MyDialogFragment newInstance(String text) {
        MyDialogFragment fragment = new MyDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments exist only for fragments made through newInstance.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(ARG_TEXT))
                .create();
    }
}
