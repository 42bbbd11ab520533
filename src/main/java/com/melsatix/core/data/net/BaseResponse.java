package com.melsatix.core.data.net;

/**
 * The server's answer envelope, {errCode, msg, data}. errCode 0 is success; 3 means there is no more data
 * (or the special case the caller names); a call that failed on this side is given errCode 21.
 */
public class BaseResponse<T> {
    private int errCode;
    private String msg = "";
    private T data;

    public BaseResponse() {
    }

    public BaseResponse(int errCode, String msg, T data) {
        this.errCode = errCode;
        this.msg = msg;
        this.data = data;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean getSuccess() {
        return getSuccess(false);
    }

    /**
     * @param noMoreIsSuccess whether errCode 3, no more data, also counts as success (with data perhaps null)
     */
    public boolean getSuccess(boolean noMoreIsSuccess) {
        return errCode == 0 || (noMoreIsSuccess && errCode == 3);
    }

    /** The page state this answer leads to: 6 shown, 4 empty (no data), 3 failed. */
    public int getUiStatus() {
        if (errCode == 0) return 6;
        return errCode == 3 ? 4 : 3;
    }
}
