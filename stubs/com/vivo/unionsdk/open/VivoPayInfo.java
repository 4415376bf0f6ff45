/* Stand-in for the vivo union SDK's VivoPayInfo: a vivo order; the stand-in reads its order number. */
package com.vivo.unionsdk.open;

public class VivoPayInfo {
    String transNo;

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setProductName(String productName) {
            return this;
        }

        public Builder setProductDes(String productDes) {
            return this;
        }

        public Builder setProductPrice(String productPrice) {
            return this;
        }

        public Builder setVivoSignature(String vivoSignature) {
            return this;
        }

        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setTransNo(String transNo) {
            info.transNo = transNo;
            return this;
        }

        public Builder setUid(String uid) {
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
