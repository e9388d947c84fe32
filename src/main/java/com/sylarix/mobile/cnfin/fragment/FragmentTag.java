/*
 * Tag strings used to identify the app's top-level section fragments.
 */
package com.sylarix.mobile.cnfin.fragment;

/**
 * Fragment的Tag
 */
public interface FragmentTag {

    String NEWS = "News";
    String QUOTATION = "Quotation";
    String LIVE = "Live";
    String MARKET = "Market";
    String MYSTOCK = "MyStock";
    String ME = "Me";
}
