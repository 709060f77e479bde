/*
 * Describes one divination spread: its name, introduction, ordered card slots and the history
 * record id returned by the server. GameDataer sets recordId, name, jianjie and the cards; the
 * folder and index fields keep their defaults there.
 */
package com.galnovel.zyytarot.beans;

import java.util.ArrayList;

/**
 * 
 * 占卜基本信息
 *
 */
public class DivineBean {
	/**
	 * Created non-null so the parser can clear and append directly. setCards replaces the list
	 * reference instead of copying entries.
	 */
	public ArrayList<CardBean> cards = new ArrayList<CardBean>();
	public String name;//组合名称
	public String jianjie;//说明
	public int index;//类型序号

	public String fileName;//类型文件夹名称（如选牌占卜）
	public String matrixFileName;//组合属于的类型，传递给抽取的文件夹名称（素材）
	public int matrixIndex;//组合序号
	
	/**
	 * Stored as text. GameDataUtils.updateRecord parses it to an int and sends no request unless
	 * the result is greater than 0.
	 */
	public String recordId;//历史记录id
	
	public ArrayList<CardBean> getCards() {
		return cards;
	}
	public void setCards(ArrayList<CardBean> cards) {
		this.cards = cards;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getJianjie() {
		return jianjie;
	}
	public void setJianjie(String jianjie) {
		this.jianjie = jianjie;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getMatrixFileName() {
		return matrixFileName;
	}
	public void setMatrixFileName(String matrixFileName) {
		this.matrixFileName = matrixFileName;
	}
	public int getMatrixIndex() {
		return matrixIndex;
	}
	public void setMatrixIndex(int matrixIndex) {
		this.matrixIndex = matrixIndex;
	}
	public String getRecordId() {
		return recordId;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	
	
}
