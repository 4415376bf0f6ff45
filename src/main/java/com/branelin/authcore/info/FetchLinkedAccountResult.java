package com.branelin.authcore.info;

import com.base.IPublic;
import com.branelin.authcore.BranelinSDKLinkedAccount;

/**
 * 当前账号已绑定的第三方账号
 */
public class FetchLinkedAccountResult implements IPublic {
    private BranelinSDKLinkedAccount linkedAccount;

    public FetchLinkedAccountResult(BranelinSDKLinkedAccount linkedAccount) {
        this.linkedAccount = linkedAccount;
    }

    public BranelinSDKLinkedAccount getLinkedAccount() {
        return linkedAccount;
    }
}
