/*
 * Launcher activity whose only content is the Hot tab fragment.
 */
package com.lanlelor.harpsealkids.activities;

import android.app.Activity;
import android.os.Bundle;

import com.lanlelor.harpsealkids.fragments.AppTabHotFragment;

/**
 * Launcher: shows the Hot tab.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new AppTabHotFragment())
                    .commit();
        }
    }
}
