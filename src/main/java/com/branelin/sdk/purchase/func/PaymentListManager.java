package com.branelin.sdk.purchase.func;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.base.util.ThreadUtil;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.GetPaymentMethodsTask;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;

import java.util.List;

/**
 * 向服务器获取订单的支付方式；只有一种时直接使用，有多种时由玩家选择
 */
public class PaymentListManager {

    private static class InstanceHolder {
        static PaymentListManager instance = new PaymentListManager();
    }

    public static PaymentListManager getInstance() {
        return InstanceHolder.instance;
    }

    private PaymentListManager() {
    }

    public interface PaymentListCallback {
        void onPaymentList(boolean success, BranelinSDKError error);

        void onPaymentMethods(String sdkOrderID, BranelinSDKPaymentMethods method);
    }

    /**
     * 支付方式随每笔订单向服务器获取，初始化时无需准备
     */
    public void initPaymentList(Context context) {
    }

    public void showPaymentListUI(final Context context, BranelinSDKPaymentItemDetails itemDetails,
                                  final BranelinSDKPaymentInfo paymentInfo, final PaymentListCallback callback) {
        new GetPaymentMethodsTask().getPaymentMethods(new GetPaymentMethodsTask.PaymentMethodsListener() {
            @Override
            public void onPaymentMethods(final String gameOrderId, final List<BranelinSDKPaymentMethods> methodList) {
                paymentInfo.setSdkOrderID(gameOrderId);
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPaymentList(true, null);
                        if (methodList.size() == 1) {
                            callback.onPaymentMethods(gameOrderId, methodList.get(0));
                        } else {
                            choose(context, gameOrderId, methodList, callback);
                        }
                    }
                });
            }

            @Override
            public void onError(final BranelinSDKError error) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPaymentList(false, error);
                    }
                });
            }
        }, paymentInfo.getSdkOrderID(), paymentInfo.getCpOrderID(), paymentInfo.getItemID(), Long.parseLong(paymentInfo.getPrice()),
                paymentInfo.getCurrency(), Integer.parseInt(itemDetails.getType()), paymentInfo.getCharacterName(),
                paymentInfo.getCharacterID(), paymentInfo.getServerID(), paymentInfo.getServerName(), null);
    }

    private void choose(Context context, final String gameOrderId, final List<BranelinSDKPaymentMethods> methodList,
                        final PaymentListCallback callback) {
        String[] names = new String[methodList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = methodList.get(i).getType();
        }
        new AlertDialog.Builder(context)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPaymentMethods(gameOrderId, methodList.get(which));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onPaymentList(false, BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeUserCanceled).setMessage("User cancel choosing payment method")
                                .setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                    }
                })
                .show();
    }
}
