/*
 * Shows the about screen from its layout alone, with no toolbar setup, state or logic.
 */
package com.zenrolio.gasbill;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
