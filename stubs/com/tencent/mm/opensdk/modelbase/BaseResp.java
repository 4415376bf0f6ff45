/* Stand-in for WeChat OpenSDK's BaseResp: WeChat's answer (errCode 0 done, -1 failed, -2 cancelled). */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();
}
