package com.calravo.imlib.ui.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started in a new task when a chat is brought to the front again, so the system moves the
 * app's task forward; it closes at once.
 */
public class TrickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
