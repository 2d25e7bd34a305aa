/*
 * Supplies a QueueFragmentComponent whose inject() applies a no-op members injector, so the
 * fragment is left unchanged. The Builder still requires a non-null AppComponent before build()
 * succeeds, and the constructor stores nothing from it.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.music.QueueFragment;

import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

public final class DaggerQueueFragmentComponent implements QueueFragmentComponent {
  private DaggerQueueFragmentComponent(Builder builder) {  
  }

  public static Builder builder() {  
    return new Builder();
  }

  @Override
  public void inject(QueueFragment fragment) {  
    MembersInjectors.<QueueFragment>noOp().injectMembers(fragment);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {
    }

    public QueueFragmentComponent build() {  
      if (appComponent == null) { throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set"); }  
      return new DaggerQueueFragmentComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {  
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
