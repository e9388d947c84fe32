package com.sylarix.mobile.cnfin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarix.mobile.cnfin.db.DBMyStockUtils;
import com.sylarix.mobile.cnfin.db.DBRecentStockUtils;
import com.sylarix.mobile.cnfin.db.DBStockListUtils;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Steps the tests of the older market screens share. Nothing in today's tabs opens these screens: each is joined to
 * the running app by its manifest entry, so a test starts the app, then starts the screen with the extras its code
 * reads, and drives it as a user would.
 */
final class MarketSteps {

    private MarketSteps() {
    }

    /** Starts the app (splash, agreement, MainActivity), then the screen cls with the given string extras. */
    static <T extends Activity> T open(Class<T> cls, String... extras) {
        Bundle b = new Bundle();
        for (int i = 0; i + 1 < extras.length; i += 2) {
            b.putString(extras[i], extras[i + 1]);
        }
        return open(cls, b);
    }

    static <T extends Activity> T open(Class<T> cls, Bundle extras) {
        MainActivity main = startApp();
        T screen = Robolectric.buildActivity(cls, new Intent(main, cls).putExtras(extras)).setup().get();
        AppHost.idle();
        return screen;
    }

    /**
     * Starts the app as a new process would: the database helpers bound to an earlier test's database go with it
     * (AppHost.startMain drops the other statics).
     */
    static MainActivity startApp() {
        try {
            for (Class<?> c : new Class<?>[]{DBStockListUtils.class, DBMyStockUtils.class, DBRecentStockUtils.class}) {
                Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return AppHost.startMain();
    }

    /** The text of view textId in each data row the list shows (headers and footers left out). */
    static List<String> texts(AbsListView list, int textId) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return out;
        }
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
        for (int i = headers; i < adapter.getCount() - footers; i++) {
            TextView tv = adapter.getView(i, null, list).findViewById(textId);
            out.add(tv.getText().toString());
        }
        return out;
    }

    /** Scrolls the list to its last row and lets go, as a user's swipe does. */
    static void scrollToEnd(PullToRefreshListView ptr) {
        ListView list = ptr.getRefreshableView();
        int count = list.getCount();
        list.setSelection(count - 1);
        AppHost.idle();
        // what the list reports once the swipe has brought its last row into view and settled
        AbsListView.OnScrollListener listener = scrollListener(list);
        listener.onScroll(list, count - 1, 1, count);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppHost.idle();
    }

    /** Tells the list's scroll listener that scrolling has stopped, as the list does when a swipe settles. */
    static void scrollStopped(AbsListView list) {
        scrollListener(list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppHost.idle();
    }

    private static AbsListView.OnScrollListener scrollListener(AbsListView list) {
        try {
            Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
            f.setAccessible(true);
            return (AbsListView.OnScrollListener) f.get(list);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps data row position (0 = the first row under the headers). */
    static void tapRow(ListView list, int position) {
        int p = position + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getAdapter().getItemId(p));
        AppHost.idle();
    }

    /** The text shown by a view of the screen. */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The word shown beside a value: the first text of the value's row. */
    static String label(Activity screen, int id) {
        return ((TextView) ((ViewGroup) screen.findViewById(id).getParent()).getChildAt(0)).getText().toString();
    }
}
