/*
 * Activity that shows the appwall_main layout without a title bar.
 */
package com.galnovel.appwall;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.appwall_main);

    }

}
