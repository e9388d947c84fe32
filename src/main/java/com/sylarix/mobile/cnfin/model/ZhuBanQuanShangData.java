/*
 * Serializable wrapper around a list of Items, each holding a name, a logo path and an id string
 * exactly as received. result stays null until set, and unlike other models in this package no
 * emptiness check is offered, so callers must guard for null.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ZhuBanQuanShangData implements Serializable {
    private static final long serialVersionUID = 1L;
    private ArrayList<Item> result;

    public ArrayList<Item> getResult() {
        return result;
    }

    public void setResult(ArrayList<Item> result) {
        this.result = result;
    }

    /**
     * Non-static inner class, so each Item is created from an enclosing ZhuBanQuanShangData
     * instance.
     */
    public class Item implements Serializable {
        private String compsname;
        private String logo_path;
        private String neeqid;

        public String getCompsname() {
            return compsname;
        }

        public void setCompsname(String compsname) {
            this.compsname = compsname;
        }

        public String getLogo_path() {
            return logo_path;
        }

        public void setLogo_path(String logo_path) {
            this.logo_path = logo_path;
        }

        public String getNeeqid() {
            return neeqid;
        }

        public void setNeeqid(String neeqid) {
            this.neeqid = neeqid;
        }
    }
}
