package com.dormevik.astro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.EncryptUtils;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.backend.Backend;
import com.dormevik.astro.model.BaseResponse;
import com.dormevik.astro.model.LoginRequest;
import com.dormevik.astro.model.UserModel;
import com.dormevik.astro.service.UserService;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import java.util.function.BooleanSupplier;

import retrofit2.Response;

/** Test helpers: the backend stand-in, Retrofit's Android callbacks on this JVM host, waiting for them. */
public class Testing {

    /**
     * Starts the backend stand-in on the port of the app's base_url setting. Another sandbox's copy
     * of it may already serve that port, which does as well.
     */
    public static void backend() throws Exception {
        // Must run before anything loads Retrofit's Platform class, because the platform it picks
        // is kept for the rest of the sandbox.
        androidCallbacks();
        try {
            // Each Robolectric sandbox loads its own Backend class, so a later start in the same
            // JVM finds the port already bound.
            Backend.start(18080);
        } catch (BindException alreadyServed) {
            // served by the copy of another class loader
        }
    }

    /**
     * Retrofit picks its platform once, from the VM name: as "Dalvik" it delivers callbacks on the
     * main looper, as on a device. Call before the first request of a sandbox.
     */
    public static void androidCallbacks() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Passing true runs the static initialiser now, while the VM name reads "Dalvik".
            // Testing's loader is the sandbox's loader, so the app's Retrofit sees this choice.
            Class.forName("retrofit2.Platform", true, Testing.class.getClassLoader());
        } finally {
            // Restored in finally, so nothing after this sees the changed VM name, even if loading
            // fails.
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * Logs in a seeded account of the stand-in (password 123456) as LoginActivity does, through the
     * app's ApiService, and keeps the user in UserService.
     */
    public static UserModel login(String phone) throws Exception {
        LoginRequest request = new LoginRequest();
        request.setLoginType(1);
        request.setPhone(phone);
        // The password is sent as lower-case MD5 hex; EncryptUtils gives upper-case hex.
        request.setPassword(EncryptUtils.encryptMD5ToString("123456").toLowerCase());
        Response<BaseResponse<UserModel>> response = ApiManager.getInstance().getApiService().login(request).execute();
        // A non-2xx reply has no body, so a failed login throws NullPointerException here.
        UserService.getInstance().saveUser(response.body().getData());
        return response.body().getData();
    }

    /**
     * Takes the network down for the app's requests: each new client connects through a closed
     * port, so every call fails. Returns the selector to put back.
     */
    public static ProxySelector offline() {
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return direct;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs the tasks queued on the main looper, where Retrofit callbacks from OkHttp
            // threads are posted.
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets background threads make progress between checks.
            Thread.sleep(5);
        }
    }
}
