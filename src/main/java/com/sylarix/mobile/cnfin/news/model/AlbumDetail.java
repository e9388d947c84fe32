/*
 * Plain data holder for an album-style news article: headline fields such as source, date, title
 * and link, plus an ordered list of content blocks that each pair a text note with an image
 * reference. Fields are public and carry no logic, and their names match the keys of the sample
 * record in the class comment, so a mapper that binds by name can fill them directly.
 */
package com.sylarix.mobile.cnfin.news.model;

import java.util.List;

public class AlbumDetail {
    /**
     * contentArray : [{"image":[],"note":"如果想为当地做点贡献那就选择 “收一名患者”。为了避免“人为”操作，支持将以随机的方式为用户绑定医院不好的患者，也包括一些不能通过审核的患者。"},{"image":["/Media/20180227abcf6ff7-0f92-47ec-9b41-2db9f34f842e.jpg"],"note":"就像是去超市买菜\u2014\u2014有些人喜欢自己挑，有些人希望帮他们选好。腾讯公益此次上线“收一名患者”的运作方式就是由平台为所有捐助人随机匹配患者。"},{"image":[],"note":"但“收一名患者”从筹款到结束，患者并不知晓。"},{"image":[],"note":"据了解平台将对所有审核通过的导诊需求（同一患者只会审核一次），逐一做人工复核。只有符合条件的导诊需求才会特发帖新帖子参与“收一名患者”，且最多只有6位患者参与“收一名患者”。"},{"image":["/Media/20180227a46fb53c-6df7-4d40-8360-6bb60ea8ca08.jpg"],"note":"目前，腾讯公益帮助患者的方式还是通过公开透明的“大病救助”，如果捐助资金较多，平台也会通过“警钟长鸣”的引导提高捐助人对公益捐助的意识。"},{"image":[],"note":"腾讯公益回复道：\u201c目前平台把“减少捐款人的选择成本”作为首要目的。\u201d"},{"image":[],"note":"腾讯公益上线了“收一名患者”的项目，用户点进去就会看到一些大病患者的寻求帮助的求助帖。"}]
     * date : 2018-02-27 13:45:11
     * id : 6b9670710bd3ca6882b76f36b1c9fff3
     * image : ["/Media/20180227abcf6ff7-0f92-47ec-9b41-2db9f34f842e.jpg"]
     * isDujia : 1
     * isNew : 0
     * source : 第一财经日报
     * tags : []
     * title : 70元随机捐一名患者，腾讯公益今起上线2个新公益项目
     * type : 0
     * url : http://www.yicai.com/brief/100121979.html
     */

    public String date;
    public String id;
    /**
     * Flags are kept as strings such as "1" or "0", as in the sample, so callers compare text
     * rather than booleans.
     */
    public String isDujia;
    public String isNew;
    public String source;
    public String tags;
    public String title;
    public String type;
    public String url;
    /**
     * Top-level pictures as a list of paths, which in the sample are relative to the server.
     */
    public List<String> image;
    /**
     * Body of the article in display order, one Item per paragraph.
     */
    public List<Item> contentArray;

    /**
     * One paragraph of the article; note holds its text.
     */
    public static class Item {
        /**
         * image : []
         * note : 如果想为当地做点贡献那就选择 “收一名患者”。为了避免“人为”操作，支持将以随机的方式为用户绑定医院不好的患者，也包括一些不能通过审核的患者。
         */

        public String note;
        public String image;
    }
}
