/*
 * Hosts ProductScreenDetailsFragment as the whole content view and passes the launching intent's
 * extras straight through as the fragment's arguments.
 */
package com.privomex.sujataro.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.privomex.sujataro.homeactivityfragments.ProductScreenDetailsFragment;

/**
 * Shows the product of the extra "productdetail" through ProductScreenDetailsFragment.
 */
public class ProductScreenDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = new ProductScreenDetailsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
