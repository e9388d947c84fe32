/*
 * Holds a live-broadcast detail response: errno and errstr, with success judged from errstr alone,
 * plus a LiveResult carrying the broadcast's metadata, stream URLs, navigation tabs and guest
 * entries. LiveResult turns its raw string codes into screen decisions. The type value picks the
 * image-text or the video branch, live_status and play_back decide whether a stream URL counts as
 * playable, and showtime picks the cover caption. isShowCover relies on getVidOrVodUrl, which in
 * turn relies on isVid and isVod, so a started or ended video shows its cover exactly when no URL
 * qualifies. getCoverText follows the same type and status branching.
 */
package com.sylarix.mobile.cnfin.model;

import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.sylarix.mobile.base.utils.MapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LiveJiaBinData implements Serializable {
    /**
     * Declared explicitly so the serialization stream identifier stays fixed instead of being
     * computed by Java from the class structure.
     */
    private static final long serialVersionUID = 1L;
    private String errno;
     private String errstr;
     private LiveResult result;
     private static final String SUCCESS = "success";

     
     public String getErrno() {
          return errno;
     }
     public void setErrno(String errno) {
          this.errno = errno;
     }
     public String getErrstr() {
          return errstr;
     }
     public void setErrstr(String errstr) {
          this.errstr = errstr;
     }
     public LiveResult getResult() {
          return result;
     }
     public void setResult(LiveResult result) {
          this.result = result;
     }
     
     /**
      * Compares errstr to SUCCESS without regard to case; errno is not consulted, and a null
      * errstr gives false because equalsIgnoreCase returns false for null.
      */
     public boolean isSuccess() {
    	 return SUCCESS.equalsIgnoreCase(errstr);
     }
     
     /**
      * Stream addresses in three formats. Only m3u8 is read here, by getVidOrVodUrl, which can
      * reach the private field directly because both classes are nested in the same top-level
      * class. As a non-static inner class, each instance is bound to an enclosing LiveJiaBinData.
      */
     public class LiveUrl implements Serializable {
          private String m3u8;
          private String rtmp;
          private String flv;
          public String getM3u8() {
               return m3u8;
          }
          public void setM3u8(String m3u8) {
               this.m3u8 = m3u8;
          }
          public String getRtmp() {
               return rtmp;
          }
          public void setRtmp(String rtmp) {
               this.rtmp = rtmp;
          }
          public String getFlv() {
               return flv;
          }
          public void setFlv(String flv) {
               this.flv = flv;
          }
     }
     /**
      * Broadcast payload. The constants are the codes expected in live_status and type. An
      * unrecognized type makes isShowCover return false and getCoverText return an empty string.
      */
     public class LiveResult implements Serializable {
          public static final String  LIVE_STATUS_PREVIEW   = "0"; //预告
          public static final String  LIVE_STATUS_BEGIN     = "1"; //直播
          public static final String  LIVE_STATUS_INTERRUPT = "2"; //中断
          public static final String  LIVE_STATUS_OVER      = "3"; //结束
          public static final String  TYPE_IMAGE            = "0"; //图文
          public static final String  TYPE_VIDEO            = "1"; //视频
          
          private String zbid;
          private String zbtitle;
          private String logo_url;
          private String logo_source;
          private String video_watermark;
          private String showtime;
          private String createtime;
          private String starttime;
          private String endtime;
          private String toptitle;
          private String zbimg;
          private LiveUrl live_url;
          private String live_status;
          private String type;
          private String sourceurl;
          private String desc;
          private String anchor_id;
          private int refresh; //定时刷新
          /**
           * Tab entries. getNavTitles reads each map's name value, and hasNav returns false for
           * both null and empty.
           */
          private List<Map<String,String>> nav;
          /**
           * Guest entries, all kept as received; getShowZbjiabin returns only the entries whose
           * isshow value is exactly "1".
           */
          private List<Map<String,String>> zbjiabin;
          /**
           * isVod accepts only the exact string "1" here.
           */
          private String play_back; //0 有声音无回放  1 有声音有回放
          private String is_voice; //0  无声音          1 有声音
          public String getDesc() {
               return desc;
          }
          public void setDesc(String desc) {
               this.desc = desc;
          }
          public String getType() {
               return type;
          }
          public void setType(String type) {
               this.type = type;
          }
          
          /**
           * Image-text broadcasts show a cover unless isOldVer classes the record as old. Video
           * broadcasts always show it while in preview or interrupted, and while live or ended
           * only when getVidOrVodUrl finds no URL; an unrecognized status yields false. Example:
           * type "1", live_status "3", play_back "0" makes isVod false, so the URL is null and the
           * cover is shown; with play_back "1" and a non-empty m3u8, the cover is hidden.
           */
          public boolean isShowCover() {
        	  if (TYPE_IMAGE.equals(type)) {
        		  return !isOldVer();
        	  } else if (TYPE_VIDEO.equals(type)) {
        		  if (LIVE_STATUS_PREVIEW.equals(live_status)) {
        			  return true;//直播预告
        		  } else if (LIVE_STATUS_INTERRUPT.equals(live_status)) {
        			  return true;//直播中断
        		  } else if (LIVE_STATUS_BEGIN.equals(live_status)) {
        			  return TextUtils.isEmpty(getVidOrVodUrl());//直播
        		  } else if (LIVE_STATUS_OVER.equals(live_status)) {
        			  return TextUtils.isEmpty(getVidOrVodUrl());//直播结束
        		  }
        	  }
        	  return false;
          }
          
          //根据createtime（为空时用starttime）判断是否为旧版本
          private boolean isOldVer() {
        	  try {
        		  // Cutoff for the comparison below: a record whose date falls strictly before it
        		  // counts as old.
        		  Date flagDate = TimeUtils.string2Date("2021-04-28", "yyyy-MM-dd");
        		  // Parsed with TimeUtils' default pattern; a null result switches to starttime.
        		  Date recordDate = TimeUtils.string2Date(createtime);
        		  if (recordDate == null) {
        			  recordDate = TimeUtils.string2Date(starttime);
        		  }
        		  // If neither value yields a date, recordDate is null, this call throws, and the
        		  // catch falls through to return true. Records with unparseable times therefore
        		  // count as old, and their image-text broadcasts get no cover.
        		  return recordDate.before(flagDate);
        	  } catch (Exception e) {
        		  e.printStackTrace();
        	  }
        	  return true;
          }
          
          /**
           * Picks the caption from the showtime label alone; isVideo only changes the live-label
           * case. For "预告", a starttime that parses to a moment after now is shown after the fixed
           * prefix in month-day hour:minute form. An empty, unparseable or past start gives the
           * generic waiting caption instead. "回看" gives the ended caption, and any other label
           * gives an empty string.
           */
          private String getCoverTextByShowTime(boolean isVideo) {
        	  if ("预告".equals(showtime)) {
        		  if (!TextUtils.isEmpty(starttime)) {
        			  Date startDate = TimeUtils.string2Date(starttime);
        			  if (startDate != null && startDate.after(new Date())) {
        				  return "预计开始时间 " + TimeUtils.date2String(startDate, "MM-dd HH:mm");
        			  }
        		  }
        		  return "直播即将开始，请耐心等待";
        	  } else if ("直播".equals(showtime)) {
        		  // Image-text broadcasts under the live label get no caption; video ones still
        		  // get the waiting text.
        		  return isVideo ? "直播即将开始，请耐心等待" : "";
        	  } else if ("回看".equals(showtime)) {
        		  return "直播已结束";
        	  }
        	  return "";
          }
          
          /**
           * A video broadcast gets the host-away caption when it is interrupted, or when it has
           * ended while showtime still carries the live label. Every other video case, and every
           * image-text case, is captioned by showtime through getCoverTextByShowTime.
           */
          public String getCoverText() {
        	  if (TYPE_IMAGE.equals(type)) {
        		  return getCoverTextByShowTime(false);
        	  } else if (TYPE_VIDEO.equals(type)) {
        		  if (LIVE_STATUS_INTERRUPT.equals(live_status)) {//中断
        			  return "主播暂时离开";
        		  }
        		  if (LIVE_STATUS_OVER.equals(live_status) && "直播".equals(showtime)) {//结束
        			  return "主播暂时离开";
        		  }
        		  return getCoverTextByShowTime(true);
        	  }
        	  return "";
          }
          
          /**
           * True only while live_status is the started code and a LiveUrl object exists; the m3u8
           * inside that object may still be null or empty.
           */
          public boolean isVid() {
        	  return live_url != null && LIVE_STATUS_BEGIN.equals(live_status);
          }
          
          /**
           * True only for an ended broadcast that has a LiveUrl and whose play_back is exactly
           * "1".
           */
          public boolean isVod() {
        	  return live_url != null && LIVE_STATUS_OVER.equals(live_status) && "1".equals(play_back);
          }
          
          public String getLive_status() {
               return live_status;
          }
          public void setLive_status(String live_status) {
               this.live_status = live_status;
          }
          
          /**
           * The live and the ended cases both return the m3u8 address; rtmp and flv are not used.
           * Returns null when neither isVid nor isVod holds, and isShowCover treats that null as
           * no playable URL.
           */
          public String getVidOrVodUrl() {
        	  if (isVid()) {
        		  return live_url.m3u8;
        	  } else if (isVod()) {
        		  return live_url.m3u8;
        	  }
        	  return null;
          }
          
          public LiveUrl getLive_url() {
               return live_url;
          }
          public void setLive_url(LiveUrl live_url) {
               this.live_url = live_url;
          }
          public String getAnchor_id() {
               return anchor_id;
          }
          public void setAnchor_id(String anchor_id) {
               this.anchor_id = anchor_id;
          }
          public int getRefresh() {
               return refresh;
          }
          public void setRefresh(int refresh) {
               this.refresh = refresh;
          }
          public String getSourceurl() {
               return sourceurl;
          }
          public void setSourceurl(String sourceurl) {
               this.sourceurl = sourceurl;
          }
          public String getLogo_source() {
               return logo_source;
          }
          public void setLogo_source(String logo_source) {
               this.logo_source = logo_source;
          }
          public String getLogo_url() {
               return logo_url;
          }
          public void setLogo_url(String logo_url) {
               this.logo_url = logo_url;
          }
          public String getVideo_watermark() {
               return video_watermark;
          }
          public void setVideo_watermark(String video_watermark) {
               this.video_watermark = video_watermark;
          }
          public String getZbid() {
               return zbid;
          }
          public void setZbid(String zbid) {
               this.zbid = zbid;
          }
          public String getZbtitle() {
               return zbtitle;
          }
          public void setZbtitle(String zbtitle) {
               this.zbtitle = zbtitle;
          }
          public String getToptitle() {
               return toptitle;
          }
          public void setToptitle(String toptitle) {
               this.toptitle = toptitle;
          }
          public String getZbimg() {
               return zbimg;
          }
          public void setZbimg(String zbimg) {
               this.zbimg = zbimg;
          }
          public String getStarttime() {
               return starttime;
          }
          public void setStarttime(String starttime) {
               this.starttime = starttime;
          }
          public String getEndtime() {
               return endtime;
          }
          public void setEndtime(String endtime) {
               this.endtime = endtime;
          }
          public String getShowtime() {
               return showtime;
          }
          public void setShowtime(String showtime) {
               this.showtime = showtime;
          }
          public String getCreatetime() {
               return createtime;
          }
          public void setCreatetime(String createtime) {
               this.createtime = createtime;
          }
          public List<Map<String, String>> getNav() {
               return nav;
          }
          public void setNav(List<Map<String, String>> nav) {
               this.nav = nav;
          }
          
          public List<Map<String, String>> getShowZbjiabin() {
        	  // Builds a new list, presized to the full guest count, holding the entries whose
        	  // isshow value equals "1". zbjiabin itself is not modified, and it must be set
        	  // before this is called because its size is read first.
        	  List<Map<String, String>> list = new ArrayList<Map<String,String>>(zbjiabin.size());
        	  for (Map<String, String> m : zbjiabin) {
        		  if ("1".equals(m.get("isshow"))) {
        			  list.add(m);
        		  }
        	  }
        	  return list;
          }
          
          public List<Map<String, String>> getZbjiabin() {
               return zbjiabin;
          }
          public void setZbjiabin(List<Map<String, String>> zbjiabin) {
               this.zbjiabin = zbjiabin;
          }
          public String getIs_voice() {
               return is_voice;
          }
          public void setIs_voice(String is_voice) {
               this.is_voice = is_voice;
          }
          public String getPlay_back() {
               return play_back;
          }
          public void setPlay_back(String play_back) {
               this.play_back = play_back;
          }
          
          public boolean hasNav() {
        	  return nav != null && nav.size() > 0;
          }
          
          public String[] getNavTitles() {
        	  // Produces one title per nav entry, in list order, from each map's name value,
        	  // passing an empty-string default to MapUtils. nav must be non-null, which hasNav
        	  // checks.
        	  String titles[] = new String[nav.size()];
        	  for (int i=0; i<nav.size(); ++i) {
        		  titles[i] = MapUtils.getString(nav.get(i), "name", "");
        	  }
        	  return titles;
          }
          
          public boolean hasPlayback() {
        	  return "1".equals(is_voice);
          }
     }
}
