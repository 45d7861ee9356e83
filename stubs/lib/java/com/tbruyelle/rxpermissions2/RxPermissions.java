/*
 * Stand-in for RxPermissions 0.11 (com.tbruyelle.rxpermissions2), written from the app's calls:
 * request(...) emits once, on the main thread, true iff every permission is granted, then completes.
 * Granted ones are read from the platform (ContextCompat.checkSelfPermission); if some are not, a
 * headless Fragment tagged "RxPermissions" (in the activity's, or the fragment's child,
 * FragmentManager) asks for them and emits when its onRequestPermissionsResult arrives.
 * In a test: shadowOf(app).grantPermissions(p) first and the request emits true at once; otherwise
 * answer with fm.findFragmentByTag("RxPermissions").onRequestPermissionsResult(0, perms, results).
 */
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            Context context = activity != null ? activity : fragment.requireContext();
            List<String> missing = new ArrayList<>();
            for (String p : permissions)
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
            if (missing.isEmpty()) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            FragmentManager fm = activity != null ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
            Asker asker = (Asker) fm.findFragmentByTag("RxPermissions");
            if (asker == null) {
                asker = new Asker();
                fm.beginTransaction().add(asker, "RxPermissions").commitNowAllowingStateLoss();
            }
            asker.waiting.add(emitter);
            asker.asked.add(permissions);
            asker.requestPermissions(missing.toArray(new String[0]), 42);
        });
    }

    /** The headless fragment that asks and hears the answer. */
    public static class Asker extends Fragment {
        final List<ObservableEmitter<Boolean>> waiting = new ArrayList<>();
        final List<String[]> asked = new ArrayList<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> granted = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++)
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
            for (int i = 0; i < waiting.size(); i++) {
                boolean all = true;
                for (String p : asked.get(i))
                    all &= granted.contains(p) || ContextCompat.checkSelfPermission(requireContext(), p) == PackageManager.PERMISSION_GRANTED;
                waiting.get(i).onNext(all);
                waiting.get(i).onComplete();
            }
            waiting.clear();
            asked.clear();
        }
    }
}
