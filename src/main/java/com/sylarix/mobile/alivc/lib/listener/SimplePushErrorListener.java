/*
 * Empty AlivcLivePushErrorListener: both the system and SDK error callbacks ignore their
 * arguments, so a subclass overrides whichever one it needs to react to failures.
 */
package com.sylarix.mobile.alivc.lib.listener;

import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePusher;

public class SimplePushErrorListener implements AlivcLivePushErrorListener{


    @Override
    public void onSystemError(AlivcLivePusher alivcLivePusher, AlivcLivePushError alivcLivePushError) {

    }

    @Override
    public void onSDKError(AlivcLivePusher alivcLivePusher, AlivcLivePushError alivcLivePushError) {

    }
}
