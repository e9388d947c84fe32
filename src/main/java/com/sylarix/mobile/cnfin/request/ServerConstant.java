/*
 * Holds the request vocabulary for the app's HTTP layer: base hosts, endpoint paths, and the exact
 * parameter, header and field names the server expects, grouped into one nested interface per
 * endpoint or data type. Callers join a URLDef base with a path constant and add parameters keyed
 * by the matching names, as StockQuotesRequest does with APIS and StockQuotesDef. IS_TEST_VERSION
 * picks test or production hosts, and host() can reroute those picks to another server. Absolute
 * URLs that skip host(), such as TECH_API, SUB_NEWS_SHARE and the SanBanMarketQuotesDef URL, stay
 * fixed. The static maps turn server codes into display labels.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.utils.L;

import java.util.HashMap;

/**
 * Members of the nested interfaces are implicitly public static final. A String literal there is a
 * compile-time constant that is copied into callers. The URLDef values are built by host()
 * instead, so they are set once, when URLDef is first initialized.
 */
public class ServerConstant {
	/** 是否是测试版 */
	public static final boolean IS_TEST_VERSION = L.DEBUG;

	/** The system property "cnfin.server" (a base URL) stands in for every host when set: https://h/p becomes {base}/h/p. */
	public static String host(String url) {
		// The property is read on every call, but each URLDef field calls host() only once, during
		// URLDef initialization. The property must therefore be set before any code touches
		// URLDef; setting it later leaves those fields unchanged.
		String server = System.getProperty("cnfin.server");
		return server == null ? url : url.replaceFirst("^https?://", server + "/");
	}

	// -----------------------------Global方面配置---------------------------------------------------//
	/** global_url定义 */
	public interface URLDef {
		/** apis地址 */
		String APIS = host(IS_TEST_VERSION ? "http://test-apis.app-service.example" : "https://apis.app-service.example");
		/** apis-live地址 */
		String API_LIVE = host(IS_TEST_VERSION ? "https://test-apis.app-service.example" : "https://apis-live.app-service.example");
		/** hq_api地址 */
		String HQ_API = host(IS_TEST_VERSION ? "http://rd-apis.app-service.example" : "https://hqapi.app-service.example");
		/** passport_apis地址 */
		String PASSPORT_APIS = host(IS_TEST_VERSION ? "https://test-passport.app-service.example" : "https://passport.app-service.example");
		/** passport_other_apis地址 */
		String PASSPORT_OTHER_APIS = host(IS_TEST_VERSION ? "http://test.apis.app-service.example/other" : "https://apis.app-service.example/other");
		/** 子栏目分享根地址 */
		String SUB_NEWS_SHARE = "https://m.app-service.example/part/cj/";
		/** TECH接口地址 */
		String TECH_API = "https://tech.quotes.example/stock/quote/tech_api.php";
		/** adis的url */
		String ADIS_URL = host(IS_TEST_VERSION ? "https://test-apis.app-service.example" : "https://adis.app-service.example");
	}

	/** 全局请求头部 */
	public interface GlobalHeaderDef{
		/** App-Id */
		String APP_ID="App-Id";
		/** App-Name */
		String  APP_NAME="App-Name";
		/** App-Version */
		String APP_VERSION="App-Version"; 
		/** Channel-Id */
		String CHANNEL_ID="Channel-Id";
		/** 设备信息 */
		String DEVICE_INFO="Device-Info";
		/** 设备系统 */
		String DEVICE_SYSTEM="Device-System";
		/** user-token */
		String USER_TOKEN = "User-Token";	
	}	
	
	/** 新闻 */
	public interface NewsDef{
		/** 栏目id,列表接口 */
		String COLID="colid";
		/** 栏目名,列表接口 */
		String COLUMN_NAME="column_name";
		/** 栏目 */
		String COLUMN = "column";
		/** 新闻ID,列表接口 */
		String ID="id";
		/** 机构,列表接口 */
		String JIGOU="jigou";
		/** 每页大小,列表接口 */
		String LIMIT="limit";
		/** 列表预告广告id */
		String LISTPREADVERID="listPreAdvertId";
		/** 页数,列表接口 */
		String PAGE="page";
		/** 栏目简称,内容接口 */
		String SHORTCOL="shortcol";
		/** 子栏目简称,内容接口 */
		String SHORTSUBCOL="shortsubcol";
		/** url */
		String URL="url";
		/** 预告广告id */
		String PREADVERID = "preAdvertId";
		/** 随机数 */
		String R = "r";
	}
	
	/** 新闻主界面，详情页相关 */
	public interface NewsDetailDef{
		/** 新闻ID */
		String ID = "id";
		/** 获取新闻内容的参数 */
		String NewsDetail_param = "/news/content";
		
		/** 预告广告id */
		String PREADVERTID = "preAdvertId";
		/** 随机数 */
		String R = "r";

	}
	/** 用户登录注册等 */
	public interface UserRegistDef {
		/** 注册地址参数 */
		String UserRegist_Param_URL = "/auth/create";
		/** 用户名 */
		String USER_NAME = "username";
		/** 密码 */
		String PASSWORD = "password";
		/** 用户签名 */
		String USER_SIGNATURE = "user_signature";
		/** 用户类型 */
		String USER_TYPE = "user_type";
		/** 随机码 */
		String SALT = "salt";
	}
	
	/** 用户登录*/
	public interface UserLoginDef{
		/** 登录地址参数 */
		String UserLogin_Param_URL = "/auth/login";
		/** 用户名 */
		String USER_NAME = "username";
		/** 密码 */
		String PASSWORD = "password";
		/** 用户签名 */
		String USER_SIGNATURE = "user_signature";
		/** 用户类型 */
		String USER_TYPE = "user_type";
		/** 随机码 */
		String SALT = "salt";
		/** 随机数 */
		String R = "r";
	}
	
	/** 用户退出*/
	public interface UserExitDef{
		/** 退出地址路径 */
		String UserExit_Param_URL = "/user/logout";
	}
	
	/** 用户信息*/
	public interface UserInfoDef{
		/** 用户信息地址路径 */
		String UserInfo_Param_URL = "/user/view";
	}
	/**用户激活*/
	public interface UserActiveDef{
		/** 用户激活地址路径 */
		String UserActive_Param_URL = "/user/active";
	}

	/**手机用户快捷登录-验证码*/
	public interface MobileUserCodeLogin{
		/** 手机用户快捷登录地址路径 */
		String MobileUserLogin_Param_URL = "/auth/logindirect";
		/** 手机号 */
		String MOBILE = "mobile";
		/** 验证码 */
		String CODE = "code";
		/** 随机数 */
		String R = "r";
	}
	
	/**手机用户快捷登录-获取验证码*/
	public interface UserMobileLoginGetCodeDef{
		/** 手机用户获取验证码地址路径 */
		String MobileUserLogin_Param_URL = "/auth/logingenecode";
		/** 手机号 */
		String MOBILE = "mobile";
	}
	
	/** 修改绑定手机号-获取验证码 */
	public interface ChangeMobileGetCodeDef{
		/** 修改绑定手机号-获取验证码 */
		String ChangeMobileGetCode_Param_URL = "/user/altermobile";
		/** 手机号 */
		String MOBILE = "mobile";
	}
	
	/**绑定新手机号-验证*/
	public interface ChangeMobileDef{
		/** 绑定新手机号地址路径 */
		String ChangeMobile_Param_URL = "/user/altermobilecomplete";
		/** 新手机号 */
		String MOBILE = "mobile";
		/** 验证码 */
		String CODE = "code";
	}
	
	/**获取忘记密码的验证码*/
	public interface GetForGetPwdDef{
		/** 忘记密码地址路径 */
		String MobileUserLogin_Param_URL = "/auth/forgetpassword";
		/** 手机号 */
		String MOBILE = "mobile";
		/** 用户名 */
		String USERNAME = "username";
		/** 随机数 */
		String R = "r";
		/** 用户类型 */
		String USER_TYPE = "user_type";
	}

	/** 重置密码*/
	public interface ResetPwdDef{
		/** 重置密码地址路径 */
		String ResetPwd_Param_URL = "/auth/resetpassword";
		/** 重置码 */
		String RESET_TOKEN = "reset_password_token";
		/** 用户签名 */
		String USER_SIGNATURE = "user_signature";
		/** 用户密码 */
		String PASSWORD = "password";
		/** 随机码 */
		String SALT = "salt";
	}
	
	/**  修改用户名 */
	public interface ChangeNickNameDef{
		/** 修改用户名地址路径 */
		String MobileUserLogin_Param_URL = "/user/altername";
		/** 用户名 */
		String USERNAME = "username";
		/** 随机数 */
		String R = "r";
	}

	/**  修改密码 */
	public interface ChangePassWordDef{
		/** 修改密码地址路径 */
		String ChangePassWord_Param_URL = "/user/alterpassword";
		/** 旧密码 */
		String OLDPASSWORD = "oldpassword";
		/** 新密码 */
		String PASSWORD = "password";
		/** 用户签名 */
		String USER_SIGNATURE = "user_signature";
		/** 随机码 */
		String SALT = "salt";
		/** 用户名 */
		String USERNAME = "username";
		/** 用户ID */
		String USERID = "user_id";
		/** 随机数 */
		String R = "r";
	}

	
	/**意见反馈 */
	public interface FeedBackDef{
		/** 拿到反馈信息参数 */
		String FeedBack_Param_URL = "/suggest/create";
		/**
		 * This is the only parameter name defined for FeedBack_Param_URL, and it is spelled
		 * "content".
		 */
		String Content = "content";
	}
	
	/** 收藏列表*/
	public interface CollectNewsDef{
		/** 收藏列表参数 */
		String CollectNews_Param_URL = "/collect/index";
		/** 第几页 */
		String PAGE = "page";
		/** 每页多少条 */
		String LIMIT = "limit";
		/** 栏目类型*/
		String TYPE = "type";
		/** 从哪里开始 */
		String START = "start";
		/** 从哪里结束 */
		String END = "end";
	
	}
	
	/**  添加收藏*/
	public interface AddCollectNewsDef{
		/** 添加收藏参数 */
		String AddCollectNews_Param_URL = "/collect/create";
		/** 新闻id */
		String ARTICLE_ID = "article_id";
		/** 新闻标题 */
		String ARTICLE_TITLE = "article_title";
		/** 新闻类型*/
		String ARTICLE_TYPE = "type";
		/** 新闻时间戳 */
		String ARTICLE_TIME = "article_time";
	}
	/** 删除收藏 */
	public interface DelCollectNewsDef{
		/** 删除收藏参数 */
		String DelCollectNews_Param_URL = "/collect/delete";
		/** 新闻id */
		String ARTICLE_ID = "article_id";
		/** 新闻类型*/
		String ARTICLE_TYPE = "type";
	}
	
	/** 收藏的新闻ID列表参数*/
	public interface CollectNewsIdListDef{
		/** 收藏的新闻ID列表参数*/
		String CollectNewsIdList_Param_URL = "/collect/all";
	
	}
	
	/** 律师事务所*/
	public interface LvShiSWSDef{
		/** 律师事务所*/
		String LvShiSWSDef_Param_URL = "/other/lawerfirm";
	
	}
	
	/** 会计师事务所*/
	public interface KuaiJiShiSWSDef{
		/** 会计师事务所*/
		String KuaiJiShiSWS_Param_URL = "/other/accountingfirm";
	}
	
	/** 上传用户头像参数 */
	public interface UserUploadAvatarDef{
		/** 上传用户头像*/
		String UserUploadAvatar_param_URL = "/user/uploadimg";
	}
	
	/** 三板上市公司行情 */
	public interface SanBanMarketQuotesDef{
		/** 三板上市公司行情 */
		String SanBanMarketQuotesDef_URL = "http://hqapi.app-service.example/stock/sbzs";
	}
	/** 主办券商列表参数*/
	public interface ZhuBanQuanShangDef{
		/** 主办券商列表参数*/
		String ZhuBanQuanShangDef_Param_URL = "/other/zbqs";
	}
	/** 主办券商 */
	public interface ZhuBanQuanShangDetailDef{
		/** 带参数的URL路径*/
		String ZhuBanQuanShangDetail_param_URL = "/other/profile";
		/** 公司代号*/
		String COMPCODE = "compcode";
		/** 券商名 */
		String Name = "name";
		/** id */
		String ID ="id";
	}
	/** 三板市场详情 */
	public interface SanBanMarketStatisticsDef{
		/**
		 * Unlike the other paths, this one already carries a query string. Its market value is the
		 * same "oc" as MarketDef.SANBAN, so any further parameters must join that existing query
		 * rather than start a new one.
		 */
		String SanBanMarketStatistics_Param_URL = "/stock/sctj?market=oc";
	}
	/** 新披露公司的交易公开信息参数 */
	public interface XinPiJiaoYiGongKaiDef{
		/**新披露公司的交易公开信息参数*/
		String XinPiJiaoYiGongKai_Param_URL = "/other/jygongkai";
		/**页数*/
		String PAGE = "page";
		/**返回信息条数*/
		String LIMIT = "limit";
		/**证券名称*/
		String SESNAME = "sesname";
		/**关键字*/
		String KEYWORDS = "keywords";
		/**开始日期*/
		String START_DATE = "start_date";
		/**结束日期*/
		String END_DATE = "end_date";
	}
	/** 新披露公司列表的文件列表 */
	public interface XinPiSubDef{
		/**新披露公司的公告信息参数*/
		String XinPiSub_Param_URL = "/other/xinpi";
		/**类型*/
		String TYPE = "type";
		/**监管key*/
		String JIANGUAN_KEY = "jianguan";
		/**审查key*/
		String SHENCHA_KEY = "shencha";
		/**
		 * This is the third *_KEY string, beside JIANGUAN_KEY and SHENCHA_KEY, and it sits among
		 * the parameter names used with XinPiSub_Param_URL.
		 */
		String YEWUZHOUZHI_KEY = "zhouzhi";
		/**页数*/
		String PAGE = "page";
		/**返回信息条数*/
		String LIMIT = "limit";
		/**证券名称*/
		String SESNAME = "sesname";
		/**关键字*/
		String KEYWORDS = "keywords";
		/**开始日期*/
		String START_DATE = "start_date";
		/**结束日期*/
		String END_DATE = "end_date";
	}
	/** 新披露公司的公告信息参数 */
	public interface XinPiGongGaoListDef{
		/**新披露公司的公告信息参数*/
		String XinPiGongGaoList_Param_URL = "/other/gonggao";
		/**公告类型*/
		String ANNTYPE = "anntype";
		/**页数*/
		String PAGE = "page";
		/**返回信息条数*/
		String LIMIT = "limit";
		/**证券名称*/
		String SESNAME = "sesname";
		/**开始日期*/
		String START_DATE = "start_date";
		/**结束日期*/
		String END_DATE = "end_date";
	}
	
	/** 第三方登录 */
	public interface ThirdPartyLoginDef{
		/**第三方登录参数*/
		String ThirdPartyLoginDef_Param_URL = "/auth/loginwai";
		/**用户名*/
		String USERNAME = "username";
		/**来源平台名字*/
		String PLATFORMNAME = "platformName";
		/**用户ID*/
		String USERID = "usid";
		/**平台图标*/
		String ICONURL = "iconURL";
		/**第三方平台token*/
		String THIRDTOKEN = "thirdtoken";
		/**
		 * This is the same "user_signature" name used in UserRegistDef, UserLoginDef, ResetPwdDef
		 * and ChangePassWordDef, so these requests all share one signature field name.
		 */
		String USER_SIGNATURE = "user_signature";
	}
	/** 融资详情 */
	public interface RongZiDetailDef{
		/**带参数的URL路径*/
		String RongZiDetail_Param_URL = "/other/rongzidetail";
		/**
		 * This is the only parameter of RongZiDetail_Param_URL, and it uses the same "id" spelling
		 * as GongGaoDetailDef and NewsDetailDef.
		 */
		String ID = "id";
	}
	/** 融资列表 */
	public interface RongZiDef{
		/**带参数的URL路径*/
		String RongZi_Param_URL = "/other/rongzi";
		/**页数*/
		String PAGE = "page";
		/**条数*/
		String LIMIT = "limit";
		/**最近日*/
		String LAST = "last";
		/** 最新*/
		String NEW = "new";
		/** 最近三个月*/
		String MONTH = "3month";
		/** 最近一年*/
		String YEAR = "year";
	}
	
	/** 公告详情 */
	public interface GongGaoDetailDef{
		/**带参数的URL路径*/
		String GongGaoDetail_Param_URL = "/other/gonggaotext";
		String ID ="id";
	}
	
	/** 交易提醒 */
	public interface JiaoYiTiXingDef{
		/**带参数的URL路径*/
		String BuMenSheZhi_Param_URL = "/other/jytixing";
		/**
		 * This is the only parameter of the jytixing path. The path constant in this interface is
		 * named BuMenSheZhi_Param_URL, while BuMenSheZhiDef below has its own
		 * BuMenSheZhi_param_URL that differs only in case.
		 */
		String DATE="date";
	}
	/** 推荐经济人才*/
	public interface BuMenSheZhiDef{
		
		/**公司名称*/
		String Name ="name";
		/**公司id*/
		String COMPCODE ="compcode";
		/**经济人才id*/
		String ID ="id";
		/**
		 * This is the path for BuMenSheZhiDef. Its three parameter names above are the same
		 * strings as ZhuBanQuanShangDetailDef's name, compcode and id.
		 */
		String BuMenSheZhi_param_URL = "/other/recommendeconomypeople";
	}
	
	/** 历史推送*/
	public interface HistoryPushDef{
		/**
		 * PAGE and LIMIT here are the same "page" and "limit" names used by RongZiDef,
		 * ZuoShiShangDef and the other paged lists.
		 */
		String HistoryPush_Param_URL = "/other/historypush";
		String PAGE = "page";
		String LIMIT = "limit";
		
	}
	/**检查软件版本 */
	public interface UpdateVersionDef{
		String UpdateVersion_Param_URL = "/app/version";
		/**
		 * This is the lower-case "appid" query name. It is distinct from the "App-Id" header name
		 * in GlobalHeaderDef and from the global APP_ID value "2002" at the end of this class.
		 */
		String APP_ID = "appid";
	}	
	/**上传设备信息*/
	public interface SaveDeviceInfoDef{
		/**设备信息的URL路径*/
		String SaveDeviceInfo_Param_URL = "/app/saveandroid";
		/**设备token*/
		String DEVICE_TOKEN ="device_token";
		/**设备id*/
		String DEVICE_ID ="device_id";
		/**渠道id*/
		String CHANNEL_ID ="channel_id";
		/**应用id*/
		String APP_ID ="app_id";
		/**设备型号*/
		String DEVICE_MODEL ="device_model";
		/**设备系统*/
		String DEVICE_SYSTEM ="device_system";
		
		/**应用名称*/
		String APP_NAME ="app_name";
		/**版本号*/
		String APP_VERSION ="app_version";
		/**推送服务*/
		String PUSHSWITCH ="pushswitch";
		/**推送提示*/		
		String PUSHALERT ="pushalert";
		/**推送声音*/
		String PUSHSOUND ="pushsound";
		/**推送标记*/	
		String PUSHBADGE ="pushbadge";
		/**状态*/
		String STATUS ="status";
		/**设备信息*/
		String DEVICE_INFO = "device_info";
	}
	
	/** 股指行情 */
	public interface StockQuotesDef{
		/** 面板查询param */
		String Url_param ="/stock/sczs";
		/** 面板type */
		String TYPE="type";	
	}
	
	//激活统计
	public interface SaveActiveDeviceDef{
		/**设备信息的URL路径*/
		String Url_param = "/app/activeandroiddevice";
		/**设备id*/
		String DEVICE_ID ="device_id";
		/**应用id*/
		String APPID ="appid";
		/**设备来源*/
		String SOURCE ="source";
	}
	
	
	/** 开通会员权限*/
	public interface VipCheckDef{
		/** 开通会员权限*/
		String Url_param = "/user/vipcomplete";
		/**
		 * VipCheckDef sends the same mobile and code names as ChangeMobileDef, while VipGetCodeDef
		 * below sends MOBILE only.
		 */
		String MOBILE = "mobile";
		String CODE = "code";
		
	}
	
	/** 会员信息*/
	public interface VipInfoDef{
		/** 会员信息*/
		String Url_param = "/zhibo/vipinfo";
		/**
		 * The name here is "uid", not the "user_id" of ChangePassWordDef or the "usid" of
		 * ThirdPartyLoginDef; each endpoint expects its own spelling.
		 */
		String UID = "uid";
		
	}
	
	/**意见领袖直播间验证码*/
	public interface VipGetCodeDef{
		/** 意见领袖直播间验证码*/
		String Url_param = "/user/vip";
		/** 手机号 */
		String MOBILE = "mobile";
	}
	
	/**直播上传图片*/
	public interface LiveUploadDef{
		/** 上传图片url */
		String Url_param = "/upload/upload.php";	
	}
	
	/**直播发送评论*/
	public interface LiveSendMessageDef{
		/** 直播发送评论url */
		String Url_param = "/zhibo/sendzhibocomment";
		String COMMENT= "comment";
	}
	
	/**直播内容消息*/
	public interface LiveJiaBinDef{
		/** 直播内容消息 url */
		String Url_param = "/zhibo/zhibocontent";
		/**
		 * This is the same "zbid" name as LiveMsgDef.ZBID.
		 */
		String ZBID="zbid";
	}
	
	
	/**做市商列表*/
	public interface ZuoShiShangDef{
		/** 做市商列表url */
		String Url_param = "/other/zsslist";
		String PAGE = "page";
		String LIMIT ="limit";
	}
	/**做市商概况*/
	public interface ZuoShiShangNumDef{
		/** 做市商概况url */
		String Url_param = "/other/zssprofile";
	
	}
	/**做市商股票列表*/
	public interface ZuoShiShangStockDef{
		/** 做市商股票列表url */
		String Url_param = "/other/zsssymbols";
		/**
		 * These are the paging and filter names for zsssymbols. ZuoShiShangStockNumDef below
		 * repeats NAME and ORGCODE without PAGE and LIMIT.
		 */
		String LIMIT = "limit";
		String ORGCODE = "orgcode";
		String PAGE = "page";
		String NAME ="name";
	}
	/**做市商股票个数*/
	public interface ZuoShiShangStockNumDef{
		/** 做市商股票个数url */
		String Url_param = "/other/zssnum";
		String NAME = "name";
		String ORGCODE = "orgcode";
	}
	/**三板基金信息配置*/
	public interface FundListDef{
		/** 三板基金信息配置*/
		String Url_param = "/other/sanbanfund";
		/**
		 * Apart from PAGE, LIMIT and TYPE, the strings here (all, new, last, 3month, year) are not
		 * parameter names used elsewhere. Four of them equal RongZiDef's NEW, LAST, MONTH and
		 * YEAR.
		 */
		String PAGE = "page";
		String LIMIT ="limit";
		String ALL = "all";
		String NEW = "new";
		String LAST = "last";
		String MONTH = "3month";
		String YEAR = "year";
		String TYPE = "type";
	}
	
	/**开户券商*/
	public interface KaiHuQuanShangDef{
		/** 开户券商列表*/
		String Url_param = "/other/broker-list-android";
	}
	
	/**我的券商列表*/
	public interface MyQuanShangDef{
		/** 我的券商列表*/
		String Url_param = "/broker/android-list";
	}
	
	/**修改我的券商*/
	public interface AlterQuanShangDef{
		/** 修改我的券商*/
		String Url_param = "/broker/save-android";
		/**
		 * This is the only parameter of the save-android path.
		 */
		String BROKER_ID = "broker_id";
	}
	/**技术选股首页*/
	public interface JSXGIndexDef{
		/** 技术选股首页*/
		String Url_param = "/jihui/tech-index";
	}
	
	
	/**技术选股列表*/
	public interface JSXGListDef{
		/** 技术选股列表*/
		String Url_param = "/jihui/tech-select";
		/**
		 * BANGDAN and TYPE are the same strings as XGStockDef.BANGDAN and XGStockDef.TYPE.
		 */
		String BANGDAN = "bangdan";
		String TYPE = "type";
	}
	
	/**选股历史*/
	public interface XGDateListDef{
		/**
		 * KIND is "kind", as in XGStockDef.KIND, and BANGDAN matches JSXGListDef.BANGDAN.
		 */
		String Url_param = "/jihui/tech-history";
		String KIND = "kind";
		String BANGDAN = "bangdan";
		String LIMIT = "limit";
		String PAGE = "page";
	}
	
	/**详情*/
	public interface XGDetailDef{
		/**
		 * These are two detail paths with no parameter names of their own here; they differ only
		 * by the history segment.
		 */
		String URL_PARAM_LATEST = "/jihui/tech-stock";
		String URL_PARAM_HISTORY = "/jihui/tech-history-stock";
	}
	
	/**私人定制选股*/
	public interface XGPrivateOrderDef{
		/**
		 * The paths here sit under three prefixes (/jihui, /other, /indicate). IS_VALID is the
		 * same "is_valid" as MyFollowDef.IS_VALID.
		 */
		String MY_XG_LIST_PARAM = "/jihui/private-tech";
		String MY_ALL_ZHIBIAO_PARAM= "/other/indicate-list";
		String INDEX_PARAM= "/indicate/list";
		String SAVE_ZHIBIAO_PARAM = "/indicate/save-private-custom";
		String INDICATE = "indicate";
		String IS_VALID = "is_valid";
	}
		
	/**龙虎榜*/
	public interface XGLongHuBangHomeDef{
		/**
		 * All three paths share DATE, SCODE, ORDER and SORT. ORDER and SORT are the same strings
		 * as in QuotationDef and XGStockDef.
		 */
		String Home_Url_param = "/jihui/longhubang-list";
		String GeGuDetail_Url_param = "/jihui/lh-stock";
		String JiGouList_Url_param = "/jihui/lh-org";
		String DATE = "date";
		String SCODE = "scode";
		String ORDER = "order";
		String SORT = "sort";
	}
	
	/**主界面*/
	public interface JHXGIndexDef{
		String INDEX_PARAM = "/jihui/index";
	}

	/**新闻列表*/
	public interface JHXGNewsListDef{
		/**
		 * Each ID_ string pairs by suffix with a *_PARAM below, except ID_TZNC, which has no path
		 * of its own here. Treat the IDs as strings.
		 */
		String  ID_ZXTC = "10001011";
		String  ID_TZNC = "10001012";
		String  ID_GSZB = "10001013";
		String  ID_YJBG = "10001014";
		String ZXTC_PARAM = "/jihui/news-list";
		/**
		 * This path has a built-in query. Its zbtype is the same name as LiveListDef.TYPE, so
		 * adding parameters means extending the existing query.
		 */
		String GSZB_PARAM = "/zhibo/zhibolist?zbtype=4";
		String YJBG_PARAM = "/news/cj-yjbg-list";
		String YJBG_CONTENT_PARAM = "/news/cj-yjbg-content";
	}
	
	
	/**研究报告*/
	public interface YanJiuBaoGaoDef{
		/**
		 * The list paths take SESNAME, spelled "sesname", the same as
		 * XinPiJiaoYiGongKaiDef.SESNAME and XGStockDef.NAME.
		 */
		String URL_PARAM_GEGU = "/other/yjbg-gegu";
		String URL_PARAM_HANGYE = "/other/yjbg-hangye";
		String URL_PARAM_HANGYE_CLASSIFY = "/other/indu-cat";
		String INDU_CODE = "indu_code";
		String SESNAME = "sesname";
		String INVEST_RANK = "invest_rank";
		String PAGE = "page";
		String LIMIT = "limit";
	}
	
	/** 我的关注 */
	public interface MyFollowDef{
		/** 公众号文章查询 */
		String PARAM_SEARCH_ARTICLE ="/gzh-search/search";
		/** 公众号id集合查询  */
		String PARAM_PUBLICNUM_IDS ="/gzh/all";
		/** 用户查询 */
		String PARAM_SEARCH_USER = "/gzh-search/user-search";
		/** 公众号文章内容查询  */
		String PARAM_ARTICLE_DETAIL = "/news/gzh-content";
		/** 公众号文章列表查询 */
		String PARAM_ARTICLE_LIST = "/news/gzh-list";
		/**  公众号列表查询 */
		String PARAM_PUBLICNUM = "/other/gzhor-list";
		/**  公众号分类列表查询  */
		String URL_PARAM_CATEGORY = "/other/gzhor-cat-list";
		/**   公众号头部数据查询  */
		String PARAM_HEADER = "/other/gzhor-head";
		/** 查询我关注的公众号列表  */
		String PARAM_MYFOLLOW = "/gzh/list";
		/** 添加关注公众号 */
		String PARAM_ADD_MYFOLLOW = "/gzh/save-gzhor";
		// 参数
		String PAGE = "page";
		/**
		 * IS_VALID matches XGPrivateOrderDef.IS_VALID, and GZH_ARTICLE is sent under the plain
		 * name "id".
		 */
		String IS_VALID = "is_valid";
		String LIMIT = "limit";
		String KEY_WORD = "keywords";
		String GZH_ID = "gzh_id";
		String GZH_ARTICLE = "id";
		String CAT_ID = "cat_id";
		/**
		 * This is the same string as GlobalHeaderDef.APP_ID, a header name, kept here among
		 * request parameter names.
		 */
		String APP_ID = "App-Id";
	}
	
	/** 举报请求头部 */
	public interface TipOffDef{
		/**
		 * These are header names in the same capitalised dash style as GlobalHeaderDef. The
		 * constant names are camel-case, unlike the rest of this class.
		 */
		String informContent = "Inform-Content";
		String informId = "Inform-Id";
		String informTitle = "Inform-Title";
		String informType = "Inform-Type";
		String optionId = "Option-Id";
	}
	
	/** 股票同步参数 */
	public interface StockSyncDef{
		/** 时间戳 */
		String TIMESTAMP = "timestamp"; 
	}
	
	/**
	 * The keys are QuotationDef.TYPE_VALUE_* strings, which are compile-time constants copied in
	 * here. This block therefore does not wait on QuotationDef initialization, even though
	 * QuotationDef is declared lower down. A capacity of 6 rounds the table up to 8, giving a
	 * resize threshold of 8 × 0.75 = 6, which fits the six entries exactly. The map is shared by
	 * every caller, so a put anywhere changes what every reader sees.
	 */
	public static HashMap<String, String> TYPE_TITLE_MAP = new HashMap<String, String>(6);
	static {
		TYPE_TITLE_MAP.put(QuotationDef.TYPE_VALUE_SHSZ, "沪深");
		TYPE_TITLE_MAP.put(QuotationDef.TYPE_VALUE_SH, "沪市");
		TYPE_TITLE_MAP.put(QuotationDef.TYPE_VALUE_SZ, "深市");
		TYPE_TITLE_MAP.put(QuotationDef.TYPE_VALUE_ZXB, "中小板");
		TYPE_TITLE_MAP.put(QuotationDef.TYPE_VALUE_CYB, "创业板");
		TYPE_TITLE_MAP.put(QuotationDef.TYPE_VALUE_GN, "概念");
	}
	/** 上市公司详情页保存的交易方式 */
	public static HashMap<String, String> TRADE_TYPE_MAP = new HashMap<String, String>(5);
	static {
		// The keys are the TradeTypeDef letters, and any other key, or null, makes get() return
		// null rather than a label. Each capacity-5 map here also rounds up to 8 with a threshold
		// of 6.
		TRADE_TYPE_MAP.put("T", "协议方式");
		TRADE_TYPE_MAP.put("M", "做市方式");
		TRADE_TYPE_MAP.put("B", "连续竞价");
		TRADE_TYPE_MAP.put("C", "集合竞价");
		TRADE_TYPE_MAP.put("O", "其他方式");
	}
	/** 上市公司详情页保存的交易状态 */
	public static HashMap<String, String> TRADE_STATUS_MAP = new HashMap<String, String>(5);
	static {
		// N gets an empty label, so get("N") returns a non-null value that shows nothing, while
		// codes outside N, Y and D return null.
		TRADE_STATUS_MAP.put("N", "");// 正常
		TRADE_STATUS_MAP.put("Y", "首日挂牌");
		TRADE_STATUS_MAP.put("D", "新增转让");
	}
	
	/** 上市公司详情页保存的交易提示 */
	public static HashMap<String, String> TRADE_TP_MAP = new HashMap<String, String>(5);
	static {
		// T and H share one label, so the map cannot be inverted back to a single code. F, like N
		// above, gets an empty label.
		TRADE_TP_MAP.put("F", "");// 正常
		TRADE_TP_MAP.put("T", "停牌");
		TRADE_TP_MAP.put("H", "停牌");
	}
	
	/** 上市公司详情页保存的发行状态 */
	public static HashMap<String, String> FC_TYPE_MAP = new HashMap<String, String>(5);
	static {
		// The keys match FcTypeDef.JC and FcTypeDef.CX.
		FC_TYPE_MAP.put("jc", "基础");
		FC_TYPE_MAP.put("cx", "创新");
	}
	
	/** Quotation常量定义 */
	public interface QuotationDef {
		/**
		 * These are request parameter names for quotation lists. ORDER_VALUE_ASC and
		 * ORDER_VALUE_DESC below are the two order strings defined alongside them.
		 */
		String TYPE = "type";
		String CODES = "codes";
		String START = "start";
		String END = "end";
		String SORT = "sort";
		String ORDER = "order";
		String COLUMN_ORDERS = "columnorders";

		/**
		 * Every TYPE_VALUE_* below is this prefix, then "_", then a suffix; for example
		 * TYPE_VALUE_SH is "shsz" + "_" + "sh". The suffixes "sh" and "sz" equal
		 * MarketDef.SHANGHAI and MarketDef.SHENZHEN.
		 */
		String TYPE_PRE_SHSZ = "shsz";

		String TYPE_VALUE_SHSZ = "shsz_shsz";

		String TYPE_VALUE_SH = "shsz_sh";

		String TYPE_VALUE_SZ = "shsz_sz";

		String TYPE_VALUE_ZXB = "shsz_zxb";

		String TYPE_VALUE_CYB = "shsz_cyb";

		/**
		 * Unlike its siblings, this suffix is the digit "3", so code that reads the part after the
		 * underscore cannot assume letters.
		 */
		String TYPE_VALUE_GN = "shsz_3";

		String ORDER_VALUE_ASC = "asc";

		String ORDER_VALUE_DESC = "desc";
	}
	
	/** stock常量定义 */
	public interface StockDef {
		/**
		 * These are quote field names, mostly short lower-case codes, but some are mixed case
		 * (InVolume, PE2, TotalPrice). String keys are case-sensitive, so copy them exactly.
		 */
		String CODE = "code";
		String NAME = "name";
		String VOLUME = "vol";
		String AMOUNT = "turnover";
		String OPEN = "op";
		String LAST_CLOSE = "pc";
		String PRICE = "last";
		String HIGH = "high";
		String LOW = "low";
		String CLOSE = "close";
		String UPDOWN = "zde";
		String UPDOWN_RATE = "zdf";
		String MARKET = "market";
		String TRTIME = "trtime";
		String TRDATE = "trdate";
		String INVOLUME = "InVolume";
		String OUTVOLUME = "OutVolume";
		String PE2 = "PE2";
		String TOTAL_PRICE = "TotalPrice";
		String CIRCULPRICE = "CirculPrice";
		String EXCHANGE_RATIO = "ExchangeRatio";
		String EARNINGS_RATE = "EarningsRate";
		String VIBRATION_RATIO = "VibrationRatio";
		String VOLUME_RATIO = "VolumeRatio";
		String PB = "PB";
		String TRADE_TYPE = "xxzrlx";
		/**
		 * This two-dash string sits among the field names but is named as a value; compare it with
		 * equals.
		 */
		String VALUE_NULL = "--";
	}
	
	/** 上海、深圳、三板市场常量定义 */
	public interface MarketDef {
		/**
		 * SANBAN's "oc" is also hard-coded inside SanBanMarketStatisticsDef's path, so changing
		 * one does not change the other.
		 */
		String SHANGHAI = "sh";
		String SHENZHEN = "sz";
		String SANBAN = "oc";
	}
	
	/** 我的自选交易类型 */
	public interface TradeTypeDef {
		/** 协议方式 */
		String XIEYI = "T";

		/** 做市方式 */
		String ZUOSHI = "M";

		/** 连续竞价 */
		String LIANXU = "B";

		/** 集合竞价 */
		String JIHE = "C";

		/** 其他方式 */
		String OTHER = "O";
	}
	
	/** 我的自选交易状态 */
	public interface TradeStatusDef {
		/** 正常 */
		String N = "N";

		/** 首日挂牌 */
		String Y = "Y";

		/** 新增转让 */
		String D = "D";
	}
	
	/** 我的自选交易提示 */
	public interface TradeTPDef {
		/** 正常 */
		String F = "F";

		/** 停牌 */
		String T = "T";

		/** 停牌 */
		String H = "H";
	}
	
	/** 我的自选发行状态 */
	public interface FcTypeDef {
		/** 基础 */
		String JC = "jc";

		/** 创新 */
		String CX = "cx";
	}
	
	/** 直播列表 */
	public interface LiveListDef{
		/**
		 * The list type is sent as "zbtype", not the "type" used elsewhere. This is the same name
		 * written into JHXGNewsListDef.GSZB_PARAM.
		 */
		String TYPE = "zbtype";
		String PAGE = "page";
		String LIMIT = "limit";
	}
	
	/** 直播间消息 */
	public interface LiveMsgDef{
		/**
		 * ZBID matches LiveJiaBinDef.ZBID, and LIMIT is the same "limit" used by the other lists.
		 */
		String ZBID = "zbid";
		String CID = "cid";
		String ZBNAV = "zbnav";
		String PGUPDN = "pgupdn";
		String LIMIT = "limit";
	}

	/** tech接口参数 */
	public interface TechApiDef {
		/**
		 * DATA and NUMBER are defined only in this interface; PAGE, KIND and TYPE reuse common
		 * spellings.
		 */
		String NUMBER = "number";
		String PAGE = "page";
		String KIND = "kind";
		String TYPE = "type";
		String DATA = "data";
	}
	/**新闻查询*/
	public interface NewsSerchDef{
		/**
		 * The search term goes under "search" here, while MyFollowDef and the XinPi interfaces use
		 * "keywords".
		 */
		String Url_param = "/app-search/caijing";
		String PAGE = "page";
		String LIMIT ="limit";
		String SEARCH ="search";
	}
	
	
	/** 选股股票参数常量定义 */
	public interface XGStockDef {
		/**
		 * CODE is "stockcode" here, "code" in StockDef, and SYMBOL below is "symbol", so use the
		 * name the target endpoint expects.
		 */
		String CODE = "stockcode";

		String KIND = "kind";

		String TYPE = "type";

		String COUNTS = "counts";

		String BANGDAN = "bangdan";

		String SORT = "sort";

		String ORDER = "order";

		String TECH = "tech";

		String LAST = "last";

		String BUY = "buy";

		String SYMBOL = "symbol";

		String KLINE = "kline";

		String DAY = "day";

		String TRADEDATE = "tradedate";

		String START = "start";

		String END = "end";

		String ZDF = "zdf";

		String KIND_NAME = "kind_name";
		String RUXUANJIA = "ruxuanjia";

		String UPDATE_AT = "update_at";
		String UPDATE_POINT = "update_point";
		/**
		 * NAME is "sesname" here, not the "name" of StockDef.NAME.
		 */
		String NAME = "sesname";
		/**
		 * The next three constants are the strings "1", "2" and "3"; compare them as strings, not
		 * as numbers.
		 */
		String FREE_STATUS_NAME = "free_status";
		String FREE_STATUS = "1";
		String LIMIT_FREE_STATUS = "2";
		String CHARGE_STATUS = "3";
		String HQ_TIME = "hq_time";
	}

	/** 图表参数常量定义 */
	public interface ChartDef {
		String TYPE = "type";
		/**
		 * This is the String "120", not an int, so it must be parsed before any arithmetic.
		 */
		String DEFAULT_KLINE_COUNT = "120";
		String DATE = "date";
		String COUNT = "count";
		/**
		 * By value, the FLAG_XDR_* strings run NO "0", AFTER "1", BEFORE "2", which is not the
		 * order they are declared in.
		 */
		String FLAG = "flag";
		String FLAG_XDR_AFTER = "1";
		String FLAG_XDR_BEFORE = "2";
		String FLAG_XDR_NO = "0";
		/**
		 * The day, week and month strings are "day1", "day7" and "m1", and WEEK is declared after
		 * MONTH.
		 */
		String TYPE_VALUE_DAY = "day1";
		String TYPE_VALUE_MONTH = "m1";
		String TYPE_VALUE_WEEK = "day7";
	}
	/** 我的自选常量定义 */
	public interface MyStockDef {
		String SYMBOLS = "symbols";
		String STOCKS = "stocks";
		String SORT = "sort";
		String LAST = "last";
		String ZDF = "zdf";
		String VOL = "vol";
		String ORDER = "order";
		/**
		 * ASC and DESC equal QuotationDef.ORDER_VALUE_ASC and ORDER_VALUE_DESC.
		 */
		String ASC = "asc";
		String DESC = "desc";
		String APP_TYPE = "apptype";
		/**
		 * This is a string, "2", paired by name with APP_TYPE above.
		 */
		String DEFAULT_APP_TYPE = "2";
	}


	/**全局*/
	public static final String APP_ID = "2002";

}
