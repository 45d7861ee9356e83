/*
 * Feeds Retrofit responses and network errors straight into the two callback types and checks
 * which single hook each one reaches. Both anonymous callbacks append a token to the shared seen
 * buffer. The typed() and raw() helpers clear that buffer, pass a null Call with the response, and
 * return what was written.
 */
package com.dormevik.astro;

import static org.junit.Assert.assertEquals;

import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.listener.BaseResponseCallBack;
import com.dormevik.astro.model.BaseResponse;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.Response;

/** Both callbacks map each reply onto one outcome: login lost, failure with a message, or success. */
public class CallBackTest {
    /**
     * Shared by both callbacks: each hook appends its token, so a single string records the
     * outcome.
     */
    private final StringBuilder seen = new StringBuilder();

    private final BaseCallBack<String> typed = new BaseCallBack<String>() {
        @Override
        protected void onSuccess(String data) {
            seen.append("success:").append(data);
        }

        @Override
        protected void onFailed(String message) {
            seen.append("failed:").append(message);
        }

        @Override
        protected void onLoginLose() {
            seen.append("lost");
        }
    };

    private final BaseResponseCallBack raw = new BaseResponseCallBack() {
        @Override
        protected void onSuccess() {
            seen.append("success");
        }

        @Override
        protected void onFailed(String errorMessage) {
            seen.append("failed:").append(errorMessage);
        }

        @Override
        protected void onLoginLose() {
            seen.append("lost");
        }
    };

    private static <T> BaseResponse<T> body(boolean succeed, String message, T data) {
        BaseResponse<T> response = new BaseResponse<>();
        response.setSucceed(succeed);
        response.setMessage(message);
        response.setData(data);
        return response;
    }

    /**
     * Retrofit's Response.error accepts only codes of 400 or above, which is enough to build the
     * 403, 404 and 500 replies, each with a "{}" JSON body.
     */
    private static <T> Response<T> status(int code) {
        return Response.error(code, ResponseBody.create(MediaType.parse("application/json"), "{}"));
    }

    private String typed(Response<BaseResponse<String>> response) {
        seen.setLength(0);
        typed.onResponse(null, response);
        return seen.toString();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private String raw(Response response) {
        seen.setLength(0);
        raw.onResponse(null, response);
        return seen.toString();
    }

    @Test
    public void forbiddenMeansLoginLost() {
        assertEquals("lost", typed(status(403)));
        assertEquals("lost", raw(status(403)));
    }

    @Test
    public void succeededBodyHandsOnItsData() {
        // A succeeded body passes its data to the typed callback and gives the raw one a bare
        // success, even when the data is null.
        assertEquals("success:星运", typed(Response.success(body(true, "", "星运"))));
        assertEquals("success", raw(Response.success(body(true, "", null))));
    }

    @Test
    public void failedBodyOrOtherStatusFailsWithMessage() {
        assertEquals("failed:密码错误", typed(Response.success(body(false, "密码错误", null))));
        assertEquals("failed:密码错误", raw(Response.success(body(false, "密码错误", null))));
        // Any error status other than 403 falls back to the same fixed message, whatever the code.
        assertEquals("failed:返回数据错误", typed(status(500)));
        assertEquals("failed:返回数据错误", raw(status(404)));
    }

    @Test
    public void networkErrorFailsWithItsMessage() {
        // seen is not cleared here, so both failures append in call order, each with its
        // exception's message.
        typed.onFailure(null, new IOException("timeout"));
        raw.onFailure(null, new IOException("refused"));
        assertEquals("failed:timeoutfailed:refused", seen.toString());
    }
}
