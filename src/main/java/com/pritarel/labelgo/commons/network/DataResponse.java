/*
 * Response envelope that DeviceHeaderInterceptor parses bodies into: a non-zero retCode marks
 * failure, and result then holds the message.
 */
package com.pritarel.labelgo.commons.network;

import com.pritarel.labelgo.bean.BaseVo;

public class DataResponse<T> extends BaseVo {

    private T result;
    private int retCode;

    public T getResult() {
        return result;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }
}
