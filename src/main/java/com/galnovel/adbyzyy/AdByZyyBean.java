/*
 * Holds one advertised app's listing, meaning its texts, rating, image and APK paths, reward
 * amounts and install flags, as a serializable value whose identity is its integer id alone. The
 * image, icon and APK getters build a full path by putting a root string in front of a stored
 * relative part. resRoot and apkRoot should therefore be set before those getters are read.
 * initGuangGaoTu and initTuBiao each pick one entry at random from an array the caller passes in.
 */
package com.galnovel.adbyzyy;

import java.io.Serializable;
import java.util.Random;

public class AdByZyyBean implements Serializable {
	public int id;
	public String appName;
	public String appVersion;
	public String appSize;
	public int appLevel;
	public String slogan;
	public String detail;
	public String shortDescription;
	public String adImage;
	public String icon;
	public String[] screenshots;
	public String appPackage;
	public String apkPath;
	public String resRoot;
	public String apkRoot;
	public int rewardMoney;
	public int rewardPoints;
	public int reward;
	public boolean isExist;
	public String apkLocation;

	/**
	 * 是否需要升级
	 */
	public boolean needUpgrad;
	public boolean isInstall;

	/**
	 * Two beans are equal when their ids match, whatever their other fields hold.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof AdByZyyBean)) {
			return false;
		}
		AdByZyyBean detail = (AdByZyyBean) obj;
		return (this.getId() == detail.getId());
	}

	/**
	 * Returns the id so that beans equal by id also share a hash code.
	 */
	@Override
	public int hashCode() {
		return getId();
	}

	/**
	 * The roots start as empty strings, so until they are set the path getters return only the
	 * relative part. Rewards default to 5 money and 10 points until the setters overwrite them.
	 */
	public AdByZyyBean() {
		adImage = null;
		icon = null;
		screenshots = null;
		apkPath = null;
		resRoot = "";
		apkRoot = "";
		rewardMoney = 5;
		rewardPoints = 10;
		reward = 0;
		isExist = false;
		apkLocation = null;
		needUpgrad = false;
		isInstall = false;
	}

	/**
	 * StringBuffer.append writes "null" for a null String, so a null apkPath with root "/sd/"
	 * gives "/sd/null".
	 */
	public String getApkPath() {
		return (new StringBuffer().append(this.getApkRoot()).append(apkPath)).toString();
	}

	public String getApkRoot() {
		return apkRoot;
	}

	public int getAppLevel() {
		return appLevel;
	}

	/**
	 * Always five characters long. For example, appLevel 3 gives "★★★☆☆", a level of 0 or below
	 * gives five hollow stars and 5 or above gives five filled stars.
	 */
	public String getAppLevelXing() {
		StringBuffer strBuf = new StringBuffer();
		for (int i = 1; i <= 5; i++) {
			if (i <= appLevel)
				strBuf.append("★");
			else
				strBuf.append("☆");
		}
		return strBuf.toString();
	}

	public String getAppName() {
		return appName;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public String getAppSize() {
		return appSize;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getGuangGaoTu() {
		return (new StringBuffer().append(getResRoot()).append(adImage)).toString();
	}

	public int getId() {
		return id;
	}

	public int getIsReward() {
		return reward;
	}

	public String getJianDuan() {
		return shortDescription;
	}

	public String[] getJieTus() {
		return screenshots;
	}

	public String getResRoot() {
		return resRoot;
	}

	public int getRewardMoney() {
		return rewardMoney;
	}

	public int getRewardPoints() {
		return rewardPoints;
	}

	public String getTuBiao() {
		return (new StringBuffer().append(getResRoot()).append(icon)).toString();
	}

	public String getXiangXi() {
		return detail;
	}

	public String getYiJuHua() {
		return slogan;
	}

	/**
	 * 初始化 广告配图
	 */
	public void initGuangGaoTu(String[] screenshots) {
		// The parameter shadows the screenshots field, so the pick comes from the argument. A
		// random int of 7 with three entries selects index 1. A null or empty array stores "", so
		// getGuangGaoTu then returns resRoot alone.
		if (screenshots != null && screenshots.length > 0) {
			this.adImage = screenshots[Math.abs(new Random().nextInt()) % screenshots.length];
		} else {
			this.adImage = "";
		}
	}

	/**
	 * 初始化 图标
	 */
	public void initTuBiao(String[] icons) {
		// Same random pick as initGuangGaoTu. A null or empty array leaves icon as "", so
		// getTuBiao returns just resRoot.
		if (icons != null && icons.length > 0) {
			this.icon = icons[Math.abs(new Random().nextInt()) % icons.length];
		} else {
			this.icon = "";
		}
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public void setApkRoot(String apkRoot) {
		this.apkRoot = apkRoot;
	}

	public void setAppLevel(int appLevel) {
		this.appLevel = appLevel;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Writes the reward field, which getIsReward reads back.
	 */
	public void setIsReward(int isReward) {
		this.reward = isReward;
	}

	public void setJianDuan(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public void setJieTus(String[] screenshots) {
		this.screenshots = screenshots;
	}

	public void setResRoot(String resRoot) {
		this.resRoot = resRoot;
	}

	public void setRewardMoney(int rewardMoney) {
		this.rewardMoney = rewardMoney;
	}

	public void setRewardPoints(int rewardPoints) {
		this.rewardPoints = rewardPoints;
	}

	public void setXiangXi(String detail) {
		this.detail = detail;
	}

	public void setYiJuHua(String slogan) {
		this.slogan = slogan;
	}

}
