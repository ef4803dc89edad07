/*
 * Stand-in for the vivo channel SDK's ResponseData: a parsed answer's code and message.
 */
package com.vivo.unionsdk.net;

public class ResponseData {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
