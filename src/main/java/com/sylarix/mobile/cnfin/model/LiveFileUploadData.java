/*
 * Serializable holder for an uploaded file's details, kept as a string map.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.Map;

public class LiveFileUploadData implements Serializable {

	/**
	 * Fixed, so the serialized form stays readable as long as the fields do not change.
	 */
	private static final long serialVersionUID = 1L;
	private Map<String, String> upload_file;

	public Map<String, String> getUpload_file() {
		return upload_file;
	}

	public void setUpload_file(Map<String, String> upload_file) {
		this.upload_file = upload_file;
	}

}
