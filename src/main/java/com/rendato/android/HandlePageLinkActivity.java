package com.rendato.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.rendato.android.helper.UtilsAllocine;

/**
 * Dummy Activity for getting urls and parsing them to open App on the right site.<br />
 * <i>This is largely using UtilsAllocine</i>
 */

public class HandlePageLinkActivity extends Activity {
    /**
     * Holds url obtained from browser navigation
     */
    private Uri uri;

    // ==============================================================================
    // Methods
    // ==============================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("HandlePageLinkActivity", "onCreate");

        try {
            //Gets url for local lookup.
            Intent intent = getIntent();
            // A launch without data leaves uri null; the catch below absorbs that and the screen
            // just closes.
            uri = intent.getData();
            // The "code" query parameter is passed along with the path, e.g. a link ending in
            // "?code=42" passes "42"; it is null when the link has none.
            String broadcast = uri.getQueryParameter("code");
            UtilsAllocine.launchLocalLink(uri.getPath(), broadcast, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called whatever happens above, so this screen never stays on the back stack after
        // routing the link.
        finish();
    }
}
