/*
 * Shows the fork tutorial prompt string as a single TextView, built in code rather than from a
 * layout. The prompt title string becomes the window title.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import recipes.chocolate.maker.R;

/**
 * The fork tutorial: explains what forking a recipe does.
 */
public class Tutorial_Slider extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.fork_tutorial_promt_title);
        TextView text = new TextView(this);
        text.setText(R.string.fork_tutorial_promt);
        setContentView(text);
    }
}
