/*
 * Holds the login result parsed from the comma-separated key=value string that netlib passes to
 * cb_login; toString prints all fields except filePath.
 */
package com.netease.nrtc.net;

import com.netease.nrtc.base.StringUtil2;

import java.util.HashMap;
import java.util.Map;

public class auth_result {
	public int code;
	public String filePath;

	public String audioFileName;
	public String videoFileName;

	public boolean audioQualityLegal;
	public String publicIp;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("code:").append(this.code).append(",");
		builder.append("audio:").append(this.audioFileName).append(",");
		builder.append("video:").append(this.videoFileName).append(",");
		builder.append("audioQualityLegal:").append(this.audioQualityLegal).append(",");
		builder.append("publicIp:").append(this.publicIp).append(".");

		return builder.toString();
	}

	/**
	 * Returns null for an empty string or when no usable pair is found. Unknown keys are ignored,
	 * and a missing code leaves 0, which cb_login treats as a failed login.
	 */
	public static auth_result unflatten(String code) {
		auth_result result = null;
		if (!StringUtil2.isEmpty(code)) {
			String[] pair = code.split(",");
			Map<String, String> params = new HashMap<String, String>();
			String[] kv;
			for (String value : pair) {
				if (StringUtil2.isNotEmpty(value)) {
					// A pair with more than one '=' splits into three or more parts and is
					// dropped.
					kv = value.split("=");
					if (kv.length == 2) {
						params.put(kv[0], kv[1]);
					} else if (kv.length == 1) {
						// A key with no value is kept with a single space. For example,
						// "code=200,audioFileName=" gives code 200 and audioFileName " ".
						params.put(kv[0], " ");
					}

				}
			}

			if (params.size() > 0) {
				result = new auth_result();
				if (params.containsKey("code")) {
					// A code value that is not an integer makes parseInt throw
					// NumberFormatException.
					result.code = Integer.parseInt(params.get("code"));
				}
				if (params.containsKey("audioFileName")) {
					result.audioFileName = params.get("audioFileName");
				}
				if (params.containsKey("videoFileName")) {
					result.videoFileName = params.get("videoFileName");
				}
				if (params.containsKey("filePath")) {
					result.filePath = params.get("filePath");
				}
				if (params.containsKey("audioQualityLegal")) {
					// Boolean.parseBoolean yields true only for "true", ignoring case; anything
					// else, including the single-space placeholder, gives false.
					result.audioQualityLegal = Boolean.parseBoolean(params.get("audioQualityLegal"));
				}
				if (params.containsKey("publicIp")) {
					result.publicIp = params.get("publicIp");
				}
			}
		}
		return result;
	}
}
