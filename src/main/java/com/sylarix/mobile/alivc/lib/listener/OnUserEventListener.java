/*
 * Receives user actions as int codes taken from the constants below.
 */
package com.sylarix.mobile.alivc.lib.listener;

public interface OnUserEventListener {

    int USER_EVENT_PAUSE = 0;
    int USER_EVENT_START = 1;
    int USER_EVENT_REPLAY = 2;
    int USER_EVENT_SPEED = 3;
    
    int USER_EVENT_SCREEN_CHANGE = 9; //全屏

    void onUserEventRev(int type);
}
