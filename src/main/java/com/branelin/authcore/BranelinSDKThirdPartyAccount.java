/*
 * Plain holder of a third-party account's type and ID, filled either by direct field writes within
 * the package or through its Builder.
 */
package com.branelin.authcore;

import com.base.IPublic;

public class BranelinSDKThirdPartyAccount implements IPublic {
    BranelinSDKAccountType type;
    String nickname;
    String id;

    public BranelinSDKAccountType getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    /**
     * build returns the same instance every time, so calling withType or withId after build
     * changes accounts already returned.
     */
    public static class Builder {
        BranelinSDKThirdPartyAccount account = new BranelinSDKThirdPartyAccount();

        public Builder withType(BranelinSDKAccountType type) {
            account.type = type;
            return this;
        }

        public Builder withId(String id) {
            account.id = id;
            return this;
        }

        public BranelinSDKThirdPartyAccount build() {
            return account;
        }
    }
}
