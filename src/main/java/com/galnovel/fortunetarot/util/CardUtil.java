/*
 * Builds the card catalogue and the spread list as new objects on every call, with no caching.
 * getCardsInfo turns inline string tables into ArcanaCardGroup objects through group.
 * getDivinationItemEntity parses the '@' and '#' delimited strings of Config into
 * DivinationItemEntity objects. It looks up each spread's picture id and detail text in
 * Config.cardRecources by the spread's numeric id.
 */
package com.galnovel.fortunetarot.util;

import com.galnovel.fortunetarot.comm.Config;
import com.galnovel.fortunetarot.entity.ArcanaCardGroup;
import com.galnovel.fortunetarot.entity.ArcanaCards;
import com.galnovel.fortunetarot.entity.DivinationItemEntity;

import java.util.ArrayList;

/**
 * The 78 cards in their 5 groups (card meanings) and the spreads list (Config).
 * A card's name_for_icon names its mipmap icon (lower case) and its asset page (.html).
 */
public class CardUtil {

    /**
     * A new list on each call, so callers may change it freely. Group order is major arcana, cups,
     * wands, pentacles, swords, and each group keeps its row order; DailyPresenter's daily draw
     * indexes into exactly this order.
     */
    public static ArrayList<ArcanaCardGroup> getCardsInfo() {
        ArrayList<ArcanaCardGroup> groups = new ArrayList<>();
        // Major arcana: the fourth column runs from 0 to XXI and the fifth names a planet or
        // zodiac sign; here the second and third columns are the same.
        groups.add(group("大阿卡纳", new String[][]{
                {"愚者", "TheFool", "TheFool", "0", "天王星"},
                {"魔术师", "TheMagician", "TheMagician", "I", "水星"},
                {"女祭司", "TheHighPriestess", "TheHighPriestess", "II", "月亮"},
                {"皇后", "TheEmpress", "TheEmpress", "III", "金星"},
                {"皇帝", "TheEmperor", "TheEmperor", "IV", "白羊座"},
                {"教皇", "TheHierophant", "TheHierophant", "V", "金牛座"},
                {"恋人", "Thelovers", "Thelovers", "VI", "双子座"},
                {"战车", "TheChariot", "TheChariot", "VII", "巨蟹座"},
                {"力量", "Strength", "Strength", "VIII", "狮子座"},
                {"隐士", "TheHermit", "TheHermit", "IX", "处女座"},
                {"命运之轮", "TheWheelofFortune", "TheWheelofFortune", "X", "木星"},
                {"正义", "Justice", "Justice", "XI", "天秤座"},
                {"倒吊人", "TheHangedMan", "TheHangedMan", "XII", "海王星"},
                {"死神", "Death", "Death", "XIII", "天蝎座"},
                {"节制", "Temperance", "Temperance", "XIV", "射手座"},
                {"恶魔", "TheDevil", "TheDevil", "XV", "摩羯座"},
                {"高塔", "TheTower", "TheTower", "XVI", "火星"},
                {"星星", "TheStar", "TheStar", "XVII", "水瓶座"},
                {"月亮", "TheMoon", "TheMoon", "XVIII", "双鱼座"},
                {"太阳", "TheSun", "TheSun", "XIX", "太阳"},
                {"审判", "Judgement", "Judgement", "XX", "冥王星"},
                {"世界", "TheWorld", "TheWorld", "XXI", "土星"}
        }));
        groups.add(group("圣杯", new String[][]{
                {"圣杯Ace", "AceOfCups", "Ace of Cups", "I", null},
                {"圣杯二", "TwoOfCups", "Two of Cups", "II", null},
                {"圣杯三", "ThreeOfCups", "Three of Cups", "III", null},
                {"圣杯四", "FourOfCups", "Four of Cups", "IV", null},
                {"圣杯五", "FiveOfCups", "Five of Cups", "V", null},
                {"圣杯六", "SixOfCups", "Six of Cups", "VI", null},
                {"圣杯七", "SevenOfCups", "Seven of Cups", "VII", null},
                {"圣杯八", "EightOfCups", "Eight of Cups", "VIII", null},
                {"圣杯九", "NineOfCups", "Nine of Cups", "IX", null},
                {"圣杯十", "TenOfCups", "Ten of Cups", "X", null},
                {"圣杯侍从", "PageOfCups", "Page of Cups", "", null},
                {"圣杯骑士", "KnightOfCups", "Knight of Cups", "", null},
                {"圣杯王后", "QueenOfCups", "Queen of Cups", "", null},
                {"圣杯国王", "KingOfCups", "King of Cups", "", null}
        }));
        groups.add(group("权杖", new String[][]{
                {"权杖Ace", "AceOfWands", "Ace of Wands", "I", null},
                {"权杖二", "TwoOfWands", "Two of Wands", "II", null},
                {"权杖三", "ThreeOfWands", "Three of Wands", "III", null},
                {"权杖四", "FourOfWands", "Four of Wands", "IV", null},
                {"权杖五", "FiveOfWands", "Five of Wands", "V", null},
                {"权杖六", "SixOfWands", "Six of Wands", "VI", null},
                {"权杖七", "SevenOfWands", "Seven of Wands", "VII", null},
                {"权杖八", "EightOfWands", "Eight of Wands", "VIII", null},
                {"权杖九", "NineOfWands", "Nine of Wands", "IX", null},
                {"权杖十", "TenOfWands", "Ten of Wands", "X", null},
                {"权杖侍从", "PageOfWands", "Page of Wands", "", null},
                {"权杖骑士", "KnightOfWands", "Knight of Wands", "", null},
                {"权杖王后", "QueenOfWands", "Queen of Wands", "", null},
                {"权杖国王", "KingOfWands", "King of Wands", "", null}
        }));
        groups.add(group("星币", new String[][]{
                {"星币Ace", "AceOfPentacles", "Ace of Pentacles", "I", null},
                {"星币二", "TwoOfPentacles", "Two of Pentacles", "II", null},
                {"星币三", "ThreeOfPentacles", "Three of Pentacles", "III", null},
                {"星币四", "FourOfPentacles", "Four of Pentacles", "IV", null},
                {"星币五", "FiveOfPentacles", "Five of Pentacles", "V", null},
                {"星币六", "SixOfPentacles", "Six of Pentacles", "VI", null},
                {"星币七", "SevenOfPentacles", "Seven of Pentacles", "VII", null},
                {"星币八", "EightOfPentacles", "Eight of Pentacles", "VIII", null},
                {"星币九", "NineOfPentacles", "Nine of Pentacles", "IX", null},
                {"星币十", "TenOfPentacles", "Ten of Pentacles", "X", null},
                {"星币侍从", "PageOfPentacles", "Page of Pentacles", "", null},
                {"星币骑士", "KnightOfPentacles", "Knight of Pentacles", "", null},
                {"星币王后", "QueenOfPentacles", "Queen of Pentacles", "", null},
                {"星币国王", "KingOfPentacles", "King of Pentacles", "", null}
        }));
        groups.add(group("宝剑", new String[][]{
                {"宝剑Ace", "AceOfSwords", "Ace of Swords", "I", null},
                {"宝剑二", "TwoOfSwords", "Two of Swords", "II", null},
                {"宝剑三", "ThreeOfSwords", "Three of Swords", "III", null},
                {"宝剑四", "FourOfSwords", "Four of Swords", "IV", null},
                {"宝剑五", "FiveOfSwords", "Five of Swords", "V", null},
                {"宝剑六", "SixOfSwords", "Six of Swords", "VI", null},
                {"宝剑七", "SevenOfSwords", "Seven of Swords", "VII", null},
                {"宝剑八", "EightOfSwords", "Eight of Swords", "VIII", null},
                {"宝剑九", "NineOfSwords", "Nine of Swords", "IX", null},
                {"宝剑十", "TenOfSwords", "Ten of Swords", "X", null},
                {"宝剑侍从", "PageOfSwords", "Page of Swords", "", null},
                {"宝剑骑士", "KnightOfSwords", "Knight of Swords", "", null},
                {"宝剑王后", "QueenOfSwords", "Queen of Swords", "", null},
                {"宝剑国王", "KingOfSwords", "King of Swords", "", null}
        }));
        return groups;
    }

    /**
     * Each row must have at least five entries, or r[4] throws ArrayIndexOutOfBoundsException. The
     * cards are added to the list getCards returns, so that list must be the group's own mutable
     * list.
     */
    private static ArcanaCardGroup group(String typeName, String[][] rows) {
        ArcanaCardGroup group = new ArcanaCardGroup();
        group.setTypeName(typeName);
        for (String[] r : rows) {
            // The five columns go to the ArcanaCards constructor in row order; its parameter order
            // decides which field each one fills.
            group.getCards().add(new ArcanaCards(r[0], r[1], r[2], r[3], r[4]));
        }
        return group;
    }

    /** Every spread of Config.divanationResources, in order, with its category as group name. */
    public static ArrayList<DivinationItemEntity> getDivinationItemEntity() {
        ArrayList<DivinationItemEntity> items = new ArrayList<>();
        // Titles pair with divanationResources by index g, so both need the same count and order,
        // or titles[g] throws.
        String[] titles = Config.DIVINATION_TITLE.split("@");
        for (int g = 0; g < Config.divanationResources.length; g++) {
            for (String entry : Config.divanationResources[g].split("@")) {
                // Each spread entry is read as title#id.rest: an entry like "X#3.y" gives title
                // "X" and, after the next line drops everything from the first dot, infoId "3".
                String[] parts = entry.split("#");
                DivinationItemEntity entity = new DivinationItemEntity();
                entity.setTitle(parts[0]);
                entity.setInfoId(parts[1].split("\\.")[0]);
                // The group name is the text after the first '#' of the matching title entry.
                entity.setGroupName(titles[g].split("#")[1]);
                // infoId is 1-based into cardRecources, so id 3 reads cardRecources[2]. A
                // non-numeric id throws NumberFormatException. Only the first '@' record of that
                // resource is used, split on '#'.
                String[] head = Config.cardRecources[Integer.parseInt(entity.getInfoId()) - 1].split("@")[0].split("#");
                // Fields 0 and 2 of that record become the picture id and the detail text; field 1
                // is not used.
                entity.setPicId(head[0]);
                entity.setDetailInfo(head[2]);
                items.add(entity);
            }
        }
        return items;
    }
}
