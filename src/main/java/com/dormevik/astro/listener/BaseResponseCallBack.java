/*
 * Retrofit callback for calls that return an untyped BaseResponse, which sorts every outcome into
 * three hooks. HTTP 403 goes to onLoginLose. A 200 response with a body goes to onSuccess or
 * onFailed, depending on the body's success flag. Any other response, or a transport failure, goes
 * to onFailed.
 */
package com.dormevik.astro.listener;

import com.dormevik.astro.model.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//对于回调函数可以统一处理
public abstract class BaseResponseCallBack implements Callback<BaseResponse> {

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        // 403 is checked first so that a lost login never reaches onFailed as an ordinary error.
        if (response.raw().code() == 403) {
            onLoginLose();
        } else if ((response.code() == 200) && (null != response.body())) {
            if (response.body().isSucceed()) onSuccess();
            else onFailed(response.body().getMessage());
        } else {
            onFailed("返回数据错误");
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        // The Throwable's message can be null, so onFailed implementations must accept a null
        // string.
        onFailed(t.getMessage());
    }


    protected abstract void onSuccess();

    protected abstract void onFailed(String errorMessage);

    protected abstract void onLoginLose();


}
