// Stand-in for ShareSDK, which no registry serves: only the member this tree calls. Sharing
// itself goes through Android's share chooser in Utils.showShare.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context context;

    /**
     * Only stores the application context, whereas the library's initSDK also sets up the SDK and
     * its share platforms.
     */
    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
