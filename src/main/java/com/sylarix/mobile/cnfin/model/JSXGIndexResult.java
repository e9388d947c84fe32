/*
 * Response whose result payload, through CommonSimpleResult, holds two lists of string maps, tech
 * and kline.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class JSXGIndexResult extends CommonSimpleResult<JSXGIndexResult.JSXGIndexData> implements Serializable {


    /**
     * Non-static inner class, so each instance is tied to an enclosing JSXGIndexResult and cannot
     * be created without one.
     */
    public class JSXGIndexData implements Serializable {

        private List<Map<String, String>> tech;
        private List<Map<String, String>> kline;

        public List<Map<String, String>> getTech() {
            return tech;
        }

        public void setTech(List<Map<String, String>> tech) {
            this.tech = tech;
        }

        public List<Map<String, String>> getKline() {
            return kline;
        }

        public void setKline(List<Map<String, String>> kline) {
            this.kline = kline;
        }
    }

}
