package com.lantafen.qtran;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * "How to use": the steps to download a video, as text.
 */
public class QuickTipsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_tips);
        // The title comes from main_how_to_use; the tips text sits in the layout.
        setTitle(R.string.main_how_to_use);
    }
}
