/*
 * Lays out a honeycomb menu inside one large container, lets the user drag it by shifting the
 * container's margins, and opens a screen when an icon is tapped. onActivityCreated runs
 * getStatusBarHeight, initView, setparams and setViewSize in that order, since each step reads
 * fields the previous one fills. Each MOVE event changes containerParams and calls setViewSize,
 * which finds every icon's on-screen centre from row, container and icon margins and shrinks icons
 * near the edges. On UP, a short and nearly still press is matched to an index in allTvs and
 * passed to moveToNextActivity, and autoMoveTomiddle then recentres the nearest icon.
 * containerParams is the state that all of these read and write.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylarix.mobile.base.app.GXBaseToolbarFragment;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.LvShiAndKuaiJiShiActivity;
import com.sylarix.mobile.cnfin.activity.SanBanFundListActivity;
import com.sylarix.mobile.cnfin.activity.XinPiJiaoYiTiXingActivity;
import com.sylarix.mobile.cnfin.activity.XinPiRongZiActivity;
import com.sylarix.mobile.cnfin.activity.XinPiShiKuangTongJiActivity;
import com.sylarix.mobile.cnfin.activity.XinPiSubActivity;
import com.sylarix.mobile.cnfin.activity.XinPicommonItemActivity;
import com.sylarix.mobile.cnfin.activity.XinpiCommonWebviewActivity;
import com.sylarix.mobile.cnfin.activity.ZhuBanQuanShangActivity;
import com.sylarix.mobile.cnfin.activity.ZuoShiShangActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 行情
 */
public class MarketFragment extends GXBaseToolbarFragment {

    /**
     * Holds a draggable honeycomb of 24 round icons in 9 rows. The icon under the screen centre is
     * full size, icons near the screen edges shrink, and on release the icon nearest the centre is
     * snapped to the middle. xDistance and yDistance add up the MOVE deltas of the gesture and are
     * cleared on DOWN.
     */
    int xDistance = 0;
    int yDistance = 0;
    /**
     * Each row is a RelativeLayout that setViewSize sizes to 4 * radius by radius, placed inside
     * containerLinear by its margins; odd rows start at the centred column, even rows 0.75 *
     * radius further right.
     */
    private RelativeLayout l1, l2, l3, l4, l5, l6, l7, l8, l9;// 每一行的布局
    /**
     * Read once in setparams; their margins are each row's position in container coordinates and
     * feed every size and hit calculation.
     */
    private RelativeLayout.LayoutParams l1Params, l2Params, l3Params, l4Params, l5Params, l6Params, l7Params, l8Params, l9Params;// 每一行布局的属性

    /**
     * Each icon's tag holds its column within its row (0, 1 or 2), which setViewSize uses to place
     * it; rows 4, 6 and 9 have only two icons.
     */
    private ImageView l1Tv1, l1Tv2, l1Tv3;
    private ImageView l2Tv1, l2Tv2, l2Tv3;
    private ImageView l3Tv1, l3Tv2, l3Tv3;
    private ImageView l4Tv1, l4Tv2;
    private ImageView l5Tv1, l5Tv2, l5Tv3;
    private ImageView l6Tv1, l6Tv2;
    private ImageView l7Tv1, l7Tv2, l7Tv3;
    private ImageView l8Tv1, l8Tv2, l8Tv3;
    private ImageView l9Tv1, l9Tv2;

    /**
     * initView fixes this order, and moveToNextActivity switches on it: 0-2 row 1, 3-5 row 2, 6-8
     * row 3, 9-10 row 4, 11-13 row 5, 14-15 row 6, 16-18 row 7, 19-21 row 8, 22-23 row 9.
     */
    private ArrayList<ImageView> allTvs = new ArrayList<ImageView>();
    private LinearLayout backgroundLinear;// 保存底部的线性布局对象
    private RelativeLayout containerLinear; // 保存容器布局的对象
    private LinearLayout.LayoutParams backgroundLinearParams, containerParams;// 保存底部的线性布局的属性，和容器布局的属性
    private int screenWidth;// 屏幕宽度
    private int screenHeight;// 屏幕高度（需要除去状态栏、标题栏和下面Tabbar）
    /**
     * Each MOVE overwrites xDown and yDown, so during a drag they hold the previous event's raw
     * coordinates, not where the press began; xUp and yUp are relative to containerLinear, not
     * raw.
     */
    private int xDown = 0, yDown = 0, xUp = 0, yUp = 0;// 记录四个psition，分别是按下的X，按下的Y，抬起的X，抬起的Y
    /**
     * Half of radius; setViewPosition spaces icons three of these apart, i.e. 1.5 * radius.
     */
    private int marginValue;// 用于放置布局的边距的值
    /**
     * Used as each icon's full width and height and as the row height: screenWidth / 5, so 216 on
     * a 1080-pixel-wide screen.
     */
    private int radius;// 圆的半径
    private int currentRow;// 当前有几行
    private static boolean isSet = false;
	private static final int totalRow = 9;
    /**
     * xOffset and yOffset keep the initial centring offsets from setparams; the min values are the
     * lower drag limits and the max values stay 0.
     */
    private int xOffset = 0, yOffset = 0, maxLeftMagin = 0, minLeftMagin, maxTopMagin = 0, minTopMagin;// xy偏移

    /**
     * Time of the last ACTION_DOWN, compared on UP to tell a tap from a drag.
     */
    long currentTime = 0;

    /**
     * Stays 0 when the reflective lookup fails, so screenHeight then subtracts only the toolbar
     * and tab bar.
     */
    private int StatusBarHeight;


    @Override
    public int layoutResID() {
        return R.layout.fragment_market_;
    }

    @Override
    public int menuResID() {
        return R.menu.gxf_base_menu;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化状态栏高度
        StatusBarHeight = getStatusBarHeight();
        // initView must come before setparams, which reads the rows' and container's layout
        // params, and setViewSize needs the radius and containerParams that setparams sets.
        initView();
        setparams();
        setViewSize(allTvs);
    }

    private int getStatusBarHeight() {

        // Reads the id of the platform's internal status_bar_height dimension by reflection and
        // converts it to pixels; any exception on the way, such as a missing class or field, gives
        // 0.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();

            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
            return 0;
        }
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        setTitle(R.string.fr_title_market);
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
    }


    // 主要事件处理，当切换到该界面之时的事件处理
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The result of onMyTouchEvent is ignored; returning true consumes the DOWN, so
            // containerLinear keeps getting MOVE and UP for the same gesture.
            onMyTouchEvent(v, event);
            return true;
        }

    };


    /**
     * DOWN records the time and raw point and clears the drag totals, MOVE shifts and clamps the
     * container, and UP may open an icon and then snaps.
     */
    public boolean onMyTouchEvent(View v, MotionEvent event) {


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentTime = System.currentTimeMillis();
                xDistance = 0;
                yDistance = 0;
                xDown = (int) event.getRawX();
                yDown = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dx and dy are the movement since the previous event, so xDistance and yDistance
                // add up to the net displacement; moves of +10, +8 and -3 give xDistance 15.
                int dx = (int) event.getRawX() - xDown;
                int dy = (int) event.getRawY() - yDown;
                xDistance += dx;
                yDistance += dy;

                // The container follows the finger, then each margin is clamped into [min, 0] so
                // the container never slides past its padded edges.
                containerParams.leftMargin += dx;
                containerParams.topMargin += dy;

                // 越界检查
                if (containerParams.leftMargin >= 0) {
                    containerParams.leftMargin = 0;
                }
                if (containerParams.leftMargin < minLeftMagin) {
                    containerParams.leftMargin = minLeftMagin;
                }
                if (containerParams.topMargin >= 0) {
                    containerParams.topMargin = 0;
                }
                if (containerParams.topMargin <= minTopMagin) {
                    containerParams.topMargin = minTopMagin;
                }
                this.containerLinear.setLayoutParams(containerParams);
                // Icons are rescaled after every move, since their size depends on where their
                // centres are on screen.
                this.setViewSize(this.allTvs);
                xDown = (int) event.getRawX();
                yDown = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A tap needs under 400 ms from DOWN to UP and a net drag under 25 pixels on each
                // axis; a 300 ms press with xDistance 12 and yDistance -5 opens an icon, while a
                // 600 ms press or a 30-pixel slide only recentres.
                long cutMillis = System.currentTimeMillis() - currentTime;
                // getX and getY are relative to containerLinear, so the point is already in
                // container coordinates, which is why calculateClickPositon leaves out the
                // container margins.
                xUp = (int) event.getX();
                yUp = (int) event.getY();
                // 判断点击时长
                if ((cutMillis < 400) && Math.abs(xDistance) < 25 && Math.abs(yDistance) < 25)
                    calculateClickPositon(xUp, yUp);

                // Snapping runs after every release, whether it was a tap or a drag.
                this.autoMoveTomiddle(this.allTvs);
                return false;
        }
        return true;


    }

    /**
     * 每次Up触发的事件，使想要居中的View回到屏幕居中
     *
     * @param allviews
     */
    private void autoMoveTomiddle(ArrayList<ImageView> allviews) {
        // Picks the icon whose centre is closest to the screen centre, then sets the container
        // margins so that centre lands on it. Because of the >= test, a tie goes to the later icon
        // in the list. The list must not be empty, otherwise nearestView stays null.
        ImageView nearestView = null;// 第一次循环时取第一个
        double diff = 0;
        for (int i = 0; i < allviews.size(); i++) {
            ImageView tv = allviews.get(i);
            // 获得父布局的属性
            RelativeLayout.LayoutParams tempParams = (RelativeLayout.LayoutParams) ((RelativeLayout) tv.getParent()).getLayoutParams();
            // 获取textview的属性
            RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            // 取出实际的位置
            int tvPostionX = 0, tvPostionY = 0;
            // 计算方式是：父被布局左边距+容器的左边距+textView宽度的一半+textview左边距。
            tvPostionX = tempParams.leftMargin + containerParams.leftMargin + tvParams.width / 2 + tvParams.leftMargin;// x中轴
            tvPostionY = tempParams.topMargin + tvParams.height / 2 + containerParams.topMargin + tvParams.topMargin;// y中轴
            // 计算与屏幕中点的差

            int pow = (int) Math.pow(screenWidth / 2 - tvPostionX, 2);
            double xdiff = (double) pow;

            int pow1 = (int) Math.pow(screenHeight / 2 - tvPostionY, 2);
            double ydiff = (double) pow1;

            int sqrt = (int) Math.sqrt(xdiff + ydiff);
            if (i == 0 || diff >= sqrt) {
                diff = sqrt;
                nearestView = tv;
            }
        }
        // 得出最接近中心点的View之后，将其移动到屏幕中间
        RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) nearestView.getLayoutParams();
        // 获得父布局的属性
        RelativeLayout.LayoutParams tempParams = (RelativeLayout.LayoutParams) ((RelativeLayout) nearestView.getParent())
                .getLayoutParams();
        // Without the container margin these are the icon centre in container coordinates minus
        // the screen centre, negated into the new margins. setViewSize widens the icon margin as
        // it shrinks the icon, so the centre is the same at any scale. For l5Tv2 with radius 216:
        // 1506 + 0 + 108 - 750 = 864 and 432 + 324 + 108 - 540 = 324.
        int yOffset = tempParams.topMargin + tvParams.topMargin + tvParams.height / 2 - screenHeight / 2;
        int xOffset = tempParams.leftMargin + tvParams.leftMargin + tvParams.width / 2 - screenWidth / 2;
        containerParams.topMargin = -yOffset;
        containerParams.leftMargin = -xOffset;
        containerLinear.setLayoutParams(containerParams);
        // Every icon moved with the container, so all sizes are recomputed.
        setViewSize(allTvs);
    }

    /**
     * 松手时的事件处理
     */
    private void calculateClickPositon(int xUp, int yUp) {
        // An icon matches when the point lies in its current rectangle, row margin plus icon
        // margin with its current width and height, bounds inclusive, so shrunk icons are smaller
        // targets. The loop does not stop at a match; each matching index goes to
        // moveToNextActivity.
        for (int i = 0; i < this.allTvs.size(); i++) {
            ImageView tv = this.allTvs.get(i);
            RelativeLayout.LayoutParams tempParams = (RelativeLayout.LayoutParams) ((RelativeLayout) tv.getParent()).getLayoutParams();
            // 获取textview的属性
            RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            // 判断点击事件的坐标，是否属于这个view

            if (xUp >= tvParams.leftMargin + tempParams.leftMargin
                    && xUp <= tvParams.leftMargin + tvParams.width + tempParams.leftMargin
                    && yUp >= tvParams.topMargin + tempParams.topMargin
                    && yUp <= tvParams.topMargin + tempParams.topMargin + tvParams.height) {

                // 之后打开对应的Activity
                this.moveToNextActivity(i);

            }

        }
    }

    /**
     * 点击时跳转到各个副分类的处理
     *
     * @param i 对应的i角标
     */
    private void moveToNextActivity(int i) {
        // i follows allTvs order. bundle is filled only by cases 7 and 21, which pass a url and a
        // title to the web-view screen; other cases build an Intent with one string extra or pass
        // a bundle from BundleUtils.forPair. An index outside 0-23 matches no case and does
        // nothing.
        Bundle bundle = new Bundle();
        switch (i) {
            case 0: {

                // Cases 0 and 23 open the same activity and differ only in the shiWuSuo_TAG value.
                Intent intent = new Intent(getActivity(), LvShiAndKuaiJiShiActivity.class);
                intent.putExtra("shiWuSuo_TAG", "律所");
                startActivity(intent);

            }
            break;

            case 1: {
                // Cases 1-5, 8, 20 and 22 all open XinPicommonItemActivity and differ only in the
                // NEWSTAG value.
                Intent intent = new Intent(getActivity(), XinPicommonItemActivity.class);
                intent.putExtra("NEWSTAG", "flfg");
                startActivity(intent);
                break;
            }

            case 2: {
                Intent intent = new Intent(getActivity(), XinPicommonItemActivity.class);
                intent.putExtra("NEWSTAG", "ywgz");
                startActivity(intent);
                break;
            }

            case 3: {
                Intent intent = new Intent(getActivity(), XinPicommonItemActivity.class);
                intent.putExtra("NEWSTAG", "bmgz");
                startActivity(intent);
                break;
            }

            case 4: {
                Intent intent = new Intent(getActivity(), XinPicommonItemActivity.class);
                intent.putExtra("NEWSTAG", "fwzn");
                startActivity(intent);
                break;
            }

            case 5: {
                Intent intent = new Intent(getActivity(), XinPicommonItemActivity.class);
                intent.putExtra("NEWSTAG", "tzwd");
                startActivity(intent);
                break;
            }

            case 6: {
                startActivity(new Intent(getActivity(), XinPiShiKuangTongJiActivity.class));
                break;
            }

            case 7: {
                bundle.putString("url", "http://h5.news.example/finance/20150616/9/index.htm");
                bundle.putString("title", getResources().getString(R.string.xinpi_guzhuangongsi));
                startActivity(XinpiCommonWebviewActivity.class, bundle);
                break;
            }

            case 8: {
                Intent intent = new Intent(getActivity(), XinPicommonItemActivity.class);
                intent.putExtra("NEWSTAG", "zxdt");
                startActivity(intent);
            }
            break;


            // Cases 9-13 and 15 open XinPiSubActivity with the title text under the key "tite";
            // cases 9-13 take it from string resources.
            case 9:
                startActivity(XinPiSubActivity.class, BundleUtils.forPair("tite", getResources().getString(R.string
                        .xinpi_gongsigonggao)));
                break;
            case 10:
                startActivity(XinPiSubActivity.class, BundleUtils.forPair("tite", getResources().getString(R.string
                        .xinpi_jianguanxinxi)));
                break;
            case 11:
                startActivity(XinPiSubActivity.class, BundleUtils.forPair("tite", getResources().getString(R.string
                        .xinpi_shenchaxinxi)));
                break;
            case 12:
                startActivity(XinPiSubActivity.class, BundleUtils.forPair("tite", getResources().getString(R.string
                        .xinpi_xinxipil)));
                break;
            case 13:
                startActivity(XinPiSubActivity.class, BundleUtils.forPair("tite", getResources().getString(R.string
                        .xinpi_yewuxinxi)));
                break;
            case 14:
                startActivity(XinPiJiaoYiTiXingActivity.class);
                break;
            case 15:
                startActivity(XinPiSubActivity.class, BundleUtils.forPair("tite", "交易公开"));
                break;
            case 16:
                startActivity(ZuoShiShangActivity.class, null);
                break;
            case 17:
                startActivity(XinPiRongZiActivity.class, null);
                break;
            case 18:
                startActivity(SanBanFundListActivity.class);
                break;
            case 19:
                startActivity(ZhuBanQuanShangActivity.class, BundleUtils.forPair("tite", "主办券商"));
                break;

            case 20: {
                Intent intent = new Intent(getActivity(), XinPicommonItemActivity.class);
                intent.putExtra("NEWSTAG", "ly");
                startActivity(intent);
            }
            break;

            case 21: {
                bundle.putString("url", "http://h5.news.example/finance/20150616/11/index" +
                        ".htm?from=groupmessage&isappinstalled=0");
                bundle.putString("title", getResources().getString(R.string.xinpi_qiyexingxiang));
                startActivity(XinpiCommonWebviewActivity.class, bundle);
                break;
            }
            case 22: {
                Intent intent = new Intent(getActivity(), XinPicommonItemActivity.class);
                intent.putExtra("NEWSTAG", "jrgp");
                startActivity(intent);
            }
            break;

            case 23: {
                Intent intent = new Intent(getActivity(), LvShiAndKuaiJiShiActivity.class);
                intent.putExtra("shiWuSuo_TAG", "会计所");
                startActivity(intent);
            }
            break;
        }
    }

    // 最小缩放系数
	private float minRate = (float) 0.25;

    /**
     * 获得放大系数
     */
    private double getRate(int normal, int local) {
        // The scale falls linearly from 1 at the threshold local to minRate once normal is half a
        // radius past it, clamped to [minRate, 1]. With radius 216, a centre 36 pixels past gives
        // 1 - 36 * 0.75 / 108 = 0.75, and 108 or more pixels past gives 0.25. Callers pass the
        // larger value as normal.
        return Math.min(
                Math.max((double) (1 - (normal - (float) local) * (1 - minRate) / (radius / 2)), minRate), 1);
    }

    /**
     * 设置子View的大小和Margin值
     *
     * @param parentLinear 需要修改的布局
     */
    private void setViewPosition(ViewGroup parentLinear, int radius) {
		// Called once per row from setparams: each child, cast to ImageView, gets a full
		// radius-sized square and a left margin of index * 3 * marginValue, so with radius 216 the
		// icons sit at 0, 324 and 648. The radius parameter hides the field of the same name.
		int length = parentLinear.getChildCount();
        RelativeLayout.LayoutParams layoutParams;
        for (int i = 0; i < length; i++) {
            ImageView tv = (ImageView) parentLinear.getChildAt(i);
            // 获取当前tv的Layout属性，并为其赋值
            layoutParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            layoutParams.height = radius;
            layoutParams.width = radius;
            layoutParams.leftMargin = i * 3 * marginValue;
            tv.setLayoutParams(layoutParams);
        }
    }

    /**
     * 为每一个Params赋值
     */
    private void setparams() {
        // screenHeight is the screen height minus the status bar, the toolbar and the bottom tab
        // bar, so it is the area the honeycomb is centred in.
        backgroundLinearParams = (LinearLayout.LayoutParams) backgroundLinear.getLayoutParams();
        screenWidth = UIUtils.getScreenWidth();
        screenHeight = (int) ((UIUtils.getScreenHeight() - StatusBarHeight - getResources().getDimension(R.dimen
                .toolbar_height) - getResources().getDimension(R.dimen.bottom_tabbar_height)));

        // 圆的半径设置
		radius = screenWidth / 5;
        // 设置View的margin
        marginValue = radius / 2;
        // 当前有几行属性
        currentRow = screenHeight / radius;

        // 每一行的容器属性
        l1Params = (RelativeLayout.LayoutParams) l1.getLayoutParams();
        l2Params = (RelativeLayout.LayoutParams) l2.getLayoutParams();
        l3Params = (RelativeLayout.LayoutParams) l3.getLayoutParams();
        l4Params = (RelativeLayout.LayoutParams) l4.getLayoutParams();
        l5Params = (RelativeLayout.LayoutParams) l5.getLayoutParams();
        l6Params = (RelativeLayout.LayoutParams) l6.getLayoutParams();
        l7Params = (RelativeLayout.LayoutParams) l7.getLayoutParams();
        l8Params = (RelativeLayout.LayoutParams) l8.getLayoutParams();
        l9Params = (RelativeLayout.LayoutParams) l9.getLayoutParams();

        containerParams = (LinearLayout.LayoutParams) this.containerLinear.getLayoutParams();
        // The container is the rows plus half a screen of padding above and below, so the first
        // and last rows can both reach the screen centre. For a width of 1080 and a usable height
        // of 1500: radius 216, height 9 * 216 + (750 - 108) * 2 = 3228. totalRow is 9, one per
        // row.
        containerParams.height = totalRow * radius + (screenHeight / 2 - radius / 2) * 2;
        // The rightmost icon centre (even row, third column) sits at screenWidth / 2 + 3.75 *
        // radius in container coordinates, and a further half screen lets it reach the screen
        // centre; for width 1080, 540 + 648 + 162 + 540 = 1890.
        containerParams.width = (int) (screenWidth / 2 + radius * 3 + (radius * 0.75F) + screenWidth / 2);

        this.containerLinear.setLayoutParams(containerParams);

        maxTopMagin = 0;
        // Drag limits: margins stay within [min, 0]. With the numbers above that is topMargin in
        // [-1728, 0] and leftMargin in [-810, 0].
        minTopMagin = -(containerParams.height - screenHeight);
        maxLeftMagin = 0;
        minLeftMagin = -(containerParams.width - screenWidth);

        // Row 1 is placed so its first icon is centred on screen when both container margins are
        // 0, and each later row is one radius lower; with 1080 by 1500 that is top 642, left 432.
        l1Params.topMargin = screenHeight / 2 - radius / 2;
        l1Params.leftMargin = screenWidth / 2 - radius / 2;
        l1.setLayoutParams(l1Params);
        setViewPosition(l1, radius);

        l2Params.topMargin = l1Params.topMargin + radius;
        // Even rows start 0.75 * radius further right, 432 + 162 = 594 in the example, so their
        // icons fall between those of the rows above and below.
        l2Params.leftMargin = (int) (l1Params.leftMargin + radius * 0.75F);
        l2.setLayoutParams(l2Params);
        setViewPosition(l2, radius);

        l3Params.topMargin = l2Params.topMargin + radius;
        l3Params.leftMargin = screenWidth / 2 - radius / 2;
        l3.setLayoutParams(l3Params);
        setViewPosition(l3, radius);

        l4Params.topMargin = l3Params.topMargin + radius;
        l4Params.leftMargin = (int) (l1Params.leftMargin + radius * 0.75F);
        l4.setLayoutParams(l4Params);
        setViewPosition(l4, radius);

        l5Params.topMargin = l4Params.topMargin + radius;
        l5Params.leftMargin = screenWidth / 2 - radius / 2;
        l5.setLayoutParams(l5Params);
        setViewPosition(l5, radius);

        l6Params.topMargin = l5Params.topMargin + radius;
        l6Params.leftMargin = (int) (l1Params.leftMargin + radius * 0.75F);
        l6.setLayoutParams(l6Params);
        setViewPosition(l6, radius);

        l7Params.topMargin = l6Params.topMargin + radius;
        l7Params.leftMargin = screenWidth / 2 - radius / 2;
        l7.setLayoutParams(l7Params);
        setViewPosition(l7, radius);

        l8Params.topMargin = l7Params.topMargin + radius;
        l8Params.leftMargin = (int) (l1Params.leftMargin + radius * 0.75F);
        l8.setLayoutParams(l8Params);
        setViewPosition(l8, radius);

        l9Params.topMargin = l8Params.topMargin + radius;
        l9Params.leftMargin = screenWidth / 2 - radius / 2;
        l9.setLayoutParams(l9Params);
        setViewPosition(l9, radius);


        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) l5Tv2.getLayoutParams();
        // The first view centres l5Tv2 (row 5, column 1), whose centre is l5 top + radius / 2 and
        // l5 left + 2 * radius. These reduce to yOffset = 4 * radius and xOffset = 1.5 * radius,
        // i.e. 864 and 324, giving margins -864 and -324 inside the drag limits.
        yOffset = l5Params.topMargin + radius / 2 - screenHeight / 2;
        xOffset = l5Params.leftMargin + radius * 2 - screenWidth / 2;
        containerParams.topMargin = -yOffset;
        containerParams.leftMargin = -xOffset;
    }

    /**
     * 根据view的位置改变，设置大小 设置的标准是根据containerLinear中的位置决定的。不能直接从某个textview获得
     *
     * @param allviews
     */
    private void setViewSize(ArrayList<ImageView> allviews) {
        // 第一步：看父被布局的父布局坐标是多少。
        for (int i = 0; i < allviews.size(); i++) {
            // Each icon's screen centre is its container position plus the container margins, and
            // only that centre sets its scale; its current size does not.
            ImageView tv = allviews.get(i);
            RelativeLayout fatherLiner = (RelativeLayout) tv.getParent();
            // 获得父布局的属性
            RelativeLayout.LayoutParams tempParams = (RelativeLayout.LayoutParams) fatherLiner.getLayoutParams();
            // 获取textview的属性
            RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            // 取出实际的位置
            int tvPostionX = 0, tvPostionY = 0;
            // 计算方式是：父被布局左边距+容器的左边距+textView宽度的一半+textview左边距。
            tvPostionX = tempParams.leftMargin + containerParams.leftMargin + tvParams.width / 2 + tvParams.leftMargin;// x中轴
            tvPostionY = tempParams.topMargin + tvParams.height / 2 + containerParams.topMargin + tvParams.topMargin;// y中轴

            // 判断位置，靠近屏幕边缘时缩小
            double xFraction = 1;
            // Shrinking applies only within one radius of an edge: right when the centre is past
            // screenWidth - radius, left when under radius, and likewise for top and bottom with
            // screenHeight. The smaller of the two axis factors wins, so a corner icon takes the
            // stronger shrink; with width 1080, a centre at x 900 gets getRate(900, 864) = 0.75.
            double yFraction = 1;
            if (tvPostionX > screenWidth - radius) {
                xFraction = getRate(tvPostionX, screenWidth - radius);
            }
            // 左半边
            if (tvPostionX < radius) {
                xFraction = getRate(radius, tvPostionX);
            }

            if (tvPostionY < radius) {
                yFraction = getRate(radius, tvPostionY);
            }

            if (tvPostionY > screenHeight - radius) {
                yFraction = getRate(tvPostionY, screenHeight - radius);
            }

            double minRate = Math.min(xFraction, yFraction);
            // Size and margins change together so the icon stays centred in its slot: at scale 0.5
            // with radius 216 it is 108 wide with top margin 54, and in column 2 its left margin
            // is 648 + 54 = 702.
            tvParams.topMargin = (int) (radius / 2 - radius * minRate / 2);
            tvParams.height = (int) (radius * minRate);

            // 注意leftMargin的value要跟随Column数不同而不同。
            int column = (Integer) tv.getTag();
            double leftMargin = column * 1.5 * radius + (radius - radius * minRate) / 2;

            tvParams.leftMargin = (int) leftMargin;
            tvParams.width = (int) (radius * minRate);
            tv.setLayoutParams(tvParams);

            // Three icons at a 1.5 * radius pitch end at 3 * radius + radius, hence the row width
            // of 4 * radius.
            tempParams.width = radius * 4;
            tempParams.height = radius;
            fatherLiner.setLayoutParams(tempParams);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The touch listener goes on containerLinear, so a drag that starts anywhere inside the
        // container moves it.
        backgroundLinear = (LinearLayout) $(R.id.backgroundLinear);
        containerLinear = (RelativeLayout) $(R.id.containerLinear);

        containerLinear.setOnTouchListener(touchListener);
        l1 = (RelativeLayout) $(R.id.linear1);
        l2 = (RelativeLayout) $(R.id.linear2);
        l3 = (RelativeLayout) $(R.id.linear3);
        l4 = (RelativeLayout) $(R.id.linear4);
        l5 = (RelativeLayout) $(R.id.linear5);
        l6 = (RelativeLayout) $(R.id.linear6);
        l7 = (RelativeLayout) $(R.id.linear7);
        l8 = (RelativeLayout) $(R.id.linear8);
        l9 = (RelativeLayout) $(R.id.linear9);

        l1Tv1 = (ImageView) $(R.id.l1Tv1);
        // Tags count columns from 0 within each row; setViewSize multiplies them by 1.5 * radius.
        l1Tv1.setTag(0);
        l1Tv2 = (ImageView) $(R.id.l1Tv2);
        l1Tv2.setTag(1);
        l1Tv3 = (ImageView) $(R.id.l1Tv3);
        l1Tv3.setTag(2);

        l2Tv1 = (ImageView) $(R.id.l2Tv1);
        l2Tv1.setTag(0);
        l2Tv2 = (ImageView) $(R.id.l2Tv2);
        l2Tv2.setTag(1);
        l2Tv3 = (ImageView) $(R.id.l2Tv3);
        l2Tv3.setTag(2);

        l3Tv1 = (ImageView) $(R.id.l3Tv1);
        l3Tv1.setTag(0);
        l3Tv2 = (ImageView) $(R.id.l3Tv2);
        l3Tv2.setTag(1);
        l3Tv3 = (ImageView) $(R.id.l3Tv3);
        l3Tv3.setTag(2);

        l4Tv1 = (ImageView) $(R.id.l4Tv1);
        l4Tv1.setTag(0);
        l4Tv2 = (ImageView) $(R.id.l4Tv2);
        l4Tv2.setTag(1);

        l5Tv1 = (ImageView) $(R.id.l5Tv1);
        l5Tv1.setTag(0);
        l5Tv2 = (ImageView) $(R.id.l5Tv2);
        l5Tv2.setTag(1);
        l5Tv3 = (ImageView) $(R.id.l5Tv3);
        l5Tv3.setTag(2);

        l6Tv1 = (ImageView) $(R.id.l6Tv1);
        l6Tv1.setTag(0);
        l6Tv2 = (ImageView) $(R.id.l6Tv2);
        l6Tv2.setTag(1);

        l7Tv1 = (ImageView) $(R.id.l7Tv1);
        l7Tv1.setTag(0);
        l7Tv2 = (ImageView) $(R.id.l7Tv2);
        l7Tv2.setTag(1);
        l7Tv3 = (ImageView) $(R.id.l7Tv3);
        l7Tv3.setTag(2);

        l8Tv1 = (ImageView) $(R.id.l8Tv1);
        l8Tv1.setTag(0);
        l8Tv2 = (ImageView) $(R.id.l8Tv2);
        l8Tv2.setTag(1);
        l8Tv3 = (ImageView) $(R.id.l8Tv3);
        l8Tv3.setTag(2);

        l9Tv1 = (ImageView) $(R.id.l9Tv1);
        l9Tv1.setTag(0);
        l9Tv2 = (ImageView) $(R.id.l9Tv2);
        l9Tv2.setTag(1);

        // This insertion order sets the index each icon opens in moveToNextActivity and the tie
        // order in autoMoveTomiddle.
        allTvs.add(l1Tv1);
        allTvs.add(l1Tv2);
        allTvs.add(l1Tv3);
        allTvs.add(l2Tv1);
        allTvs.add(l2Tv2);
        allTvs.add(l2Tv3);
        allTvs.add(l3Tv1);
        allTvs.add(l3Tv2);
        allTvs.add(l3Tv3);
        allTvs.add(l4Tv1);
        allTvs.add(l4Tv2);
        allTvs.add(l5Tv1);
        allTvs.add(l5Tv2);
        allTvs.add(l5Tv3);
        allTvs.add(l6Tv1);
        allTvs.add(l6Tv2);
        allTvs.add(l7Tv1);
        allTvs.add(l7Tv2);
        allTvs.add(l7Tv3);
        allTvs.add(l8Tv1);
        allTvs.add(l8Tv2);
        allTvs.add(l8Tv3);
        allTvs.add(l9Tv1);
        allTvs.add(l9Tv2);
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

}
