/*
 * Keeps the header's values in fields. Each setter stores one value and calls notifyChanged so the
 * preference list rebinds, and onBindView then copies all the values into the preference_header
 * views. Setting several values requests one rebind per call.
 */
package com.garverex.kewe.other;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.User;

/**
 * The signed-in user at the top of the settings: avatar, name and the verified, connected and
 * Pro badges.
 */
public class HeaderPreference extends Preference {

    private String mUserId;
    private String mName;
    private boolean mVerified;
    private boolean mConnected;
    private boolean mPro;

    public HeaderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onBindView looks up name, verified, connected, pro_badge and avatar in this layout. A
        // missing id makes the lookup return null and the call on it fail.
        setLayoutResource(R.layout.preference_header);
    }

    public void setUserId(String userId) {
        mUserId = userId;
        notifyChanged();
    }

    public void setName(String name) {
        mName = name;
        notifyChanged();
    }

    public void setVerified(boolean verified) {
        mVerified = verified;
        notifyChanged();
    }

    public void setConnected(boolean connected) {
        mConnected = connected;
        notifyChanged();
    }

    public void setPro(boolean pro) {
        mPro = pro;
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ((TextView) view.findViewById(R.id.name)).setText(mName);
        // GONE rather than INVISIBLE, so hidden badges take no space in the row.
        view.findViewById(R.id.verified).setVisibility(mVerified ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.connected).setVisibility(mConnected ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.pro_badge).setVisibility(mPro ? View.VISIBLE : View.GONE);
        // Without a user id no load starts, and the avatar view keeps whatever the layout or an
        // earlier bind put there.
        if (mUserId != null) {
            // The avatar URL is derived from the user id, shown as a placeholder until loaded and
            // cropped to a circle.
            Glide.with(getContext())
                    .load(User.getAvatarUrl(mUserId))
                    .placeholder(R.drawable.user_large)
                    .transform(new GlideCircleTransform(getContext()))
                    .into((ImageView) view.findViewById(R.id.avatar));
        }
    }
}
