/*
 * Defines the numeric client error codes as public static int constants. Small values cover
 * general outcomes, and the range 10009 to 10052 covers specific failures. They are plain ints,
 * not an enum, so BranelinSDKError.newBuilder accepts any of them, or any other int, as a client
 * code. Nothing here checks that a code passed around is one of these.
 */
package com.branelin.core.info;

import com.base.IPublic;

public class BranelinSDKClientErrorCode implements IPublic {
    // SDK已知错误的错误码
    public static final int BranelinSDKErrorCodeUnknown = 0;  /* 未知错误 */
    /**
     * The general codes are not declared in value order: they run 0, 4, 2, 3, and no constant here
     * takes the value 1.
     */
    public static final int BranelinSDKErrorCodeParamError = 4;  /* 参数错误 */
    public static final int BranelinSDKErrorCodeUserCanceled = 2;  /* 用户取消 */
    public static final int BranelinSDKErrorCodeTaskTimeOut = 3;  /* 超时未完成 */
    /**
     * Codes from here on are specific failures numbered from 10009. These two cover core setup
     * that never happened, which differs from 10022 (initialisation that was tried and failed) and
     * 10011 (a second initialisation).
     */
    public static final int BranelinSDKErrorCodeCoreHasNotAppInit = 10009; /*Core未初始化AppKey*/
    public static final int BranelinSDKErrorCodeCoreHasNotInit = 10010; /*Core未初始化*/
    public static final int BranelinSDKErrorCodeSDKAlreadyInit = 10011; /*SDK重复初始化*/
    public static final int BranelinSDKErrorCodeNetWorkError = 10012; /*网络错误*/
    public static final int BranelinSDKErrorCodeServerRequestError = 10013; /*服务器请求错误*/
    public static final int BranelinSDKErrorCodeServerResponseError = 10014; /*服务器响应错误*/
    public static final int BranelinSDKErrorCodeServerResponseDataError = 10015; /*服务器响应数据错*/
    public static final int BranelinSDKErrorCodeTokenDataError = 10016; /*拿Token数据错*/
    /**
     * 10017–10018 and 10023–10024 are matching pairs for two platform logins: one code for reading
     * the login data and one for generating its signature.
     */
    public static final int BranelinSDKErrorCodeGooglePlayLoginError = 10017; /*登录数据中拿GooglePlay错*/
    public static final int BranelinSDKErrorCodeGooglePlayGenerateSignatureError = 10018; /*GooglePlay生成sign*/
    public static final int BranelinSDKErrorCodeLoginMechanismNoAssociatedAccount = 10019; /*登录机制没有关联账号*/
    public static final int BranelinSDKErrorCodeSessionTokenError = 10020; /*登录服务器响应数据错*/
    public static final int BranelinSDKErrorCodeUserNotLoggedIn = 10021; /*登录用户未获得*/
    public static final int BranelinSDKErrorCodeSDKInitFailed = 10022; /*SDK初始化失败*/
    public static final int BranelinSDKErrorCodeGameCenterLoginError = 10023; /*登录数据拿GameCenter错*/
    public static final int BranelinSDKErrorCodeGameCenterGenerateSignatureError = 10024; /*GameCenter生成sign错*/
    public static final int BranelinSDKErrorCodeAccountTypeError = 10025; /*账号类型错误*/
    public static final int BranelinSDKErrorCodeAdditonAccountError = 10026; /*额外账号相关错误*/
    public static final int BranelinSDKErrorCodeApkUpdateInfoParseError = 10027; /*更新APK的info解析错误*/
    public static final int BranelinSDKErrorCodeSDKConfigError = 10028; /*SDKConfig数据错误*/
    /**
     * Each code from 10029 to 10033 names the payment step whose parameters were rejected, which
     * is narrower than the general parameter error value 4.
     */
    public static final int BranelinSDKErrorCodeGetPaymentMethodParamsError = 10029; /*拿支付方式时报参数错*/
    public static final int BranelinSDKErrorCodeGetPaymentParamsParamsError = 10030; /*拿订单参数时报参数错*/
    public static final int BranelinSDKErrorCodeGetPurchasedItemsParamsError = 10031; /*拿已购买商品时报参数错*/
    public static final int BranelinSDKErrorCodeConsumePurchasedParamsError = 10032; /*消耗已购买商品时报参数错*/
    public static final int BranelinSDKErrorCodeValidateGooglePlayReceiptParamsError = 10033; /*上报GooglePlay参数错误*/
    public static final int BranelinSDKErrorCodeGetInventoryInfoError = 10034; /*获取商品信息错误*/
    public static final int BranelinSDKErrorCodeGooglePayInitError = 10035; /*GooglePlay初始化SDK错误*/
    public static final int BranelinSDKErrorCodeGooglePayConsumeFail = 10036; /*GooglePlay消耗商品错误*/
    /**
     * The vendor client codes run from 10037 to 10040, and the next constant jumps to 10043, so
     * 10041 and 10042 match no name in this class.
     */
    public static final int BranelinSDKErrorCodeOppoClientLoginFail = 10037; /*Oppo客户端登陆错误*/
    public static final int BranelinSDKErrorCodeOppoClientGetTokenFail = 10038; /*Oppo客户端获取Token错误*/
    public static final int BranelinSDKErrorCodeOppoClientParseJsonFail = 10039; /*Oppo客户端解析数据错误*/
    public static final int BranelinSDKErrorCodeVivoClientLoginFail = 10040; /*Vivo客户端登陆错误*/
    public static final int BranelinSDKErrorCodeWeChatPayInitError = 10043; /*WeChatPay初始化SDK错误*/
    public static final int BranelinSDKErrorCodeWeChatPayClientLaunchError = 10044; /*WeChatPay客户端启动错误*/
    public static final int BranelinSDKErrorCodeValidateWeChatPayReceiptParamsError = 10045; /*上报WechatPay参数错误*/
    public static final int BranelinSDKErrorCodeValidateAliPayReceiptParamsError = 10046;/*上报AliPay参数错误*/
    public static final int BranelinSDKErrorCodeReportRoleInfoError = 10047; /*上报角色信息参数错误*/
    public static final int BranelinSDKErrorCodeVivoGameExitCancel = 10048; /*Vivo退出界面停留*/
    /**
     * 10049 is separate from 10021. 10050 and 10051 mark a login or payment that server-side
     * settings block, not a request that failed.
     */
    public static final int BranelinSDKErrorCodeSDKNotLoggedIn = 10049; /*未登录无法进行此操作*/
    public static final int BranelinSDKErrorCodeNotAllowedLogin = 10050; /*在服务器端设置禁止登录*/
    public static final int BranelinSDKErrorCodeNotAllowedPayment = 10051; /*在服务器端设置禁止支付*/
    /**
     * 10052 is the highest value here. A new code must not reuse any value above, because a caller
     * that holds only the int cannot tell two names with the same value apart.
     */
    public static final int BranelinSDKErrorCodeH5LoadError = 10052; /*H5加载错误*/

}
