package com.pritarel.labelgo.commons.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp interceptor that forwards the request unchanged and checks the response. It maps the same
 * transport failures and HTTP 404/502 to NetworkException that DeviceHeaderInterceptor does. It
 * rejects bodies that parse to a JSON array, null or nothing. Unlike that class, it adds no
 * headers, renames no keys and ignores retCode.
 */
public class ErrorCheckInterceptor implements Interceptor {

    private Gson gson = new Gson();
    private Request lastRequest;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        lastRequest = request;

        Response originResponse;
        try {
            originResponse = chain.proceed(request);
        } catch (SocketTimeoutException e) {
            throw new NetworkException(404, "网络异常超时");
        } catch (UnknownHostException e) {
            throw new NetworkException(404, "网络Host异常");
        } catch (SSLHandshakeException e) {
            throw new NetworkException(404, "证书错误");
        }


        int code = originResponse.code();
        if (code == 404) {
            throw new NetworkException(404, "网络异常" );
        } else if (code == 502) {
            throw new NetworkException(502, "网络异常" );
        }

        ResponseBody responseBody = originResponse.body();
        // Reading the body consumes it, which is why a new body is created from the same string
        // below.
        String responseString = responseBody.string();

        MediaType header = responseBody.contentType();

        //JSON解析
        JsonElement jsonObject = gson.fromJson(responseString, JsonElement.class);

        // Any JSON object passes, including {} and objects with a failing retCode; only arrays and
        // missing or null bodies are rejected.
        if (jsonObject != null && !jsonObject.isJsonNull()) {
            //错误判断
            if (jsonObject.isJsonArray()) {
                throw new NetworkException(600, "数据异常");
            }
        } else {
            throw new NetworkException(600, "请求超时");
        }


        ResponseBody newResponseBody = ResponseBody.create(header, responseString);
        return originResponse.newBuilder().body(newResponseBody).build();
    }
}
