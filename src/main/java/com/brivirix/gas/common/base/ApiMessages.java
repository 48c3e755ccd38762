package com.brivirix.gas.common.base;

/**
 * Maps numeric API result codes to the Chinese messages shown to users. The codes are private, so
 * callers pass raw ints to getMessage. A code's meaning is its trailing comment and returned text,
 * not its constant name.
 */
public class ApiMessages {

    /**
     * 100 is the only success code and the only code below 1001.
     */
    private static final int Success = 100;//成功

    /**
     * Error codes run from 1001 to 1067. Adding one needs both a constant here and a case in
     * getMessage, otherwise it maps to an empty string.
     */
    private static final int AccessDenied = 1001;//登录认证失败!
    private static final int SignatoryMissing = 1002;//用户名不存在或未授权!
    private static final int PrivRequired = 1003;//非正式用户,请注册!
    private static final int LocationRequired = 1004;//数据信息不存在!
    private static final int InvalidValue = 1005;//该项参数不能为空!
    private static final int GotoMainLogoPage = 1006;//不存在该卡信息!
    private static final int GotoMainBusPurchasePage = 1007;//参数信息非法!
    private static final int GotoMainNoBalancePage = 1008;//返回失败!
    private static final int InvalidFormat = 1009;//参数长度/类型错误!
    private static final int InvalidUrl = 1010;//参数解析异常,请检查参数!
    private static final int InvalidMetadata = 1011;//用户名处于锁定状态,请解锁!
    private static final int MetadataRequired = 1012;// 用户名或密码不能为空值!
    private static final int UserPasswordNotNull = 1013;// 用户密码不能为空值!
    private static final int UserNamePasswordNotNull = 1014;// 用户或密码不能为空值!
    private static final int SetUserDiscountFalse = 1015;// 设置优惠失败!
    private static final int SetUserDiscountSucess = 1016;// 设置优惠成功!
    private static final int SignatoryNamePasswordError = 1017;//用户密码不正确!

    private static final int GatewayFailure = 1018;//没有查询到消费订单信息!
    private static final int GatewayFailureSingle = 1019;//没有查询到消费订单详情信息!
    private static final int GatewayFailurePreCard = 1020;//没有查询到订单展示信息!
    private static final int GatewayFailureBusPreCard = 1021;//公司账单审核提交失败!
    private static final int GatewayFailureBusPreCardAudit = 1022;//公司账单查询审核信息失败!
    private static final int GatewayFailureBusPreCardError = 1023;//公司疑问账单提交信息失败!
    private static final int GatewayFailureBusPreCardAccordingSet = 1024;//公司账单包含站点账单信息失败!
    /**
     * Same text as 1024, so only the numeric code tells these two apart.
     */
    private static final int GatewayFailureBusAllPreCard = 1025;//公司账单包含站点账单信息失败!
    private static final int GatewayFailureBusPreCardIdentified = 1026;//公司账单查询失败!
    private static final int GatewayFailureBusPreCardIdentifiedSet = 1027;//站点账单查询失败!
    private static final int GatewayFailureBusPreCardSet = 1028;//站点账单审核提交失败!
    private static final int GatewayFailureBusPreCardQuality = 1029;//没有公司账单可开票!
    private static final int GatewayFailureBusPay = 1030;//开票付款确认失败!
    private static final int GatewayFailureBusPayFalure = 1031;//开票付款确认查询失败!
    private static final int GatewayFailureBusPayShow = 1032;//开票付款确认信息没有查询到!
    private static final int GatewayFailureBusPayHistory = 1033;//没有查询开票付款记录!
    private static final int GatewayFailureBusPayMange = 1034;//没有查询开票管理信息!
    private static final int GatewayFailureBusPayUp = 1035;//开票票据上传失败!
    private static final int GatewayFailureBusPayLook = 1036;//开票票据浏览失败!
    private static final int GatewayFailureBusPayChg = 1037;//站点运营状态修改失败!
    private static final int GatewayFailureBusPayPic = 1038;//没有查询站点服务!
    private static final int GatewayFailureBusPayAcc = 1039;//站点服务设置失败!
    private static final int GatewayFailureBusPayIamge = 1040;//站点图片上传失败!
    private static final int GatewayFailureBusPaySet = 1041;//没有站点权限访问!
    private static final int GatewayFailureBusPayLooks = 1042;//票据图片上传失败!
    private static final int GatewayFailureBusPayPiCture = 1043;//用户头像图片上传失败!
    private static final int EntityDoesNotExistFan = 1044;//疑问订单信息提交失败
    private static final int EntityDoesNotExistFanswer = 1045;//订单汇总信息提交失败!
    private static final int EntityDoesNotExistFanswers = 1046;//订单详细信息提交失败!
    private static final int EntityDoesNotExistFansWer = 1047;//开票管理查询失败!
    private static final int EntityDoesNotExistFansWers = 1048;//收入没有查询到!
    private static final int EntityDoesNotExistFanS = 1049;//收入详细信息没有查询到!

    /**
     * 1051 to 1054 are declared before 1050. Declaration order has no effect, but every value must
     * stay unique because each one is a case label.
     */
    private static final int EntityDoesNotExistPictures = 1051;//站点公告设置失败!
    private static final int EntityDoesNotExistWeChat = 1052;//站点头像图片上传失败
    private static final int EntityDoesNotExistTelphone = 1053;//站点电话设置失败
    private static final int EntityDoesNotExistPrice = 1054;//站点燃料单位设置失败
    /**
     * Value 1050 sits out of sequence between 1054 and 1055.
     */
    private static final int EntityDoesNotExistPriceFalure = 1050;//快递信息上传失败
    private static final int EntityDoesNotExistPriceChger = 1055;//快递图片上传失败
    private static final int EntityDoesNotExistPriceAdd = 1056;//反馈图片上传失败!
    /**
     * Same text as 1056, so only the numeric code distinguishes them.
     */
    private static final int EntityDoesNotExistPriceAnd = 1057;//反馈图片上传失败!
    private static final int EntityDoesNotExistPricet = 1058;//站点结算时间点失败
    private static final int EntityDoesNotExistDea = 1059;//用户设备信息更新失败

    /**
     * No constant has the value 1061, so that code falls through to the empty-string default.
     */
    private static final int BalanceInsufficientPrice = 1060;//此站点结算时间点已经设置
    private static final int PriceDeviatedNotHigherThanPrice = 1062;//执行价格不能大于挂牌价格
    private static final int PriceAnnouncedNotStartedYet = 1063;//已经有一次执行价格修改申请，请等待审核...
    private static final int PriceDropped = 1064;//挂牌价格不能小于执行价格
    private static final int PriceDeviatedBelowThreshold = 1065;//修改挂牌价格请求不符合价格规则
    private static final int PriceAnnouncedPending = 1066;//已经有一次挂牌价格修改申请，请等待审核...
    private static final int EntityDoesNotExistPrices = 1067;//更新预付款状态信息失败


    /**
     * Returns the user-facing text for a result code. It never returns null. Unknown codes such as
     * 0, negatives or 1061 give an empty string.
     */
    public static  String getMessage(int code){
        // Case labels must be distinct compile-time constants, so two constants sharing a value
        // would stop this switch from compiling.
        switch (code){
            case Success:
                return "成功";
            case AccessDenied:
                return "登录认证失败!";
            case SignatoryMissing:
                return "用户名不存在或未授权!";
            case PrivRequired:
                return "非正式用户,请注册!";
            case LocationRequired:
                return "数据信息不存在!";
            case InvalidValue:
                return "该项参数不能为空!";
            case GotoMainLogoPage:
                return "不存在该卡信息!";
            case GotoMainBusPurchasePage:
                return "参数信息非法!";
            case GotoMainNoBalancePage:
                return "返回失败!";
            case InvalidFormat:
                return "参数长度/类型错误!";
            case InvalidUrl:
                return "参数解析异常,请检查参数!";
            case InvalidMetadata:
                return "用户名处于锁定状态,请解锁!";
            case MetadataRequired:
                return "用户名或密码不能为空值!";
            case UserPasswordNotNull:
                return "用户密码不能为空值!";
            case UserNamePasswordNotNull:
                return "用户或密码不能为空值!";
            case SetUserDiscountFalse:
                return "设置优惠失败!";
            case SetUserDiscountSucess:
                return "设置优惠成功!";
            case SignatoryNamePasswordError:
                return "用户密码不正确!";
            case GatewayFailure:
                return "没有查询到消费订单信息!";
            case GatewayFailureSingle:
                return "没有查询到消费订单详情信息!";
            case GatewayFailurePreCard:
                return "没有查询到订单展示信息!";
            case GatewayFailureBusPreCard:
                return "公司账单审核提交失败!";
            case GatewayFailureBusPreCardAudit:
                return "公司账单查询审核信息失败!";
            case GatewayFailureBusPreCardError:
                return "公司疑问账单提交信息失败!";
            case GatewayFailureBusPreCardAccordingSet:
                return "公司账单包含站点账单信息失败!";
            case GatewayFailureBusAllPreCard:
                return "公司账单包含站点账单信息失败!";
            case GatewayFailureBusPreCardIdentified:
                return "公司账单查询失败!";
            case GatewayFailureBusPreCardIdentifiedSet:
                return "站点账单查询失败!";
            case GatewayFailureBusPreCardSet:
                return "站点账单审核提交失败!";
            case GatewayFailureBusPreCardQuality:
                return "没有公司账单可开票!";
            case GatewayFailureBusPay:
                return "开票付款确认失败!";
            case GatewayFailureBusPayFalure:
                return "开票付款确认查询失败!";
            case GatewayFailureBusPayShow:
                return "开票付款确认信息没有查询到!";
            case GatewayFailureBusPayHistory:
                return "没有查询开票付款记录!";
            case GatewayFailureBusPayMange:
                return "没有查询开票管理信息!";
            case GatewayFailureBusPayUp:
                return "开票票据上传失败!";
            case GatewayFailureBusPayLook:
                return "开票票据浏览失败!";
            case GatewayFailureBusPayChg:
                return "站点运营状态修改失败!";
            case GatewayFailureBusPayPic:
                return "没有查询站点服务!";
            case GatewayFailureBusPayAcc:
                return "站点服务设置失败!";
            case GatewayFailureBusPayIamge:
                return "站点图片上传失败!";
            case GatewayFailureBusPaySet:
                return "没有站点权限访问!";
            case GatewayFailureBusPayLooks:
                return "票据图片上传失败!";
            case GatewayFailureBusPayPiCture:
                return "用户头像图片上传失败!";
            case EntityDoesNotExistFan:
                return "疑问订单信息提交失败";
            case EntityDoesNotExistFanswer:
                return "订单汇总信息提交失败!";
            case EntityDoesNotExistFanswers:
                return "订单详细信息提交失败!";
            case EntityDoesNotExistFansWer:
                return "开票管理查询失败!";
            case EntityDoesNotExistFansWers:
                return "收入没有查询到!";
            case EntityDoesNotExistFanS:
                return "收入详细信息没有查询到!";
            case EntityDoesNotExistPictures:
                return "站点公告设置失败!";
            case EntityDoesNotExistWeChat:
                return "站点头像图片上传失败";
            case EntityDoesNotExistTelphone:
                return "站点电话设置失败";
            case EntityDoesNotExistPrice:
                return "站点燃料单位设置失败";
            case EntityDoesNotExistPriceFalure:
                return "快递信息上传失败";
            case EntityDoesNotExistPriceChger:
                return "快递图片上传失败";
            case EntityDoesNotExistPriceAdd:
                return "反馈图片上传失败!";
            case EntityDoesNotExistPriceAnd:
                return "反馈图片上传失败!";
            case EntityDoesNotExistPricet:
                return "站点结算时间点失败";
            case EntityDoesNotExistDea:
                return "用户设备信息更新失败";
            case BalanceInsufficientPrice:
                return "此站点结算时间点已经设置";
            case PriceDeviatedNotHigherThanPrice:
                return "执行价格不能大于挂牌价格";
            case PriceAnnouncedNotStartedYet:
                return "已经有一次执行价格修改申请，请等待审核...";
            case PriceDropped:
                return "挂牌价格不能小于执行价格";
            case PriceDeviatedBelowThreshold:
                return "修改挂牌价格请求不符合价格规则";
            case PriceAnnouncedPending:
                return "已经有一次挂牌价格修改申请，请等待审核...";
            case EntityDoesNotExistPrices:
                return "更新预付款状态信息失败";
            // An empty string rather than null means callers can display or concatenate the result
            // without a null check.
            default:
                return "";
        }
    }
}
