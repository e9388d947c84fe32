/*
 * Holds an outgoing live message: sender, target and content fields with accessors only, no logic.
 * Its content reuses LiveMsg.Content, so the content kind follows the same video, audio, image,
 * text precedence that Content.getType applies.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;

public class LiveSendMessage implements Serializable {
    /**
     * Fixed so the serialization stream identifier does not change with the class's computed
     * structure; getSerialversionuid simply returns this constant.
     */
    private static final long serialVersionUID = 1L;
     private String uid;
     private String zbid;
     private String jiabin_id;
     private String username;
     private String ruid;
     private String rusername;
     private String pcid;
     private String usertype;//用户类型 ：1《网络》；2《嘉宾》；3《网络》；4《编辑》
     private String ctype; //-1 助理 0用户
     /**
      * LiveMsg.Content and its nested AudioMsg, VideoMsg and ImageSize all implement Serializable,
      * which Java serialization of this class needs for this field.
      */
     private LiveMsg.Content content;
     
     public String getJiabin_id() {
          return jiabin_id;
     }
     public void setJiabin_id(String jiabin_id) {
          this.jiabin_id = jiabin_id;
     }
     public String getZbid() {
          return zbid;
     }
     public void setZbid(String zbid) {
          this.zbid = zbid;
     }
     public String getUid() {
          return uid;
     }
     public void setUid(String uid) {
          this.uid = uid;
     }
     public String getUsername() {
          return username;
     }
     public void setUsername(String username) {
          this.username = username;
     }
     public String getRuid() {
          return ruid;
     }
     public void setRuid(String ruid) {
          this.ruid = ruid;
     }
     public String getRusername() {
          return rusername;
     }
     public void setRusername(String rusername) {
          this.rusername = rusername;
     }
     public String getPcid() {
          return pcid;
     }
     public void setPcid(String pcid) {
          this.pcid = pcid;
     }

     public String getUsertype() {
          return usertype;
     }
     public void setUsertype(String usertype) {
          this.usertype = usertype;
     }
     public String getCtype() {
          return ctype;
     }
     public void setCtype(String ctype) {
          this.ctype = ctype;
     }
     public LiveMsg.Content getContent() {
          return content;
     }
     public void setContent(LiveMsg.Content content) {
          this.content = content;
     }
     public static long getSerialversionuid() {
          return serialVersionUID;
     }
}
