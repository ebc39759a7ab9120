/*
 * OkHttp interceptor that adds fixed and device-derived headers to each request, then checks the
 * response before returning it. Transport failures and HTTP 404/502 become NetworkException. The
 * JSON body is parsed once, a top-level code key is renamed to retCode, and arrays, null or empty
 * objects, or a non-zero retCode are rejected. Because reading the body consumes it, the response
 * is rebuilt with the possibly rewritten string.
 */
package com.pritarel.labelgo.commons.network;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.util.AppUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DeviceHeaderInterceptor implements Interceptor {

    private Gson gson = new Gson();
    private Request lastRequest;

    @Override
    public Response intercept(Chain chain) throws IOException {
        String mpb = Build.MANUFACTURER;
        String mpm = Build.MODEL;
        String osv = Build.VERSION.RELEASE;
        // If encryption throws, the exception is only printed, and the request still proceeds with
        // whatever values the variables hold at that point.
        try {
            if (mpb == null) {
                mpb = "";
            } else {
                mpb = com.pritarel.labelgo.crypto.cipher.CipherUtils.encrypt(mpb);
            }
            if (mpm == null) {
                mpm = "";
            } else {
                mpm = com.pritarel.labelgo.crypto.cipher.CipherUtils.encrypt(mpm);
            }
            if (osv == null) {
                osv = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Request oldRequest = chain.request();
        // addHeader appends rather than replaces, so a header with the same name already on the
        // request is kept alongside these.
        Request newRequest = oldRequest.newBuilder().addHeader("bh", "JmnuSXWflZY=")
                .addHeader("md", "WP2810")
                .addHeader("pid", "cup033")
                .addHeader("ost", "2")
                .addHeader("apt", Constant.SERVER_PORT)
                .addHeader("apv", AppUtils.getVersionName(AppContext.getInstance()))
                .addHeader("cm", "1")
                .addHeader("mac", "S+T1TP5Nrak=")
                .addHeader("uuid", "ScqUePab+h0=")
                .addHeader("mpb", mpb)
                .addHeader("mpm", mpm)
                .addHeader("osv", osv)
                .addHeader("language", AppUtils.getLanguage(AppContext.getInstance()))
                .build();

        lastRequest = newRequest;

        // These transport failures are all reported with code 404, so ActivityObserver handles
        // them like an HTTP 404.
        Response originResponse;
        try {
            originResponse = chain.proceed(newRequest);
        } catch (SocketTimeoutException e) {
            throw new NetworkException(404, "网络异常超时");
        } catch (UnknownHostException e) {
            throw new NetworkException(404, "网络Host异常");
        } catch (SSLHandshakeException e) {
            throw new NetworkException(404, "证书错误");
        }

        int code = originResponse.code();
        // Only 404 and 502 are rejected here; any other status, including other errors, goes on to
        // JSON parsing.
        if (code == 404) {
            throw new NetworkException(404, "网络异常");
        } else if (code == 502) {
            throw new NetworkException(502, "网络异常");
        }

        ResponseBody responseBody = originResponse.body();
        // string() consumes the body, so the stream cannot be re-read; a fresh body is built from
        // responseString at the end.
        String responseString = responseBody.string();

        MediaType header = responseBody.contentType();

        //JSON解析
        JsonElement jsonObject = gson.fromJson(responseString, JsonElement.class);

        // Normalize a top-level "code" key to "retCode" so it maps onto DataResponse; other keys
        // and values are left as they are.
        if (jsonObject != null && jsonObject.isJsonObject() && jsonObject.getAsJsonObject().has("code")
                && !jsonObject.getAsJsonObject().has("retCode")) {
            jsonObject.getAsJsonObject().add("retCode", jsonObject.getAsJsonObject().remove("code"));
            responseString = jsonObject.toString();
        }

        // An empty or literal-null body gives a null or JsonNull element and is reported as code
        // 600.
        if (jsonObject != null && !jsonObject.isJsonNull()) {
            //错误判断
            if (jsonObject.isJsonArray()) {
                throw new NetworkException(600, "数据异常");
            }
        } else {
            throw new NetworkException(600, "请求超时");
        }

        DataResponse result = com.pritarel.labelgo.util.AppConfig.getInstance().getGson().fromJson(jsonObject, DataResponse.class);
        // Example: {"code":3,"result":"x"} is renamed to retCode 3 and thrown as
        // NetworkException(3, "x").
        if (result.getRetCode() != 0) {
            throw new NetworkException(result.getRetCode(), (String) result.getResult() );
        } else {
            // An empty object {} deserializes with retCode 0, so it would pass the check above
            // without this size test.
            if (jsonObject.getAsJsonObject().size() == 0) {
                throw new NetworkException(600, "系统异常");
            }
        }

        ResponseBody newResponseBody = ResponseBody.create(header, responseString);
        return originResponse.newBuilder().body(newResponseBody).build();
    }
}
