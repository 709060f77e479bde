/*
 * Static state and helpers shared by the app's screens. init (and startInit on the main screen)
 * fills the static fields from the display metrics, the locale and the default SharedPreferences;
 * later helpers read those fields, e.g. prettyTime turns its text into traditional characters when
 * YUYAN is 0. keepContext keeps the first application context it sees, so getPath, getTypeFace and
 * getImageLoader work without a caller's context, falling back to App.getInstance() until one is
 * kept. readConfigs and checkUpdate post the same address and parameters and differ only in how
 * they present the parsed ConfigBean. Apart from the synchronized initCharTables, the static
 * fields are read and written without locking.
 */
package com.galnovel.publicutils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galnovel.ad.AdUtils;
import com.galnovel.publicutils.views.PublicPopupWindowItemListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The app's shared state and helpers: language (YUYAN, simplified/traditional), screen and font
 * sizes, read mode, device id and channel, files and preferences, time texts, toasts and dialogs,
 * image loading, the app config read at start and the rate-app (haoping) state.
 */
public class PublicUtils {

	// 语言: 0 繁体, 1 简体; YUYAN_SHOUDONG 为用户手动选择(-1 跟随系统), 存于 "yyk"
	public static int YUYAN = 1;
	/**
	 * Rewritten by initYuYan on every init from "yyk"; any value other than -1 is copied straight
	 * into YUYAN.
	 */
	public static int YUYAN_SHOUDONG = -1;
	public static boolean sIsChangedYuYan = false;

	/**
	 * Written by both init (the resources' metrics) and initScreenSize (the window display's
	 * metrics); whichever runs last wins.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	// 正文字号(像素), 存于 "worldsizekey905"; 可调范围 wordSizeMIN..wordSizeMIN+wordSizeDIS
	public static float wordSize = 0;
	/**
	 * Computed only while still 0, so the first init's metrics fix it for the process; it is also
	 * the fallback when "worldsizekey905" was never saved.
	 */
	public static float wordSizeDefault = 0;
	/**
	 * Recomputed on every init as 12sp and 18sp in pixels: with a scaledDensity of 2 they are 24px
	 * and 36px, so the adjustable range is 24px to 60px.
	 */
	public static float wordSizeMIN = 0;
	public static float wordSizeDIS = 0;

	// 阅读模式: 0 夜间, 1 白天, 存于 "readmodekey"
	public static int sReadMode = 1;
	/**
	 * On the 0 to 255 scale of the system brightness; FatherActivity turns 30 into a window
	 * brightness of 30/255, about 0.12.
	 */
	public static int sNightModeBrightNess = 30;

	/**
	 * The last context passed to onResumeAction; exitAction sets it back to null.
	 */
	public static Context sCurrentContext = null;
	/**
	 * Set by the first init only, to the app-private "fortuneshare" folder, which getFilePath
	 * creates if missing.
	 */
	public static String PIC_DIR = null;
	public static int MAIN_COLOR = 0xFF3C7DC4;
	/**
	 * True from startInit until exitAction.
	 */
	public static boolean isMainInited = false;

	/**
	 * Set by init when the stored "isUseFont" value reads "1" or "true"; tp_mini and tp_italics
	 * are loaded by init whatever this flag says.
	 */
	public static boolean isUseFont = false;
	public static Typeface tp_mini = null;
	public static Typeface tp_italics = null;

	public static String sWebVersion = "1";
	public static int sZiXunVersion = 1;
	public static String sAppType = "fortunegn";
	public static int sThirdLogin = 1;
	/**
	 * Set by applyConfig: true only when the config carries a help text that is not null or blank.
	 */
	public static boolean sShopOpen = false;
	public static String sShareURL = "";

	public static String WEIXIN_APPID = "YOUR_WX_APP_ID";
	public static String QQ_APPID = "YOUR_QQ_APP_ID";
	public static String QQ_TOKEN = "";
	public static String QQ_OPENID = "";
	public static String QQ_EXPRIE = "";

	// 购买: 广播名(购买页的类名)与购买来源
	public static String APP_BUY = "";
	public static String sBuyChannel = "";
	/**
	 * Read by init: true only when the stored "is_78mode_key" value, as text, is "1"; the default
	 * "-1" gives false.
	 */
	public static boolean is78mode = false;
	public static boolean goodIsOk = false;
	public static boolean isDefaultFree = false;

	// 好评任务
	public static int sUserId = 0;
	/**
	 * Reloaded by init from "tipgood_key" (default true) on every screen start.
	 */
	public static boolean sTipGood = true;
	public static boolean sGoodTimeOn = false;
	public static boolean sIsGooding = false;
	public static boolean sIsGoodDialog = false;
	/**
	 * Reset to 0 by startInit each time the main screen initialises.
	 */
	public static int sCalCount = 0;
	/**
	 * applyConfig replaces this and sGoodDelay only with values of 0 or more; a negative config
	 * value keeps the current one, e.g. 3 here.
	 */
	public static int sGoodTipCount = 3;
	/**
	 * Unlike the count and delay, applyConfig copies this whatever its sign.
	 */
	public static int sGoodTipChannelKey = -1;
	public static long sGoodDelay = 15000;
	public static int sGoodMoney = 0;
	public static int sGoodPoints = 0;

	/**
	 * Set at most once by keepContext; later contexts never replace it.
	 */
	private static Context sAppContext = null;
	/**
	 * Cache of getDeviceIdentifier; initDeviceId sets it back to null to force a fresh lookup.
	 */
	private static String sDeviceId = null;
	/**
	 * Cached after the first lookup, an empty result included, so a lookup that failed is not
	 * tried again in this process.
	 */
	private static String sChannel = null;
	/**
	 * Built lazily by getImageLoader; exitAction stops it and drops the reference, so the next
	 * getImageLoader call makes a new one.
	 */
	private static PublicImageLoader sImageLoader = null;
	/**
	 * Keyed by the asset name exactly as passed; a missing asset is stored as Typeface.DEFAULT and
	 * so is not tried again.
	 */
	private static HashMap<String, Typeface> sTypefaces = new HashMap<String, Typeface>();
	/**
	 * Built together with sToSimple by initCharTables on the first conversion.
	 */
	private static HashMap<Character, Character> sToLong = null;
	private static HashMap<Character, Character> sToSimple = null;

	// 简繁对照: 常用字(GB2312 一级字与本项目用字)中简繁不同者, 按位置一一对应
	private static final String SIMPLE_CHARS = ""
			+ "万与丑专业丛东丝丢两严丧个丰临为丽举么义乌乐乔习乡书买乱争于亏云亚产亩亲亿仅仆从仑仓仪们价众优会伞伟传伤伦伪体佣侠侣侥侦"
			+ "侧侨侩俩俭债倾偿储儿兑党兰关兴兹养兽内冈册写军农冯冲决况冻净凄凉减凑凛几凤凭凯击凿刘则刚创删别刹刽剂剐剑剥剧劝办务动励劲"
			+ "劳势勋匀区医华协单卖卢卤卧卫却厂厅历厉压厌厕厘厢厦厨厩县叁参双发变叙叠叶号叹后吓吕吗吨听启吴呐呕员呛呜咏咙响哑哗哟唤啮啸"
			+ "喂喷嘘嘱嚣团园囱围国图圆圣场坏块坚坛坝坞坟坠垄垒垦垫堑堕墙壮声壳壶处备复够头夸夹夺奋奖奥妆妇妈娄娇娱婴婶孙学孪宁宝实宠审"
			+ "宪宫宽宾寝对寻导寿将尔尘尝尧尸尽层屉届属屡屿岁岂岗岛岭岿峡峦崭巩币帅师帐帘帜带帧帮幂干并广庄庆庐库应庙庞废开异弃张弥弯弹"
			+ "强归当录彦彻径忆忧怀态怂怜总恋恒恳恶恼悦悬悯惊惧惨惩惫惭惮惯愤愿慑懒戏战户扑执扩扫扬扰抚抛抠抡抢护报担拟拢拣拥拦拧拨择挂"
			+ "挚挛挝挞挟挠挡挣挤挥挽捞损捡换捣据掳掷掸掺揽搀搁搂搅携摄摆摇摈摊撑撵擞攒敌敛数斋斗斩断无旧时旷昵昼显晋晒晓晕暂术朴机杀杂"
			+ "权杆杠条来杨杰极构枢枣枪枫柜柠栅标栈栋栏树栖样档桥桨桩梦检棱椭楼槛横樱橱欢欧歼残殴毁毕毙毡气氢汇汉汤汹沉沟没沤沥沦沧沪泄"
			+ "泞泪泻泼泽洁洒洼浅浆浇浊测济浏浑浓涂涌涛涝涟涡涣涤润涧涨涩淀渊渍渐渔渗温湾湿溃溅滚滞满滤滥滦滨滩漓潍潜澜濒灭灯灵灾灿炉点"
			+ "炼炽烁烂烃烛烟烦烧烩烫烬热焕爱爷牵牺犊状犹狈狞独狭狮狰狱猎猪猫献獭玛环现珐琐琼瑶瓮电画畅畴疗疟疡疮疯痈痉痒痪瘪瘫瘾癣皑皱"
			+ "盏盐监盖盗盘着睁瞒瞩矫矾矿码砖砚砾础硕确硷碍碱礼祷祸禄离秃秆种积称秽税稳穷窃窍窑窜窝窥窦竖竞笋笔笺笼筑筛筹签简箩篓篮篱类"
			+ "粤粪粮紧纠红纤约级纪纫纬纯纱纲纳纵纶纷纸纹纺纽线练组绅细织终绊绍绎经绑绒结绕绘给绚络绝绞统绢绣绥绦继绩绪续绰绳维绵绷绸综"
			+ "绽绿缀缄缅缆缉缎缓缔缕编缘缚缝缠缨缩缮缴网罗罚罢羡翘耸耻聂聋职联聪肃肠肤肮肾肿胀胁胆胜胶脉脏脐脑脓脚脱脸腊腻腾舆舍舰舱艰"
			+ "艳艺节芜芦苇苍苏苹范茎茧荆荐荚荡荣荤荧荫药莱莲获莹萝萤营萧萨葱蒋蓝蓟蔷蔼蕴虏虑虚虫虱虽虾蚀蚁蚂蚕蛊蛮蛰蜕蜗蜡蝇蝉蝎衅衔补"
			+ "衬袄袜袭装裤见观规觅视览觉触誉誊计订讣认讥讨让讫训议讯记讲讳讶许讹论讼讽设访诀证评诅识诈诉诊诌词译试诗诚诛话诞诡询诣该详"
			+ "诧诫诬语误诱诲说诵请诸诺读诽课谁调谅谆谈谊谋谍谎谐谓谗谚谜谢谣谤谦谨谩谬谭谰谱谴贝贞负贡财责贤败账货质贩贪贫贬购贮贯贰贱"
			+ "贴贵贷贸费贺贼贾贿赁赂赃资赊赋赌赎赏赐赔赖赘赚赛赞赠赡赢赣赵赶趋跃践踊踌踪蹿躯车轧轨轩转轮软轰轴轻载轿较辅辆辈辉辊辐辑输"
			+ "辕辖辗辙辞辩辫边辽达迁过迈运还这进远违连迟迹适选逊递逻遗遥邓邮邹邻郑郧郸酝酱酿采释里鉴针钉钎钒钓钙钝钞钟钠钡钢钥钦钧钨钩"
			+ "钮钱钳钵钻钾铀铁铂铃铅铆铛铜铝铡铣铬铭铰铱铲银铸铺链销锁锄锅锈锋锌锐锑锗错锚锡锣锤锥锦锨锭键锯锰锹锻镀镁镇镊镍镐镑镜镣镭"
			+ "镰镶长门闪闭问闯闰闲间闷闸闹闺闻闽阀阁阂阅阉阎阐阑阔队阳阴阵阶际陆陇陈陕陨险随隐隶难雏雾静韦韧韩韵页顶顷项顺须顽顾顿颁颂"
			+ "预颅领颇颈颊颐频颓颖颗题颜额颠颤颧风飘飞饥饭饮饯饰饱饲饵饶饺饼饿馁馅馆馈馋馏馒马驭驮驯驰驱驳驴驶驹驻驼驾骂骄骆骇骋验骏骑"
			+ "骗骚骡骤鱼鲁鲍鲜鲤鲸鳃鳖鳞鸟鸡鸣鸥鸦鸭鸯鸳鸵鸽鸿鹃鹅鹊鹏鹤鹰麦黄齐齿龄龋龙龚龟";
	/**
	 * Paired with SIMPLE_CHARS by position: the character at index i here converts the one at
	 * index i there, and initCharTables walks SIMPLE_CHARS' length, so both strings must keep the
	 * same length and order; inserting or deleting one character in only one string shifts every
	 * later pair.
	 */
	private static final String LONG_CHARS = ""
			+ "萬與醜專業叢東絲丟兩嚴喪個豐臨為麗舉麼義烏樂喬習鄉書買亂爭於虧雲亞產畝親億僅僕從侖倉儀們價眾優會傘偉傳傷倫偽體傭俠侶僥偵"
			+ "側僑儈倆儉債傾償儲兒兌黨蘭關興茲養獸內岡冊寫軍農馮衝決況凍淨淒涼減湊凜幾鳳憑凱擊鑿劉則剛創刪別剎劊劑剮劍剝劇勸辦務動勵勁"
			+ "勞勢勳勻區醫華協單賣盧鹵臥衛卻廠廳歷厲壓厭廁釐廂廈廚廄縣叄參雙發變敘疊葉號嘆後嚇呂嗎噸聽啓吳吶嘔員嗆嗚詠嚨響啞嘩喲喚嚙嘯"
			+ "餵噴噓囑囂團園囪圍國圖圓聖場壞塊堅壇壩塢墳墜壟壘墾墊塹墮牆壯聲殼壺處備復夠頭誇夾奪奮獎奧妝婦媽婁嬌娛嬰嬸孫學孿寧寶實寵審"
			+ "憲宮寬賓寢對尋導壽將爾塵嘗堯屍盡層屜屆屬屢嶼歲豈崗島嶺巋峽巒嶄鞏幣帥師帳簾幟帶幀幫冪幹並廣莊慶廬庫應廟龐廢開異棄張彌彎彈"
			+ "強歸當錄彥徹徑憶憂懷態慫憐總戀恆懇惡惱悅懸憫驚懼慘懲憊慚憚慣憤願懾懶戲戰戶撲執擴掃揚擾撫拋摳掄搶護報擔擬攏揀擁攔擰撥擇掛"
			+ "摯攣撾撻挾撓擋掙擠揮輓撈損撿換搗據擄擲撣摻攬攙擱摟攪攜攝擺搖擯攤撐攆擻攢敵斂數齋鬥斬斷無舊時曠暱晝顯晉曬曉暈暫術樸機殺雜"
			+ "權桿槓條來楊傑極構樞棗槍楓櫃檸柵標棧棟欄樹棲樣檔橋槳樁夢檢稜橢樓檻橫櫻櫥歡歐殲殘毆毀畢斃氈氣氫匯漢湯洶沈溝沒漚瀝淪滄滬洩"
			+ "濘淚瀉潑澤潔灑窪淺漿澆濁測濟瀏渾濃塗湧濤澇漣渦渙滌潤澗漲澀澱淵漬漸漁滲溫灣濕潰濺滾滯滿濾濫灤濱灘灕濰潛瀾瀕滅燈靈災燦爐點"
			+ "煉熾爍爛烴燭煙煩燒燴燙燼熱煥愛爺牽犧犢狀猶狽獰獨狹獅猙獄獵豬貓獻獺瑪環現琺瑣瓊瑤甕電畫暢疇療瘧瘍瘡瘋癰痙癢瘓癟癱癮癬皚皺"
			+ "盞鹽監蓋盜盤著睜瞞矚矯礬礦碼磚硯礫礎碩確礆礙鹼禮禱禍祿離禿稈種積稱穢稅穩窮竊竅窯竄窩窺竇竪競筍筆箋籠築篩籌簽簡籮簍籃籬類"
			+ "粵糞糧緊糾紅纖約級紀紉緯純紗綱納縱綸紛紙紋紡紐線練組紳細織終絆紹繹經綁絨結繞繪給絢絡絕絞統絹繡綏縧繼績緒續綽繩維綿繃綢綜"
			+ "綻綠綴緘緬纜緝緞緩締縷編緣縛縫纏纓縮繕繳網羅罰罷羨翹聳恥聶聾職聯聰肅腸膚骯腎腫脹脅膽勝膠脈髒臍腦膿腳脫臉臘膩騰輿捨艦艙艱"
			+ "艷藝節蕪蘆葦蒼蘇蘋範莖繭荊薦莢蕩榮葷熒蔭藥萊蓮獲瑩蘿螢營蕭薩蔥蔣藍薊薔藹蘊虜慮虛蟲蝨雖蝦蝕蟻螞蠶蠱蠻蟄蛻蝸蠟蠅蟬蠍釁銜補"
			+ "襯襖襪襲裝褲見觀規覓視覽覺觸譽謄計訂訃認譏討讓訖訓議訊記講諱訝許訛論訟諷設訪訣證評詛識詐訴診謅詞譯試詩誠誅話誕詭詢詣該詳"
			+ "詫誡誣語誤誘誨說誦請諸諾讀誹課誰調諒諄談誼謀諜謊諧謂讒諺謎謝謠謗謙謹謾謬譚讕譜譴貝貞負貢財責賢敗賬貨質販貪貧貶購貯貫貳賤"
			+ "貼貴貸貿費賀賊賈賄賃賂贓資賒賦賭贖賞賜賠賴贅賺賽贊贈贍贏贛趙趕趨躍踐踴躊蹤躥軀車軋軌軒轉輪軟轟軸輕載轎較輔輛輩輝輥輻輯輸"
			+ "轅轄輾轍辭辯辮邊遼達遷過邁運還這進遠違連遲跡適選遜遞邏遺遙鄧郵鄒鄰鄭鄖鄲醖醬釀採釋裡鑒針釘釺釩釣鈣鈍鈔鐘鈉鋇鋼鑰欽鈞鎢鈎"
			+ "鈕錢鉗鉢鑽鉀鈾鐵鉑鈴鉛鉚鐺銅鋁鍘銑鉻銘鉸銥鏟銀鑄鋪鏈銷鎖鋤鍋鏽鋒鋅銳銻鍺錯錨錫鑼錘錐錦鍁錠鍵鋸錳鍬鍛鍍鎂鎮鑷鎳鎬鎊鏡鐐鐳"
			+ "鐮鑲長門閃閉問闖閏閒間悶閘鬧閨聞閩閥閣閡閱閹閻闡闌闊隊陽陰陣階際陸隴陳陝隕險隨隱隸難雛霧靜韋韌韓韻頁頂頃項順須頑顧頓頒頌"
			+ "預顱領頗頸頰頤頻頹穎顆題顏額顛顫顴風飄飛飢飯飲餞飾飽飼餌饒餃餅餓餒餡館饋饞餾饅馬馭馱馴馳驅駁驢駛駒駐駝駕罵驕駱駭騁驗駿騎"
			+ "騙騷騾驟魚魯鮑鮮鯉鯨鰓鱉鱗鳥雞鳴鷗鴉鴨鴦鴛鴕鴿鴻鵑鵝鵲鵬鶴鷹麥黃齊齒齡齲龍龔龜";

	/* ---------------- start-up ---------------- */

	private static void keepContext(Context context) {
		if (context != null && sAppContext == null) {
			// Prefers the application context so the static field holds no screen; only the first
			// non-null context ever counts.
			sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	private static Context getAppContext() {
		// Until some helper has called keepContext, this falls back to App.getInstance().
		return sAppContext != null ? sAppContext : App.getInstance();
	}

	/**
	 * Setup every screen may call again: screen size, language, the saved read mode, font size
	 * and unlock state, the fonts and the share picture folder.
	 */
	public static void init(Context context) {
		// Keeps the context first, so getTypeFace below, which reads getAppContext, has one.
		keepContext(context);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		initYuYan(context);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Read mode and the rate-app tip flag are reloaded on every init, so in-memory values not
		// saved under these keys are lost when the next screen starts.
		sReadMode = sp.getInt("readmodekey", 1);
		sTipGood = sp.getBoolean("tipgood_key", true);
		if (wordSizeDefault == 0) {
			// 18sp in pixels: with a scaledDensity of 3 this is 54px.
			wordSizeDefault = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, dm);
		}
		wordSizeMIN = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm);
		wordSizeDIS = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, dm);
		// A saved pixel size is used as stored; with none saved the size is wordSizeDefault.
		wordSize = sp.getFloat("worldsizekey905", wordSizeDefault);
		// String.valueOf turns whatever SPUtil.get returns, null included, into text before
		// comparing, so an Integer 1 and a String "1" both count.
		is78mode = "1".equals(String.valueOf(SPUtil.get(context, "is_78mode_key", "-1")));
		String useFont = String.valueOf(SPUtil.get(context, "isUseFont", "0"));
		isUseFont = "1".equals(useFont) || "true".equals(useFont);
		// Both fonts load on every init, but each is cached after its first load by getTypeFace.
		tp_mini = getTypeFace("font_mini.ttf");
		tp_italics = getTypeFace("font_italics.ttf");
		// Computed on the first init only; the folder is created then.
		if (PIC_DIR == null) {
			PIC_DIR = getFilePath(context, "fortuneshare");
		}
	}

	/**
	 * One-time setup of the main screen.
	 */
	public static void startInit(Activity activity) {
		init(activity);
		// Runs after init, so the width and height end as the window display's metrics rather than
		// the resources' ones.
		initScreenSize(activity);
		sCalCount = 0;
		isMainInited = true;
	}

	public static void initScreenSize(Activity activity) {
		keepContext(activity);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * YUYAN from the user's choice ("yyk"), or with none (-1) from the system: traditional for a
	 * Hant script or Taiwan, Hong Kong and Macau.
	 */
	public static void initYuYan(Context context) {
		// Read again on every call, so setting "yyk" back to -1 returns to following the system
		// language.
		YUYAN_SHOUDONG = PreferenceManager.getDefaultSharedPreferences(context).getInt("yyk", -1);
		if (YUYAN_SHOUDONG != -1) {
			YUYAN = YUYAN_SHOUDONG;
		} else {
			Locale locale = Locale.getDefault();
			String country = locale.getCountry();
			// Only the script or the country decides: zh-Hant with any country and en_TW give
			// traditional, zh_CN and any non-Chinese locale outside those three countries give
			// simplified.
			boolean fanti = "Hant".equals(locale.getScript()) || "TW".equals(country)
					|| "HK".equals(country) || "MO".equals(country);
			YUYAN = fanti ? 0 : 1;
		}
	}

	public static void initDeviceId(Context context) {
		// Clears only the in-memory cache; a fallback id already saved under "deviceid_key"
		// survives and is found again.
		sDeviceId = null;
		getDeviceIdentifier(context);
	}

	/**
	 * ANDROID_ID, or where there is none, an id made once and kept in the preferences.
	 */
	public static String getDeviceIdentifier(Context context) {
		if (sDeviceId == null) {
			String id = null;
			try {
				id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null id (including one whose read threw), an empty id and the listed fixed value
			// all take the stored fallback instead.
			if (id == null || "".equals(id) || "9774d56d682e549c".equals(id)) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
				id = sp.getString("deviceid_key", null);
				if (id == null) {
					// A random UUID without dashes, 32 hex characters, saved with commit() so the
					// same id returns after a restart.
					id = UUID.randomUUID().toString().replace("-", "");
					sp.edit().putString("deviceid_key", id).commit();
				}
			}
			// Cached for the process: later calls return it even when passed another context.
			sDeviceId = id;
		}
		return sDeviceId;
	}

	/**
	 * Asks for the phone-state and storage permissions not yet granted; the answer reaches the
	 * activity's onRequestPermissionsResult.
	 */
	public static void permissionRequest(Activity activity) {
		// Below API 23 permissions are granted at install and
		// checkSelfPermission/requestPermissions do not exist.
		if (Build.VERSION.SDK_INT < 23) {
			return;
		}
		String[] wanted = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : wanted) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (!missing.isEmpty()) {
			// Request code 2 identifies this request in onRequestPermissionsResult; only
			// permissions still missing are asked for, so with both granted nothing appears.
			activity.requestPermissions(missing.toArray(new String[missing.size()]), 2);
		}
	}

	/**
	 * UMENG_CHANNEL meta-data of the application ("" when absent).
	 */
	public static String getChannel(Context context) {
		if (sChannel == null) {
			String channel = "";
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				// metaData.get returns the raw value, which is a number when the manifest value is
				// numeric; String.valueOf turns it into text, e.g. 123 becomes "123".
				if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
					channel = String.valueOf(info.metaData.get("UMENG_CHANNEL"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			sChannel = channel;
		}
		return sChannel;
	}

	public static String getVersionName(Context context) {
		try {
			// versionName is null when the manifest sets none; that and a failed lookup both give
			// "".
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Page hooks of the analytics service (none in this build); the resumed screen becomes
	 * sCurrentContext.
	 */
	public static void onResumeAction(Context context) {
		keepContext(context);
		sCurrentContext = context;
	}

	public static void onPauseAction(Context context) {
	}

	public static void umengSafeExit(Context context) {
	}

	/**
	 * Leaving the app: the image loader's worker stops and the main screen counts as gone.
	 */
	public static void exitAction() {
		// running is cleared before the notify so a thread waiting on workerRunnable sees it once
		// woken; notify must be called while holding that object's monitor, or it throws
		// IllegalMonitorStateException.
		if (sImageLoader != null) {
			sImageLoader.running = false;
			synchronized (sImageLoader.workerRunnable) {
				sImageLoader.workerRunnable.notify();
			}
			// Dropping the reference lets getImageLoader build a fresh loader later.
			sImageLoader = null;
		}
		isMainInited = false;
		sCurrentContext = null;
	}

	public static boolean isAppAlive(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningAppProcesses may return null; that, like no process of that name, gives false.
		// The match is on the process name, which equals the package name for a package's default
		// process.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (packageName.equals(info.processName)) {
					return true;
				}
			}
		}
		return false;
	}

	/* ---------------- app config ---------------- */

	private static String configUrl() {
		// Built on every call from HttpUtils.sDomainName, so a changed domain takes effect on the
		// next request.
		return new StringBuffer("http://").append(HttpUtils.sDomainName).append("/?main_page=app_config").toString();
	}

	private static RequestParams configParams(Context context, String version) {
		RequestParams params = new RequestParams();
		params.put("packagename", context.getPackageName());
		params.put("version", version);
		params.put("channel", getChannel(context));
		// The server's language numbering differs from YUYAN's: traditional (YUYAN 0) is sent as
		// 2, simplified (YUYAN 1) as 1.
		params.put("yuyan", YUYAN == 0 ? 2 : 1);
		return params;
	}

	/**
	 * Reads the app config: the handler gets what=1 (the version, for the update prompt) and
	 * what=2 (the shop help), both with the ConfigBean; nothing on a failure.
	 */
	public static void readConfigs(final Activity activity, final Handler handler) {
		// Taken once and used both as the request's "version" parameter and as the ConfigBean's
		// constructor argument, so both see the same value.
		final String version = getVersionName(activity);
		HttpUtils.post(configUrl(), configParams(activity, version), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				ConfigBean bean = new ConfigBean(version);
				bean.analyseBean(responseBody);
				// Only a status equal to ConfigBean.SUCC applies the config and sends messages;
				// any other status, like a network failure, leaves the handler without a message.
				if (ConfigBean.SUCC.equals(bean.getStatus())) {
					// applyConfig runs before the messages are sent, so a handler reading
					// sShopOpen or the tip settings sees the new values; both messages carry the
					// same bean object.
					applyConfig(activity, bean);
					handler.sendMessage(handler.obtainMessage(1, bean));
					handler.sendMessage(handler.obtainMessage(2, bean));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * The config's settings: the rate-app tip (absent: off), the shop (open with a help text)
	 * and the ads.
	 */
	public static void applyConfig(Context context, ConfigBean bean) {
		if (bean.goodTipCount >= 0) {
			sGoodTipCount = bean.goodTipCount;
		}
		sGoodTipChannelKey = bean.goodTipChannelKey;
		if (bean.goodDelay >= 0) {
			sGoodDelay = bean.goodDelay;
		}
		// A null or blank help text closes the shop: "  " gives false.
		sShopOpen = basicDetect(bean.shopHelpInfo);
		AdUtils.updateConfigs(context, bean.fullAdCount, bean.adItems, bean.adConfigs);
	}

	/**
	 * The update check asked for in the settings: a prompt when the server has a newer version,
	 * else a toast.
	 */
	public static void checkUpdate(final Activity activity) {
		final String version = getVersionName(activity);
		HttpUtils.post(configUrl(), configParams(activity, version), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				final ConfigBean bean = new ConfigBean(version);
				bean.analyseBean(responseBody);
				// Unlike readConfigs, every outcome shows something: a bad status gives a toast, a
				// newer version a dialog, anything else a toast.
				if (!ConfigBean.SUCC.equals(bean.getStatus())) {
					toastInfo(activity, R.string.public_analyzeerror_tip);
				} else if (bean.haveNewVersion()) {
					infoTipDialog(activity, activity.getResources().getString(R.string.public_newversion_title),
							bean.getNewVersionInfo(), new PublicDialogListener() {
								@Override
								public void confirmAction() {
									// The dialog is already dismissed when this runs, since
									// confirm dismisses before calling the listener.
									openVersionUrl(activity, bean.getNewVersionUrl());
								}

								@Override
								public void cancelAction() {
								}
							});
				} else {
					toastInfo(activity, R.string.public_nonewversion_tip);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Any network failure ends in this toast; no retry is made.
				toastInfo(activity, R.string.public_neterror_tip);
			}
		});
	}

	private static void openVersionUrl(Activity activity, String url) {
		// Any address starting with "market" opens this app's own store page, not that address; a
		// null or empty address does nothing.
		if (url != null && url.startsWith("market")) {
			gotoMarketAction(activity);
		} else if (url != null && !"".equals(url)) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	/* ---------------- simplified / traditional ---------------- */

	private static synchronized void initCharTables() {
		// Both maps are filled before being published, sToLong last; the method is synchronized,
		// so a second caller waits and then finds sToLong set and returns.
		if (sToLong == null) {
			HashMap<Character, Character> toLong = new HashMap<Character, Character>();
			HashMap<Character, Character> toSimple = new HashMap<Character, Character>();
			for (int i = 0; i < SIMPLE_CHARS.length(); i++) {
				// Where a character occurs twice in one string, the later position's partner wins
				// in the map keyed by that string.
				toLong.put(SIMPLE_CHARS.charAt(i), LONG_CHARS.charAt(i));
				toSimple.put(LONG_CHARS.charAt(i), SIMPLE_CHARS.charAt(i));
			}
			sToSimple = toSimple;
			sToLong = toLong;
		}
	}

	private static String convert(String str, HashMap<Character, Character> table) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			// Characters without an entry, including all non-Chinese text, pass through unchanged;
			// each char maps to one char, so the output length equals the input length.
			Character c = table.get(str.charAt(i));
			sb.append(c != null ? c.charValue() : str.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * Simplified to traditional Chinese, character by character.
	 */
	public static String toLong(String str) {
		initCharTables();
		return convert(str, sToLong);
	}

	/**
	 * Traditional to simplified Chinese, character by character.
	 */
	public static String toSimple(String str) {
		initCharTables();
		return convert(str, sToSimple);
	}

	/* ---------------- toasts and dialogs ---------------- */

	public static void toastInfo(Context context, int resId) {
		// A null context shows nothing instead of failing.
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A null text (a bean without statusInfo) shows nothing.
	 */
	public static void toastInfo(Context context, String info) {
		if (context != null && info != null) {
			Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
		}
	}

	private static Dialog newDialog(Context context, int layoutId, boolean cancelOutside) {
		Dialog dialog = new Dialog(context, R.style.public_dialog_style);
		// requestWindowFeature must come before setContentView, or the platform throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutId);
		dialog.setCanceledOnTouchOutside(cancelOutside);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		// The dialog is 7/8 of the screen width: on a 1080px wide display, 945px.
		layoutParams.width = context.getResources().getDisplayMetrics().widthPixels * 7 / 8;
		dialog.getWindow().setAttributes(layoutParams);
		return dialog;
	}

	/**
	 * public_dialog with its title and text; confirm closes it and calls confirmAction, cancel
	 * (button, back or a touch outside when cancelOutside) calls cancelAction. tipDialog has no
	 * cancel button.
	 */
	private static void showPublicDialog(Context context, String title, String content,
			boolean withCancel, boolean cancelOutside, final PublicDialogListener listener) {
		final Dialog dialog = newDialog(context, R.layout.public_dialog, cancelOutside);
		((TextView) dialog.findViewById(R.id.title)).setText(title);
		((TextView) dialog.findViewById(R.id.content)).setText(content);
		dialog.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss rather than cancel, so the cancel listener does not fire: each close
				// reports either confirmAction or cancelAction, never both.
				dialog.dismiss();
				if (listener != null) {
					listener.confirmAction();
				}
			}
		});
		View quxiao = dialog.findViewById(R.id.quxiao);
		if (withCancel) {
			quxiao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// cancel rather than dismiss routes this button through the cancel listener
					// below, exactly like back or an outside touch.
					dialog.cancel();
				}
			});
		} else {
			// Hidden, yet back still cancels the dialog and so calls cancelAction.
			quxiao.setVisibility(View.GONE);
		}
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (listener != null) {
					listener.cancelAction();
				}
			}
		});
		dialog.show();
	}

	public static void tipDialog(Context context, int titleId, int contentId, PublicDialogListener listener) {
		// Resolves both ids to text here; an outside touch may close this dialog, which counts as
		// a cancel.
		tipDialog(context, context.getResources().getString(titleId),
				context.getResources().getString(contentId), true, listener);
	}

	public static void tipDialog(Context context, String title, String content, PublicDialogListener listener) {
		tipDialog(context, title, content, true, listener);
	}

	public static void tipDialog(Context context, String title, String content, boolean cancelOutside,
			PublicDialogListener listener) {
		// tipDialog always passes withCancel false, infoTipDialog true; that flag is their only
		// difference.
		showPublicDialog(context, title, content, false, cancelOutside, listener);
	}

	public static void infoTipDialog(Context context, int titleId, int contentId, PublicDialogListener listener) {
		infoTipDialog(context, titleId, contentId, listener, true);
	}

	public static void infoTipDialog(Context context, String title, String content, PublicDialogListener listener) {
		infoTipDialog(context, title, content, listener, true);
	}

	public static void infoTipDialog(Context context, int titleId, int contentId, PublicDialogListener listener,
			boolean cancelOutside) {
		infoTipDialog(context, context.getResources().getString(titleId),
				context.getResources().getString(contentId), listener, cancelOutside);
	}

	public static void infoTipDialog(Context context, String title, String content, PublicDialogListener listener,
			boolean cancelOutside) {
		showPublicDialog(context, title, content, true, cancelOutside, listener);
	}

	/**
	 * The consent dialog: action 1 opens the terms, 2 the privacy policy (the dialog stays), 3 is
	 * "disagree", 4 "agree" (the dialog closes). Only these buttons close it.
	 */
	public static void yinsiDialog(Activity activity, final PublicClickerListener listener) {
		final Dialog dialog = newDialog(activity, R.layout.public_yinsi_dialog, false);
		// Back is ignored as well as outside touches, so the user must press one of the four
		// buttons.
		dialog.setCancelable(false);
		int[] ids = {R.id.fuwu, R.id.yinsi, R.id.quxiao, R.id.queding};
		for (int i = 0; i < ids.length; i++) {
			// The action comes from the position in ids, so reordering the array changes which
			// number a button reports.
			final int action = i + 1;
			dialog.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (action >= 3) {
						dialog.dismiss();
					}
					// Called after dismiss for 3 and 4, and with the dialog still open for 1 and
					// 2; listener must not be null, since it is called without a check.
					listener.action(action);
				}
			});
		}
		dialog.show();
	}

	/**
	 * The payment choice: itemAction(0, 1) Alipay, itemAction(0, 2) WeChat; closing it otherwise
	 * gives itemAction(-1, -1).
	 */
	public static void showPayDialog(Activity activity, final PublicPopupWindowItemListener listener) {
		// An outside touch cancels this dialog too, which reports itemAction(-1, -1).
		final Dialog dialog = newDialog(activity, R.layout.public_paydialog, true);
		int[] ids = {R.id.pay_alipay, R.id.pay_weixin};
		for (int i = 0; i < ids.length; i++) {
			final int row = i + 1;
			dialog.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dismiss, so choosing a method does not also fire the cancel callback.
					dialog.dismiss();
					listener.itemAction(0, row);
				}
			});
		}
		dialog.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.itemAction(-1, -1);
			}
		});
		dialog.show();
	}

	/* ---------------- sharing, market, mail, clipboard ---------------- */

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			// Any failure to start, e.g. no app for the intent, is logged and ignored.
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendText(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// A null chooser title leaves the title to the system.
		start(context, Intent.createChooser(intent, null));
	}

	/**
	 * Shares text with the picture file; where the system refuses a file uri, the text alone.
	 */
	public static void sendTextAndPic(Context context, String text, String picPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picPath)));
		try {
			Intent chooser = Intent.createChooser(intent, null);
			if (!(context instanceof Activity)) {
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(chooser);
		} catch (RuntimeException e) {
			sendText(context, text);
		}
	}

	public static void gotoMarketAction(Context context) {
		gotoMarketAction(context, context.getPackageName());
	}

	/**
	 * Opens the app-store page of a package, or a given market/web address.
	 */
	public static void gotoMarketAction(Context context, String pkgOrUrl) {
		// A null or blank argument means this app's own package.
		String url = basicDetect(pkgOrUrl) ? pkgOrUrl : context.getPackageName();
		if (!url.contains(":")) {
			url = "market://details?id=" + url;
		}
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void gotoEmail(Activity activity, String subject, String content) {
		// mailto: with no address leaves the recipient to the user.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		start(activity, intent);
	}

	/**
	 * The shop screen of com.galnovel.shop.ShopUtils, where the build has it.
	 */
	public static void openShop(Activity activity) {
		try {
			// Found by reflection, so there is no compile-time dependency; a missing class, a
			// missing static openShop(Activity) or an exception inside it is logged and nothing
			// opens.
			Class.forName("com.galnovel.shop.ShopUtils").getMethod("openShop", Activity.class).invoke(null, activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void copyText(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// "text" is the clip's label, not its content.
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/**
	 * QQ's open API (nickname / fan id by openid and token) is not reachable: no result.
	 */
	public static String getResult(String openId, String token) {
		return "";
	}

	public static String getFenSiId(String openId, String token) {
		return "";
	}

	/* ---------------- rate-app unlock ---------------- */

	public static boolean isSpecialHaoPing(Context context) {
		// Once setSpecialHaoPing has stored true, these helpers never set it back.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("specialhaoping_key", false);
	}

	public static void setSpecialHaoPing(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("specialhaoping_key", true).commit();
	}

	/* ---------------- images and fonts ---------------- */

	public static PublicImageLoader getImageLoader(Context context) {
		keepContext(context);
		if (sImageLoader == null) {
			// Built with the kept application context, not the caller's, so the loader does not
			// hold on to a screen.
			sImageLoader = new PublicImageLoader(getAppContext());
		}
		return sImageLoader;
	}

	public static void setImage(Context context, ImageView imageView, int resId) {
		// Glide.with(context) ties the load to that context's lifecycle.
		Glide.with(context).load(resId).into(imageView);
	}

	public static void setImage(Context context, ImageView imageView, int resId, ImageView.ScaleType scaleType) {
		imageView.setScaleType(scaleType);
		Glide.with(context).load(resId).into(imageView);
	}

	public static void setImage(Context context, ImageView imageView, String url) {
		Glide.with(context).load(url).into(imageView);
	}

	public static void setImage(Context context, ImageView imageView, String url, int placeholder) {
		Glide.with(context).load(url).placeholder(placeholder).into(imageView);
	}

	public static void setImage(Context context, ImageView imageView, String url, int placeholder, int error) {
		Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
	}

	/**
	 * A font from assets, loaded once; the default font where the asset is missing.
	 */
	public static Typeface getTypeFace(String assetFont) {
		Typeface typeface = sTypefaces.get(assetFont);
		if (typeface == null) {
			try {
				// createFromAsset throws a RuntimeException for a missing or unreadable asset;
				// that becomes Typeface.DEFAULT and is cached like a real font.
				typeface = Typeface.createFromAsset(getAppContext().getAssets(), assetFont);
			} catch (RuntimeException e) {
				typeface = Typeface.DEFAULT;
			}
			sTypefaces.put(assetFont, typeface);
		}
		return typeface;
	}

	public static Bitmap getBitmap(String path) {
		try {
			// An unreadable file already makes decodeFile return null; running out of memory while
			// decoding gives null as well.
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the 100 quality has no effect; with needRecycle true the bitmap is
		// recycled after compressing and must not be used again by the caller.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bitmap.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * Saves a bitmap as PNG in the temp folder; its path, or null.
	 */
	public static String saveBitmap(Context context, Bitmap bitmap) {
		// The name is System.currentTimeMillis() plus ".png", inside the app's "temp" folder,
		// which getFilePath creates if missing.
		String path = getFilePath(context, getTempDir()) + File.separator + System.currentTimeMillis() + ".png";
		try {
			FileOutputStream fos = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			return path;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String compressPic(Context context, String path) {
		return compressPic(context, path, 800, 800);
	}

	/**
	 * A JPEG copy in the temp folder scaled to fit width x height; the original path where it
	 * can't be read.
	 */
	public static String compressPic(Context context, String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only decode: no pixels are allocated, only outWidth and outHeight are filled; a
		// file that is not an image leaves them at -1 or 0, hence the early return.
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return path;
		}
		int sample = 1;
		// The largest power-of-two sample that keeps both sides at or above the target: for a
		// 4000x3000 file and 800x800, sample 2 passes (2000x1500), sample 4 fails (750 < 800), so
		// the decode is 2000x1500.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = getBitmapWithOptions(path, options);
		if (bitmap == null) {
			return path;
		}
		// Fits within width x height without ever enlarging: the 2000x1500 bitmap gets
		// min(800/2000, 800/1500) = 0.4 and becomes 800x600.
		float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
		if (scale < 1f) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			// The unscaled bitmap is recycled as soon as the scaled copy exists, before
			// compressing.
			bitmap.recycle();
			bitmap = scaled;
		}
		// Named by the MD5 of the source path, so compressing the same path again overwrites the
		// earlier copy.
		String newPath = getFilePath(context, getTempDir()) + File.separator + stringToMD5(path) + ".jpg";
		try {
			FileOutputStream fos = new FileOutputStream(newPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
			return newPath;
		} catch (Exception e) {
			e.printStackTrace();
			return path;
		} finally {
			// Runs on success and failure alike; only the path leaves this method.
			bitmap.recycle();
		}
	}

	private static Bitmap getBitmapWithOptions(String path, BitmapFactory.Options options) {
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Copies a picture into the public Pictures folder; the new path, or "" on failure.
	 */
	public static String savePic(Context context, String srcPath, String name) {
		File src = new File(srcPath);
		if (!src.exists()) {
			return "";
		}
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "fortune");
		// Creates Pictures/fortune when missing; if that fails the result is "".
		if (!dir.exists() && !dir.mkdirs()) {
			return "";
		}
		// A blank name keeps the source's file name; an existing file of that name is overwritten.
		File dest = new File(dir, basicDetect(name) ? name : src.getName());
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Closing inside the try makes a close failure count as a failed copy; the second
			// close in finally does nothing on these already closed file streams.
			in.close();
			out.close();
			return dest.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/* ---------------- files ---------------- */

	/**
	 * A folder of the app's own storage, made when missing.
	 */
	public static String getFilePath(Context context, String dirName) {
		// Under context.getFilesDir(); the path is returned whether or not mkdirs succeeds.
		File dir = new File(context.getFilesDir(), dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	public static String getTempDir() {
		return "temp";
	}

	/**
	 * The image cache file of a URL (in ".fortunepic").
	 */
	public static String getPath(String url) {
		// A URL without "/" uses the whole URL as the name, and one ending in "/" gives an empty
		// name and so no extension.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// The extension is kept only when the dot and what follows are at most 5 characters:
		// "b.jpeg" gives ".jpeg", while "a.png?x=1" gives none.
		String suffix = dot >= 0 && name.length() - dot <= 5 ? name.substring(dot) : "";
		// Named by the MD5 of the whole URL, so URLs sharing a last segment still get different
		// files.
		return getFilePath(getAppContext(), ".fortunepic") + File.separator + stringToMD5(url) + suffix;
	}

	/**
	 * The download file of a URL, and its name while downloading.
	 */
	public static String getFilePathByURL(Context context, String url) {
		// Unlike getPath, the last URL segment is the file name unchanged, so two URLs ending in
		// the same name share one file.
		return getFilePath(context, "download") + File.separator + url.substring(url.lastIndexOf('/') + 1);
	}

	public static String getFileTempPathByURL(Context context, String url) {
		return getFilePathByURL(context, url) + ".temp";
	}

	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Deletes a file, or a folder with all it holds.
	 */
	public static void deleteFile(File file) {
		// listFiles returns null for a plain file, which ends the recursion; children go first
		// because File.delete fails on a non-empty folder.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	public static boolean writeFile(String path, String content, boolean append) {
		try {
			File file = new File(path);
			// Missing parent folders are created first; a path without a parent has nothing to
			// create.
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// append true adds to the end, false replaces the file; the text is written as UTF-8.
			Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
			writer.write(content);
			writer.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static String readLines(InputStream in, String separator) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			// readLine drops each line break and separator is added after every line, the last
			// included: with "\n" a two-line file reads back as "a\nb\n".
			sb.append(line).append(separator);
		}
		reader.close();
		return sb.toString();
	}

	/**
	 * The file's lines joined without line breaks; "" when it can't be read.
	 */
	public static String readFile(String path) {
		try {
			return readLines(new FileInputStream(path), "");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String readFileWithLineSeparator(String path) {
		try {
			return readLines(new FileInputStream(path), "\n");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String readAssetsFile(Context context, String name) {
		try {
			// Same as readFile for a file under assets; an absent asset gives "".
			return readLines(context.getAssets().open(name), "");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/* ---------------- preferences ---------------- */

	public static HashSet<String> getPreStringSet(SharedPreferences sp, String key) {
		Set<String> set = sp.getStringSet(key, null);
		// A copy is returned because the set from getStringSet must not be changed; a missing key
		// gives a new empty set.
		return set == null ? new HashSet<String>() : new HashSet<String>(set);
	}

	public static void setPreStringSet(SharedPreferences sp, String key, HashSet<String> set) {
		// A fresh copy is stored, so the caller's set stays free to change afterwards.
		sp.edit().putStringSet(key, new HashSet<String>(set)).commit();
	}

	/**
	 * An ordered list, kept as a JSON array.
	 */
	public static ArrayList<String> getPreStringList(SharedPreferences sp, String key) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			// A missing key reads as "[]", and a stored value that is not a JSON array gives an
			// empty list.
			JSONArray array = new JSONArray(sp.getString(key, "[]"));
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static void setPreStringList(SharedPreferences sp, String key, ArrayList<String> list) {
		// new JSONArray(list) keeps the list's order, which getPreStringList reads back the same
		// way.
		sp.edit().putString(key, new JSONArray(list).toString()).commit();
	}

	/* ---------------- strings ---------------- */

	/**
	 * Lower-case hex MD5 of the UTF-8 text.
	 */
	public static String stringToMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// (b & 0xff) | 0x100 forces three hex digits so substring(1) keeps a leading zero:
				// byte 0x0a gives "10a", then "0a"; the result is always 32 characters.
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * True for a text that is not null and not blank.
	 */
	public static boolean basicDetect(String str) {
		// Whitespace-only text counts as empty: "  " gives false.
		return str != null && str.trim().length() > 0;
	}

	public static boolean isBlank(String str) {
		return !basicDetect(str);
	}

	public static boolean isLegalEmail(String email) {
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	public static boolean isNumeric(String str) {
		// At least one ASCII digit and nothing else: "", "-1" and "1.5" give false.
		return str != null && str.matches("\\d+");
	}

	/**
	 * Drops the characters outside the BMP (4-byte UTF-8, e.g. emoji) that the server can't store.
	 */
	public static String filterOffUtf8Mb4(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Every surrogate char is dropped, paired or not, so an emoji (two chars) disappears
			// entirely.
			if (!Character.isSurrogate(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The JSON text without a byte-order mark or anything before its first { or [.
	 */
	public static String JSONTokener(String in) {
		if (in == null) {
			return null;
		}
		int start = 0;
		// Skips everything before the first '{' or '[', e.g. a leading byte-order mark; when
		// neither occurs the input comes back unchanged.
		while (start < in.length() && in.charAt(start) != '{' && in.charAt(start) != '[') {
			start++;
		}
		return start < in.length() ? in.substring(start) : in;
	}

	/* ---------------- time ---------------- */

	public static String getTimeStr(String format) {
		return getTimeStr(format, 0);
	}

	/**
	 * Now plus dayOffset days, formatted.
	 */
	public static String getTimeStr(String format, int dayOffset) {
		Calendar calendar = Calendar.getInstance();
		// Adding to DAY_OF_MONTH rolls across months: on a month's last day, offset 1 gives the
		// 1st of the next; a negative offset goes back.
		calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
		// A new SimpleDateFormat on each call, since the class is not thread-safe.
		return new SimpleDateFormat(format, Locale.getDefault()).format(calendar.getTime());
	}

	public static String transToTime(long millis, String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
	}

	/**
	 * A server time (unix seconds) as "刚刚", "N分钟前" or "N小时前" within a day, else formatted.
	 */
	public static String getPrettyTimeForPHP(long seconds, String format) {
		String pretty = prettyTime(seconds, 1);
		// Seconds become milliseconds for Date; a time in the future also falls through to the
		// formatted text.
		return pretty != null ? pretty : transToTime(seconds * 1000, format);
	}

	public static String getPrettyTimeForPHP(long seconds) {
		return getPrettyTimeForPHP(seconds, "yyyy-MM-dd HH:mm");
	}

	/**
	 * As getPrettyTimeForPHP, with "N天前" up to 30 days, then the date.
	 */
	public static String getPrettyTimeForPHPSimple(long seconds) {
		// With 30 days allowed, a time 40 days old shows only as yyyy-MM-dd.
		String pretty = prettyTime(seconds, 30);
		return pretty != null ? pretty : transToTime(seconds * 1000, "yyyy-MM-dd");
	}

	private static String prettyTime(long seconds, int maxDays) {
		// Difference in seconds: 7200 gives "2小时前", and 90000 (25 hours) gives "1天前" with maxDays
		// 30 but null with maxDays 1, since it is not below 86400.
		long diff = System.currentTimeMillis() / 1000 - seconds;
		String text = null;
		// A time in the future gives null, so the caller shows the formatted date.
		if (diff < 0) {
			return null;
		} else if (diff < 60) {
			text = "刚刚";
		} else if (diff < 3600) {
			text = diff / 60 + "分钟前";
		} else if (diff < 86400) {
			text = diff / 3600 + "小时前";
		} else if (diff < 86400L * maxDays) {
			text = diff / 86400 + "天前";
		}
		// Converted to traditional only when YUYAN is 0; the digits in the text pass through
		// toLong unchanged.
		return text != null && YUYAN == 0 ? toLong(text) : text;
	}

}
