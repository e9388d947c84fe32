/*
 * Holds broker department contacts as a map from a category key to a list of BuMenItem. Each
 * BuMenItem has a department title, a person's name, a phone number, an email and an avatar path.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 券商部门设置（/other/recommendeconomypeople）：result 按部门类别（economy、recommend）分组的联系人。
 */
public class QuanShangBuMenData extends CommonResult {
    private static final long serialVersionUID = 1L;

    private Map<String, List<BuMenItem>> result;

    /**
     * Returns the held map itself; a category absent from the map gives null from get, so check
     * each list before looping over it.
     */
    public Map<String, List<BuMenItem>> getResult() {
        return result;
    }

    public static class BuMenItem implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * 部门名称，列表按它分段
         */
        private String title;
        private String name;
        private String tel;
        private String email;
        /**
         * 头像地址
         */
        private String filepath;

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }

        public String getEmail() {
            return email;
        }

        public String getFilepath() {
            return filepath;
        }
    }
}
