/*
 * Checks, under Robolectric, that a SinglePaneActivity subclass passes its intent's extras to the
 * fragment it creates, keeps one fragment across recreation, gives the fragment arguments even
 * without extras, and offers Back to the fragment before finishing. PaneActivity supplies a
 * PaneFragment, and that fragment's mConsumeBack flag decides what its onBackPressed returns.
 */
package com.garverex.kewe.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.BackPressable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The host of most screens: its fragment gets the intent's extras and Back first. */
@RunWith(RobolectricTestRunner.class)
public class SinglePaneActivityTest {

    public static class PaneFragment extends Fragment implements BackPressable {
        /**
         * The tests set this to pick the Back outcome: true claims Back and keeps the activity
         * open, false lets it finish.
         */
        boolean mConsumeBack;

        @Override
        public boolean onBackPressed() {
            return mConsumeBack;
        }
    }

    /**
     * Only onCreateFragment is overridden, so every behavior checked below comes from
     * SinglePaneActivity itself.
     */
    public static class PaneActivity extends SinglePaneActivity {
        @Override
        Fragment onCreateFragment() {
            return new PaneFragment();
        }
    }

    @Test
    public void theFragmentGetsTheExtrasOnceAndAlwaysSomeArguments() {
        Intent intent = new Intent().putExtra("user_id", "42");
        ActivityController<PaneActivity> controller = Robolectric.buildActivity(PaneActivity.class, intent).setup();
        assertEquals("42", controller.get().getFragment().getArguments().getString("user_id"));

        // After recreation the fragment is found again, not added a second time.
        controller.recreate();
        // One fragment after recreate means the restored fragment is reused, not joined by a
        // second one from onCreateFragment.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertEquals("42", controller.get().getFragment().getArguments().getString("user_id"));

        // Built with no intent at all, yet the fragment's arguments are still non-null.
        PaneActivity bare = Robolectric.buildActivity(PaneActivity.class).setup().get();
        assertNotNull(bare.getFragment().getArguments());
    }

    @Test
    public void backGoesToTheFragmentFirst() {
        PaneActivity activity = Robolectric.buildActivity(PaneActivity.class).setup().get();
        PaneFragment fragment = (PaneFragment) activity.getFragment();
        // With the flag true, the fragment's onBackPressed returns true and the activity must not
        // finish.
        fragment.mConsumeBack = true;
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        fragment.mConsumeBack = false;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
