/*
 * Declares the int identifiers that each Request is built with, such as new
 * Request(RequestID.RESET_FORGET_PWD) in the request classes below, one constant per server call.
 * Constants are grouped by feature, and the comments give each group a numeric block. Hex and
 * decimal literals are mixed, so compare values as numbers, not as they are written. Interface
 * fields are implicitly public static final, so these are compile-time constants: they are inlined
 * into callers and can serve as switch case labels. Changing a value therefore needs the callers
 * recompiled as well.
 */
package com.sylarix.mobile.cnfin.request;

public interface RequestID {
    /**
     * NULL is -1, the only negative value here, so it can never equal a real request ID; it is an
     * int and has nothing to do with Java null.
     */
    int NULL = -1;

    /**
     * SYNC_STOCK_LIST = 1 sits below every numbered block given in the comments, the lowest of
     * which starts at 256.
     */
    int SYNC_STOCK_LIST = 1;

    // 行情模块：512~1023
    int MARKET_NULL = 0x200;

    // 自选股模块：1024~1535
    int MYSTOCK_GET = 1024, MYSTOCK_ADD = 1025, MYSTOCK_DEL = 1026, MYSTOCK_SYNC = 1027;
    /**
     * Continues the 1024–1535 block in decimal: 1028 to 1033 are 0x404 to 0x409, right after
     * MYSTOCK_SYNC = 1027.
     */
    int MYSTOCK_HQ = 1028, MYSTOCK_NAME = 1029, MYSTOCK_ZJ = 1030, MYSTOCK_NWS = 1031, MYSTOCK_YANBAO = 1032, MYSTOCK_GONGGAO = 1033;

    //新闻模块: 256-511
    int NEWS_LIST = 0x100;        //进入应用之前的所有列表：例如 快讯 要闻 公告 研报
    int NEWS_SPECIAL_LIST = 0x101;//进入应用之后的所有列表：专栏 专家 首页
    int NEWS_COLUMN = 0x102;       //专栏
    int NEWS_AUTO_HEAD = 0x104;    //公告提醒自动补齐
    /**
     * 0x103 is declared after 0x104; declaration order has no effect, since only the value
     * identifies a request.
     */
    int USER_COLUMN = 0x103;       //用户所关注的专栏
    int NEWS_SERCH = 0x1212;        //新闻搜索

    //用户模块: 1536~
    int USER_MOBILE_CODE = 0x600;
    int MOBILE_USER_LOGIN = 0x601;
    /**
     * 0x0603 is the same value as 0x603, which is 1539; a leading zero after 0x does not make a
     * Java literal octal.
     */
    int NOMAL_USER_LOGIN = 0x0603;
    int USER_REGIST = 0x602;
    int USER_EXIT = 0x604;
    int USER_ACTIVE = 0x0605;
    int USER_INFO = 0x606;

    /**
     * 0x800 = 2048, 0x700 = 1792 and 0x900 = 2304, so these still fall inside the open-ended user
     * block that starts at 1536.
     */
    int CHANGE_NICK_NAME = 0x800;
    int GET_FORGET_PWD = 0x700;
    int RESET_FORGET_PWD = 0x701;

    int CHANGE_PASSWORD = 0x900;
    int CHANGE_MOBILE_GETCODE = 0x901;
    int CHANGE_MOBILE = 0x902;


    /**
     * 0x661 to 0x663 are 1633 to 1635, also inside the user block.
     */
    int DEL_ACCOUNT_MOBILE_USER = 0x661;
    int DEL_ACCOUNT_NORMAL_USER = 0x0662;
    int DEL_ACCOUNT_THIRD_PARTY_USER = 0x663;


    //个股 模块
    int GEGUYANJIU = 0x3001;
    /**
     * The 0x1000 series runs up to 0x1029 but is declared out of order, and GONGGAODETAIL below
     * also takes 0x1018 from it. Scan the whole list before picking a new value, because two
     * constants sharing an int cannot be told apart.
     */
    int GET_NEWSDETAIL = 0x1000;//资讯交流详情
    int ADD_COLLECT = 0x1003; //收藏
    int DEL_COLLECT = 0x1004; //取消收藏
    int COLLECT_LIST = 0x1002; //收藏列表
    int COLLECT_ID_LIST = 0x1005; //收藏列表
    int FEED_BACK = 0x1001; //反馈
    int KUAIJISHI = 0x1006;//快讯
    int LVSHI = 0x1007;//律师
    int SANBANMARKETQUOTES = 0x1008;//三班市场行情
    int SANBANMARKETSTATISTICS = 0x1014; //市场统计信息
    int HISTORYPUSH = 0x1022;//历史推送
    int JIAOYITIXING = 0x1017;//交易提醒
    int BUMENSHEZHI = 0x1016;//部门设置
    int QUANSHANGDETAIL = 0x1015; //券商
    int THIRDPARTYLOGIN = 0x1009; //三班第三方用户登录
    int USERUPLOADAVATAR = 0x1010; //上传头像
    int XINPIGONGGAO_LIST = 0x1011;
    int ZHUBANQUANSHANG = 0x1029;  //主办券商
    int XINPISUB_LIST = 0x1012;
    int XINPIJYGK_LIST = 0x1013;  //交易公开
    int RONGZI = 0x1019;//融资融券列表
    int RONGZI_DETAIL = 0x1020;//融资融券详情
    int UPDATEVERSION = 0x1021;
    int SAVEDEVICEINFO = 0x1023;
    int SANBANFUND = 0x1024;

    int ZUOSHISHANG = 0x1025;//做市商
    int ZUOSHISHANGNUM = 0x1027;//做市商所有数量
    int ZUOSHISHANGSTOCK = 0x1026;//做市商股票
    int ZUOSHISHANGSTOCKNUM = 0x1028;//某做市商代办股票的数量

    //技术比较：
    int TECH_API_SUMMARY = 0x1200;
    int TECH_API_STOCK_LIST = 0x1201;

    // 公告详情
    int GONGGAODETAIL = 0x1018;

    // 其他节假日
    int OTHER_HOLIDAY = 0x3000;
    // 行业研究
    int HANGYEANJIU = 0x3002;
    // 行业分类
    int HANGYECLASSIFY = 0x3003;

    // 图表：05xx
    int CHARTS_DETAIL = 0x500;
    int CHARTS_FENSHI = 0x501;
    int CHARTS_KXIAN = 0x502;
    int CHARTS_WUDANG = 0x503;
    int CHARTS_MINGXI = 0x504;
    int CHARTS_XINWEN = 0x505;
    int CHARTS_PANKOU = 0x506;
    int CHARTS_GONGGAO = 0x507;
    int CHARTS_CAIWU = 0x508;
    int CHARTS_JIANKUANG = 0x509;
    /**
     * 0x510 follows 0x509 because these are hex digits, which leaves 0x50A to 0x50F unused in the
     * chart series.
     */
    int CHARTS_F10 = 0x510;
    int CHARTS_ZSS = 0x511;//证监会策略
    int CHARTS_XSBFC = 0x512;//券商研报
    int CHARTS_FCBZ = 0x513;//分仓比值
    int CHARTS_BKHQ = 0x515;//板块互动
    int CHARTS_CAIWU_IMG = 0x514;

    int CHARTS_RELATION = 0x516;//股市详情关联股票

    int LIVE_FOCUS = 0x1100;
    int LIVE_LIST = 0x1101;
    int LIVE_JIABIN = 0x1102;
    int LIVE_SEND_MSG = 0x1103;
    int LIVE_GET_MSG = 0x1104;
    int LIVE_GET_MY = 0x1105;

    int VIP_GET_CODE = 0x1106;
    int VIP_CHECK_CODE = 0x1107;
    int SAVE_ACTIVE_DEVICE = 0x1109;
    int VIP_GET_INFO = 0x1108;
    int LIVE_PUSH_URL = 0x1199; //推流地址

    // 搜索
    int SEARCH_ARTICLE_LIST = 0x4008;
    int SEARCH_USER_LIST = 0x4009;

    // 投诉：6xxx
    int TIP_OFF_OPTION = 0x6001;
    int TIP_OFF_POST = 0x6002;

    //汇萤页面
    int QUOTATION_INDEX = 0x300;
    /**
     * 0x300 = 768 through 0x305 = 773, so the quotation IDs lie inside the 512–1023 market block.
     */
    int QUOTATION_LIST = 0x301;
    int QUOTATION_LIST_MORE = 0x302;
    int QUOTATION_BLOCK = 0x303;
    int QUOTATION_HOME_RANK = 0x304;
    int QUOTATION_RANK_LIST = 0x305;


    //加入学公页面
    int JHXG_INDEX = 0x2110;
    int JHXG_ZXTC = 0x2111;
    int JHXG_TZNC = 0x2112;
    int JHXG_YJBG = 0x2113;
    int JHXG_GSZB = 0x2114;
    int JHXG_YJBG_CONTENT = 0x2115;


    int PUBLICNUM_CATEGORY = 0x4002;
    int PUBLICNUM_HEADER = 0x4006;
    int MYFOLLOW_PUBLICNUM_LIST = 0x4001;
    int ALL_PUBLICNUM_LIST = 0x4003;
    int ADD_FOLLOW = 0x4004;
    int DELETE_FOLLOW = 0x4005;

    int PUBLICNUM_ARTICLE_LIST = 0x4007;
    int ARTICLE_DETAIL = 0x4010;
    int PUBLICNUM_IDS = 0x4011;

    //创新功能
    int XG_DATE_LIST = 0x2104;
    int XG_DETAIL_LATEST = 0x2103;
    int XG_DETAIL_HISTORY_DATA = 0x2105;
    int XG_ALL_ZHIBIAO = 0x2108;
    int XG_PRIVATE_ORDER = 0x2106;
    int XG_MY_PRIVATE_ORDER_DETAIL = 0x2107;
    int XG_SAVE_ZHIBIAO = 0x2109;

    int XG_JGZZ_LIST = 0x2201;//机构重组
    int XG_GGXQ_LIST = 0x2202;//高管选聘

    // 三品统计
    int CAIBAO_GEGU = 0x5000;                  //个股
    int CAIBAO_FORECASTLIST = 0x5001;          //业绩预告
    int CAIBAO_DISCLOSELIST = 0x5002;          //披露日历
    int CAIBAO_FLASHLIST = 0x5003;             //业绩快报
    int CAIBAO_SELECT_LIST = 0x5004;           //精选

    // 资金流向：2XXX
    int XG_ZJLX_INDEX = 0x2000;                //大盘分时
    /**
     * Fund-flow IDs step by 0x10 per group: 0x2010 for stock, 0x2020 for industry and 0x2030 for
     * concept. The low digit picks the view within a group, for example 0x2011 for FENSHI.
     */
    int XG_ZJLX_STOCK = 0x2010;
    int XG_ZJLX_STOCK_FENSHI = 0x2011;
    int XG_ZJLX_STOCK_DAY_HISTORY = 0x2012;
    int XG_ZJLX_INDUSTRY = 0x2020;              //概念行业（行业资金）
    int XG_ZJLX_INDUSTRY_STOCK = 0x2021;                //行业个股（行业资金）
    int XG_ZJLX_IDEA = 0x2030;                  //概念行业（概念资金）
    int XG_ZJLX_IDEA_STOCK = 0x2031;            //概念异动（概念资金）

    // 融资融券
    int KH_QSLB = 0x1218;   // 券商列表
    int MY_QS = 0x1219;     // 自己开户的券商列表
    int ALTER_QS = 0x1220;  //更改开户券商

    //市场精华信息
    int XG_JSXG_ = 0x2100;                 //择时信号阈值
    /**
     * 0x2100 and 0x2101 sit just below the 0x2103–0x2109 XG block declared above.
     */
    int XG_JSXG_LIST = 0x2101;             //择时信号阈值 列表

    //龙虎榜
    int XG_LHB_HOME = 0x2200;
    //股票行情
    int STOCK_QUOTES = 0x1110;
}
