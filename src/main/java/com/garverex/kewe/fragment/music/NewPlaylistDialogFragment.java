/*
 * A dialog that asks for a playlist name and passes it to the fragment set as its target. Tapping
 * Create and pressing the keyboard's Done action both go through handleCreate, which calls
 * onPlaylistCreate on the target and then dismisses the dialog. Cancel only dismisses. Before
 * showing the dialog, the caller must set a target fragment that implements
 * NewPlaylistDialogListener.
 */
package com.garverex.kewe.fragment.music;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;

public class NewPlaylistDialogFragment extends DialogFragment implements TextView.OnEditorActionListener {

    @BindView(R.id.edit_text) EditText mEditText;
    @BindView(R.id.btn_cancel) Button mCancelButton;
    @BindView(R.id.btn_create) Button mCreateButton;

    /**
     * The target fragment must implement this to receive the entered name.
     */
    public interface NewPlaylistDialogListener {
        void onPlaylistCreate(String playlistName);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background means only the inflated layout's own drawing is visible
        // around the dialog content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_new_playlist, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields are bound here, and this must happen before the listeners below are attached
        // to the buttons.
        ButterKnife.bind(this, view);

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCreate();
            }
        });

        // Focusing the field and setting SOFT_INPUT_STATE_VISIBLE opens the keyboard as soon as
        // the dialog appears.
        mEditText.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        mEditText.setOnEditorActionListener(this);

    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the Done action is consumed and creates the playlist. Any other action returns
        // false and gets its default handling.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            handleCreate();
            return true;
        }
        return false;
    }

    private void handleCreate() {
        ((NewPlaylistDialogListener)getTargetFragment()).onPlaylistCreate(mEditText.getEditableText().toString());
        dismiss();
    }
}
