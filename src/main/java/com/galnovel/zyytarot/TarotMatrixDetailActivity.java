/*
 * Shows one saved tarot spread on an AndEngine scene. onCreateScene reads the spread file into
 * divineBean and stacks one card-back sprite per card at a common start point. animateCardsIn then
 * slides each sprite to its relative location. As each card lands it gets a title, and when the
 * last one lands layoutCardsWhenPlaced may move everything into a taller, draggable layer and, for
 * matrixType 1, lays face images over the backs from typeData. Scene touches either drag that
 * layer or open an info panel for the tapped card, built on the UI thread. The top-bar menu opens
 * a popup that shares a screenshot and text.
 */
package com.galnovel.zyytarot;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.beans.CardBean;
import com.galnovel.zyytarot.beans.DivineBean;
import com.galnovel.zyytarot.beans.InfoBean;
import com.galnovel.zyytarot.beans.InfoBeanItem;
import com.galnovel.zyytarot.utils.InfoShowUtils;
import com.galnovel.zyytarot.utils.Utils;
import com.galnovel.zyytarot.views.TarotPopupWindow;
import com.galnovel.zyytarot.views.TarotPopupWindowItemListener;
import com.tarot.tarotreading.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.entity.util.FPSLogger;
import org.andengine.entity.util.ScreenCapture;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.adt.io.in.IInputStreamOpener;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;

/**
 * Serves as its own button, scene-touch and popup-item listener. Its fields are written from
 * engine modifier callbacks and read from UI-thread runnables, so they hold shared state across
 * both threads.
 */
public class TarotMatrixDetailActivity extends SimpleLayoutGameActivity implements ButtonSprite.OnClickListener,
        IOnSceneTouchListener, TarotPopupWindowItemListener {
    public final int layoutMode = 1;

    public Scene scene;

    /**
     * Loaded once in onCreateScene. Its region's width and height set the size of every card, the
     * width and font size of every title, and the start X of the stack.
     */
    public ITexture bacKbitmapTexture;// 背面

    public ITextureRegion backTextureRegion;

    /**
     * 1 is the default when the intent has no extra. With 1, titles show biaoti, cards are
     * revealed with faces and typeData is parsed. With 0, titles show the card index and no faces
     * are added.
     */
    public int matrixType = 1;

    /**
     * <br>
     * 通过name获取所要占卜的牌阵的信息
     */
    public String typeData = null;

    // //////////////////////////////////////////////////////////////////////////////
    // 纸牌相关的常量属性
    // //////////////////////////////////////////////////////////////////////////////

    /**
     * 当前牌阵的bean对象
     */
    public DivineBean divineBean = null;

    /**
     * 字体颜色
     */
    public int textColor = android.graphics.Color.WHITE;

    /**
     * 记录当前进入每个矩阵界面的时间值
     */
    public String savedTime = "";

    // //////////////////////////////////////////////////////////////////////////////
    // 纸牌相关的依赖属性
    // //////////////////////////////////////////////////////////////////////////////

    public int topBarHeight = 80;// 标题的高度

    /**
     * 存储所有的牌卡对象
     */
    public ArrayList<CardSprite> cardSprites = new ArrayList<CardSprite>();

    /**
     * Every addCardSprite call overwrites this with the same value, so all cards start stacked on
     * one spot.
     */
    public float cardX = 0;// 牌卡展示的起始位置X

    /**
     * Set to topBarHeight plus 150 in addCardSprite, which runs after setupTopBar has converted
     * topBarHeight to camera units.
     */
    public float cardY = 0;// 牌卡展示的起始位置Y

    /**
     * Seconds each card spends moving, after a shared 0.3 second delay, so all cards travel at the
     * same time.
     */
    public float pathDuration = 1.0f;// 牌卡移动时长

    /**
     * Gap between the bottom of a card back and the top of its title.
     */
    public float titleOffset = 4;// 牌卡底部的有偏移量的Y位置

    /**
     * Created only when the titles reach below the camera height, so it stays null otherwise; the
     * code reaches it only where scrollable is true.
     */
    public Rectangle cardLayer = null;

    /**
     * Set only in layoutCardsWhenPlaced. It decides whether touches drag cardLayer and whether
     * face sprites attach to the layer or to the scene.
     */
    public boolean scrollable = false;

    /**
     * Every card's landing callback calls layoutCardsWhenPlaced; this flag lets only the first
     * call that finds all cards placed do the layout.
     */
    public boolean allCardsPlaced = false; // 所有卡是否都嵌入了预算的位置

    /**
     * Turns true when the first card lands, so a tap can open a card's info before the rest have
     * finished moving.
     */
    public boolean cardsSelectable = false; // 是否所有的卡牌均可查看标题

    /**
     * Together with containerStartY this forms the drag origin: the new layer Y is containerStartY
     * plus the finger's travel since the down event.
     */
    public float touchStartY = 0; // 用户触摸到屏幕时的Y轴坐标

    /**
     * Layer Y recorded on ACTION_DOWN; move and up events add the finger's travel to it.
     */
    public float containerStartY = 0; // 触摸开始时卡层的Y轴坐标

    /**
     * Replaced by the bottom image height in addBottomBar and added to the scroll layer's height
     * so the lowest title can be dragged above the bar. It stays 60 if that image fails to load.
     */
    public float bottomBarHeight = 60.0f;// 底部栏目的高度

    @Override
    public EngineOptions onCreateEngineOptions() {
        // The camera works in Utils.CAMERA_WIDTH by CAMERA_HEIGHT units. Every position in this
        // class is in those units, and RatioResolutionPolicy keeps that aspect ratio on any
        // screen.
        final Camera camera = new Camera(0, 0, Utils.CAMERA_WIDTH, Utils.CAMERA_HEIGHT);
        return new EngineOptions(true, ScreenOrientation.PORTRAIT_SENSOR, new RatioResolutionPolicy(
                Utils.CAMERA_WIDTH, Utils.CAMERA_HEIGHT), camera);
    }

    /**
     * Left empty; every texture and font is loaded from onCreateScene and the helpers it calls.
     */
    @Override
    public void onCreateResources() {

    }

    @Override
    public int getLayoutID() {
        // The layout holds the render view and the Android views used by setupTopBar and
        // showSharePopup.
        return R.layout.tarot_game_layout;
    }

    @Override
    public int getRenderSurfaceViewID() {
        return R.id.tarot_game_view;
    }

    /**
     * Builds the whole screen in a fixed order. Top bar and bottom bar go first because they set
     * topBarHeight and bottomBarHeight, which card placement and layout read later. Cards are
     * created and bound to their beans before the animation starts, because the landing callbacks
     * reach each bean through its sprite.
     */
    @Override
    public org.andengine.entity.scene.Scene onCreateScene() {

        // Must be set before addCardTitle creates fonts, since every title font takes this colour.
        textColor = getResources().getColor(R.color.taror_main_textcolor);

        Intent intent = getIntent();

        // 牌阵相关信息
        String matrixName = intent.getStringExtra("matrixnamekey"); // 牌阵name

        String fileName = intent.getStringExtra("filenamekey"); // 牌阵文件

        // Later shown as the first row of a revealed card's info. It stays null if the intent
        // lacks the extra.
        savedTime = intent.getStringExtra("savedtimekey");// 保存的时间

        matrixType = intent.getIntExtra("matrixtypekey", 1); // 牌阵类型
        // typeData is read only for type 1. For other types it stays null, and revealCards, its
        // only reader, is called only when matrixType is 1.
        if (matrixType == 1) {
            typeData = intent.getStringExtra("typestrkey"); // 牌阵中各纸牌的信息
        }

        // ////////////////////////////////////////////////////////////////////////
        // 获取当前牌阵信息
        // ////////////////////////////////////////////////////////////////////////
        StringBuffer path = new StringBuffer(Utils.sMatrixName).append("/").append(matrixName).append("/").append(fileName);
        // Fills divineBean from assets at Utils.sMatrixName/matrixName/fileName. It must run
        // before the card loops below, which all read divineBean.
        this.initTarotRes(path.toString());

        try {
            // ////////////////////////////////////////////////////////////////////////
            // 加载牌阵背面图片
            // ////////////////////////////////////////////////////////////////////////

            this.bacKbitmapTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
                @Override
                public InputStream open() throws IOException {
                    // Opened by the texture whenever it needs the bytes, so the asset name is the
                    // only input here.
                    return getAssets().open("gameimgs/pai_back.png");
                }
            });
            this.bacKbitmapTexture.load();
            // The region spans the whole back image, so card sprites take the image's pixel size.
            this.backTextureRegion = TextureRegionFactory.extractFromTexture(this.bacKbitmapTexture);
        } catch (IOException e) {
            // On failure backTextureRegion stays null, and addCardSprite then cannot size the
            // cards.
            Debug.e(e);
        }

        // ////////////////////////////////////////////////////////////////////////
        // 加载其他相关资源
        // ////////////////////////////////////////////////////////////////////////

        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gameimgs/");

        // Logs the frame rate through the engine's update loop; it has no effect on layout.
        this.mEngine.registerUpdateHandler(new FPSLogger());

        this.scene = new org.andengine.entity.scene.Scene();// 前端容器

        // Immediately replaced by the sprite background that setupBackground installs.
        this.scene.setBackground(new Background(0f, 0f, 0f));

        setupBackground(scene);

        // Sets topBarHeight in camera units before addCardSprite and animateCardsIn read it.
        setupTopBar();

        // Sets bottomBarHeight before layoutCardsWhenPlaced adds it to the scroll layer height.
        addBottomBar();

        // ////////////////////////////////////////////////////////////////////////
        // 添加纸牌对象
        // ////////////////////////////////////////////////////////////////////////
        for (int i = 0; i < divineBean.getCards().size(); i++) {

            // Sprites are appended in bean order, so cardSprites index i matches
            // divineBean.getCards() index i.
            this.addCardSprite(scene, i);

        }

        // 实现卡片双向绑定
        for (int i = 0; i < this.divineBean.getCards().size(); i++) {
            // Relies on the index match above. initTarotRes has already sorted the beans by card
            // index, so sprite i belongs to the i-th lowest card index.
            this.divineBean.getCards().get(i).setCardSprite(cardSprites.get(i));
        }

        // ////////////////////////////////////////////////////////////////////////
        // 设置点击属性
        // ////////////////////////////////////////////////////////////////////////
        this.scene.setOnSceneTouchListener(this);

        // ////////////////////////////////////////////////////////////////////////
        // 展示动画
        // ////////////////////////////////////////////////////////////////////////
        this.animateCardsIn();

        return this.scene;
    }

    @Override
    public void onPause() {
        super.onPause();
        PublicUtils.onPauseAction(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        PublicUtils.onResumeAction(this);
    }

    @Override
    public void onClick(ButtonSprite arg0, float arg1, float arg2) {
        // Only a button sprite tagged 1 closes the screen; any other tag is ignored.
        if (arg0.getTag() == 1) {
            finish();
        }
    }

    /**
     * 显示分享菜单
     */
    private void showSharePopup() {
        // Builds a one-item popup. The item is tagged 0, and itemAction acts only when its second
        // argument is 0. The popup is anchored below the tarot_menu_helper view.
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        View anchorView = findViewById(R.id.tarot_menu_helper);

        View popoView = layoutInflater.inflate(R.layout.tarot_popmenu, null);
        View item01 = popoView.findViewById(R.id.tarot_pop_item01);
        item01.setTag(0);
        ((TextView) (popoView.findViewById(R.id.tarot_pop_textview01))).setText(R.string.tarot_share_tip);

        TarotPopupWindow popupWindow = new TarotPopupWindow(this, this, 0);
        popupWindow.setMenuItems(item01);
        popupWindow.setContentView(popoView);
        popupWindow.setHeight(100);
        popupWindow.setWidth(100);
        // These WRAP_CONTENT calls replace the fixed 100 sizes set just above, so the popup sizes
        // itself to its content.
        popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(anchorView, 0, 0);
    }

    @Override
    public void itemAction(int arg0, int arg1) {

        // Share action. It captures the current frame to a PNG and sends text with the image, or
        // sends text alone when no picture directory is set or the capture fails.
        if (arg1 == 0) {
            ScreenCapture screenCapture = new ScreenCapture();

            // ScreenCapture is an entity, so it is attached to the scene and takes its picture
            // during the engine's draw pass.
            this.scene.attachChild(screenCapture);
            // 获取分享文字
            final StringBuffer shareText = new StringBuffer();
            shareText.append(this.divineBean.getName());
            shareText.append("\n\n");
            shareText.append(this.divineBean.getJianjie());
            shareText.append("\n\n");
            shareText.append(getResources().getString(R.string.tarot_share_logo));
            shareText.append("\n");
            shareText.append(getResources().getString(R.string.tarot_download_info));
            shareText.append("http://download.example/tarot/");

            // With no picture directory only the text is sent, and the capture entity stays
            // attached unused.
            if (PublicUtils.PIC_DIR != null) {
                // The file name never changes, so each share overwrites the previous image.
                final StringBuffer picPath = new StringBuffer(PublicUtils.PIC_DIR);
                picPath.append(File.separator);
                picPath.append("PerfectTarot");
                picPath.append(".png");

                // 从GL线程中截取图片
                screenCapture.capture(Utils.SCREEN_WIDTH, Utils.SCREEN_HEIGHT, picPath.toString(), new ScreenCapture.IScreenCaptureCallback() {
                    public void onScreenCaptured(String arg0) {
                        PublicUtils.sendTextAndPic(TarotMatrixDetailActivity.this, shareText.toString(), picPath
                                .toString());
                    }

                    public void onScreenCaptureFailed(String arg0, Exception arg1) {
                        PublicUtils.sendText(TarotMatrixDetailActivity.this, shareText.toString());
                    }
                });
            } else {
                PublicUtils.sendText(this, shareText.toString());
            }

        }

    }

    /**
     * <br>
     * 读取牌阵文件并初始化牌阵对象
     * 
     * @param path
     */
    public void initTarotRes(String path) {
        // Parses a spread file. All lines are joined with nothing between them, then split on "△"
        // into name, card list and jianjie. Card records are separated by "#" and their fields by
        // "@": index, biaoti, content, X fraction, Y fraction. When PublicUtils.YUYAN is 0 the
        // texts pass through PublicUtils.toLong. Any exception is printed and stops parsing: cards
        // read so far are kept, and divineBean stays unset if the file cannot be opened.
        BufferedReader bufferedReader = null;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(this.getResources().getAssets().open(path));

            bufferedReader = new BufferedReader(inputStreamReader);

            String temp = null;
            StringBuffer tarotFile = new StringBuffer();

            // readLine drops line terminators, so a line break inside a text field vanishes from
            // the joined result.
            while ((temp = bufferedReader.readLine()) != null) {
                tarotFile.append(temp);
            }

            // Created only after the whole file is read, so a read failure leaves the previous
            // divineBean, null on first use.
            this.divineBean = new DivineBean();
            // 分割字符串
            String[] str = tarotFile.toString().split("△");
            // 分割同一位置该问题的含义
            if (PublicUtils.YUYAN == 0) {
                divineBean.setName(PublicUtils.toLong(str[0]));
                divineBean.setJianjie(PublicUtils.toLong(str[2]));
            } else {
                divineBean.setName(str[0]);
                divineBean.setJianjie(str[2]);
            }

            // 纸牌的描述

            String str1[] = str[1].split("#");
            for (int i = 0; i < str1.length; i++) {
                // 处理牌卡的位置
                // 1@test@test2@0.2@0.5#2@good@nice@0.8@0.5
                String str2[] = str1[i].split("@");
                CardBean bean = new CardBean();
                // A non-numeric index throws NumberFormatException, which the outer catch handles,
                // and that ends parsing at this record.
                bean.setCardIndex(Integer.parseInt(str2[0]));

                if (PublicUtils.YUYAN == 0) {
                    bean.setBiaoti(PublicUtils.toLong(str2[1]));
                    bean.setContent(PublicUtils.toLong(str2[2]));
                } else {
                    bean.setBiaoti(str2[1]);
                    bean.setContent(str2[2]);
                }

                // Fractions of the camera size, not pixels. animateCardsIn multiplies them by
                // CAMERA_WIDTH and CAMERA_HEIGHT and centres the card on the result.
                bean.setLocationX(Float.parseFloat(str2[3]));
                bean.setLocationY(Float.parseFloat(str2[4]));
                this.divineBean.getCards().add(bean);
            }

            // 对数据进行排序
            Collections.sort(divineBean.getCards(), new Comparator<CardBean>() {
                @Override
                public int compare(CardBean obj0, CardBean obj1) {
                    // Orders cards by ascending index, so file order 3, 1, 2 becomes 1, 2, 3.
                    // Collections.sort is stable, so duplicate indexes keep their file order.
                    return obj0.getCardIndex() - obj1.getCardIndex();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the asset stream it wraps.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Debug.e(e);
                }
            }
        }
    }

    /**
     * <br>
     * 布置场景背景<br>
     * 
     * @param scene
     *            所指环境场景对象
     */
    private void setupBackground(org.andengine.entity.scene.Scene scene) {
        // Fills the camera like a cover image. For a 480 by 800 camera and a 600 by 800 image,
        // xScale is 0.8 and yScale is 1.0. The larger value, 1.0, wins, so the height fits and the
        // extra width is cropped.
        final ITextureRegion textureRegion = Utils.getTextureRegion(this, false, "gameimgs/main_bg.jpg");
        float xScale = Utils.CAMERA_WIDTH / textureRegion.getWidth();
        float yScale = Utils.CAMERA_HEIGHT / textureRegion.getHeight();
        float scale = xScale > yScale ? xScale : yScale;

        Sprite bgSprite = new Sprite(0, 0, textureRegion, this.getVertexBufferObjectManager());
        bgSprite.setScaleCenter(0.5f, 0.5f);
        bgSprite.setScale(scale);
        scene.setBackground(new SpriteBackground(bgSprite));
    }

    /**
     * <br>
     * 布置所需要的牌阵信息<br>
     * 
     * @param scene
     *            所指环境场景对象
     */
    private void addCardSprite(org.andengine.entity.scene.Scene scene, int index) {
        // Centres the stack horizontally. With a 480 wide camera and a 160 wide back, cardX is
        // 160.
        cardX = (Utils.CAMERA_WIDTH - backTextureRegion.getWidth()) / 2f;
        cardY = topBarHeight + 150;

        final CardSprite sprite = new CardSprite(cardX, cardY, this.backTextureRegion, this.getVertexBufferObjectManager());
        sprite.setTag(index);

        // Each later sprite is attached after the one before, so it draws on top until modifiers
        // spread the stack.
        this.cardSprites.add(sprite);
        scene.attachChild(sprite);
    }

    /**
     * 打开牌卡
     */
    private void revealCards() {

        // Runs only when every card reports isPlaced, so faces never appear on a card still in
        // motion.
        for (int i = 0; i < this.divineBean.getCards().size(); i++) {
            if (!this.divineBean.getCards().get(i).getCardSprite().isPlaced()) {
                return;
            }
        }

        // Entries in painame_res are separated by "#" and indexed by card resource index; each
        // entry's second "@" field names the face image.
        final String[] strRes = getResources().getString(R.string.painame_res).split("#");

        // Maps a card's position index to its CardType so each bean can look its card up by
        // getCardIndex.
        HashMap<Integer, CardType> hashMap = new HashMap<Integer, CardType>();
        // Records are position#card resource index#isUp, and the map is keyed by position. A card
        // whose position has no record gets a null type. The game saves isUp 1 for reversed, and
        // this screen takes 0 for reversed, so the saved value is turned over.
        final String[] typeDatas = this.typeData.split("@");// 以@为间隔分割当前占卜牌阵所对应的纸牌的信息
        // 0#55#1@1#55#1@2#44#1
        String[] tempStrs = null;
        // For "0#55#1", position 0 gets resource 55 with isUp 0, and its strTag comes from the
        // second "@" field of strRes[55].
        for (String str : typeDatas) {
            tempStrs = str.split("#");
            CardType type = new CardType(Integer.parseInt(tempStrs[1]), 1 - Integer.parseInt(tempStrs[2]));
            String tempStr = strRes[Integer.parseInt(tempStrs[1])];
            String[] strList = tempStr.split("@");
            hashMap.put(Integer.parseInt(tempStrs[0]), type);
            type.setStrTag(strList[1]);
        }

        for (int i = 0; i < this.divineBean.getCards().size(); i++) {
            final CardBean cardBean = this.divineBean.getCards().get(i);
            final CardSprite cardSprite = cardBean.getCardSprite();
            final CardType cardType = hashMap.get(cardBean.getCardIndex());

            cardSprite.setCardType(cardType);

            // 构造图片路径
            StringBuffer tempPath = new StringBuffer("cards").append(File.separator).append("Original Rider").append(
                    File.separator).append(cardSprite.getCardType().getStrTag()).append(".jpg");

            // The face image is loaded from the cards folder under its strTag, giving one texture
            // per revealed card.
            ITextureRegion tempRegion = Utils.getTextureRegion(this, false, tempPath.toString());

            Sprite openedSprite = new Sprite(cardSprite.getX(), cardSprite.getY(), tempRegion, this
                    .getVertexBufferObjectManager());

            // Stored on the CardSprite so the scroll layout and later code can reach the face
            // sprite.
            cardSprite.setOpenedCardSprite(openedSprite);

            openedSprite.setZIndex(cardSprite.getZIndex());

            // Faces are shrunk to the back's size minus 20, which leaves a 10 unit margin on each
            // side. For reversed cards, X and Y use the face texture's own size before setSize.
            // With a 200 by 300 back and a 180 by 280 face, X becomes back X plus 200 minus 180
            // minus 10, which is back X plus 10, the same as the upright offset.
            if (cardSprite.getCardType().getIsUp() == 0) {
                openedSprite.setRotation(180);

                openedSprite.setX(cardSprite.getX() + cardSprite.getWidth() - openedSprite.getWidth() - 10);
                openedSprite.setY(cardSprite.getY() + cardSprite.getHeight() - openedSprite.getHeight() - 10);
                openedSprite.setSize(cardSprite.getWidth() - 20, cardSprite.getHeight() - 20);
            } else {
                openedSprite.setX(cardSprite.getX() + 10);
                openedSprite.setY(cardSprite.getY() + 10);
                openedSprite.setSize(cardSprite.getWidth() - 20, cardSprite.getHeight() - 20);
            }

            cardSprite.setOpened(true);
            // Faces go into cardLayer when it exists so they scroll with their backs. They are
            // attached after the backs, so they draw over them.
            if (this.scrollable) {
                this.cardLayer.attachChild(cardSprite.getOpenedCardSprite());
            } else {
                this.scene.attachChild(cardSprite.getOpenedCardSprite());
            }
        }
    }

    /**
     * 在牌卡的下方添加标题
     * 
     * @param index
     */
    private void addCardTitle(int index) {
        // Default size for index titles in matrixType 0. For a 160 wide back this is 50; biaoti
        // titles use width/5 (32) when Utils.sISZH is set and width/4 (40) otherwise.
        float biaotiFontSize = backTextureRegion.getWidth() / 3.2f;

        // 获取牌卡和牌阵的值
        final CardBean cardBean = this.divineBean.getCards().get(index);
        final CardSprite cardSprite = cardBean.getCardSprite();

        // 标题显示的初始位置
        float beginX = cardSprite.getX();
        float beginY = 0;

        // Uses the back texture height rather than the sprite height; the two match because card
        // sprites are never resized.
        beginY = cardSprite.getY() + this.backTextureRegion.getHeight() + this.titleOffset;
        String biaoti = "";// 标题
        if (this.matrixType == 0) {

            biaoti = String.valueOf(cardBean.getCardIndex());
        } else {
            biaoti = cardBean.getBiaoti();

            if (Utils.sISZH) {
                biaotiFontSize = this.backTextureRegion.getWidth() / 5.0f;
            } else {
                biaotiFontSize = this.backTextureRegion.getWidth() / 4.0f;
            }
        }

        final String content = biaoti;
        // Creates and loads a separate 512 by 512 font texture for every title, at the size chosen
        // above.
        final Font font = FontFactory.create(getFontManager(), getTextureManager(), 512, 512, TextureOptions.BILINEAR,
                biaotiFontSize, true, textColor);
        font.load();

        // Text capacity equals the title length, so the text cannot later be changed to a longer
        // string. Letters wrap at the back's width and are centred under the card.
        final Text myText = new Text(beginX, beginY, font, content, content.length(), new TextOptions(AutoWrap.LETTERS,
                this.backTextureRegion.getWidth(), HorizontalAlign.CENTER, 0), this.getVertexBufferObjectManager());

        cardSprite.setCardBiaoti(myText);
        scene.attachChild(myText);
        // Gives the title the card's z-index, and the sort below applies the new order to the
        // scene.
        myText.setZIndex(cardSprite.getZIndex());
        scene.sortChildren(); // 最好再加一个这个

    }

    /**
     * Moves every card from the stack to its spread location. Each card waits 0.3 seconds, then
     * follows a two-point path over pathDuration. When a card arrives it gets its title and placed
     * flag, then triggers the layout check.
     */
    private void animateCardsIn() {

        // 开始动画
        for (int i = 0; i < this.divineBean.getCards().size(); i++) {
            final CardBean cardBean = this.divineBean.getCards().get(i);
            final CardSprite sprite = cardBean.getCardSprite();

            // The modifier callback receives only the entity, so the bean index is stored on the
            // sprite for lookup there.
            sprite.setCardIndexInDivineBean(i);

            // Centres the card on its fraction of the camera width. With camera width 480,
            // locationX 0.5 and sprite width 100, toX is 190.
            float toX = Utils.CAMERA_WIDTH * cardBean.getLocationX() - sprite.getWidth() / 2;
            // The Y fraction is measured from below the top bar. With camera height 800, locationY
            // 0.2, sprite height 150 and topBarHeight 80, toY is 160 minus 75 plus 80, which is
            // 165.
            float toY = Utils.CAMERA_HEIGHT * cardBean.getLocationY() - sprite.getHeight() / 2 + this.topBarHeight;
            PathModifier.Path path = new PathModifier.Path(2).to(sprite.getX(), sprite.getY()).to(toX, toY);
            SequenceEntityModifier modifier = new SequenceEntityModifier(new DelayModifier(0.3f), new PathModifier(
                    this.pathDuration, path, new IEntityModifier.IEntityModifierListener() {

                        @Override
                        public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {

                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
                            // Runs on the engine update thread once per card.
                            final CardSprite cardSprite = (CardSprite) entity;
                            int index = cardSprite.getCardIndexInDivineBean();

                            // The title is added before the placed flag, so when
                            // layoutCardsWhenPlaced finds every card placed, every card already
                            // has a title to measure.
                            addCardTitle(index);
                            cardSprite.setPlaced(true);

                            // Enables tap-to-inspect as soon as any card lands.
                            cardsSelectable = true;

                            layoutCardsWhenPlaced();

                        }

                    }));
            sprite.registerEntityModifier(modifier);
        }
    }

    /**
     * <br>
     * 布置顶栏信息<br>
     * 添加图层和悬浮框
     */
    private void setupTopBar() {
        // Converts the dimension's pixel size into camera units in proportion to screen height.
        // With 105 px, a 1280 screen height and an 800 camera height, the result is 65 after the
        // int cast truncates.
        final int topBarHeightTmp = getResources().getDimensionPixelSize(R.dimen.tartor_70);
        topBarHeight = (int) (Utils.CAMERA_HEIGHT * ((float) topBarHeightTmp / Utils.SCREEN_HEIGHT));

        // Android views may only be changed on the UI thread, so this setup is posted there and
        // runs after this method returns.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View menuTip = findViewById(R.id.tarot_menu_tip);
                menuTip.setVisibility(View.VISIBLE);

                // 设置menu点击事件
                menuTip.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showSharePopup();
                    }
                });

                // 设置标题
                String tempTitle = divineBean.getName();
                // Removes every occurrence of " Spread" from the shown title, so "Three Card
                // Spread" is shown as "Three Card".
                if (tempTitle.endsWith(" Spread")) {
                    tempTitle = tempTitle.replaceAll(" Spread", "");
                }
                ((TextView) findViewById(R.id.tarot_top_title)).setText(tempTitle);

                // 设置返回事件
                ((ImageView) findViewById(R.id.tarot_back)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();

                    }
                });
            }
        });

    }

    /**
     * <br>
     * 底部信息栏<br>
     */
    private void addBottomBar() {
        try {
            // Loads the bottom bar image directly from assets, without the texture atlas base
            // path.
            final ITexture bottomTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
                @Override
                public InputStream open() throws IOException {
                    return getAssets().open("gameimgs/tarot_bottom.png");
                }
            });
            bottomTexture.load();
            final ITextureRegion bottomRegion = TextureRegionFactory.extractFromTexture(bottomTexture);
            // The bar's height comes from its image, replacing the 60 default.
            bottomBarHeight = bottomRegion.getHeight();
            // The bar is attached to the scene rather than cardLayer, so it stays pinned to the
            // camera bottom while the layer scrolls.
            Sprite bottom = new Sprite(0, Utils.CAMERA_HEIGHT - bottomBarHeight, bottomRegion, this
                    .getVertexBufferObjectManager());
            scene.attachChild(bottom);
            // The later sortChildren calls place this bar above cards, titles and the layer, all
            // of which use lower z-indexes.
            bottom.setZIndex(30);
        } catch (IOException e) {
            Debug.e(e);
        }

    }

    /**
     * 当所有卡片均定位好了之后做如下操作。<br>
     * 1.如果容纳不下，则添加滚轮。<br>
     * 2.开启所有纸牌的显示。<br>
     */
    private void layoutCardsWhenPlaced() {
        // 判断所有卡片是否已经布置好
        for (int i = 0; i < this.divineBean.getCards().size(); i++) {
            // Each card's landing callback calls this. It returns early until every card is
            // placed, and the allCardsPlaced flag makes only one call continue past that point.
            if (!this.divineBean.getCards().get(i).getCardSprite().isPlaced()) {
                return;
            }
        }

        if (!this.allCardsPlaced) {
            this.allCardsPlaced = true;
        } else {
            return;
        }

        // ////////////////////////////////
        // 重新计算每一个元素的值，容纳不下则加滚轮,并重新计算所有的值
        // ////////////////////////////////
        float maxYValues = 0;

        // Finds the lowest title bottom, which sets how tall the content is.
        for (int i = 0; i < this.divineBean.getCards().size(); i++) {
            CardBean bean = this.divineBean.getCards().get(i);
            CardSprite sprite = bean.getCardSprite();
            Text biaoti = sprite.getCardBiaoti();
            if (biaoti.getY() + biaoti.getHeight() > maxYValues) {
                maxYValues = biaoti.getY() + biaoti.getHeight();
            }
        }

        // If titles reach 950 on an 800 camera, the layer height is 950 plus 20 plus
        // bottomBarHeight, and dragging can move it up by the difference.
        if (maxYValues > Utils.CAMERA_HEIGHT) {
            this.scrollable = true;
            cardLayer = new Rectangle(0, 0, Utils.CAMERA_WIDTH, maxYValues + 20 + bottomBarHeight,
                    this.getVertexBufferObjectManager());
            // Only the rectangle's own fill becomes invisible; children attached to it still draw
            // normally.
            cardLayer.setAlpha(0);

            this.scrollable = true;
            scene.attachChild(cardLayer);

            // Sorting keeps the layer under the bottom bar, which has z-index 30.
            cardLayer.setZIndex(0);
            scene.sortChildren();

        } else {
            // When everything fits, cards stay attached to the scene and faces are added directly,
            // for matrixType 1 only.
            if (this.matrixType == 1) {
                this.revealCards();
            }
            return;
        }

        // ////////////////////////////////////////////////
        // 重置牌卡位置
        // ////////////////////////////////////////////////
        for (int i = 0; i < this.divineBean.getCards().size(); i++) {

            CardBean bean = this.divineBean.getCards().get(i);
            final CardSprite cardSprite = bean.getCardSprite();

            // This method runs inside a modifier callback during the engine update, so detaching
            // and re-attaching scene children is deferred to runOnUpdateThread.
            mEngine.runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    // 将牌卡从场景中分离出来，然后添加到卡层
                    scene.detachChild(cardSprite);

                    scene.detachChild(cardSprite.getCardBiaoti());

                    // 同时替换卡层内部元素
                    cardLayer.attachChild(cardSprite);
                    cardLayer.attachChild(cardSprite.getCardBiaoti());

                    // Calling revealCards here makes faces attach after this card's back has moved
                    // into cardLayer, so face and back share the same parent.
                    if (matrixType == 1) {
                        revealCards();
                    }
                }
            });

        }

    }

    @Override
    public boolean onSceneTouchEvent(org.andengine.entity.scene.Scene scene, TouchEvent event) {

        // Scene coordinates, used both for dragging and for hit-testing cards.
        float tapX = event.getX();
        float tapY = event.getY();

        // ////////////////////////////////////////////////////////////////
        // 所有和拖动（和点击无关的）均放在滚动事件处理里
        // ////////////////////////////////////////////////////////////////
        boolean isMoved = false;
        // Only Y changes while dragging; X is read back unchanged.
        if (this.scrollable) {

            float tempX = this.cardLayer.getX();
            float tempY = 0;

            switch (event.getAction()) {
            // Starts a drag. With the touch at 500 and the layer at -100, a later finger position
            // of 440 moves the layer to -160.
            case TouchEvent.ACTION_DOWN:
                this.touchStartY = event.getY();
                this.containerStartY = this.cardLayer.getY();
                tempY = this.containerStartY + tapY - this.touchStartY;
                break;
            case TouchEvent.ACTION_MOVE:
                tempY = this.containerStartY + tapY - this.touchStartY;
                break;
            case TouchEvent.ACTION_UP:
                tempY = this.containerStartY + tapY - this.touchStartY;

                // An up event more than 5 units from the down point counts as a drag, and no card
                // opens.
                if (Math.abs(tapY - this.touchStartY) > 5) {
                    isMoved = true;
                }

                break;

            }

            // 拦截移动的效果
            if (tempY >= 0) {
                // The layer's top edge never moves below the camera top. Any action other than
                // down, move or up leaves tempY at 0, which puts the layer at this top position.
                tempY = 0;

            }

            // The layer's bottom never rises above the camera bottom. A 1100 tall layer on an 800
            // camera stays between -300 and 0.
            if (tempY <= Utils.CAMERA_HEIGHT - this.cardLayer.getHeight()) {
                tempY = Utils.CAMERA_HEIGHT - this.cardLayer.getHeight();
            }

            this.cardLayer.setPosition(tempX, tempY);
            if (isMoved) {
                return false;
            }

        }

        // ////////////////////////////////////////////////////////////////
        // 所有和点击有关的条件放以下的if里
        // ////////////////////////////////////////////////////////////////
        if (this.cardsSelectable && event.getAction() == TouchEvent.ACTION_UP) {
            // The first visible card in list order that contains the tap opens its info. The event
            // is never consumed, since every path returns false.
            for (int i = 0; i < this.cardSprites.size(); i++) {
                CardSprite sprite = cardSprites.get(i);
                if (sprite.contains(tapX, tapY) && sprite.isVisible()) {

                    showCardInfo(sprite);
                    return false;

                }

            }

        }

        return false;
    }

    /**
     * 显示各牌卡的相关信息
     */
    private void showCardInfo(final CardSprite cardSprite) {
        // Looks up the bean by the index stored in animateCardsIn.
        final CardBean cardBean = this.divineBean.getCards().get(cardSprite.getCardIndexInDivineBean());

        // The info panel uses Android resources and views, so it is built on the UI thread.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                InfoBean bean = new InfoBean();
                // matrixType 0 shows only positional data. Rows come from matrixInfoHelper, and
                // empty titles are skipped without shifting the indexes. Row 0 is the card index
                // followed by the card count inside tip02 and tip03; rows 1 and 2 are biaoti and
                // content; any later row has empty content.
                if (matrixType == 0) {

                    String[] result = getResources().getStringArray(R.array.matrixInfoHelper);
                    for (int i = 0; i < result.length; i++) {
                        String title = result[i];
                        if (title != null && !"".equals(title)) {
                            InfoBeanItem item = new InfoBeanItem();
                            item.setTitle(title);
                            StringBuffer content = new StringBuffer();

                            if (i == 0) {
                                content.append(cardBean.getCardIndex());
                                content.append(" (");
                                content.append(getResources().getString(R.string.tartor_matrix_itemindextip02));

                                // Both branches append the card count; only the non-sISZH branch
                                // adds a trailing space before tip03.
                                if (Utils.sISZH) {
                                    content.append(divineBean.getCards().size());
                                } else {
                                    content.append(divineBean.getCards().size());
                                    content.append(" ");
                                }

                                content.append(getResources().getString(R.string.tartor_matrix_itemindextip03));
                                content.append(")");

                            } else if (i == 1) {
                                content.append(cardBean.getBiaoti());
                            } else if (i == 2) {
                                content.append(cardBean.getContent());
                            }

                            item.setContent(content.toString());

                            bean.getInfoItems().add(item);
                        }
                    }
                } else {
                    // Builds the same face path that revealCards loaded, and looks up the card's
                    // text rows from Utils.sCardContentRes by resource index.
                    StringBuffer tempPath = new StringBuffer("cards/").append("Original Rider").append("/").append(
                            cardSprite.getCardType().getStrTag()).append(".jpg");
                    String imageUrl = tempPath.toString();
                    String[] strs = getResources().getStringArray(
                            Utils.sCardContentRes[cardSprite.getCardType().getCardResIndex()]);

                    // ////////////////////////////////
                    // info bean属性赋值
                    // ////////////////////////////////

                    // /////////////////////////////////////////////////
                    // 第0个数值为牌名，其内容放在infobean的content内部
                    // /////////////////////////////////////////////////
                    InfoBeanItem cardItem01 = new InfoBeanItem();
                    cardItem01.setTitle(getResources().getString(R.string.tartor_tip01));
                    // With Utils.sISZH set and a resource index of 22 or more, the name is taken
                    // from painame_res with its "@" fields joined by spaces. Otherwise the name is
                    // strs[0].
                    if (cardSprite.getCardType().getCardResIndex() >= 22 && Utils.sISZH) {
                        StringBuffer tempResult = new StringBuffer();
                        String[] tempArray = getResources().getString(R.string.painame_res).split("#");
                        tempResult.append(tempArray[cardSprite.getCardType().getCardResIndex()].replace("@", " "));
                        cardItem01.setContent(tempResult.toString());
                    } else {
                        cardItem01.setContent(strs[0]);

                    }

                    // InfoBean takes 1 for reversed
                    bean.setIsUp(cardSprite.getCardType().getIsUp() == 0 ? 1 : 0);
                    bean.setCardType("Original Rider");
                    bean.setImageUrl(imageUrl);

                    // //////////////////////////////////////////////////////////
                    // 添加每张卡查看的时间
                    // //////////////////////////////////////////////////////////
                    InfoBeanItem cardItem00 = new InfoBeanItem();
                    // Rows are added in this order: saved time, card name, spread meaning, upright
                    // or reversed, keywords for non-sISZH, then the type-dependent rows.
                    cardItem00.setTitle(getResources().getString(R.string.tarot_ceshi_saveddaily_timetip));
                    cardItem00.setContent(savedTime);
                    bean.getInfoItems().add(cardItem00);

                    bean.getInfoItems().add(cardItem01);

                    // //////////////////////////////////////////////////////////
                    // 牌义
                    // //////////////////////////////////////////////////////////
                    InfoBeanItem cardItem39 = new InfoBeanItem();
                    cardItem39.setTitle(getResources().getString(R.string.tartor_paiyi));
                    // This is the same bean as cardBean, since both use the sprite's stored index.
                    CardBean bean39 = divineBean.getCards().get(cardSprite.getCardIndexInDivineBean()); // 获取当前牌

                    cardItem39.setContent(bean39.getContent());

                    bean.getInfoItems().add(cardItem39);

                    // //////////////////////////////////////////////////////////
                    // 直位或者逆位牌
                    // //////////////////////////////////////////////////////////
                    InfoBeanItem cardItem40 = new InfoBeanItem();
                    cardItem40.setTitle(getResources().getString(R.string.tarot_paiwei_tip));
                    // isUp 0 means reversed throughout this class.
                    if (cardSprite.getCardType().getIsUp() == 0) {
                        cardItem40.setContent(getResources().getString(R.string.tartor_niwei));
                    } else {
                        cardItem40.setContent(getResources().getString(R.string.tartor_zhengwei));
                    }
                    bean.getInfoItems().add(cardItem40);

                    // ////////////////////////////////////////////////
                    // 如果是英文版本则将关键字（keywords）加入进去，中文版的 是在后面显示的
                    // ////////////////////////////////////////////////

                    if (!Utils.sISZH) {
                        // Keyword row for non-sISZH only: strs[2] for reversed cards, strs[1] for
                        // upright ones.
                        InfoBeanItem cardItemKeyWord = new InfoBeanItem();
                        if (cardSprite.getCardType().getIsUp() == 0) {
                            cardItemKeyWord.setTitle(getResources().getString(R.string.tarot_keyword_reversed));
                            cardItemKeyWord.setContent(strs[2]);
                        } else {
                            cardItemKeyWord.setTitle(getResources().getString(R.string.tarot_keyword_upright));
                            cardItemKeyWord.setContent(strs[1]);
                        }
                        bean.getInfoItems().add(cardItemKeyWord);
                    }

                    // ////////////////////////////////////////////////////
                    // 判断是那个实例元素
                    // ////////////////////////////////////////////////////
                    int type = 11;
                    // type is the starting offset into strs for one group of rows: 11 for reversed
                    // cards, and for upright cards 5 with Utils.sISZH and 4 without.
                    if (cardSprite.getCardType().getIsUp() == 0) {
                        if (!Utils.sISZH) {
                            type = 11;
                        }
                    } else {
                        if (Utils.sISZH) {
                            type = 5;
                        } else {
                            type = 4;
                        }
                    }

                    // With Utils.sISZH and a resource index of 22 or more, strs is read in a
                    // different layout. strs[0] is a keyword, the middle entries form the meaning,
                    // and the last two are the upright and reversed texts.
                    if (cardSprite.getCardType().getCardResIndex() >= 22 && Utils.sISZH) {

                        InfoBeanItem beanItem = new InfoBeanItem();
                        beanItem.setTitle(getResources().getString(R.string.tarot_small_keyword));
                        beanItem.setContent(strs[0]);
                        bean.getInfoItems().add(beanItem);

                        StringBuffer sb = new StringBuffer();

                        // Joins entries 1 to length minus 3 with blank lines. For a length of 6
                        // that is strs[1] to strs[3]; strs[4] is the upright text and strs[5] the
                        // reversed text.
                        for (int i = 1; i < strs.length - 2; i++) {
                            sb.append(strs[i]).append("\n\n");
                        }

                        InfoBeanItem beanItem02 = new InfoBeanItem();
                        beanItem02.setTitle(getResources().getString(R.string.tarot_small_paiyi));
                        beanItem02.setContent(sb.toString());
                        bean.getInfoItems().add(beanItem02);

                        InfoBeanItem beanItem03 = new InfoBeanItem();
                        if (cardSprite.getCardType().getIsUp() == 0) {

                            beanItem03.setTitle(getResources().getString(R.string.tarot_small_ni));
                            beanItem03.setContent(strs[strs.length - 1]);
                        } else {
                            beanItem03.setTitle(getResources().getString(R.string.tarot_small_zheng));
                            beanItem03.setContent(strs[strs.length - 2]);

                        }
                        bean.getInfoItems().add(beanItem03);

                    } else {

                        // Otherwise two title arrays are filled from fixed offsets. Empty titles
                        // are skipped but i still advances, so each row keeps its slot in strs.
                        String[] keyNames = getResources().getStringArray(R.array.dailyInfoHelperPart01);
                        for (int i = 0; i < keyNames.length; i++) {
                            String keyName = keyNames[i];
                            if (keyName != null && !"".equals(keyName)) {
                                InfoBeanItem item = new InfoBeanItem();
                                item.setTitle(keyName);
                                // Part01 reads strs[i+type] with Utils.sISZH and strs[i] without.
                                // For an upright sISZH card, i equal to 0 reads strs[5].
                                if (Utils.sISZH) {

                                    item.setContent(strs[i + type]);
                                } else {

                                    item.setContent(strs[i]);
                                }
                                bean.getInfoItems().add(item);
                            }

                        }

                        keyNames = getResources().getStringArray(R.array.dailyInfoHelperPart02);
                        for (int i = 0; i < keyNames.length; i++) {
                            String keyName = keyNames[i];
                            if (keyName != null && !"".equals(keyName)) {
                                InfoBeanItem item = new InfoBeanItem();
                                item.setTitle(keyName);

                                // Part02 reads strs[i+1] with Utils.sISZH and strs[i+type]
                                // without. For an upright non-sISZH card, i equal to 0 reads
                                // strs[4].
                                if (Utils.sISZH) {
                                    item.setContent(strs[i + 1]);
                                } else {

                                    item.setContent(strs[i + type]);
                                }
                                bean.getInfoItems().add(item);

                            }

                        }
                    }

                }
                // Hands the finished InfoBean to InfoShowUtils; this is the only place either
                // branch's rows are shown.
                new InfoShowUtils(TarotMatrixDetailActivity.this).showInfo(bean);
            }
        });
    }

}
