package com.dormevik.astro.apiservice;

import com.dormevik.astro.model.EventBusMessage;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * The API has no token refresh, so a 401 means the login is lost: tell the app and retry nothing.
 */
public class UserAuthenticator implements Authenticator {
    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // Posted from the thread running the call, which is not necessarily the main thread.
        EventBus.getDefault().post(EventBusMessage.USER_LOGIN_LOSE);
        // Returning null makes OkHttp give up and hand the 401 back to the caller.
        return null;
    }
}
