// Stand-in for the analytics SDK's page-tracking calls (class b of package com.c.a): it sends
// nothing, it only records which context is currently resumed.
package com.c.a;

import android.content.Context;

public class b {

    private static Context resumed;

    /** onResume of a screen. */
    public static synchronized void b(Context context) {
        resumed = context;
    }

    /** onPause of a screen. */
    public static synchronized void a(Context context) {
        if (resumed == context) {
            resumed = null;
        }
    }

    /** The context last resumed and not paused since, or null. */
    public static synchronized Context getResumed() {
        return resumed;
    }
}
