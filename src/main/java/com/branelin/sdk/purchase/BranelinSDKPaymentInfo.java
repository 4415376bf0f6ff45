/*
 * Carries one purchase request into the payment flow: item, developer order ID, character and
 * server identity, and an SDK order ID that the constructor never sets. The price arrives as a
 * whole number of cents and is stored in PaymentInfoBase as its decimal string, beside the notice
 * text. toString prints the local fields together with the inherited price, currency and region.
 */
package com.branelin.sdk.purchase;

import com.base.IPublic;

public class BranelinSDKPaymentInfo extends PaymentInfoBase implements IPublic {
    private String itemID;
    private String cpOrderID;
    private String characterName;
    private String characterID;
    private String serverID;
    private String serverName;
    /**
     * Not taken by the constructor, so it reads null until setSdkOrderID is called.
     */
    private String sdkOrderID;

    /**
     * 道具、服务信息对象
     *
     * @param itemID        道具ID
     * @param cpOrderID     开发者订单ID
     * @param priceToCents  支付金额
     * @param characterName 角色名称
     * @param characterID   角色ID
     * @param serverID      区服ID
     * @param serverName    区服名称
     */
    public BranelinSDKPaymentInfo(String itemID, String cpOrderID, long priceToCents, String notice, String characterName, String characterID, String serverID, String serverName) {
        // The cents value becomes a plain decimal string, e.g. 1299 cents gives "1299", not
        // "12.99"; the notice goes to the base class, and its third argument is passed as null.
        super(String.valueOf(priceToCents), notice, null);
        this.itemID = itemID;
        this.cpOrderID = cpOrderID;
        this.characterName = characterName;
        this.characterID = characterID;
        this.serverID = serverID;
        this.serverName = serverName;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getCharacterName() {
        return characterName;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public String getCharacterID() {
        return characterID;
    }

    public void setCharacterID(String characterID) {
        this.characterID = characterID;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public void setSdkOrderID(String sdkOrderID) {
        this.sdkOrderID = sdkOrderID;
    }

    @Override
    public String toString() {
        // Price, currency and region are fields of PaymentInfoBase; any field never set prints as
        // null.
        return "BranelinSDKPaymentInfo{" +
                "itemID='" + itemID + '\'' +
                ", cpOrderID='" + cpOrderID + '\'' +
                ", characterName='" + characterName + '\'' +
                ", characterID='" + characterID + '\'' +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", sdkOrderID='" + sdkOrderID + '\'' +
                ", price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", region='" + region + '\'' +
                '}';
    }
}
