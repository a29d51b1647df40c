/*
 * Shows a message in a non-cancelable progress dialog built as an AlertDialog around a bound
 * layout. newInstance stores the message in the arguments, and onCreate reads it from them, or
 * from saved state when the fragment is recreated. onSaveInstanceState writes it back under the
 * same key, so the text survives recreation, and show(FragmentManager) adds the dialog under TAG.
 */
package com.privovio.discussblock.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.privovio.discussblock.databinding.DialogProgressBinding;

public class ProgressDialogFragment extends DialogFragment {
    public static final String TAG = "ProgressDialogFragment";
    private static final String ARG_MESSAGE = "argMessage";

    private String message;

    public static ProgressDialogFragment newInstance(String message) {
        final ProgressDialogFragment fragment = new ProgressDialogFragment();
        // The dialog cannot be dismissed by back or an outside tap, so the caller must dismiss it.
        fragment.setCancelable(false);
        final Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh creation reads the arguments and a recreation reads saved state; both use
        // ARG_MESSAGE.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                message = getArguments().getString(ARG_MESSAGE);
            }
        } else {
            message = savedInstanceState.getString(ARG_MESSAGE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(ARG_MESSAGE, message);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated without a parent because the AlertDialog supplies the container; message must
        // already be set by onCreate.
        DialogProgressBinding binding = DialogProgressBinding.inflate(LayoutInflater.from(getActivity()));
        binding.messageTextView.setText(message);
        return new AlertDialog.Builder(getActivity())
                .setView(binding.getRoot())
                .create();
    }

    /**
     * Using TAG lets callers later find the shown dialog with findFragmentByTag and dismiss it.
     */
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, TAG);
    }
}
