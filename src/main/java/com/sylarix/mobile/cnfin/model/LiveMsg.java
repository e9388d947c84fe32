/*
 * Gson model of a text-broadcast message, with JSON keys renamed onto Java fields by
 * @SerializedName. A message's kind comes from its Content: video beats audio, audio beats images,
 * and anything else is text. LiveMsg.getType falls back to text when content is missing. Replies
 * nest as further LiveMsg objects in comments, and the ImageSize, AudioMsg and VideoMsg helpers
 * carry the media details.
 */
package com.sylarix.mobile.cnfin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

//文字直播消息
public class LiveMsg {
	/**
	 * Read from the JSON key uid; username, avatar, usertype and createtime are mapped the same
	 * way, while unannotated fields use their own names as keys.
	 */
	@SerializedName("uid")
	private String				userId;
	
	@SerializedName("username")
	private String 				userName;
	
	@SerializedName("avatar")
	private String 				avatarUrl;
	
	private String 				cid;
	private String 				zbid;
	private String 				company;
	private String 				department;
	private String 				job;
	private String 				pcid;
	@SerializedName("usertype")
	private String 				userType;//用户类型 ：1《网络》；2《嘉宾》；3《网络》；4《编辑》	
	private String 				ctype;//-1 助理
	private Content 			content;	
	
	private String				share_url;
	@SerializedName("createtime")
	private String 				time;
	/**
	 * Nested replies, each a full LiveMsg; hasComment treats null and empty the same.
	 */
	private List<LiveMsg>		comments;
	
	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getZbid() {
		return zbid;
	}

	public void setZbid(String zbid) {
		this.zbid = zbid;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getAvatarUrl() {
		return avatarUrl;
	}
	
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	
	public String getCompany() {
		// Null becomes an empty string here and in getJob, but getDepartment returns the raw
		// value, which may be null.
		return company == null ? "" : company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getJob() {
		return job == null ? "" : job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getPcid() {
		return pcid;
	}

	public void setPcid(String pcid) {
		this.pcid = pcid;
	}

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public List<LiveMsg> getComments() {
		return comments;
	}
	
	public void setComments(List<LiveMsg> comments) {
		this.comments = comments;
	}
	
	public boolean isValidMsg() {
		// Checks only that content exists. A content object whose fields are all null still passes
		// and reads as text.
		return content != null;
	}
	
	public boolean hasComment() {
		return comments != null && comments.size() > 0;
	}
	
	public int getType() {
		return content != null ? content.getType() : TYPE_TEXT;
	}
	
	/**
	 * Kind codes returned by getType; Content.getType uses the same values.
	 */
	public static final int TYPE_TEXT	= 0;
	public static final int TYPE_IMAGE	= 1;
	public static final int TYPE_VOICE	= 2;
	public static final int TYPE_VIDEO	= 3;
	
	public static class Content implements Serializable {
		private String 					text;//消息	
		private List<String> 			image;//图片url列表	
		private List<ImageSize>			img_size;
		private AudioMsg				audio;
		private VideoMsg				video;
		
		public String getText() {
			// Null or zero-length text becomes null, and anything else is trimmed, so text made
			// only of spaces comes back as an empty string rather than null.
			if (text == null || text.length() <= 0) {
				return null;
			}
			return text.trim();
		}

		public void setText(String text) {
			this.text = text;
		}

		public List<String> getImage() {
			return image;
		}

		public void setImage(List<String> image) {
			this.image = image;
		}

		public List<ImageSize> getImg_size() {
			return img_size;
		}

		public void setImg_size(List<ImageSize> img_size) {
			this.img_size = img_size;
		}

		public AudioMsg getAudio() {
			return audio;
		}

		public void setAudio(AudioMsg audio) {
			this.audio = audio;
		}

		public VideoMsg getVideo() {
			return video;
		}

		public void setVideo(VideoMsg video) {
			this.video = video;
		}

		public boolean hasImage() {
			return image != null && image.size() > 0;
		}
		
		public boolean hasImageSize() {
			return img_size != null && img_size.size() > 0;
		}
		
		public int getType() {
			// Checked in this order, so a message carrying several media reports only the first
			// match; for example, video plus images is TYPE_VIDEO.
			if (video != null) {
				return TYPE_VIDEO;
			} else if (audio != null) {
				return TYPE_VOICE;
			} else if (hasImage()) {
				return TYPE_IMAGE;
			}
			return TYPE_TEXT;
		}
		
		/**
		 * 直播消息解析log
		 */
		public String log() {
			// Each case is reached only when getType found that medium present, so image has an
			// element and audio or video is non-null here. The text case returns the raw,
			// untrimmed field, which may be null.
			switch (getType()) {
			case LiveMsg.TYPE_IMAGE:
				return image.get(0);
			case LiveMsg.TYPE_VOICE:
				return audio.getUrl();
			case LiveMsg.TYPE_VIDEO:
				return video.getUrl();
			default:
				return text;
			}
		}
	}
	
	public static class ImageSize implements Serializable {
		public int width;
		public int height;
		
		/**
		 * Sets both dimensions on a new instance without any range check; isValid is what rejects
		 * unusable values.
		 */
		public static ImageSize newInstance(int width, int height) {
			ImageSize s = new ImageSize();
			s.width = width;
			s.height = height;
			return s;
		}
		
		public boolean isValid() {
			// Both dimensions must be positive. Zero, which is what an unset int field holds,
			// fails.
			return height > 0 && width > 0;
		}
	}
	
	public static class AudioMsg implements Serializable {
		private String url;
		/**
		 * Duration kept as the string received; nothing here parses it.
		 */
		private String secs;
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getSecs() {
			return secs;
		}
		public void setSecs(String secs) {
			this.secs = secs;
		}
	}
	
	public static class VideoMsg implements Serializable {
		private String url;
		private String secs;
		/**
		 * A single string here, unlike Content.image, which is a list.
		 */
		private String image;
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getSecs() {
			return secs;
		}
		public void setSecs(String secs) {
			this.secs = secs;
		}
		public String getImage() {
			return image;
		}
		public void setImage(String image) {
			this.image = image;
		}
	}
}
