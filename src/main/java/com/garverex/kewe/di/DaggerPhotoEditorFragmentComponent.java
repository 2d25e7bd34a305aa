/*
 * Dagger component that injects NewPhotoEditorFragment with a NewPhotoEditorPresenter. initialize
 * builds an unscoped presenter factory and a members injector over it, and inject just applies
 * that injector, so each injection gets a fresh presenter. The builder keeps the AppComponent only
 * for the check in build.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.editor.NewPhotoEditorFragment;
import com.garverex.kewe.fragment.editor.NewPhotoEditorFragment_MembersInjector;
import com.garverex.kewe.fragment.editor.NewPhotoEditorPresenter;
import com.garverex.kewe.fragment.editor.NewPhotoEditorPresenter_Factory;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The presenter takes nothing from AppComponent; the component still requires one to be set.
 */
public final class DaggerPhotoEditorFragmentComponent implements PhotoEditorFragmentComponent {
  private Provider<NewPhotoEditorPresenter> newPhotoEditorPresenterProvider;

  private MembersInjector<NewPhotoEditorFragment> newPhotoEditorFragmentMembersInjector;

  private DaggerPhotoEditorFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The presenter factory takes no providers, so the presenter is built from its constructor
    // alone, with no field injection.
    this.newPhotoEditorPresenterProvider =
        NewPhotoEditorPresenter_Factory.create(MembersInjectors.<NewPhotoEditorPresenter>noOp());

    this.newPhotoEditorFragmentMembersInjector =
        NewPhotoEditorFragment_MembersInjector.create(newPhotoEditorPresenterProvider);
  }

  @Override
  public void inject(NewPhotoEditorFragment fragment) {
    newPhotoEditorFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public PhotoEditorFragmentComponent build() {
      // Checked here although initialize never reads builder.appComponent.
      if (appComponent == null) {
        throw new IllegalStateException(
            com.garverex.kewe.di.AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPhotoEditorFragmentComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      // A null argument throws NullPointerException immediately.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
