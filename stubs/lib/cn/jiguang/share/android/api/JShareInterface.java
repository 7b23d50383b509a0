// Stand-in for JShare's JShareInterface: not served for the support library here, and a share/sign-in service can't be had.
package cn.jiguang.share.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Sharing always completes (the params are kept for tests: getLastShareParams).
 * Sign-in can't be had: authorize answers onError, nothing is ever authorized.
 */
public class JShareInterface {
    /** Authorizable ones (Wechat, QQ, SinaWeibo) come in this order. */
    private static final List<String> PLATFORMS =
            Arrays.asList("Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo");
    private static final List<String> AUTHORIZABLE = Arrays.asList("Wechat", "QQ", "SinaWeibo");
    private static volatile ShareParams lastShareParams;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        AbsPlatform.appContext = context.getApplicationContext();
    }

    public static List<String> getPlatformList() {
        return PLATFORMS;
    }

    public static boolean isSupportAuthorize(String platform) {
        return AUTHORIZABLE.contains(platform);
    }

    public static boolean isAuthorize(String platform) {
        return false;
    }

    public static void removeAuthorize(final String platform, final AuthListener listener) {
        if (listener == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new Platform(platform), Platform.ACTION_REMOVE_AUTHORIZING, null);
            }
        });
    }

    public static void authorize(final String platform, final AuthListener listener) {
        if (listener == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new Platform(platform), Platform.ACTION_AUTHORIZING, 40009,
                        new Throwable("第三方登录不可用"));
            }
        });
    }

    public static void share(final String platform, ShareParams params, final PlatActionListener listener) {
        lastShareParams = params;
        if (listener == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new Platform(platform), Platform.ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    /** Test hook: the params of the last share call, or null. */
    public static ShareParams getLastShareParams() {
        return lastShareParams;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
