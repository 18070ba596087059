/*
 * Sets up the application process by creating a notifier based on the default notifier and
 * registering it with the reach agent under the category "myCategory".
 */
package com.rendato.android.activities;

import android.content.Context;

import com.evriza.capptain.android.sdk.CapptainApplication;
import com.evriza.capptain.android.sdk.reach.CapptainDefaultNotifier;
import com.evriza.capptain.android.sdk.reach.CapptainReachAgent;

public class CapptainAlloApplication extends CapptainApplication {

    @Override
    protected void onApplicationProcessCreate() {

        CapptainReachAgent reachAgent = CapptainReachAgent.getInstance(this);
        CapptainAlloApplication.CapptainAllocineNotifier myNotifier =
                new CapptainAlloApplication.CapptainAllocineNotifier(this);
        // The notifier is registered under this exact category string, so changing the string
        // changes which category it serves.
        reachAgent.registerNotifier(myNotifier, "myCategory");
    }

    /**
     * Adds nothing to the default notifier; its constructor only passes the context up.
     */
    public static class CapptainAllocineNotifier extends CapptainDefaultNotifier {
        public CapptainAllocineNotifier(Context context) {
            super(context);
        }

    }
}
