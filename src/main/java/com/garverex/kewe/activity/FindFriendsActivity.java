/*
 * Hosts a FindFriendsPagerFragment and sets up its action bar according to how the activity was
 * launched. A new-account launch gets a custom Skip item, and any other launch calls setHomeAsUp.
 * Permission results and activity results are passed on to the hosted fragment after the base
 * class has handled them.
 */
package com.garverex.kewe.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.garverex.kewe.R;
import com.garverex.kewe.fragment.FindFriendsPagerFragment;

public class FindFriendsActivity extends SinglePaneActivity {
    /**
     * Boolean intent extra that defaults to false. When it is true, the screen shows Skip in place
     * of setHomeAsUp.
     */
    public static final String EXTRA_NEW_ACCOUNT = "new_account";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra(EXTRA_NEW_ACCOUNT, false)) {
            ActionBar actionBar = getSupportActionBar();
            // The done-item layout is installed as the custom view, and its item text is changed
            // to Skip. The view is then set back and custom display is enabled.
            actionBar.setCustomView(R.layout.actionbar_item_done);
            View customView = actionBar.getCustomView();
            TextView item = (TextView) customView.findViewById(R.id.item);
            item.setText(R.string.action_skip);
            actionBar.setCustomView(customView);
            actionBar.setDisplayShowCustomEnabled(true);
            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast holds because onCreateFragment always returns a
                    // FindFriendsPagerFragment. If skip() returns true, the fragment has dealt
                    // with the tap. If it returns false, the activity finishes with
                    // RESULT_CANCELED.
                    FindFriendsPagerFragment pagerFragment =
                            (FindFriendsPagerFragment) getFragment();
                    if (!pagerFragment.skip()) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                }
            });
        } else {
            setHomeAsUp();
        }
    }

    @Override
    Fragment onCreateFragment() {
        return new FindFriendsPagerFragment();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.d("FindFriendsActivity", "onRequestPermissionsResult:"+requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded explicitly so the hosted fragment also receives the result. Activity results
        // below are passed on the same way.
        getFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("FindFriendsActivity", "onActivityResult:"+requestCode+"\u2013>"+resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        getFragment().onActivityResult(requestCode, resultCode, data);
    }
}
