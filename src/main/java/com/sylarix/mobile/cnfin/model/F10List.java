/*
 * F10 reply whose result is a list of groups. Each group holds a template name, a title, a report
 * period and its rows as string maps. Setters on template, desc and data let code build or change
 * a group, and isEmpty lets a caller skip groups that have no rows.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * F10 资料（/f10/jiankuang、/f10/caiwu）：result 为若干分组，每组按 template 选择显示样式。
 */
public class F10List extends CommonResult {
    private static final long serialVersionUID = 1L;

    /**
     * Null when the response carries no groups.
     */
    private List<F10> result;

    public List<F10> getResult() {
        return result;
    }

    public static class F10 implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * 显示样式
         */
        private String template;
        /**
         * 分组标题
         */
        private String desc;
        /**
         * 报告期
         */
        private String bgq;
        /**
         * Row maps with string keys and values. This is null when the JSON gives the group no
         * data.
         */
        private List<Map<String, String>> data;

        public String getTemplate() {
            return template;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * bgq has no setter, so it only comes from the response.
         */
        public String getBgq() {
            return bgq;
        }

        public List<Map<String, String>> getData() {
            return data;
        }

        public void setData(List<Map<String, String>> data) {
            this.data = data;
        }

        /**
         * A group without rows counts as empty.
         */
        public boolean isEmpty() {
            // Null is tested first, so an absent list does not throw.
            return data == null || data.isEmpty();
        }
    }
}
