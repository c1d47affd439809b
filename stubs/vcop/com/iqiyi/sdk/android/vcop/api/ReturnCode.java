/*
 * Stand-in for iQiyi's VCOP SDK, which no registry serves: how the video service answered a request.
 */
package com.iqiyi.sdk.android.vcop.api;

public class ReturnCode {
    private final int httpStatus;

    ReturnCode(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public boolean isSuccess() {
        return httpStatus == 200;
    }
}
