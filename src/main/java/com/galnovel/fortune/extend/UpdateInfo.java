/*
 * Carries one update check's data and decides whether the remote version is newer than the local
 * one. haveNewVersion guards against missing versions and delegates to compareVersions.
 * CheckUpdate reads isError, haveNewVersion and isShouDong to choose its feedback.
 */
package com.galnovel.fortune.extend;

import java.math.BigInteger;

/**
 * 更新信息实体类
 */
public class UpdateInfo {
	// 是否产生错误
	public boolean error = false;
	// 是否手动检查更新
	public boolean manualCheck = false;
	// 应用名称
	public String name;
	// 版本号
	public String version;
	// 本地版本
	public String nowVersion;
	// 包名称
	public String packageName;
	// 详细信息
	public String detailInfo;
	// 下载地址
	public String url;

	public UpdateInfo(boolean shoudong) {
		this.manualCheck = shoudong;
	}

	public String getDetailInfo() {
		return detailInfo;
	}

	public String getName() {
		return name;
	}

	public String getNowVersion() {
		return nowVersion;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * 是否有新版本
	 */
	public boolean haveNewVersion() {
		// Null or empty on either side means no update, so compareVersions never receives an empty
		// string.
		if (nowVersion == null || this.version == null
				|| this.version.equals("") || nowVersion.equals("")) {
			return false;

		} else {
			// Dot-separated parts are compared numerically when both are digits, otherwise as
			// text. "1.10" vs "1.9" reports an update. Equal versions report none.
			if (compareVersions(this.version, nowVersion) > 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Walks the longer of the two part lists and pads the shorter with "0", so "2" and "2.0"
	 * compare equal. Digit-only parts go through BigInteger, so long digit runs cannot overflow. A
	 * mixed pair such as "9a" vs "10" falls back to String.compareTo, which ranks "9a" higher
	 * because '9' sorts after '1'.
	 */
	private static int compareVersions(String a, String b) {
		// split drops trailing empty strings, so "1.2." yields two parts.
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0";
			String q = i < y.length ? y[i] : "0";
			int c;
			if (p.matches("\\d+") && q.matches("\\d+")) {
				c = new BigInteger(p).compareTo(new BigInteger(q));
			} else {
				c = p.compareTo(q);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	public boolean isError() {
		return error;
	}

	public boolean isShouDong() {
		return manualCheck;
	}

	public void setDetailInfo(String detailInfo) {
		this.detailInfo = detailInfo;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNowVersion(String nowVersion) {
		this.nowVersion = nowVersion;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setShouDong(boolean shoudong) {
		this.manualCheck = shoudong;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		// The output omits nowVersion and manualCheck.
		StringBuffer buffer = new StringBuffer();
		buffer.append("isError:").append(error + "--").append("name:")
				.append(name + "--").append("version:")
				.append(version + "--").append("packageName:")
				.append(packageName + "--").append("detailInfo:")
				.append(detailInfo + "--").append("url:").append(url);
		return buffer.toString();
	}
}
