/*
 * Keeps the logged-in user as a serialized object in the "astro_user" preferences file and answers
 * login questions from it. init must run first, to set the context and read the device id.
 * syncUserInfo fetches the user from the server, saves it and posts SYNC_USER_SUCCESS. logout
 * posts USER_LOGOUT_SUCCESS before it clears the file.
 */
package com.dormevik.astro.service;

import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.ut.device.UTDevice;
import com.dormevik.astro.AstroApp;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.model.UserModel;

import org.greenrobot.eventbus.EventBus;

public class UserService {
    private static UserService INSTANCE = new UserService();
    private static String uuid;
    private static Context mContext;
    private String NAME = "astro_user";

    public static void init(Context context) {
        mContext = context;
        uuid = UTDevice.getUtdid(mContext);
    }

    public static UserService getInstance() {
        return INSTANCE;
    }

    /**
     * Before writing the user, also tags the push agent with the user's constellation and ignores
     * the tagging result.
     */
    public void saveUser(UserModel user) {
        AstroApp.getInstance().getPushAgent().getTagManager().addTags(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {

            }
        }, user.getConstellation());
        PreferencesService.saveBean(mContext, user, NAME);
    }

    public String getDeviceId() {
        return uuid;
    }

    /**
     * Reads and deserializes from preferences on every call. With nothing stored it returns a new
     * empty UserModel, never null.
     */
    public UserModel getUser() {
        UserModel userModel = PreferencesService.getBean(mContext, UserModel.class, NAME);
        if (userModel == null) userModel = new UserModel();
        return userModel;
    }


    public boolean isLogin() {
        // Logged in means a non-empty token and a non-zero uid. Each check reads the file again,
        // and the token is tested first.
        if (StringUtils.isEmpty(getUser().getToken()) || getUser().getUid() == 0) {
            return false;
        }
        return true;
    }

    public void logout() {
        EventBus.getDefault().post(EventBusMessage.USER_LOGOUT_SUCCESS);
        // Subscribers to the logout event still see the stored user, because the file is cleared
        // only after posting.
        PreferencesService.delBean(mContext, NAME);

    }

    public void syncUserInfo() {
        ApiManager.getInstance().getApiService().syncUser().enqueue(new BaseCallBack<UserModel>() {
            @Override
            protected void onSuccess(UserModel data) {
                // The saved user is written before the event is posted, so subscribers that call
                // getUser read the new data.
                UserService.this.saveUser(data);
                EventBus.getDefault().post(EventBusMessage.SYNC_USER_SUCCESS.setData(data));

            }

            @Override
            protected void onLoginLose() {

            }

            @Override
            protected void onFailed(String message) {

            }
        });
    }
}
