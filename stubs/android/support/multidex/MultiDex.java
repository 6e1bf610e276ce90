// Stand-in for android.support.multidex.MultiDex (com.android.support:multidex): the served one
// fails under Robolectric, and a platform from API 21 on loads every dex file by itself.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    public static void install(Context context) {
    }
}
