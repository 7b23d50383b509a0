// The host's side: the device launcher. It starts the back-end stand-in, launches the app as Android
// would (the manifest's Application class, then its launcher activity) under Robolectric, and reads
// commands from stdin: show, tap ID|TEXT [N], type ID TEXT, back, wait MS, scroll ID, pull ID,
// route PATH [KEY=VALUE|KEY=[A,B] ...], shot FILE.png, result FILE (the gallery or camera app handing
// back a picture), wx login OPENID / wx pay (the WeChat app handing back its answer), quit.
package host;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private final PrintStream out = new PrintStream(new FileOutputStream(java.io.FileDescriptor.out), true);
    private Device device;

    @Test
    public void run() throws Exception {
        Backend.start();
        device = new Device();
        // The user answers yes when the app asks for a permission.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Every requested permission is granted before launch, so the app never sees a prompt or a
        // refusal, whereas Android asks the user at run time for dangerous permissions and the
        // user can decline.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(asked);
        device.launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                command(line);
            } catch (Throwable e) {
                out.println("error: " + e);
            }
        }
    }

    private void command(String line) throws Exception {
        String[] w = line.split(" ", 3);
        switch (w[0]) {
            case "show":
                show();
                break;
            case "tap":
                device.tap(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0);
                break;
            // The text arrives in a single setText call, so no key events or keyboard input reach
            // the view the way they would when typing on a device.
            case "type":
                ((TextView) device.find(w[1], 0)).setText(w.length > 2 ? w[2] : "");
                device.idle(100);
                break;
            case "back":
                device.back();
                break;
            case "wait":
                device.idle(Long.parseLong(w[1]));
                break;
            case "scroll":
                device.scroll(w[1]);
                break;
            case "pull":
                device.pull(w[1]);
                break;
            case "route":
                route(w[1], w.length > 2 ? w[2].split(" ") : new String[0]);
                break;
            case "result":
                device.deliverResult(Uri.fromFile(new File(w[1])));
                break;
            case "wx":
                if (w[1].equals("login")) {
                    device.wxAuth(Backend.start().wxCode(w[2]));
                } else {
                    device.wxPayCancelled();
                }
                break;
            case "shot":
                shot(w[1]);
                break;
            default:
                out.println("unknown command");
        }
    }

    /** Opens a route with the extras a caller in another module would hand: KEY=VALUE a string, KEY=[A,B] a string list. */
    private void route(String path, String[] extras) {
        Postcard card = ARouter.getInstance().build(path);
        for (String kv : extras) {
            String key = kv.substring(0, kv.indexOf('=')), value = kv.substring(kv.indexOf('=') + 1);
            if (value.startsWith("[") && value.endsWith("]")) {
                String items = value.substring(1, value.length() - 1);
                card.withStringArrayList(key, new ArrayList<>(items.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(items.split(","))));
            } else {
                card.withString(key, value);
            }
        }
        card.navigation(device.current());
        device.idle(300);
    }

    private void show() {
        Activity a = device.current();
        out.println("screen: " + (a == null ? "none" : a.getClass().getName()));
        if (a != null) {
            dump(a.getWindow().getDecorView(), "  ");
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            out.println("dialog:");
            dump(d.getWindow().getDecorView(), "  ");
        }
        for (View popup : device.popups()) {
            out.println("popup:");
            dump(popup, "  ");
        }
        out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    private void dump(View v, String indent) {
        if (!Device.shown(v)) {
            return;
        }
        String name = Device.idName(v);
        if (name != null || v instanceof TextView) {
            StringBuilder s = new StringBuilder(indent).append(name == null ? "-" : name)
                    .append(" ").append(v.getClass().getSimpleName());
            if (v instanceof TextView) {
                CharSequence text = v instanceof EditText && ((EditText) v).getText().length() == 0
                        ? ((EditText) v).getHint() : ((TextView) v).getText();
                s.append(" \"").append(text == null ? "" : text).append('"');
            }
            out.println(s);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + " ");
            }
        }
    }

    private void shot(String file) throws Exception {
        View root = device.current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        // Only the current activity's window is drawn, so any dialog or popup shown at the time
        // sits in another window and is missing from the picture, unlike a device screenshot.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream f = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        out.println("saved " + file);
    }
}
