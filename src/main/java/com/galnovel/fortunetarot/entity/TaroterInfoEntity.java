/*
 * Holds one tarot-reading response as plain mutable data: three TarotInfo records, a Matrix
 * describing a spread with its Card list, and a list of Result entries that each carry InfoItem
 * title and content pairs. Every nested type is a non-static inner class, so each instance holds a
 * reference to an enclosing TaroterInfoEntity, and creating one outside this class needs an outer
 * instance. Getters return the stored objects and lists themselves, and setters keep the passed
 * reference, so a change made through either side is seen by every holder.
 */
package com.galnovel.fortunetarot.entity;

import java.util.ArrayList;

public class TaroterInfoEntity extends BaseEntity {

	/**
	 * Each of the three TarotInfo slots starts null and is set independently, so a caller reading
	 * one must check it first.
	 */
	public TarotInfo tarot1;
	public TarotInfo tarot2;
	public TarotInfo tarot3;
	public Matrix matrix;
	public ArrayList<Result> result;
	/**
	 * These three fields have no accessors and are read or written directly. The two flags start
	 * false, and selectedIndex starts at 2.
	 */
	public boolean isTouZi = false;
	public boolean isZhuiJia = false;
	public int selectedIndex = 2;
	
	public Matrix getMatrix() {
		return matrix;
	}
	public ArrayList<Result> getResult() {
		return result;
	}
	public TarotInfo getTarot1() {
		return tarot1;
	}
	public TarotInfo getTarot2() {
		return tarot2;
	}
	public TarotInfo getTarot3() {
		return tarot3;
	}
	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}
	public void setResult(ArrayList<Result> result) {
		this.result = result;
	}
	public void setTarot1(TarotInfo tarot1) {
		this.tarot1 = tarot1;
	}
	public void setTarot2(TarotInfo tarot2) {
		this.tarot2 = tarot2;
	}
	public void setTarot3(TarotInfo tarot3) {
		this.tarot3 = tarot3;
	}
	@Override
	public String toString() {
		
		return "YunShiEntity-";
	}
	
	/**
	 * Groups a spread's identifiers, name and jieshao text with the Card list in cards. cards is
	 * null until it is set, so any loop over it needs a null check.
	 */
	public class  Matrix{
		public String matrixid;
		public String record_id;
		public String name;
		public String jieshao;
		public ArrayList<Card> cards;
		public ArrayList<Card> getCards() {
			return cards;
		}
		public String getJieshao() {
			return jieshao;
		}
		public String getMatrixid() {
			return matrixid;
		}
		public String getName() {
			return name;
		}
		public String getRecord_id() {
			return record_id;
		}
		public void setCards(ArrayList<Card> cards) {
			this.cards = cards;
		}
		public void setJieshao(String jieshao) {
			this.jieshao = jieshao;
		}
		public void setMatrixid(String matrixid) {
			this.matrixid = matrixid;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setRecord_id(String record_id) {
			this.record_id = record_id;
		}
	}
	
	/**
	 * Keeps every attribute as a String, x and y included, so a caller that uses them as positions
	 * must parse them and handle text that is not a number.
	 */
	public class Card{
		public String idx;
		public String x;
		public String y;
		public String desc;
		public String tips;
		public String remark;
		public String getDesc() {
			return desc;
		}
		public String getRemark() {
			return remark;
		}
		public String getTips() {
			return tips;
		}
		public String getX() {
			return x;
		}
		public String getY() {
			return y;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public void setTips(String tips) {
			this.tips = tips;
		}
		public void setX(String x) {
			this.x = x;
		}
		public void setY(String y) {
			this.y = y;
		}
		
		public String getIdx() {
			return idx;
		}
		public void setIdx(String idx) {
			this.idx = idx;
		}
	}
	
	/**
	 * index, idx and position are kept as Strings exactly as set. infos holds this result's
	 * InfoItem entries and is null until it is assigned.
	 */
	public class Result{
		public String index;
		public String name;
		public String idx;
		public String position;
		public ArrayList<InfoItem> infos;
		public String getIdx() {
			return idx;
		}
		public String getIndex() {
			return index;
		}
		public ArrayList<InfoItem> getInfos() {
			return infos;
		}
		public String getName() {
			return name;
		}
		public String getPosition() {
			return position;
		}
		public void setIdx(String idx) {
			this.idx = idx;
		}
		public void setIndex(String index) {
			this.index = index;
		}
		public void setInfos(ArrayList<InfoItem> infos) {
			this.infos = infos;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setPosition(String position) {
			this.position = position;
		}
	}
	
	/**
	 * A single title and content pair whose getters return the text unchanged, unlike the item
	 * type in YunShiEntity, which converts escaped line breaks.
	 */
	public class InfoItem {
		public String title;
		public String content;
		public String getContent() {
			return content;
		}
		public String getTitle() {
			return title;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	}
	
	/**
	 * All twelve fields are Strings, price and ishuodong included, so amounts and flags arrive as
	 * text that the caller must parse or compare.
	 */
	public class TarotInfo{
		public String type;
		public String price;
		public String xingbi;
		public String xingbitip;
		public String namexingbitip;
		public String detail;
		public String detailtip;
		public String nametip;
		public String name;
		public String taroterurl;
		public String ishuodong;
		public String huodongtip;
		public String getDetail() {
			return detail;
		}
		public String getDetailtip() {
			return detailtip;
		}
		public String getHuodongtip() {
			return huodongtip;
		}
		public String getIshuodong() {
			return ishuodong;
		}
		public String getName() {
			return name;
		}
		public String getNametip() {
			return nametip;
		}
		public String getNamexingbitip() {
			return namexingbitip;
		}
		public String getPrice() {
			return price;
		}
		public String getTaroterurl() {
			return taroterurl;
		}
		public String getType() {
			return type;
		}
		public String getXingbi() {
			return xingbi;
		}
		public String getXingbitip() {
			return xingbitip;
		}
		public void setDetail(String detail) {
			this.detail = detail;
		}
		public void setDetailtip(String detailtip) {
			this.detailtip = detailtip;
		}
		public void setHuodongtip(String huodongtip) {
			this.huodongtip = huodongtip;
		}
		public void setIshuodong(String ishuodong) {
			this.ishuodong = ishuodong;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setNametip(String nametip) {
			this.nametip = nametip;
		}
		public void setNamexingbitip(String namexingbitip) {
			this.namexingbitip = namexingbitip;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public void setTaroterurl(String taroterurl) {
			this.taroterurl = taroterurl;
		}
		public void setType(String type) {
			this.type = type;
		}
		public void setXingbi(String xingbi) {
			this.xingbi = xingbi;
		}
		public void setXingbitip(String xingbitip) {
			this.xingbitip = xingbitip;
		}
	}
}
