package com.sylarix.mobile.alivc.lib.listener;

/**
 * 推流地址交互接口。
 */
public interface IPushUrlHelper {
    
    /**
     * 异步
     * @param streamId  流ID
     */
    void getPushUrlAsync(String streamId, Callback callback);
    
    /**
     * The stream ID is passed back so each reply can be matched to the request that asked for it.
     */
    interface Callback {
        /**
         * 由于可能异步，调用者在使用时的时一定要进行判断，直播窗口是否已经销毁。
         * @param streamId
         * @param pushUrl
         */
        void onPushUrlRev(String streamId, String pushUrl);
    }
    
}
