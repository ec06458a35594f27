/*
 * Holds the app's fixed settings as public static final values. These are two build switches, both
 * off; string keys for quote editing and for the UDP quote and K-line broadcasts; a list page size
 * of 10; support contact details; and the web pages and HTTP API endpoints the client calls. Most
 * endpoints are made by joining a relative path onto one of the root URLs declared further down,
 * so the root decides which server a call reaches. UDP_HOST is a bare host name with no scheme,
 * unlike those roots. Nothing here changes at run time and no call order matters; readers simply
 * take the values.
 */
package com.raltalor.application;

/**
 * Has only static constants and no methods, so callers read the fields straight off the class.
 * Every value is a compile-time constant expression, because each is a literal or a concatenation
 * of other constants declared here. Java copies such values into the classes that read them, so
 * after editing any value here those classes must be rebuilt too, or they keep the old text. The
 * live quote endpoint GetHangQing and the web page links are full literals, not joined to a root,
 * so moving a root does not move them.
 */
public class Contants {

    /** 是否是调试模式 **/
    public static final boolean ISDEBUG = false;

    /** 是否是测试环境 **/
    public static final boolean ISTEST = false;

    /** Quotes_edit_key **/
    public static final String QUOTES_EDIT_KEY = "quotes_edit_key";

    /** UDP行情广播 **/
    public static final String UDP_QUOTES_BORADCAST = "udp_quotes_boradcast";

    /** k线广播 **/
    public static final String KLINE_BORADCAST = "kline_boradcast";

    /** page size **/
    public static final int PAGE_SIZE = 10;

    /** 客服电话 */
    public static final String SERVICE_TEL = "4000000000";

    /** 在线客服 */
    public static final String SERVICE_URL = "http://chat16.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID";

    /** 证书 */
    public static final String CERTIFICATE = "public.pem";

    /** 关于我们 */
    public static final String ABOUT_US = "http://admin.app.example/web/WtbWeb/AboutUs";

    /** 交易规则 */
    public static final String TRADINGRULES = "http://admin.app.example/web/WtbWeb/Agreement";

    /** 1分钟了解伟盘 */
    public static final String A_MINUTE_TO_KNOW = "http://admin.app.example/web/WtbWeb/Understand";

    /** 下载地址**/
    public static final String WEIPAN_DOWNLOAD_URL = "http://admin.app.example/web/WtbWeb/Download";

    /** icon地址**/
    public static final String WEIPAN_ICON_URL = "http://admin.app.example/web/public/images/wtb/ic_launcher.png";

    /** UDP域名 **/
    public static final String UDP_HOST = "service.app.example";

    /** 接口根地址 **/
    public static final String BASE_URL = "https://api.app.example/wtbgjs/index.php/";
    /**
     * Second API root. Every constant whose name starts with Wlsc, plus Ha_Account_Recharge2, is
     * joined to this root, while the other endpoint constants use BASE_URL. Many paths exist under
     * both roots with the same suffix. For example, Ha_User/CouponsCount backs both
     * Ha_User_CouponsCount and Wlsc_Ha_User_CouponsCount, so picking the wrong constant sends an
     * identical-looking request to the other server. Like BASE_URL, this root ends with a slash
     * and no suffix starts with one, so joining Ha_Product/GetProducts gives the root followed by
     * that path with a single separator.
     */
    public static final String WLSZ_BASE_URL = "https://api.app.example/wtbzxsc/index.php/";

    /**
     * Root kept apart from the task root below. It also ends with a slash, so a path added to it
     * must have no leading slash to keep a single separator between root and path.
     */
    public final static String TJB_TO_WTB_API_BASE_URL = "http://openapi.quotes.example/jy_openapi/";
    /**
     * Root for the per-product time-share and K-line feeds defined below. The general TimeData and
     * KData endpoints sit under BASE_URL, but these feeds do not, so they stay on this host when
     * BASE_URL changes. Each path appended here starts with jy_task/, then names the feed kind,
     * then ends in a product segment: BU1t, Ag15kg or CU1T. For example, joining
     * jy_task/timeliner/BU1t gives this root followed directly by that path.
     */
    public final static String TJB_TO_WTB_TASK_BASE_URL = "http://task.quotes.example/";

    /** 系统设置 **/
    public static final String GetInit = BASE_URL + "Init/GetInit";

    /** 广告—App查询 **/
    public static final String Banner_AppQuery = BASE_URL + "Banner/AppQuery";

    /** 行情—App查询 **/
    public static final String HeadLine_AppQuery = BASE_URL + "HeadLine/AppQuery";


    /** 行情 **/
    public static final String GetHangQing = "http://203.0.113.1:58001/wtb/hangqing_rep";

    /** 分时数据 **/
    public static final String TimeData = BASE_URL + "KData/APPSecond";


    /** 分时数据 **/
    public static final String TJB_TimeData_BU1t = TJB_TO_WTB_TASK_BASE_URL + "jy_task/timeliner/BU1t";
    /**
     * Same timeliner path as the BU1t entry, with only the last segment swapped. The segment is
     * kept exactly as written, including its mixed case, because it is sent as part of the request
     * path.
     */
    public static final String TJB_TimeData_Ag15kg = TJB_TO_WTB_TASK_BASE_URL + "jy_task/timeliner/Ag15kg";
    /**
     * Third timeliner entry. Each product has its own time-share constant and its own K-line
     * constant, so supporting one more product means adding a matching pair: one under timeliner
     * and one under v2-kliner, both ending in the same product segment.
     */
    public static final String TJB_TimeData_CU1T = TJB_TO_WTB_TASK_BASE_URL + "jy_task/timeliner/CU1T";

    /** k线 **/
    public static final String KData = BASE_URL + "KData/Query";

    /** k线 **/
    public static final String TJB_KData_BU1t = TJB_TO_WTB_TASK_BASE_URL + "jy_task/v2-kliner/BU1t";
    /**
     * K-line counterpart of TJB_TimeData_Ag15kg. It uses the same root and the same product
     * segment, but the middle segment is v2-kliner instead of timeliner, so the two constants for
     * one product differ only in that part of the path.
     */
    public static final String TJB_KData_Ag15kg = TJB_TO_WTB_TASK_BASE_URL + "jy_task/v2-kliner/Ag15kg";
    /**
     * Last of the three K-line feeds; together with TJB_TimeData_CU1T above, it forms the CU1T
     * pair. When renaming a product segment, change it in both constants of the pair so the
     * time-share and K-line requests still name the same product.
     */
    public static final String TJB_KData_CU1T = TJB_TO_WTB_TASK_BASE_URL + "jy_task/v2-kliner/CU1T";

    /** App在线接口 **/
    public static final String Online_AppQuery = BASE_URL + "Online/AppQuery";

    /** App&微信系统消息接口 **/
    public static final String SysInfo_AppQuery = BASE_URL + "SysInfo/AppQuery";

    /** 系统信息-根据ID查询 **/
    public static final String SysInfo_QueryByID = BASE_URL + "SysInfo/QueryByID";

    /** 分析师接口 **/
    public static final String Analyst_Query = BASE_URL + "Analyst/Query";

    /** 行情日历-根据日期查询 **/
    public static final String Calendar_QueryByDate = BASE_URL + "Calendar/QueryByDate";

    /** 注册提交信息-获取验证码 **/
    public static final String Registered_VerifyCode = BASE_URL + "Registered/VerifyCode";

    /** 登录接口 **/
    public static final String Registered_Login = BASE_URL + "Registered/Login";

    /** 检测指定用户名下的昵称和手机号是否存在 **/
    public static final String Ji_Registered_CheckUserMobileExisting = BASE_URL + "Ji_Registered/CheckUserMobileExisting";

    /** 注册提交信息-提交注册 **/
    public static final String Ji_Registered_Registered = BASE_URL + "Ji_Registered/Registered";

    /** 互金Token信息**/
    public static final String Ji_Oauth_Token = BASE_URL + "Ji_Oauth/Token";

    /** 查询账户资金**/
    public static final String JiFindUserAccountBalance = BASE_URL + "Ji_VPanUser/FindUserAccountBalance";

    /** 获取最新的持仓合约变量**/
    public static final String Ji_Order_GetNotLiquidateOrder = BASE_URL + "Ji_Order/GetNotLiquidateOrder";

    /** 查询下单前、要检查账户资金相关变量 **/
    public static final String Ji_Order_FindDetailBeforBuy = BASE_URL + "Ji_Order/FindDetailBeforBuy";

    /** 下单-创建订单 **/
    public static final String Ji_Order_Create = BASE_URL + "Ji_Order/Create";

    /** 查询持仓列表 **/
    public static final String Ji_Order_GetNotLiquidateOrderList = BASE_URL + "Ji_Order/GetNotLiquidateOrderList";

    /** 充值 */
    public static final String Ji_Recharge_H5 = BASE_URL + "Ji_Recharge/H5";

    /** 提现H5 */
    public static final String Ji_Withdraw_H5 = BASE_URL + "Ji_Withdraw/H5";

    /** 单笔平仓 H5接口**/
    public static final String Ji_Order_LiQuiDate = BASE_URL + "Ji_Order/LiQuiDate";

    /** 全部平仓 H5接口 **/
    public static final String Ji_Order_LiQuiDateAll = BASE_URL + "Ji_Order/LiQuiDateAll";

    /** 查询用户信息**/
    public static final String Ji_Securities_SelectDetailUser = BASE_URL + "Ji_Securities/SelectDetailUser";

    /** 设置止盈&止损价 H5接口**/
    public static final String Ji_OrderLimit_SetPriceLimit = BASE_URL + "Ji_OrderLimit/SetPriceLimit";

    /** 历史交易记录 **/
    public static final String Ji_Trade_HistoryOrder = BASE_URL + "Ji_Trade/HistoryOrder";

    /** 资金记录 **/
    public static final String Ji_Trade_FindAcctMoneyLog = BASE_URL + "Ji_Trade/FindAcctMoneyLog";

    /** 获取用户信息 **/
    public static final String Registered_UserInfo = BASE_URL + "Registered/UserInfo";

    /** 在线沟通-根据状态查询 **/
    public static final String Interaction_QueryByState = BASE_URL + "Interaction/QueryByState";

    /** 在线沟通-根据手机号查询 **/
    public static final String Interaction_QueryByMobile = BASE_URL + "Interaction/QueryByMobile";

    /** 在线沟通-提交在线提问 **/
    public static final String Interaction_Insert = BASE_URL + "Interaction/Insert";

    /** 上传图片 **/
    public static final String Upload_upload = BASE_URL + "Upload/upload";

    /** 开户-完善信息 **/
    public static final String UserInfo_UpdateUser = BASE_URL + "UserInfo/UpdateUser";

    /** 配资相关 **/
    /** 注册页 **/
    public static final String Ha_ModelAndView_RegisterView = BASE_URL + "Ha_ModelAndView/RegisterView";
    /** 登录页 **/
    public static final String Ha_ModelAndView_LoginView = BASE_URL + "Ha_ModelAndView/LoginView";
    /** 合约列表 **/
    public static final String Ha_User_QueryBalances = BASE_URL + "Ha_User/QueryBalances";
    /** 充值 **/
    public static final String Ha_Account_Recharge = BASE_URL + "Account/Recharge";
    /** 充值 - 新 **/
    public static final String Ha_Account_Recharge2 = WLSZ_BASE_URL + "Ha_Account/Recharge";
    /** 我的购买 **/
    public static final String Ha_User_QueryMyBuyList = BASE_URL + "Ha_User/QueryMyBuyList";
    /** 下单 **/
    public static final String Ha_Trade_CreateOrder = BASE_URL + "Ha_Trade/CreateOrder";
    /** 优惠券 **/
    public static final String Ha_User_QueryCustomerCoupon = BASE_URL + "Ha_User/QueryCustomerCoupon";
    /** 查询绑定的银行卡 **/
    public static final String Ha_Account_QueryCardBind = BASE_URL + "Ha_Account/QueryCardBind";
    /** 获取验证码 **/
    public static final String Ha_User_GetCode = BASE_URL + "Ha_User/GetCode";
    /** 提现 **/
    public static final String Ha_Account_Withdraw = BASE_URL + "Ha_Account/Withdraw";
    /** 城市接口 **/
    public static final String Init_GetCity = BASE_URL + "Init/GetCity";
    /** 优惠券数量 **/
    public static final String Ha_User_CouponsCount = BASE_URL + "Ha_User/CouponsCount";
    /** 改变追加金额、减仓操作 **/
    public static final String Ha_Trade_UpdateOrder = BASE_URL + "Ha_Trade/UpdateOrder";
    /** 平仓 **/
    public static final String Ha_Trade_CloseOrder = BASE_URL + "Ha_Trade/CloseOrder";
    /** 操作记录列表 **/
    public static final String Ha_Trade_QueryOrderLogList = BASE_URL + "Ha_Trade/QueryOrderLogList";
    /** 资金记录 **/
    public static final String Ha_Trade_QueryMoneyLogList = BASE_URL + "Ha_Trade/QueryMoneyLogList";

    /** 常见提问类型-APP查询 **/
    public static final String KfType_AppQuery = BASE_URL + "KfType/AppQuery";

    /** 常见问题-APP查询 **/
    public static final String KfQuestion_AppQueryByID = BASE_URL + "KfQuestion/AppQueryByID";

    /** 课堂录播-APP查询 **/
    public static final String ClassRoom_AppQuery = BASE_URL + "ClassRoom/AppQuery";

    /** 忘记密码-修改密码 **/
    public static final String Ji_PasswordReset_DoReset = BASE_URL + "Ji_PasswordReset/DoReset";

    /** 忘记密码-获取验证码 **/
    public static final String Ji_PasswordReset_SendVerifyCode = BASE_URL + "Ji_PasswordReset/SendVerifyCode";

    /** 首页顶部切换跑马灯 **/
    public static final String HeroList_AppQuery = BASE_URL + "HeroList/AppQuery";

    /** 价格提醒-设置 **/
    public static final String PricePrompt_Set = BASE_URL + "PricePrompt/Set";

    /** 价格提醒-查询 **/
    public static final String PricePrompt_Query = BASE_URL + "PricePrompt/Query";

    /** 推荐银行列表 **/
    public static final String Bank_AppQuery = BASE_URL + "Bank/AppQuery";

    /** 金额调用京东查询签名信息接口 **/
    public static final String Ha_Account_JdPaySign = BASE_URL + "Ha_Account/JdPaySign";
    /** 京东支付 **/
    public static final String Ha_Account_JdPay = BASE_URL + "Ha_Account/JdPay";

    /*云买*/
    /**手机号注册接口**/
    public static final String Yin_ThridApi_MobileReg       = BASE_URL +"Yun_User/Register";
    /**手机号登入接口**/
    public static final String Yin_ThridApi_Login           = BASE_URL +"Yun_Auth/Login";

    /** 获取商品接口**/
    public static final String Yun_Transaction_Goods        = BASE_URL + "Yun_Transaction/Goods";
    /** 短信发送接口**/
    public static final String Yun_SMS_Send                 = BASE_URL + "Yun_SMS/Send";
    /** 资金信息**/
    public static final String Yun_User_YunGet              = BASE_URL + "Yun_User/YunGet";

    /**优惠券接口**/
    public static final String Yun_Transaction_MyCashCoupons    = BASE_URL + "Yun_Transaction/MyCashCoupons";
    /**买入接口**/
    public static final String Yun_Transaction_Buy              = BASE_URL + "Yun_Transaction/Buy";
    /**我的云交易记录**/
    public static final String Yun_Transaction_MyList           = BASE_URL + "Yun_Transaction/MyList";
    /**买入修改收货地址**/
    public static final String Yun_Transaction_UpdateBuy        = BASE_URL + "Yun_Transaction/UpdateBuy";
    /**卖出提交接口**/
    public static final String Yun_Transaction_Sell             = BASE_URL + "Yun_Transaction/Sell";
    /** 卖出全部接口**/
    public static final String Yun_Transaction_SellAll          = BASE_URL + "Yun_Transaction/SellAll";
    /** 分期支付列表**/
    public static final String Yun_TimePay_YunList              = BASE_URL + "Yun_TimePay/YunList";
    /**追加保证金提交接口**/
    public static final String Yun_Deposit_Dotransaction        = BASE_URL + "Yun_Deposit/Dotransaction";

    /** 买单列表提交产品 **/
    public static final String Yun_TimePay_Pay                  = BASE_URL + "Yun_TimePay/Pay";

    /**云交易历史记录**/
    public static final String Yun_Transaction_History          = BASE_URL + "Yun_Transaction/History";
    /** 资金明细接口**/
    public static final String Yun_Account_Details              = BASE_URL + "Yun_Account/Details";
    /** 提现资金信息**/
    public static final String Yun_Withdrawdeposit_YunGet           = BASE_URL + "Yun_Withdrawdeposit/YunGet";
    /** 提现提交**/
    public static final String Yun_Withdrawdeposit_Dotransaction   = BASE_URL + "Yun_Withdrawdeposit/Dotransaction";
    /**忘记交易密码**/
    public static final String Yun_User_Forgettransactionpassword = BASE_URL + "Yun_User/Forgettransactionpassword";
    /**忘记登录密码**/
    public static final String Yun_User_Forgetpassword          = BASE_URL + "Yun_User/Forgetpassword";


    /** 获取云购协议 **/
    public static final String Yun_Article_GetProtocol = BASE_URL + "Yun_Article/GetProtocol";

    /**
     * 物流商城
     */
    // ==========================物流商城================================
    /** 商品列表 **/
    public static final String Wlsc_Ha_Product_GetProducts = WLSZ_BASE_URL + "Ha_Product/GetProducts";

    /** 优惠券数量 **/
    public static final String Wlsc_Ha_User_CouponsCount = WLSZ_BASE_URL + "Ha_User/CouponsCount";

    /** 优惠券 **/
    public static final String Wlsc_Ha_User_QueryCustomerCoupon = WLSZ_BASE_URL + "Ha_User/QueryCustomerCoupon";

    /** 用户注册并关联信用账户 **/
    public static final String WlscHa_User_RegisterWpable = WLSZ_BASE_URL + "Ha_User/RegisterWpable";

    /** 登录页-客户端登录 **/
    public static final String Wlsc_Ha_ModelAndView_LoginView = WLSZ_BASE_URL + "Ha_ModelAndView/LoginView";

    /** 风险提示 **/
    public static final String Wlsc_Ha_ModelAndView_TransFerRisk = WLSZ_BASE_URL + "Ha_ModelAndView/TransFerRisk";

    /** 注册页 **/
    public static final String Wlsc_Ha_ModelAndView_RegisterView = WLSZ_BASE_URL + "Ha_ModelAndView/RegisterView";

    /** 资金记录 **/
    public static final String Wlsc_Ha_Trade_QueryMoneyLogList = WLSZ_BASE_URL + "Ha_Trade/QueryMoneyLogList";

    /** 操作记录列表 **/
    public static final String Wlsc_Ha_Trade_QueryOrderLogList = WLSZ_BASE_URL + "Ha_Trade/QueryOrderLogList";

    /** 订单列表 **/
    public static final String Wlsc_Ha_Delivery_GetDeliveryOrders = WLSZ_BASE_URL + "Ha_Delivery/GetDeliveryOrders";

    /** 推荐银行列表 **/
    public static final String Wlsc_Bank_AppQuery = WLSZ_BASE_URL + "Bank/AppQuery";

    /** 合约列表 **/
    public static final String Wlsc_Ha_User_QueryBalances = WLSZ_BASE_URL + "Ha_User/QueryBalances";

    /** 金额调用京东查询签名信息接口 **/
    public static final String Wlsc_Ha_Account_JdPaySign = WLSZ_BASE_URL + "Ha_Account/JdPaySign";
    /** 京东支付 **/
    public static final String Wlsc_Ha_Account_JdPay = WLSZ_BASE_URL + "Ha_Account/JdPay";

    /** 查询绑定的银行卡 **/
    public static final String Wlsc_Ha_Account_QueryCardBind = WLSZ_BASE_URL + "Ha_Account/QueryCardBind";
    /** 提现 **/
    public static final String Wlsc_Ha_Account_Withdraw = WLSZ_BASE_URL + "Ha_Account/Withdraw";
    /** 获取验证码 **/
    public static final String Wlsc_Ha_User_GetCode = WLSZ_BASE_URL + "Ha_User/GetCode";

    /** 查询收货地址 **/
    public static final String Wlsc_Ha_Address_QueryAddress = WLSZ_BASE_URL + "Ha_Address/QueryAddress";

    /** 查询发货区间配置 **/
    public static final String Wlsc_Ha_Delivery_GetDeliverySpecification = WLSZ_BASE_URL + "Ha_Delivery/GetDeliverySpecification";

    /** 创建发货订单 **/
    public static final String Wlsc_Ha_Delivery_CreateDeliveryOrder = WLSZ_BASE_URL + "Ha_Delivery/CreateDeliveryOrder";

    /** 保存收货地址 **/
    public static final String Wlsc_Ha_Address_SaveAddress = WLSZ_BASE_URL + "Ha_Address/SaveAddress";

    /** 改变追加金额、减仓操作 **/
    public static final String Wlsc_Ha_Trade_UpdateOrder = WLSZ_BASE_URL + "Ha_Trade/UpdateOrder";

    /** 我的购买 **/
    public static final String Wlsc_Ha_User_QueryMyBuyList = WLSZ_BASE_URL + "Ha_User/QueryMyBuyList";

    /** 平仓 **/
    public static final String Wlsc_Ha_Trade_CloseOrder = WLSZ_BASE_URL + "Ha_Trade/CloseOrder";

    /** 支付发货订单 **/
    public static final String Wlsc_Ha_Delivery_PayDeliveryOrder = WLSZ_BASE_URL + "Ha_Delivery/PayDeliveryOrder";

    /** 下单 **/
    public static final String Wlsc_Ha_Trade_CreateOrder = WLSZ_BASE_URL + "Ha_Trade/CreateOrder";
    // ==========================物流商城================================
}
