/*
 * Lets the user pick a financial-report category from a spinner and search it by keyword, showing
 * one fragment per category in a shared container. On start the base class sends the single
 * select-list request; a successful reply with errno "0" fills the spinner adapter and builds a
 * parallel fragment list in the same order. Choosing a spinner item swaps the visible fragment and
 * hands it the latest keyword, and the IME search action does the same for the fragment already
 * shown. The keyword lives in one field that the text watcher keeps current, so a category change
 * repeats the last search.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.fragment.CaiBaoExpressNewsFragment;
import com.sylarix.mobile.cnfin.fragment.CaiBaoPredictionFragment;
import com.sylarix.mobile.cnfin.fragment.CaiBaoPredisclosureFragment;
import com.sylarix.mobile.cnfin.model.CaiBaoSelectList;
import com.sylarix.mobile.cnfin.request.CaiBaoRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Toolbar activity whose layout and title come from the two resource overrides below; views are
 * wired in initViewsProperty before any data arrives.
 */
@Deprecated
public class GeGuCaiBaoActivity extends GXBaseToolbarActivity {

    /**
     * Values matched against each select-list item's name to decide which fragment to create for
     * it; names that match none of the three get no fragment.
     */
    public static final String DISCLOSE = "disclose";
    public static final String FORECAST = "forecast";
    public static final String FLASH = "flash";

    private AppCompatSpinner mSpinner;
    private EditText mEditText;
    private ArrayAdapter<CaiBaoSelectList.ResultItem> mAdapter;

    /**
     * The fragment currently shown in the container; it is null until the first spinner selection
     * and receives search callbacks only if it implements OnSearchCaiBaoListener.
     */
    private Fragment mCurrentFragment;
    /**
     * Fragments indexed by spinner position, so entry i must be the fragment for adapter item i.
     */
    private List<Fragment> mFragments;

    private FragmentManager fragmentManager;
    /**
     * Latest search text, written by both the editor-action handler and the text watcher and
     * replayed to the new fragment on every spinner change.
     */
    private String keywords;

    public interface OnSearchCaiBaoListener {
        void onSearchCaiBao(String keyword);
    }

    private OnSearchCaiBaoListener searchlistener;

    @Override
    public int layoutResID() {
        return R.layout.activity_gegu_caibao;
    }

    @Override
    public int titleResId() {
        return R.string.ac_title_gegu_caibao;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        fragmentManager = getSupportFragmentManager();
        mEditText = $(R.id.gegu_caibao_edt);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action triggers a query; other actions leave the
                // fragment alone but still fall through to the return below.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // A fragment that does not implement the listener gets no query, but the
                    // keyboard is still hidden.
                    if (mCurrentFragment instanceof OnSearchCaiBaoListener) {
                        keywords = v.getText().toString();
                        ((OnSearchCaiBaoListener) mCurrentFragment).onSearchCaiBao(mEditText.getText().toString());
                    }
                    hideKeyboard();
                }
                // Returning false leaves the event unconsumed, so the default editor-action
                // handling still runs.
                return false;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeping the field in step with every edit lets a later spinner change search
                // with text the user typed but never submitted.
                keywords = s.toString();
            }
        });

        mSpinner = $(R.id.gegu_caibao_spinner);
        // dp2px turns 36.5 dp into pixels for the current screen density, so the drop-down opens
        // at that offset below the spinner's top.
        mSpinner.setDropDownVerticalOffset((int) UIUtils.dp2px(36.5f));
        // The width is read 120 ms later because it is 0 before layout; if it is still 0 then, the
        // drop-down keeps its default width.
        mSpinner.postDelayed(new Runnable() {
            @Override
            public void run() {
                int width = mSpinner.getWidth();
                if (width > 0) {
                    mSpinner.setDropDownWidth(width);
                }
            }
        }, 120L);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected position indexes mFragments directly, so the fragment list must
                // already hold an entry at that position.
                changeFragment(position);
                if(mCurrentFragment instanceof OnSearchCaiBaoListener){
                    ((OnSearchCaiBaoListener) mCurrentFragment).onSearchCaiBao(keywords);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The adapter starts empty and is filled only from the select-list reply, so the spinner
        // has no items until then.
        mAdapter = new ArrayAdapter<>(this, R.layout.gegu_caibao_spinner_item);
        mAdapter.setDropDownViewResource(R.layout.gegu_caibao_spinner_dropdown_item);
        mSpinner.setAdapter(mAdapter);

        mFragments = new ArrayList<>();
    }

    /**
     * Hides the current fragment, then adds the chosen one on first use or shows it if already
     * added, so each fragment keeps its state between switches.
     */
    private void changeFragment(int keys) {
        Fragment fragment = mFragments.get(keys);

        // A missing or destroyed manager means the activity is going away, and a transaction then
        // would fail, so the switch is skipped.
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        // Choosing the fragment already shown returns before commit, so the pending hide is
        // dropped and the fragment stays visible.
        if (mCurrentFragment == fragment) {
            return;
        }
        if (!fragment.isAdded()) {
            transaction.add(R.id.fragment_container, fragment);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
        // Running the commit at once attaches the fragment before onItemSelected calls
        // onSearchCaiBao on it.
        fragmentManager.executePendingTransactions();
        mCurrentFragment = fragment;
    }

    @Override
    protected List<Request> initRequest() {
        // The select list is the only request this screen makes; its reply arrives in
        // onRequestSuccess.
        return Collections.singletonList(CaiBaoRequest.getSelectList());
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        if (requestID == RequestID.CAIBAO_SELECT_LIST) {
            CaiBaoSelectList data = (CaiBaoSelectList) response.getData();
            // A null body or any errno other than "0" is treated as failure and leaves the spinner
            // and fragments unchanged.
            if (data != null && "0".equals(data.getErrno())) {
                if (mFragments.size() > 0) {
                    mFragments.clear();
                }
                // Adapter and fragment list are both rebuilt from the same result, which keeps
                // spinner positions and fragment indexes aligned.
                mAdapter.clear();
                mAdapter.addAll(data.result);
                // For example a result of disclose, forecast, flash yields predisclosure,
                // prediction and express-news fragments at positions 0, 1 and 2.
                for (CaiBaoSelectList.ResultItem item : data.result) {
                    if (DISCLOSE.equals(item.name)) {
                        mFragments.add(new CaiBaoPredisclosureFragment());
                    }
                    if (FLASH.equals(item.name)) {
                        mFragments.add(new CaiBaoExpressNewsFragment());
                    }
                    if (FORECAST.equals(item.name)) {
                        mFragments.add(new CaiBaoPredictionFragment());
                    }
                }

            } else {
                ToastUtils.show("请求失败");
            }
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Any transport failure for any request shows the same toast as a rejected reply.
        ToastUtils.show("请求失败");
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of the edit text identifies which window's soft keyboard to close.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
