/*
 * Translates a numeric API result code into the Chinese text shown to users, through one static
 * getMessage switch whose case labels are the private int constants declared here. The constants
 * have literal initializers, which makes them compile-time constants and lets them serve as case
 * labels. Because they are private, callers pass plain ints. The class holds no mutable state and
 * needs no instance. A code that no case lists yields an empty string rather than null.
 */
package com.brivirix.gas.common.base;

/**
 * Maps numeric API result codes to the Chinese messages shown to users. The codes are private, so
 * callers pass raw ints to getMessage.
 */
public class ApiMessages {

    /**
     * The one success code, 100, lies outside the error range, so success can be told apart by
     * value alone; getMessage(100) returns the success text.
     */
    private static final int Success = 100;//成功

    /**
     * Error codes run from 1001 to 1067.
     */
    private static final int LoginAuthFailed = 1001;//登录认证失败!
    /**
     * Codes 1001 to 1017 cover login, user and parameter checks, but 1016 reports a success, so a
     * code above 1000 does not always mean failure.
     */
    private static final int UserNotFoundOrUnauthorized = 1002;//用户名不存在或未授权!
    private static final int UnregisteredUser = 1003;//非正式用户,请注册!
    private static final int DataNotFound = 1004;//数据信息不存在!
    private static final int ParamEmpty = 1005;//该项参数不能为空!
    private static final int CardNotFound = 1006;//不存在该卡信息!
    private static final int ParamIllegal = 1007;//参数信息非法!
    private static final int ReturnFailed = 1008;//返回失败!
    private static final int ParamLengthOrTypeError = 1009;//参数长度/类型错误!
    private static final int ParamParseError = 1010;//参数解析异常,请检查参数!
    private static final int UserLocked = 1011;//用户名处于锁定状态,请解锁!
    private static final int UserNameOrPasswordEmpty = 1012;// 用户名或密码不能为空值!
    private static final int UserPasswordNotNull = 1013;// 用户密码不能为空值!
    private static final int UserNamePasswordNotNull = 1014;// 用户或密码不能为空值!
    private static final int SetUserDiscountFalse = 1015;// 设置优惠失败!
    private static final int SetUserDiscountSuccess = 1016;// 设置优惠成功!
    private static final int UserPasswordWrong = 1017;//用户密码不正确!

    /**
     * From 1018 on, the codes cover orders, company and station bills, invoices, station settings
     * and uploads, as their messages show. Each value must stay unique, because two case labels
     * with the same value will not compile.
     */
    private static final int NoOrderFound = 1018;//没有查询到消费订单信息!
    private static final int NoOrderDetailFound = 1019;//没有查询到消费订单详情信息!
    private static final int NoOrderDisplayFound = 1020;//没有查询到订单展示信息!
    private static final int CompanyBillReviewSubmitFailed = 1021;//公司账单审核提交失败!
    private static final int CompanyBillReviewQueryFailed = 1022;//公司账单查询审核信息失败!
    private static final int CompanyBillDoubtSubmitFailed = 1023;//公司疑问账单提交信息失败!
    private static final int CompanyBillStationBillsFailed = 1024;//公司账单包含站点账单信息失败!
    /**
     * 1025 carries the same message text as 1024, so only the int, not the returned string, tells
     * these two apart.
     */
    private static final int CompanyBillAllStationBillsFailed = 1025;//公司账单包含站点账单信息失败!
    private static final int CompanyBillQueryFailed = 1026;//公司账单查询失败!
    private static final int StationBillQueryFailed = 1027;//站点账单查询失败!
    private static final int StationBillReviewSubmitFailed = 1028;//站点账单审核提交失败!
    private static final int NoCompanyBillToInvoice = 1029;//没有公司账单可开票!
    private static final int InvoicePaymentConfirmFailed = 1030;//开票付款确认失败!
    private static final int InvoicePaymentConfirmQueryFailed = 1031;//开票付款确认查询失败!
    private static final int InvoicePaymentConfirmNotFound = 1032;//开票付款确认信息没有查询到!
    private static final int NoInvoicePaymentRecord = 1033;//没有查询开票付款记录!
    private static final int NoInvoiceManagementInfo = 1034;//没有查询开票管理信息!
    private static final int InvoiceReceiptUploadFailed = 1035;//开票票据上传失败!
    private static final int InvoiceReceiptViewFailed = 1036;//开票票据浏览失败!
    private static final int StationStatusUpdateFailed = 1037;//站点运营状态修改失败!
    private static final int NoStationService = 1038;//没有查询站点服务!
    private static final int StationServiceSetFailed = 1039;//站点服务设置失败!
    private static final int StationImageUploadFailed = 1040;//站点图片上传失败!
    private static final int NoStationPermission = 1041;//没有站点权限访问!
    private static final int ReceiptImageUploadFailed = 1042;//票据图片上传失败!
    private static final int UserAvatarUploadFailed = 1043;//用户头像图片上传失败!
    private static final int DoubtOrderSubmitFailed = 1044;//疑问订单信息提交失败
    private static final int OrderSummarySubmitFailed = 1045;//订单汇总信息提交失败!
    private static final int OrderDetailSubmitFailed = 1046;//订单详细信息提交失败!
    private static final int InvoiceManagementQueryFailed = 1047;//开票管理查询失败!
    private static final int NoIncomeFound = 1048;//收入没有查询到!
    private static final int NoIncomeDetailFound = 1049;//收入详细信息没有查询到!

    private static final int StationNoticeSetFailed = 1051;//站点公告设置失败!
    private static final int StationAvatarUploadFailed = 1052;//站点头像图片上传失败
    private static final int StationTelSetFailed = 1053;//站点电话设置失败
    private static final int StationFuelUnitSetFailed = 1054;//站点燃料单位设置失败
    /**
     * 1050 is declared after 1051 to 1054, but the lookup matches on value alone, so declaration
     * order has no effect and getMessage(1050) still returns the delivery-info message.
     */
    private static final int DeliveryInfoUploadFailed = 1050;//快递信息上传失败
    private static final int DeliveryImageUploadFailed = 1055;//快递图片上传失败
    /**
     * 1056 and 1057 map to identical text, as 1024 and 1025 do.
     */
    private static final int FeedbackImageUploadFailed = 1056;//反馈图片上传失败!
    private static final int FeedbackImagesUploadFailed = 1057;//反馈图片上传失败!
    private static final int SettlementTimeSetFailed = 1058;//站点结算时间点失败
    private static final int DeviceInfoUpdateFailed = 1059;//用户设备信息更新失败

    /**
     * Values jump from 1060 to 1062. No constant holds 1061, so getMessage(1061) falls to the
     * default branch and returns an empty string.
     */
    private static final int SettlementTimeAlreadySet = 1060;//此站点结算时间点已经设置
    private static final int ExecutePriceAboveListedPrice = 1062;//执行价格不能大于挂牌价格
    private static final int ExecutePriceChangePending = 1063;//已经有一次执行价格修改申请，请等待审核...
    private static final int ListedPriceBelowExecutePrice = 1064;//挂牌价格不能小于执行价格
    private static final int ListedPriceAgainstRules = 1065;//修改挂牌价格请求不符合价格规则
    private static final int ListedPriceChangePending = 1066;//已经有一次挂牌价格修改申请，请等待审核...
    private static final int PrepaymentStateUpdateFailed = 1067;//更新预付款状态信息失败


    /**
     * Returns the message for code by an exact match against the constants and never returns null.
     * Example: getMessage(1004) matches DataNotFound and returns the data-not-found text, while
     * getMessage(0) or getMessage(-1) match nothing and return the empty string.
     */
    public static  String getMessage(int code){
        // Each case returns at once, so no case falls through into the next. A new code needs both
        // a constant and a case here, or it resolves to the empty string.
        switch (code){
            case Success:
                return "成功";
            case LoginAuthFailed:
                return "登录认证失败!";
            case UserNotFoundOrUnauthorized:
                return "用户名不存在或未授权!";
            case UnregisteredUser:
                return "非正式用户,请注册!";
            case DataNotFound:
                return "数据信息不存在!";
            case ParamEmpty:
                return "该项参数不能为空!";
            case CardNotFound:
                return "不存在该卡信息!";
            case ParamIllegal:
                return "参数信息非法!";
            case ReturnFailed:
                return "返回失败!";
            case ParamLengthOrTypeError:
                return "参数长度/类型错误!";
            case ParamParseError:
                return "参数解析异常,请检查参数!";
            case UserLocked:
                return "用户名处于锁定状态,请解锁!";
            case UserNameOrPasswordEmpty:
                return "用户名或密码不能为空值!";
            case UserPasswordNotNull:
                return "用户密码不能为空值!";
            case UserNamePasswordNotNull:
                return "用户或密码不能为空值!";
            case SetUserDiscountFalse:
                return "设置优惠失败!";
            case SetUserDiscountSuccess:
                return "设置优惠成功!";
            case UserPasswordWrong:
                return "用户密码不正确!";
            case NoOrderFound:
                return "没有查询到消费订单信息!";
            case NoOrderDetailFound:
                return "没有查询到消费订单详情信息!";
            case NoOrderDisplayFound:
                return "没有查询到订单展示信息!";
            case CompanyBillReviewSubmitFailed:
                return "公司账单审核提交失败!";
            case CompanyBillReviewQueryFailed:
                return "公司账单查询审核信息失败!";
            case CompanyBillDoubtSubmitFailed:
                return "公司疑问账单提交信息失败!";
            case CompanyBillStationBillsFailed:
                return "公司账单包含站点账单信息失败!";
            case CompanyBillAllStationBillsFailed:
                return "公司账单包含站点账单信息失败!";
            case CompanyBillQueryFailed:
                return "公司账单查询失败!";
            case StationBillQueryFailed:
                return "站点账单查询失败!";
            case StationBillReviewSubmitFailed:
                return "站点账单审核提交失败!";
            case NoCompanyBillToInvoice:
                return "没有公司账单可开票!";
            case InvoicePaymentConfirmFailed:
                return "开票付款确认失败!";
            case InvoicePaymentConfirmQueryFailed:
                return "开票付款确认查询失败!";
            case InvoicePaymentConfirmNotFound:
                return "开票付款确认信息没有查询到!";
            case NoInvoicePaymentRecord:
                return "没有查询开票付款记录!";
            case NoInvoiceManagementInfo:
                return "没有查询开票管理信息!";
            case InvoiceReceiptUploadFailed:
                return "开票票据上传失败!";
            case InvoiceReceiptViewFailed:
                return "开票票据浏览失败!";
            case StationStatusUpdateFailed:
                return "站点运营状态修改失败!";
            case NoStationService:
                return "没有查询站点服务!";
            case StationServiceSetFailed:
                return "站点服务设置失败!";
            case StationImageUploadFailed:
                return "站点图片上传失败!";
            case NoStationPermission:
                return "没有站点权限访问!";
            case ReceiptImageUploadFailed:
                return "票据图片上传失败!";
            case UserAvatarUploadFailed:
                return "用户头像图片上传失败!";
            case DoubtOrderSubmitFailed:
                return "疑问订单信息提交失败";
            case OrderSummarySubmitFailed:
                return "订单汇总信息提交失败!";
            case OrderDetailSubmitFailed:
                return "订单详细信息提交失败!";
            case InvoiceManagementQueryFailed:
                return "开票管理查询失败!";
            case NoIncomeFound:
                return "收入没有查询到!";
            case NoIncomeDetailFound:
                return "收入详细信息没有查询到!";
            case StationNoticeSetFailed:
                return "站点公告设置失败!";
            case StationAvatarUploadFailed:
                return "站点头像图片上传失败";
            case StationTelSetFailed:
                return "站点电话设置失败";
            case StationFuelUnitSetFailed:
                return "站点燃料单位设置失败";
            case DeliveryInfoUploadFailed:
                return "快递信息上传失败";
            case DeliveryImageUploadFailed:
                return "快递图片上传失败";
            case FeedbackImageUploadFailed:
                return "反馈图片上传失败!";
            case FeedbackImagesUploadFailed:
                return "反馈图片上传失败!";
            case SettlementTimeSetFailed:
                return "站点结算时间点失败";
            case DeviceInfoUpdateFailed:
                return "用户设备信息更新失败";
            case SettlementTimeAlreadySet:
                return "此站点结算时间点已经设置";
            case ExecutePriceAboveListedPrice:
                return "执行价格不能大于挂牌价格";
            // 1063 and 1066 signal that an earlier price change request is still awaiting review,
            // not that an operation failed. The trailing ellipsis is part of the returned text.
            case ExecutePriceChangePending:
                return "已经有一次执行价格修改申请，请等待审核...";
            case ListedPriceBelowExecutePrice:
                return "挂牌价格不能小于执行价格";
            case ListedPriceAgainstRules:
                return "修改挂牌价格请求不符合价格规则";
            case ListedPriceChangePending:
                return "已经有一次挂牌价格修改申请，请等待审核...";
            case PrepaymentStateUpdateFailed:
                return "更新预付款状态信息失败";
            // Any value not listed ends here, including 1061 and every value outside 100 and 1001
            // to 1067. Callers that display the result should expect an empty string.
            default:
                return "";
        }
    }
}
