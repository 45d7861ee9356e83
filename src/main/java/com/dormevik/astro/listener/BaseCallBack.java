package com.dormevik.astro.listener;

import com.dormevik.astro.model.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Typed twin of BaseResponseCallBack: maps every Retrofit result onto exactly one of the three
 * abstract callbacks, handing the body's data to onSuccess.
 */
public abstract class BaseCallBack<T> implements Callback<BaseResponse<T>> {

    @Override
    public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
        // A 403 is treated as an expired login before any body check.
        if (response.raw().code() == 403) {
            // Only this callback runs for a 403, with neither onSuccess nor onFailed.
            onLoginLose();
        } else if ((response.code() == 200) && (null != response.body())) {
            // data can be null when the reply carries no payload.
            if (response.body().isSucceed()) onSuccess(response.body().getData());
            else onFailed(response.body().getMessage());
        } else {
            // Any other status, or an empty body, gets this fixed message.
            onFailed("返回数据错误");
        }
    }

    @Override
    public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
        // Throwable.getMessage() may be null here.
        onFailed(t.getMessage());
    }

    protected abstract void onSuccess(T data);

    protected abstract void onFailed(String message);

    protected abstract void onLoginLose();
}
