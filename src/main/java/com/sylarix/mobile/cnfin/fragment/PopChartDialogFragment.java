/*
 * Bottom-anchored dialog that shows an index's name, last price and change above an intraday chart
 * child fragment, switchable among three index buttons. Each button's tag holds its index code and
 * its text holds the name. The selected button decides which index the chart shows and which
 * detail page a tap opens. The host supplies the first code and an optional ChartsDetail through
 * newInstance, pushes later quotes through updateIndexTvs, and hears about user switches and
 * dismissal through PopChartDialogListener.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseRequestDialogFragment;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.ChartsDetail;
import com.sylarix.mobile.cnfin.utils.ColorUtils;
import com.sylarix.mobile.cnfin.utils.XiangQingCompat;

public class PopChartDialogFragment extends GXBaseRequestDialogFragment {

    private static final String K_CHARTS_DETAIL = "ChartsDetail";

    private TextView mIndexNameTv;
    private TextView mIndexLastTv;
    private TextView mIndexZdeZdfTv;

    private Button mButtonSzzs;
    private Button mButtonSzcz;
    private Button mButtonCybz;

    private PopChartDialogListener mPopChartDialogListener;
    private ZhiShuFenShiFragment mFenShiFragment;

    /**
     * The "code" argument chooses the first selected button by matching button tags; chartsDetail
     * may be null, in which case no initial quote is shown.
     */
    public static PopChartDialogFragment newInstance(String code, ChartsDetail chartsDetail) {
        Bundle args = new Bundle(2);
        args.putString("code", code);
        args.putSerializable(K_CHARTS_DETAIL, chartsDetail);

        PopChartDialogFragment f = new PopChartDialogFragment();
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate, before the dialog is built, so that the no-title style and custom
        // theme take effect.
        setStyle(STYLE_NO_TITLE, R.style.pop_chart_dialog);
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_pop_chart_dialog;
    }

    @Override
    public int menuResID() {
        return 0;
    }

    @Override
    public boolean isNeedTitle() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window exists only once the dialog has started, so it is placed here: anchored to
        // the bottom, raised by 50dp, full screen width and 220dp high.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.y = ((int) UIUtils.dp2px(50));
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().setLayout(UIUtils.getScreenWidth(), ((int) UIUtils.dp2px(220)));
    }

    @Override
    public void initViewsProperty() {
        mIndexNameTv = (TextView) $(R.id.index_name_tv);
        mIndexLastTv = (TextView) $(R.id.index_last_tv);
        mIndexZdeZdfTv = (TextView) $(R.id.index_zde_zdf_tv);

        mButtonSzzs = (Button) $(R.id.szzs_btn);
        mButtonSzcz = (Button) $(R.id.szcz_btn);
        mButtonCybz = (Button) $(R.id.cybz_btn);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // User clicks pass true so the listener is told about the switch.
                onIndexBtnClick(((Button) v), true);
            }
        };
        mButtonSzzs.setOnClickListener(onClickListener);
        mButtonSzcz.setOnClickListener(onClickListener);
        mButtonCybz.setOnClickListener(onClickListener);

        // default
        String code = mBundle.getString("code");
        // The initial selection passes false so the host is not told about a choice it made
        // itself; if no tag matches the code, no button is selected and no chart is added.
        if (mButtonSzzs.getTag().equals(code)) {
            onIndexBtnClick(mButtonSzzs, false); // sz zhi shu
        } else if (mButtonSzcz.getTag().equals(code)) {
            onIndexBtnClick(mButtonSzcz, false); // sz chengzhi
        } else if (mButtonCybz.getTag().equals(code)) {
            onIndexBtnClick(mButtonCybz, false); // cybz
        }

        // 初始化分时base数据
        ChartsDetail chartsDetail = ((ChartsDetail) mBundle.getSerializable(K_CHARTS_DETAIL));
        // This must come after the initial selection, because onIndexBtnClick resets the texts to
        // "--" and would otherwise wipe the quote.
        if (chartsDetail != null) {
            updateIndexTvs(chartsDetail);
        }

        $(R.id.pop_chart_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonSzzs.isSelected()) {
                    // Opens the detail page for whichever button is selected, then closes the
                    // dialog; with nothing selected it only closes.
                    XiangQingCompat.open(getActivity(), mButtonSzzs.getText().toString(), mButtonSzzs.getTag().toString());

                } else if (mButtonSzcz.isSelected()) {
                    XiangQingCompat.open(getActivity(), mButtonSzcz.getText().toString(), mButtonSzcz.getTag().toString());

                } else if (mButtonCybz.isSelected()) {
                    XiangQingCompat.open(getActivity(), mButtonCybz.getText().toString(), mButtonCybz.getTag().toString());
                }
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is told once, then cleared so the dialog keeps no reference to the host
        // after dismissal.
        if (mPopChartDialogListener != null) {
            mPopChartDialogListener.onDismiss();
        }
        mPopChartDialogListener = null;
        super.onDismiss(dialog);
    }

    public void setPopChartDialogListener(PopChartDialogListener listener) {
        mPopChartDialogListener = listener;
    }

    private void onIndexBtnClick(Button clicked, boolean flag) {
        // A click on the button that is already selected returns early, so the chart is not
        // reloaded and no callback is made.
        if (clicked.isSelected()) {
            return;
        }
        // Exactly the clicked button ends up selected and the other two are cleared.
        mButtonSzzs.setSelected(clicked == mButtonSzzs);
        mButtonSzcz.setSelected(clicked == mButtonSzcz);
        mButtonCybz.setSelected(clicked == mButtonCybz);

        String name = clicked.getText().toString();
        String code = clicked.getTag().toString();
        onSwitchIndex(name, code);
        if (flag && mPopChartDialogListener != null) {
            mPopChartDialogListener.onSwitchIndex(name, code);
        }
    }

    private void onSwitchIndex(String name, String code) {
        mIndexNameTv.setText(name);
        // Placeholders shown with the colour for a zero change until updateIndexTvs delivers a
        // quote for the new index.
        mIndexLastTv.setText("--");
        mIndexLastTv.setTextColor(ColorUtils.getColor(0));
        mIndexZdeZdfTv.setText(String.format("%s  %s", "--", "--"));
        mIndexZdeZdfTv.setTextColor(ColorUtils.getColor(0));

        // 加载分时数据
        Bundle fgArgs = new Bundle(2);
        fgArgs.putString("name", name);
        fgArgs.putString("code", code);

        // The first switch adds the chart fragment with a transaction; later switches reuse it
        // through setNewArguments and need no transaction.
        if (mFenShiFragment == null) {
            mFenShiFragment = new ZhiShuFenShiFragment();
            mFenShiFragment.setArguments(fgArgs);
            getChildFragmentManager().beginTransaction().replace(R.id.pop_chart_container, mFenShiFragment).commit();

        } else {
            mFenShiFragment.setNewArguments(fgArgs);
        }
    }

    public void updateIndexTvs(ChartsDetail chartsDetail) {
        // Calls made before initViewsProperty has found the views are ignored.
        if (mIndexLastTv == null || mIndexZdeZdfTv == null) {
            return;
        }
        // The change is last minus the previous close, and its sign sets both colours. For
        // example, last 3010 and pc 3000 give zde and zdf from toSub and toPercent, with colours
        // from getColor(10). An invalid last shows placeholders instead.
        if (StringUtils.isValidValue(chartsDetail.getLast())) {
            double last = com.sylarix.mobile.base.utils.StringUtils.toDouble(chartsDetail.getLast());
            double pc = com.sylarix.mobile.base.utils.StringUtils.toDouble(chartsDetail.getPc());
            String zdf = com.sylarix.mobile.base.utils.StringUtils.toPercent(last, pc);
            String zde = com.sylarix.mobile.base.utils.StringUtils.toSub(last, pc);

            mIndexLastTv.setText(chartsDetail.getLast());
            mIndexLastTv.setTextColor(ColorUtils.getColor(last - pc));
            mIndexZdeZdfTv.setText(String.format("%s  %s", zde, zdf));
            mIndexZdeZdfTv.setTextColor(ColorUtils.getColor(last - pc));

        } else {
            mIndexLastTv.setText("--");
            mIndexLastTv.setTextColor(ColorUtils.getColor(0));
            mIndexZdeZdfTv.setText(String.format("%s  %s", "--", "--"));
            mIndexZdeZdfTv.setTextColor(ColorUtils.getColor(0));
        }
    }

    public interface PopChartDialogListener {

        void onSwitchIndex(String title, String code);

        void onDismiss();
    }
}
