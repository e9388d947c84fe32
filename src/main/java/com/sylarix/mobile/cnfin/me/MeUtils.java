/*
 * Builds the fixed, ordered list of entries for the personal menu, each pairing a title string, an
 * icon and a route path.
 */
package com.sylarix.mobile.cnfin.me;

import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.me.model.MeItem;

import java.util.ArrayList;
import java.util.List;

public class MeUtils {

    public static List<MeItem> createMeItems() {
        List<MeItem> items = new ArrayList<>();
        items.add(MeItem.create(R.string.action_setting, R.drawable.me_set, "/me/setting"));
        items.add(MeItem.create(R.string.action_revelations, R.drawable.me_revelations, "/me/revelations"));
        items.add(MeItem.create(R.string.action_customer_service, R.drawable.me_kehufuwu, "/me/service"));
        items.add(MeItem.create(R.string.setting_feedback, R.drawable.me_feedback, "/me/feedback"));
        items.add(MeItem.create(R.string.action_about, R.drawable.me_guanyu, "/me/about"));
        // The share entry alone has a null path, unlike the five routed entries above it, so it
        // has to be told apart from them wherever the path is used.
        items.add(MeItem.create(R.string.action_share, R.drawable.me_shareapp, null));
        return items;
    }

}
