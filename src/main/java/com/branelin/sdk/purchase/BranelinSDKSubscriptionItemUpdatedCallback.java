package com.branelin.sdk.purchase;

import com.base.IPublic;

import java.util.List;

/**
 * 订阅更新回调
 */
public interface BranelinSDKSubscriptionItemUpdatedCallback extends IPublic {
    void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> items);
}
