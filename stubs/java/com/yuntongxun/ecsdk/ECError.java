// Stand-in for the Yuntongxun VoIP SDK's result code: 200 means success.
package com.yuntongxun.ecsdk;

public class ECError {
    public int errorCode;

    public ECError(int errorCode) {
        this.errorCode = errorCode;
    }
}
