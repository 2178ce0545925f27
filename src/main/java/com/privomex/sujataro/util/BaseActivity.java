/*
 * Creates one TransparentProgressDialog per activity in onCreate, showing the loader drawable.
 * Subclasses must call super.onCreate before showProgressDialog or hideProgressDialog, which
 * otherwise reach a null dialog.
 */
package com.privomex.sujataro.util;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.privomex.sujataro.R;

/**
 * Shared progress dialog and toast for the app's screens.
 */
public class BaseActivity extends AppCompatActivity {
    public TransparentProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new TransparentProgressDialog(this, R.drawable.loader);
    }

    public void showProgressDialog() {
        dialog.show();
    }

    public void hideProgressDialog() {
        dialog.dismiss();
    }

    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
