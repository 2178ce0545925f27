package com.privomex.sujataro.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.privomex.sujataro.R;

/**
 * About the shop; shown after an order is placed.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
