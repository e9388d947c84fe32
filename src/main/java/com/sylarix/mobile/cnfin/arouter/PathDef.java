/*
 * Route path strings and one extra key for ARouter navigation; LoginInterceptor checks target
 * paths against the four account routes and hands the blocked path to ME_LOGIN.
 */
package com.sylarix.mobile.cnfin.arouter;

/**
 * 路由常量。
 */
public interface PathDef {
    /**
     * 路由附加参数
     */
    String K_LOGIN_FOR_PATH = "LoginForPath";

    /**
     * 拦截登录后跳转
     */
    /**
     * 我的收藏、我的帐户、我的爆料、意见反馈
     */
    String ME_MY_ACCOUNT = "/me/myAccount";
    /**
     * Only the switch in LoginInterceptor makes these routes need login; a path added here is not
     * guarded unless it is also added there.
     */
    String ME_COLLECT_NEWS = "/me/collectNews";
    String ME_REVELATIONS = "/me/revelations";
    String ME_FEEDBACK = "/me/feedback";


    /**
     * me
     */
    String ME_SERVICE = "/me/service";
    String ME_SETTING = "/me/setting";
    String ME_ABOUT = "/me/about";
    String ME_FONT = "/me/font";
    String ME_READ_NEWS = "/me/readNews";
    String ME_HISTORY_PUSH = "/me/historyPush";

    /**
     * 登录
     */
    String ME_LOGIN = "/me/login";

    /**
     * 新闻
     */
    String NEWS_ALBUM = "/news/album";
    String NEWS_SEARCH = "/news/search";
    String NEWS_TAB_EDIT = "/news/tabEdit";

    /**
     * 直播
     */
    String LIVE_SETTING = "/live/liveSetting";
}
