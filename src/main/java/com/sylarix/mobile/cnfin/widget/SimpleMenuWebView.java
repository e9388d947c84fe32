/*
 * A WebView whose text-selection toolbar, on Android M and later, holds just two actions: copy and
 * search. startActionMode wraps the incoming callback in WrapCallback, which builds the two-item
 * menu. When an item is tapped, it reads the page's current selection through doWithSelectedText
 * by running JavaScript. The cleaned text reaches a TextAction that either puts it on the
 * clipboard or opens the search route, then finishes the action mode. Long presses on images are
 * consumed in init so they start no selection.
 */
package com.sylarix.mobile.cnfin.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylarix.mobile.cnfin.utils.ToastUtils;

public class SimpleMenuWebView extends WebView {

    /**
     * Menu item ids for the two custom actions; any other clicked id is handed to the original
     * callback, so these must differ from ids it handles.
     */
    private static final int ID_COPY = 10085;
    private static final int ID_SEARCH = 10086;

    /**
     * All three constructors run init, so the image long-press rule applies however the view is
     * created or inflated.
     */
    public SimpleMenuWebView(Context context) {
        super(context);
        init(context);
    }

    public SimpleMenuWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleMenuWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        // Consume long clicks on images so no selection starts there
        setOnLongClickListener(v -> {
            WebView.HitTestResult hitTestResult = ((WebView)v).getHitTestResult();
            int type = hitTestResult.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
                return true;
            // Returning false lets WebView run its own long-press handling, such as starting a
            // text selection.
            return false;
        });
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // ActionMode.Callback2 exists only from API 23, so the wrapper is applied there; older
        // versions get the callback unchanged and show the default menu.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return super.startActionMode(new WrapCallback(callback));
        else
            return super.startActionMode(callback);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return super.startActionMode(new WrapCallback(callback), type);
        else
            return super.startActionMode(callback, type);
    }

    /**
     * Asks the page for its selected text and hands it to action asynchronously, on the JavaScript
     * result callback; below KitKat evaluateJavascript is unavailable and action is not called.
     */
    private void doWithSelectedText(final TextAction action) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The script returns the selection as a string, or an empty string when nothing is
            // selected; evaluateJavascript delivers that result JSON-encoded.
            evaluateJavascript("(function() { var selection = window.getSelection(); if (selection && selection.toString().length > 0) { return selection.toString(); } else { return ''; } })();", (String value) -> {
                // Example: a raw result of "x\n\ny", quotes and escaped newlines included, loses
                // its quotes and has the two escaped newlines collapsed into one real newline,
                // giving x, newline, y.
                if(value != null) {
                    // Strip the JSON quoting of the returned string
                    value = value.replaceAll("^\"|\"$", "")
                            .replaceAll("(\\\\n)+", "\n")
                            .replace("\\\"", "\"")
                            .replaceAll("^\\n|\\n$", "").trim();
                    // A JavaScript null result arrives as the text null and becomes an empty
                    // string; a Java null value skips the cleanup and is passed to action
                    // unchanged.
                    if("null".equals(value)){
                        value = "";
                    }
                }
                action.execute(value);
            });
        }
    }

    private static final String JS_GET_SELECTABLE_TEXT = "(function(){var sel=window.getSelection();if(!sel||sel.rangeCount===0)return '';var range=sel.getRangeAt(0),root=range.commonAncestorContainer,texts=[],lastBlock=null;function isSelectable(el){  while(el&&el.nodeType===1){    var st=window.getComputedStyle(el);    var u=st.userSelect||st.webkitUserSelect||st.mozUserSelect||st.msUserSelect||'';    if(u.indexOf('text')>=0||u.indexOf('all')>=0)return true;    if(u.indexOf('none')>=0)return false;    el=el.parentElement;  }  return true;}function isBlockLike(el){  if(!el||el.nodeType!==1)return false;  var d=window.getComputedStyle(el).display;  return d!=='inline'&&d!=='inline-block'&&d!=='none';}function nearestEl(node,dir){  var s=dir==='prev'?node.previousSibling:node.nextSibling;  while(s){    if(s.nodeType===1)return s;    s=dir==='prev'?s.previousSibling:s.nextSibling;  }  return null;}if(root.nodeType===3){  if(!isSelectable(root.parentElement))return'';  return root.textContent.substring(range.startOffset,range.endOffset);}var walker=document.createTreeWalker(root,NodeFilter.SHOW_TEXT|NodeFilter.SHOW_ELEMENT,null,false),node;while(node=walker.nextNode()){  if(!range.intersectsNode(node))continue;  if(node.nodeType===1){    if(node.tagName==='BR'){texts.push('\\n');}    continue;  }  if(!isSelectable(node.parentElement))continue;  var txt=node.textContent;  if(/^\\s*$/.test(txt)){    var prev=nearestEl(node,'prev'),next=nearestEl(node,'next');    var between=(prev&&isBlockLike(prev))||(next&&isBlockLike(next));    texts.push(between?'\\n':' ');  }else{    if(node===range.startContainer)txt=txt.substring(range.startOffset);    if(node===range.endContainer)txt=txt.substring(0,range.endOffset);    var block=node.parentElement;    while(block&&!isBlockLike(block))block=block.parentElement;    if(lastBlock&&block&&lastBlock!==block){texts.push('\\n');}    lastBlock=block;    texts.push(txt);  }}return texts.join('').replace(/\\n +/g,'\\n').replace(/ +\\n/g,'\\n').replace(/\\n{2,}/g,'\\n').trim();})()";

    private interface TextAction {
        void execute(String text);
    }

    /**
     * Wraps the WebView's own callback: menu creation and preparation are replaced outright, while
     * other item clicks, destruction and content-rect queries are forwarded to it.
     */
    private class WrapCallback extends ActionMode.Callback2 {
        private final ActionMode.Callback original;

        WrapCallback(ActionMode.Callback original) {
            this.original = original;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returns true without calling the original, so its items are never added;
            // onPrepareActionMode builds the menu instead.
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Clearing first removes any existing items so only the two actions show; search gets
            // order 1 and copy order 0, so copy comes first.
            menu.clear();
            menu.add(Menu.NONE, ID_COPY, Menu.NONE, "复制")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(Menu.NONE, ID_SEARCH, 1, "搜索")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case ID_COPY:
                    // If no clipboard service is returned, nothing is copied and no toast is
                    // shown, but the mode is still finished so the toolbar closes.
                    doWithSelectedText(value -> {
                            ClipboardManager clipboardManager = (ClipboardManager) getContext().
                                    getSystemService(Context.CLIPBOARD_SERVICE);
                            if(clipboardManager != null) {
                                ClipData clipData = ClipData.newPlainText("cnfin", value);
                                clipboardManager.setPrimaryClip(clipData);
                                ToastUtils.showLong("复制成功");
                            }
                            mode.finish();
                    });
                    return true;

                case ID_SEARCH:
                    doWithSelectedText(value -> {
                            // The keyword is cut to at most 10 characters, e.g. the 12-character
                            // selection "abcdefghijkl" becomes "abcdefghij"; null or shorter text
                            // passes unchanged.
                            if(value != null && value.length() > 10){
                                value = value.substring(0, 10);
                            }
                            ARouter.getInstance().build("/news/search")
                                    .withString("keyword", value)
                                    .navigation();
                            mode.finish();
                    });
                    return true;
                default:
                    // Ids other than the two custom ones go to the original callback, or are
                    // reported unhandled when there is none.
                    return original == null ? false : original.onActionItemClicked(mode, item);
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Forwarded so the original callback learns the mode has ended.
            if (original != null) {
                original.onDestroyActionMode(mode);
            }
        }

        @Override
        public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
            // The floating toolbar's position comes from the original when it can report one;
            // otherwise Callback2's default rectangle is used.
            if (original instanceof ActionMode.Callback2) {
                ((ActionMode.Callback2) original).onGetContentRect(mode, view, outRect);
            } else {
                super.onGetContentRect(mode, view, outRect);
            }
        }
    }
}
