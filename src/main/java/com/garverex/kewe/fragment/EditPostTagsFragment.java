/*
 * Fragment type holding only a tracking name and the "post" argument key.
 */
package com.garverex.kewe.fragment;

public class EditPostTagsFragment extends BaseFragment {
    private static final String TRACKING_NAME = "Edit post tags";

    public static final String ARG_POST = "post";

}
