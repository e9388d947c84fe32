/*
 * Stores a playback position and duration per zbid through LitePal, and saving always updates the
 * row matching zbid rather than adding a second one.
 */
package com.sylarix.mobile.cnfin.live.model;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class PlayRecord extends LitePalSupport {

    @Column(unique = true)
    public String zbid;
    public int position;
    public int duration;

    @Override
    public boolean saveOrUpdate(String... conditions) {
        return super.saveOrUpdate("zbid = ?", zbid);
    }

}
