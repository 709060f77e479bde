/*
 * Parses the game-data JSON response into a DivineBean for the spread and a map of drawn card
 * types keyed by slot. The "matrix" object fills the spread and its card slots. Each "result"
 * entry becomes a CardType with a name, tag, resource index, card name, orientation and info
 * items. Every step runs inside one try block, so a missing key or bad number stops parsing and
 * leaves only what was filled before it. When PublicUtils.YUYAN is 0, tip, title and content texts
 * pass through PublicUtils.toLong.
 */
package com.galnovel.zyytarot.utils;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.CardType;
import com.galnovel.zyytarot.beans.CardBean;
import com.galnovel.zyytarot.beans.DivineBean;
import com.galnovel.zyytarot.beans.InfoBeanItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 游戏数据
 *
 */
public class GameDataer extends HttpRetBean {

	public static final int TAG = 1;

	/**
	 * Keyed by each result's "idx" value, not its array position, so a repeated idx keeps only the
	 * last card type.
	 */
	public HashMap<Integer, CardType> mCardTyps;
	public DivineBean mDivineBean = null;

	public GameDataer() {
		super();

		// Both containers are created here so they are non-null even when parsing fails or never
		// runs, as on the failure path in GameDataUtils.
		mDivineBean = new DivineBean();

		mCardTyps = new HashMap<Integer, CardType>();
	}

	/**
	 *
	 * 解析返回的数据
	 * @param rawData
	 */
	@Override
	public void analyseBean(byte[] rawData) {

		// Maps a result's "index" (as a string) to a card-name string for 0 through 77. It is
		// rebuilt on each call. An index outside that range yields a null cardName.
		HashMap<String, String> map = new HashMap<String, String>() {
			{
				put("0","TheFool");
				put("1","TheMagician");
				put("2","TheHighPriestess");
				put("3","TheEmpress");
				put("4","TheEmperor");
				put("5","TheHierophant");
				put("6","Thelovers");
				put("7","TheChariot");
				put("8","Strength");
				put("9","TheHermit");
				put("10","TheWheelofFortune");
				put("11","Justice");
				put("12","TheHangedMan");
				put("13","Death");
				put("14","Temperance");
				put("15","TheDevil");
				put("16","TheTower");
				put("17","TheStar");
				put("18","TheMoon");
				put("19","TheSun");
				put("20","Judgement");
				put("21","TheWorld");
				put("22","AceOfCups");
				put("23","TwoOfCups");
				put("24","ThreeOfCups");
				put("25","FourOfCups");
				put("26","FiveOfCups");
				put("27","SixOfCups");
				put("28","SevenOfCups");
				put("29","EightOfCups");
				put("30","NineOfCups");
				put("31","TenOfCups");
				put("32","PageOfCups");
				put("33","KnightOfCups");
				put("34","QueenOfCups");
				put("35","KingOfCups");
				put("36","AceOfWands");
				put("37","TwoOfWands");
				put("38","ThreeOfWands");
				put("39","FourOfWands");
				put("40","FiveOfWands");
				put("41","SixOfWands");
				put("42","SevenOfWands");
				put("43","EightOfWands");
				put("44","NineOfWands");
				put("45","TenOfWands");
				put("46","PageOfWands");
				put("47","KnightOfWands");
				put("48","QueenOfWands");
				put("49","KingOfWands");
				put("50","AceOfPentacles");
				put("51","TwoOfPentacles");
				put("52","ThreeOfPentacles");
				put("53","FourOfPentacles");
				put("54","FiveOfPentacles");
				put("55","SixOfPentacles");
				put("56","SevenOfPentacles");
				put("57","EightOfPentacles");
				put("58","NineOfPentacles");
				put("59","TenOfPentacles");
				put("60","PageOfPentacles");
				put("61","KnightOfPentacles");
				put("62","QueenOfPentacles");
				put("63","KingOfPentacles");
				put("64","AceOfSwords");
				put("65","TwoOfSwords");
				put("66","ThreeOfSwords");
				put("67","FourOfSwords");
				put("68","FiveOfSwords");
				put("69","SixOfSwords");
				put("70","SevenOfSwords");
				put("71","EightOfSwords");
				put("72","NineOfSwords");
				put("73","TenOfSwords");
				put("74","PageOfSwords");
				put("75","KnightOfSwords");
				put("76","QueenOfSwords");
				put("77","KingOfSwords");
			}
		};

		JSONObject json;

		try {
			// Decodes the bytes with the platform default charset and passes the text through
			// PublicUtils.JSONTokener before JSON parsing.
			String str = PublicUtils.JSONTokener(new String(rawData));
			json = new JSONObject(str);

			JSONObject matrixJsonObject = json.getJSONObject("matrix");
			mDivineBean.setRecordId(matrixJsonObject.getString("record_id"));
			mDivineBean.setName(matrixJsonObject.getString("name"));
			mDivineBean.setJianjie(matrixJsonObject.getString("jieshao"));

			// Cleared before filling so reusing an instance does not mix slots from different
			// responses.
			mDivineBean.getCards().clear();
			CardBean cardBean = null;
			JSONObject cardJsonObject = null;
			JSONArray cardsJsonArray = matrixJsonObject.getJSONArray("cards");
			for (int index = 0; index < cardsJsonArray.length(); index++) {
				cardBean = new CardBean();

				cardJsonObject = cardsJsonArray.getJSONObject(index);
				cardBean.setCardIndex(cardJsonObject.getInt("idx"));
				cardBean.setBiaoti(cardJsonObject.getString("desc"));

				// A YUYAN of 0 converts the text with PublicUtils.toLong; any other value keeps
				// the server text unchanged.
				if (PublicUtils.YUYAN == 0) {
					cardBean.setContent(PublicUtils.toLong(cardJsonObject.getString("tips")));
				} else {
					cardBean.setContent(cardJsonObject.getString("tips"));
				}

				cardBean.setLocationX(Float.parseFloat(cardJsonObject.getString("x")));
				cardBean.setLocationY(Float.parseFloat(cardJsonObject.getString("y")));
				cardBean.setQueding(Integer.parseInt(cardJsonObject.getString("remark")));

				mDivineBean.getCards().add(cardBean);
			}


			// Cleared so card types from an earlier parse on the same instance do not remain.
			mCardTyps.clear();
			CardType cardType = null;
			JSONObject cardTypeJsonObject = null;
			JSONArray resultJsonArray = json.getJSONArray("result");
			for (int index = 0; index < resultJsonArray.length(); index++) {
				cardType = new CardType();
				cardTypeJsonObject = resultJsonArray.getJSONObject(index);
				cardType.setTypeName(cardTypeJsonObject.getString("name"));
				// For example, an index of 12 gives the tag "c12", resource index 12 and the card
				// name mapped from "12".
				cardType.setStrTag("c" + String.valueOf(cardTypeJsonObject.getInt("index")));
				// The index is also the card's entry in Utils.sCardContentRes.
				cardType.setCardResIndex(cardTypeJsonObject.getInt("index"));
				cardType.cardName = map.get(String.valueOf(cardTypeJsonObject.getInt("index")));
				// A missing "position" gives 0, the upright value.
				cardType.setIsUp(cardTypeJsonObject.optInt("position", 0));

				System.out.println("@@@-->>>GameDataer getIsUp>>>"+cardType.getIsUp());
				
				//取出信息
				JSONArray infosJsonArray = cardTypeJsonObject.getJSONArray("infos");

				for (int infosIndex = 0; infosIndex < infosJsonArray.length(); infosIndex++) {
					JSONObject temp = infosJsonArray.getJSONObject(infosIndex);

					InfoBeanItem infoItem = new InfoBeanItem();

					if (PublicUtils.YUYAN == 0) {
						infoItem.setTitle(PublicUtils.toLong(temp.getString("title")));
						infoItem.setContent(PublicUtils.toLong(temp.getString("content")));
					} else {
						infoItem.setTitle(temp.getString("title"));
						infoItem.setContent(temp.getString("content"));
					}

					cardType.infoBean.getInfoItems().add(infoItem);
				}
				// The card type is added only after all its infos are read, so an error partway
				// through a card leaves that card out of the map.
				mCardTyps.put(cardTypeJsonObject.getInt("idx"), cardType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
