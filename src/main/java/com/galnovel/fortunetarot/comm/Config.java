package com.galnovel.fortunetarot.comm;

/**
 * Entries are looked up by array position, so inserting or reordering groups shifts every later
 * index. The same title can appear in several groups with different files, so only the file part
 * identifies an entry. Titles and file names must not contain '@' or '#', which act as separators.
 */
public class Config {
    // Each group lists "title#resourceFile" entries separated by '@'.
    public static String[] divanationResources=new String[]{
                    /* 爱情 */
                    "恋爱发展#1.txt@爱情真相#2.txt@他的真心#3.txt@终身伴侣#4.txt@分手判断#5.txt@详细爱情#6.txt@恋爱分手牌阵#18.txt@恋爱前景牌阵#19.txt@真命天子牌阵#20.txt@检验我的爱情#21.txt@爱情付出盘点#22.txt@挽救消失的爱#23.txt@爱情的新起点#24.txt@秘密情人占卜#25.txt@新的恋情牌阵#26.txt@旧爱得失占卜#27.txt@爱情三角关系#28.txt@正在进行的爱#29.txt@亲密爱人牌阵#30.txt@一张牌占卜#39.txt@圣三角占卜#40.txt@四要素占卜#41.txt@小十字占卜#42.txt@魔法六芒星#43.txt@未来发展六星#44.txt@大十字占卜#45.txt@马蹄铁占卜#46.txt@愿望实现#47.txt@寻找对象#48.txt@爱情金字塔#49.txt@婚姻占卜法#50.txt@酒杯占卜法#51.txt@亚斯塔蒂#52.txt",
                    /* 工作 */
                    "工作运程#7.txt@认识自我#8.txt@事业决策#9.txt@事业工作#10.txt@跳槽追问#11.txt@一张牌测未来#31.txt@工作现状占卜#32.txt@合作伙伴占卜#33.txt@跳槽得失占卜#34.txt@工作二者择一#35.txt@合作关系牌阵#36.txt@生意前景全解#37.txt@事业发展前景#38.txt@一张牌占卜#53.txt@圣三角占卜#54.txt@四要素占卜#55.txt@小十字占卜#56.txt@魔法六芒星#57.txt@未来发展六星#58.txt@大十字占卜#59.txt@马蹄铁占卜#60.txt@愿望实现#61.txt",
                    "新年爱情#83.txt@新年财运#84.txt@新年学业#85.txt@新年事业#86.txt@我的爱情之路#87.txt@我的另一半#88.txt@我的事业发展#89.txt@我的下月运势#90.txt",
                    /* 学习 */
                    "学习运程#12.txt@学习问题#13.txt@学习核心#14.txt@学习抉择#15.txt@学习大事件#16.txt@学习大问题#17.txt",
                    "圣三角占卜#63.txt@一张牌占卜#62.txt@四要素占卜#64.txt@小十字占卜#65.txt@魔法六芒星#66.txt@未来发展六星#67.txt@大十字占卜#68.txt@马蹄铁占卜#69.txt@愿望实现#70.txt",
                    "圣三角占卜#72.txt@一张牌占卜#71.txt@四要素占卜#73.txt@小十字占卜#74.txt@魔法六芒星#75.txt@未来发展六星#76.txt@大十字占卜#77.txt@马蹄铁占卜#78.txt@愿望实现#79.txt",
                    /* 其他 */
                    "X字牌型#80.txt@愿望展开法#81.txt@12个月占卜#82.txt",
    };

    public static void initConfig(){};
}
