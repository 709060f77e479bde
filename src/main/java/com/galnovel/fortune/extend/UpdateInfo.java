package com.galnovel.fortune.extend;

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

	/**
	 * The flag marks a manual check, which decides whether an "already latest" toast is shown.
	 */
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
		// A null or empty version on either side counts as no update.
		if (nowVersion == null || this.version == null
				|| this.version.equals("") || nowVersion.equals("")) {
			return false;

		} else {
			// This is a plain lexicographic String compare, not a numeric one. "1.10" vs "1.9"
			// compares '1' < '9', so it reports no update. "2.0" vs "1.9" reports one. Equal
			// strings report none.
			if (this.version.compareTo(nowVersion) > 0) {
				return true;
			} else {
				return false;
			}
		}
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
		StringBuffer buffer = new StringBuffer();
		// manualCheck and nowVersion are left out of this text.
		buffer.append("isError:").append(error + "--").append("name:")
				.append(name + "--").append("version:")
				.append(version + "--").append("packageName:")
				.append(packageName + "--").append("detailInfo:")
				.append(detailInfo + "--").append("url:").append(url);
		return buffer.toString();
	}
}
