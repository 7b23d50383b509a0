// Stand-in for RxPermissions (members named as the app calls them): not served for the support library here. Real logic on the platform's permission calls.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * b(perms) (requestEach): granted permissions are emitted at once; the rest are asked for through
 * a headless fragment (ActivityCompat.requestPermissions underneath) and emitted when the answer
 * reaches the activity's onRequestPermissionsResult. Subscribe on the main thread.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** requestEach(String...). */
    public Observable<a> b(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<a>() {
            @Override
            public void subscribe(final ObservableEmitter<a> emitter) {
                List<String> missing = new ArrayList<>();
                for (String p : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) {
                        emitter.onNext(new a(p, true, false));
                    } else {
                        missing.add(p);
                    }
                }
                if (missing.isEmpty()) {
                    emitter.onComplete();
                } else {
                    holder().request(missing.toArray(new String[0]), emitter);
                }
            }
        });
    }

    private Holder holder() {
        FragmentManager fm = activity.getSupportFragmentManager();
        Holder h = (Holder) fm.findFragmentByTag(TAG);
        if (h == null) {
            h = new Holder();
            fm.beginTransaction().add(h, TAG).commitNowAllowingStateLoss();
        }
        return h;
    }

    /** Headless fragment that receives the permission answers. */
    public static class Holder extends Fragment {
        private final SparseArray<ObservableEmitter<a>> pending = new SparseArray<>();
        private int nextCode = 1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        void request(String[] permissions, ObservableEmitter<a> emitter) {
            // Unlike RxPermissions, which asks with one fixed request code, each request here gets
            // its own code so the answer finds its emitter. The codes cycle 1..255 (254 → 255 →
            // 1).
            int code = nextCode;
            nextCode = nextCode % 0xff + 1;
            pending.put(code, emitter);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            ObservableEmitter<a> emitter = pending.get(requestCode);
            pending.remove(requestCode);
            if (emitter == null) return;
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                boolean rationale = !granted && getActivity() != null
                        && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]);
                emitter.onNext(new a(permissions[i], granted, rationale));
            }
            emitter.onComplete();
        }
    }
}
