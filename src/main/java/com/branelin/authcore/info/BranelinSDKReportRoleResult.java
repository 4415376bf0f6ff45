package com.branelin.authcore.info;

import com.base.IPublic;

public class BranelinSDKReportRoleResult implements IPublic {
    private String msg;

    public BranelinSDKReportRoleResult(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

}
