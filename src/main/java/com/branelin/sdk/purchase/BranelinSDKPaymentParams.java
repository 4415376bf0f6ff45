/*
 * Turns a payment-parameters JSON reply into a read-only holder. The root must carry a
 * "payment_id" string and a "params" object, and each known key of that object is copied only when
 * it is present, so absent ones stay null. One reply shape serves the Google Play, Alipay and
 * WeChat groups below, so most fields are null for any one channel; the Alipay flow, for instance,
 * reads only the payment ID and orderInfo. Nothing changes after construction, since there are
 * only getters.
 */
package com.branelin.sdk.purchase;

import com.base.IPublic;

import lombok.Lombok;

import org.json.JSONObject;

public class BranelinSDKPaymentParams implements IPublic {
    private String paymentId;
    //谷歌支付
    private String packageName;
    private String sku;
    private String type;
    private String developerPayload;
    //支付宝
    private String orderInfo;
    //微信支付
    private String appid;
    private String noncestr;
    private String packAge;
    private String partnerid;
    private String prepay_id;
    private String sign;
    private String timestamp;
    private String mweb_url;
    private String referer_domain;
    private String form;

    public BranelinSDKPaymentParams(JSONObject root) {
        try {
            // A missing "payment_id" or "params", or a null root, makes this throw. The catch
            // below rethrows the exception unchecked, so the constructor declares nothing and
            // callers must expect it at runtime.
            this.paymentId = root.getString("payment_id");
            JSONObject object = root.getJSONObject("params");
            // Each optional key is guarded by has(), so a reply that omits it leaves the field
            // null instead of aborting the whole parse.
            if (object.has("package_name")) {
                this.packageName = object.getString("package_name");
            }
            if (object.has("sku")) {
                this.sku = object.getString("sku");
            }
            if (object.has("type")) {
                this.type = object.getString("type");
            }
            if (object.has("developer_payload")) {
                this.developerPayload = object.getString("developer_payload");
            }
            if (object.has("orderInfo")) {
                this.orderInfo = object.getString("orderInfo");
            }
            if (object.has("appid")) {
                this.appid = object.getString("appid");
            }
            if (object.has("noncestr")) {
                this.noncestr = object.getString("noncestr");
            }
            // The JSON key "package" is a Java reserved word and cannot name a field, so its value
            // is kept in packAge.
            if (object.has("package")) {
                this.packAge = object.getString("package");
            }
            if (object.has("partnerid")) {
                this.partnerid = object.getString("partnerid");
            }
            // The JSON key here is "prepayid", while the field and its getter use prepay_id.
            if (object.has("prepayid")) {
                this.prepay_id = object.getString("prepayid");
            }
            if (object.has("sign")) {
                this.sign = object.getString("sign");
            }
            if (object.has("timestamp")) {
                this.timestamp = object.getString("timestamp");
            }
            if (object.has("mweb_url")) {
                this.mweb_url = object.getString("mweb_url");
            }
            if (object.has("referer_domain")) {
                this.referer_domain = object.getString("referer_domain");
            }
            if (object.has("form")) {
                this.form = object.getString("form");
            }
        } catch (Throwable e) {
            // sneakyThrow rethrows e itself, so callers see the original exception type; catching
            // Throwable sends runtime exceptions and errors out the same way.
            throw Lombok.sneakyThrow(e);
        }
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackAge() {
        return packAge;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getMweb_url() {
        return mweb_url;
    }

    public String getReferer_domain() {
        return referer_domain;
    }

    public String getForm() {
        return form;
    }

    @Override
    public String toString() {
        // Every field is printed, including sign, and any key missing from the reply shows as
        // null.
        return "BranelinSDKPaymentParams{" +
                "paymentId='" + paymentId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", sku='" + sku + '\'' +
                ", type='" + type + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                ", orderInfo='" + orderInfo + '\'' +
                ", appid='" + appid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", packAge='" + packAge + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepay_id='" + prepay_id + '\'' +
                ", sign='" + sign + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", mweb_url='" + mweb_url + '\'' +
                ", referer_domain='" + referer_domain + '\'' +
                ", form='" + form + '\'' +
                '}';
    }
}
