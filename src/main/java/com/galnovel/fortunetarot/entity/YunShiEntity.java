/*
 * Carries several fortune readings, each a YunShi made of three lists of ItemInfo records, and
 * makes the whole tree Serializable so it can be written as one object graph. YunShi is a
 * non-static inner class, so serializing one also writes its enclosing YunShiEntity through the
 * hidden outer reference. ItemInfo is static and stands alone. ItemInfo turns escaped line breaks
 * into real ones when its title or content is read.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class YunShiEntity extends BaseEntity implements Serializable{
	//今日运势
	public YunShi jinri;
	//明日运势
	public YunShi mingri;
	//本周运势
	public YunShi benzhou;
	//本月运势
	public YunShi benyue;
	//年运
	public YunShi nianyun;
	//年桃花
	public YunShi nianlove;
	public YunShi getBenyue() {
		return benyue;
	}
	public YunShi getBenzhou() {
		return benzhou;
	}
	public YunShi getJinri() {
		return jinri;
	}
	public YunShi getMingri() {
		return mingri;
	}
	public YunShi getNianlove() {
		return nianlove;
	}
	public YunShi getNianyun() {
		return nianyun;
	}
	public void setBenyue(YunShi benyue) {
		this.benyue = benyue;
	}
	public void setBenzhou(YunShi benzhou) {
		this.benzhou = benzhou;
	}
	public void setJinri(YunShi jinri) {
		this.jinri = jinri;
	}
	public void setMingri(YunShi mingri) {
		this.mingri = mingri;
	}
	public void setNianlove(YunShi nianlove) {
		this.nianlove = nianlove;
	}
	public void setNianyun(YunShi nianyun) {
		this.nianyun = nianyun;
	}
	@Override
	public String toString() {
		
		return "YunShiEntity-";
	}
	
	public class YunShi implements Serializable {
		
		/**
		 * Starts false and changes only through setUpdate or direct assignment to the public
		 * field; nothing in this class sets it.
		 */
		public boolean isUpdate = false;
		public boolean isUpdate() {
			return isUpdate;
		}
		public void setUpdate(boolean isUpdate) {
			this.isUpdate = isUpdate;
		}
		/**
		 * The three lists start null and are kept by reference, so the getters return the same
		 * list object a caller may later modify.
		 */
		public ArrayList<ItemInfo> mainsitem;
		public ArrayList<ItemInfo> projectinfos;
		public ArrayList<ItemInfo> soninfos;
		public ArrayList<ItemInfo> getMainsitem() {
			return mainsitem;
		}
		public ArrayList<ItemInfo> getProjectinfos() {
			return projectinfos;
		}
		public ArrayList<ItemInfo> getSoninfos() {
			return soninfos;
		}
		public void setMainsitem(ArrayList<ItemInfo> mainsitem) {
			this.mainsitem = mainsitem;
		}
		public void setProjectinfos(ArrayList<ItemInfo> projectinfos) {
			this.projectinfos = projectinfos;
		}
		public void setSoninfos(ArrayList<ItemInfo> soninfos) {
			this.soninfos = soninfos;
		}
		
	}

	public static class ItemInfo implements Serializable {
		/**
		 * index is the only numeric field; every other field, xing included, is a String kept
		 * exactly as set.
		 */
		public int index;
		public String title;	//标题 
		public String content;	//内容
		public String extrainfo01;		//附加信息
		public String extrainfo02;		//附加信息
		public String extrainfo03;		//附加信息
		public String extrainfo04;		//附加信息
		public String xing;	//星星
		public String jumpurl;	//页面跳转URL
		
		/**
		 * Replaces each backslash followed by n with a real newline. For example, stored text
		 * Line1\nLine2, where \n is two literal characters, comes back as two lines. The field
		 * keeps the raw text, and a null content throws NullPointerException here.
		 */
		public String getContent() {
			return content.replace("\\n", "\n");
		}
		public String getExtrainfo01() {
			return extrainfo01;
		}
		public String getExtrainfo02() {
			return extrainfo02;
		}
		public String getExtrainfo03() {
			return extrainfo03;
		}
		public String getExtrainfo04() {
			return extrainfo04;
		}
		public int getIndex() {
			return index;
		}
		public String getJumpurl() {
			return jumpurl;
		}
		/**
		 * Applies the same backslash-n to newline conversion as getContent, and likewise throws
		 * NullPointerException when title is null.
		 */
		public String getTitle() {
			return title.replace("\\n", "\n");
		}
		public String getXing() {
			return xing;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public void setExtrainfo01(String extrainfo01) {
			this.extrainfo01 = extrainfo01;
		}
		public void setExtrainfo02(String extrainfo02) {
			this.extrainfo02 = extrainfo02;
		}
		public void setExtrainfo03(String extrainfo03) {
			this.extrainfo03 = extrainfo03;
		}
		public void setExtrainfo04(String extrainfo04) {
			this.extrainfo04 = extrainfo04;
		}
		public void setIndex(int index) {
			this.index = index;
		}
		public void setJumpurl(String jumpurl) {
			this.jumpurl = jumpurl;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void setXing(String xing) {
			this.xing = xing;
		}
	}

}
