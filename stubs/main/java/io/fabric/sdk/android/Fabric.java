/* Stand-in for Fabric (starts crash reporting kits, not served here): keeps nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
