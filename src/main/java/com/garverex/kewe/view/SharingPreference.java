/*
 * A preference row that shows a remove button only while a summary is set, and forwards the
 * button's clicks to an optional OnRemoveListener. The summary is kept in a field because
 * setSummary can run before the row's view exists. onCreateView then finds the button and applies
 * the stored state.
 */
package com.garverex.kewe.view;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.garverex.kewe.R;

public class SharingPreference extends Preference {

    private CharSequence mSummary;
    private View mRemoveButton;
    private OnRemoveListener mOnRemoveListener;

    public SharingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        // The button comes from the layout assigned to this preference. The listener is looked up
        // at click time, so a listener set after the view was created still gets clicks.
        mRemoveButton = view.findViewById(R.id.button_remove);
        mRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRemoveListener != null) {
                    mOnRemoveListener.onRemove();
                }
            }
        });
        updateRemoveButtonVisibility();
        return view;
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        mSummary = summary;
        updateRemoveButtonVisibility();
    }

    private void updateRemoveButtonVisibility() {
        if (mRemoveButton != null) {
            // Only a null summary hides the button; an empty string still shows it.
            mRemoveButton.setVisibility(mSummary == null ? View.GONE : View.VISIBLE);
        }
    }

    public void setOnRemoveListener(OnRemoveListener onRemoveListener) {
        mOnRemoveListener = onRemoveListener;
    }

    public interface OnRemoveListener {
        void onRemove();
    }
}
