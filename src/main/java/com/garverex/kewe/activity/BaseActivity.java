/*
 * Base for the app's activities that keeps KeweApplication's foreground flag in step with resume
 * and pause, and hands subclasses the AppComponent.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.di.AppComponent;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate; subclasses override it to take dependencies from
        // getAppComponent before their own setup.
        inject();
    }

    protected void inject() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        ((KeweApplication) getApplication()).setIsInForeground(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((KeweApplication) getApplication()).setIsInForeground(false);
    }

    protected AppComponent getAppComponent() {
        return ((KeweApplication) getApplication()).getComponent();
    }
}
