/*
 * Response whose result holds two news lists, data and focus, each made of NewsList.NewsItem
 * entries.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.ArrayList;

public class JiHuiIndexResult extends CommonSimpleResult<JiHuiIndexResult.JiHuiIndexData>implements Serializable {

    /**
     * Returns the value from super unchanged.
     */
    @Override
    public JiHuiIndexResult.JiHuiIndexData getResult() {
        return super.getResult();
    }

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing JiHuiIndexResult;
     * serializing it also writes that outer object.
     */
    public class JiHuiIndexData implements Serializable{

        private ArrayList<NewsList.NewsItem> data;
        private ArrayList<NewsList.NewsItem> focus;

        public ArrayList<NewsList.NewsItem> getData() {
            return data;
        }

        public void setData(ArrayList<NewsList.NewsItem> data) {
            this.data = data;
        }

        public ArrayList<NewsList.NewsItem> getFocus() {
            return focus;
        }

        public void setFocus(ArrayList<NewsList.NewsItem> focus) {
            this.focus = focus;
        }

    }
}
