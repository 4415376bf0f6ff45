/* Stand-in for WeChat OpenSDK's PayResp: WeChat's answer to a pay request (type 5, pay by WeChat). */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;

    @Override
    public int getType() {
        return 5;
    }
}
