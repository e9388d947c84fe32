/*
 * Wraps an integer event id, such as one of the EVENT_ constants; create is a static shorthand for
 * the constructor.
 */
package com.sylarix.mobile.cnfin.eventbus;

public class MessageEvent {
    public static final int
            EVENT_LOGIN_STATE_CHANGE = 1,
            EVENT_COLLECT_DELETE_OR_ADD = 2,
            EVENT_USER_INFO_CHANGE = 3;

    public final int id;

    public MessageEvent(int id) {
        this.id = id;
    }

    public static MessageEvent create(int eid) {
        return new MessageEvent(eid);
    }

}
