/*
 * Shows one onboarding page: an image, a title and a description whose resource ids arrive in the
 * arguments bundle. onCreate copies the ids into fields, and onViewCreated binds the views and
 * applies them. The arguments must therefore be set before the fragment is created.
 */
package com.garverex.kewe.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;

public class WelcomePageFragment extends Fragment {
  public static final String ARG_IMAGE = "image";
  public static final String ARG_TITLE = "title";
  public static final String ARG_DESCRIPTION = "description";

  @BindView(R.id.image) ImageView mImageView;
  @BindView(R.id.title) TextView mTitleView;
  @BindView(R.id.description) TextView mDescriptionView;

  private int mImageRes;
  private int mTitleRes;
  private int mDescriptionRes;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The arguments are required here, and a key left out reads as 0.
    Bundle args = getArguments();
    mImageRes = args.getInt(ARG_IMAGE);
    mTitleRes = args.getInt(ARG_TITLE);
    mDescriptionRes = args.getInt(ARG_DESCRIPTION);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_welcome_page, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding has to come before the three setters below, since it fills the view fields they use.
    ButterKnife.bind(this, view);

    mImageView.setImageResource(mImageRes);
    mTitleView.setText(mTitleRes);
    mDescriptionView.setText(mDescriptionRes);
  }
}
