/*
 * Runs the daily single-card draw on an AndEngine scene: it reads a spread layout from an asset
 * file, stacks one card-back sprite per tarot card and deals the layout's cards to fractional
 * screen positions. onCreateScene drives the order: layout parsing, card-back texture, background,
 * top and bottom bars, sprites, shuffle, binding, dealing. When every dealt card lands,
 * arrangeIfAllPlaced may move the cards onto a taller transparent panel that onSceneTouchEvent
 * scrolls. A tap on a dealt card calls openCard, which shows the face image, stores the draw in
 * default shared preferences and hands over to the detail activity.
 */
package com.galnovel.zyytarot;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.beans.CardBean;
import com.galnovel.zyytarot.beans.DivineBean;
import com.galnovel.zyytarot.utils.Utils;
import com.tarot.tarotreading.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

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
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.andengine.util.adt.io.in.IInputStreamOpener;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;

/**
 * 抽一张卡牌
 * 
 */
public class DailyCardActivity extends SimpleLayoutGameActivity implements
		ButtonSprite.OnClickListener, IOnSceneTouchListener {
	public final int layoutMode = 1;
	/** 卡牌数量 */
	public int cardCount = 22;
	/**
	 * Parsed spread layout; stays null if reading the asset fails before the bean is created, and
	 * later steps dereference it.
	 */
	public DivineBean divineBean = null;
	/** 卡牌类型附加信息集合 */
	public ArrayList<CardType> cardTypes = new ArrayList<CardType>();
	/** 顶部标题栏占用的高度 */
	public int topMargin = 80;

	/**
	 * Root scene built in onCreateScene and shared by the helper methods and touch handling.
	 */
	public Scene scene;

	/** 卡牌精灵的集合 */
	public ArrayList<CardSprite> cardSprites = new ArrayList<CardSprite>();
	/**
	 * Deck position where every card back starts before dealing; recomputed identically for each
	 * sprite in addCardSprite.
	 */
	public float cardX = 0, cardY = 0;
	/**
	 * Card-back texture loaded once in onCreateScene; its region is shared by all card sprites, so
	 * it must exist before addCardSprite runs.
	 */
	public ITexture texture;
	public ITextureRegion textureRegion;
	/**
	 * Length in seconds of each card's deal animation, after a 0.3 second delay.
	 */
	public float moveDuration = 1;

	/**
	 * Transparent scroll container, created only when dealt cards reach below the camera height;
	 * stays null otherwise, so it may be used only while scrollable is true.
	 */
	public Rectangle panel = null;
	/** 是否可以滚动 */
	public boolean scrollable = false;
	/** 是否发完了 */
	public boolean allPlaced = false;
	/** 卡牌是否可以打开了 */
	public boolean canOpen = false;
	/**
	 * Drag anchors recorded on touch down; each later move places the panel at panelStartY plus
	 * the finger's offset from touchStartY.
	 */
	public float touchStartY = 0;
	public float panelStartY = 0;
	/** 塔罗牌牌面类型的key */
	public String cardTypeKey = "";
	/** 底条高度 */
	public float bottomHeight = 60;

	@Override
	public int getLayoutID() {
		return R.layout.tarot_game_layout;
	}

	@Override
	public int getRenderSurfaceViewID() {
		return R.id.tarot_game_view;
	}

	/**
	 * 初始化 占卜数据
	 * 
	 * @param path
	 */
	public void initTarotRes(String path) {
		// 加载占卜数据
		BufferedReader br = null;
		// The file is read line by line and joined without separators, so line breaks carry no
		// meaning in the format.
		try {
			InputStreamReader isr = new InputStreamReader(getResources()
					.getAssets().open(path));
			br = new BufferedReader(isr);
			StringBuffer sbuf = new StringBuffer();
			String line = null;
			while ((line = br.readLine()) != null) {
				sbuf.append(line);
			}
			this.divineBean = new DivineBean();
			// Splits into the spread name (part 0) and the card list (part 1); cards are separated
			// by '#' and their fields by '@' as index, title, content, x fraction, y fraction.
			String[] flodercontent = sbuf.toString().split("\u25b3");
			divineBean.setName(PublicUtils.YUYAN==0?PublicUtils.toLong(flodercontent[0]):flodercontent[0]);
			// 解析卡牌内容数据
			String[] cardcontent = flodercontent[1].split("#");
			for (int i = 0; i < cardcontent.length; i++) {
				String[] carddata = cardcontent[i].split("@");
				CardBean card = new CardBean();
				card.setCardIndex(Integer.parseInt(carddata[0]));
				card.setBiaoti(PublicUtils.YUYAN==0?PublicUtils.toLong(carddata[1]):carddata[1]);
				card.setContent(PublicUtils.YUYAN==0?PublicUtils.toLong(carddata[2]):carddata[2]);
				card.setLocationX(Float.parseFloat(carddata[3]));
				card.setLocationY(Float.parseFloat(carddata[4]));
				divineBean.getCards().add(card);
			}
			// Sorting by index makes list position match the layout order; position i later
			// receives sprite i and shuffled type i.
			Collections.sort(divineBean.getCards(), new Comparator<CardBean>() {
				public int compare(CardBean state1, CardBean state2) {
					return state1.getCardIndex() - state2.getCardIndex();// 自低向上排
				}
			});
		} catch (Exception e) {
			// Any parse error is only printed, so the cards parsed so far remain in the bean.
			e.printStackTrace();
		} finally {
			PublicUtils.closeQuietly(br);
		}
		// 加载资源名称数据
		String[] painame_res = getResources().getString(R.string.painame_res)
				.split("#");
		// Reads the first cardCount name@tag entries of the resource, so the resource needs at
		// least that many; cardResIndex keeps each entry's position before the shuffle.
		for (int i = 0; i < cardCount; i++) {
			CardType t = new CardType();
			String[] pais = painame_res[i].split("@");
			t.setTypeName(pais[0]);
			t.setStrTag(pais[1]);
			t.setCardResIndex(i);
			cardTypes.add(t);
		}

	}

	@Override
	public void onClick(org.andengine.entity.sprite.ButtonSprite pButtonSprite,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Tag 1 closes the activity; other tags are ignored.
		switch (pButtonSprite.getTag()) {
		case 1:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		final Camera camera = new Camera(0, 0, Utils.CAMERA_WIDTH, Utils.CAMERA_HEIGHT);
		return new EngineOptions(true, ScreenOrientation.PORTRAIT_SENSOR, new RatioResolutionPolicy(Utils.CAMERA_WIDTH, Utils.CAMERA_HEIGHT), camera);
	}

	@Override
	public void onCreateResources() {
	}

	@Override
	public Scene onCreateScene() {
		// cardCount is replaced here, before the asset path is chosen and before initTarotRes uses
		// it to size cardTypes.
		this.cardCount = Utils.sCardCount;
		cardTypeKey = getIntent().getStringExtra("cardtypekey");

		StringBuffer sbuf = new StringBuffer(Utils.sMatrixName);
		sbuf.append("/dailycard/");
		// A 78-card deck reads the 78-card layout file; any other count reads the default one.
		if (cardCount == 78)
			sbuf.append("daily-78.tm");
		else
			sbuf.append("daily.tm");
		initTarotRes(sbuf.toString());
		
		
		try {
			texture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
		    @Override
		    public InputStream open() throws IOException {
		      return getAssets().open("gameimgs/pai_back.png");
		    }
		});
		texture.load();
		textureRegion = TextureRegionFactory.extractFromTexture(texture);
		} catch (IOException e) {
			Debug.e(e);
		}
		
		// Later atlas loads resolve relative to the gameimgs folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gameimgs/");
		
		this.mEngine.registerUpdateHandler(new FPSLogger());



			// 创建游戏场景
			scene = new Scene();
			// 设置场景背景
			scene.setBackground(new Background(0f, 0f, 0f));

			// Order matters: initTopBar sets topMargin, which addCardSprite and placeCards both
			// read, so it must run before the sprites are created.
			applyBackground(scene);
			setupScene(scene);
			initTopBar();
			addBottomBar();

			// One card back is created for every card in the deck, even though only the layout's
			// cards are dealt; the rest stay stacked at the deck position.
			for (int i = 0; i < cardCount; i++) {
				// 添加卡牌
				addCardSprite(scene, i);
			}
			// 游戏开始，洗牌
			Collections.shuffle(cardTypes);
			// After the shuffle each type gets its own orientation roll, so orientation is
			// independent of position.
			for (int i = 0; i < cardTypes.size(); ++i) {
				cardTypes.get(i).setIsUp(randomIsUp());
			}

			// Binds layout card i to sprite i and shuffled type i; this assumes the layout has no
			// more cards than cardCount.
			for (int i = 0; i < divineBean.getCards().size(); i++) {
				CardBean bean = divineBean.getCards().get(i);
				bean.setCardSprite(cardSprites.get(i));
				bean.getCardSprite().setCardType(cardTypes.get(i));
			}
			// 设置触屏事件
			scene.setOnSceneTouchListener(this);

		// 发牌到指定的位置上
		placeCards();
		return scene;
	}

	/**************************************************** 生命周期 ******************************************************/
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

	/**************************************************** 生命周期 ******************************************************/

	/**
	 * 卡牌发到指定的位置上
	 */
	private void placeCards() {
		// The stored index i is the card's position in the sorted layout list.
		for (int i = 0; i < divineBean.getCards().size(); i++) {
			CardBean bean = divineBean.getCards().get(i);
			final CardSprite card = bean.getCardSprite();
			card.setCardIndexInDivineBean(i);
			// Layout coordinates are fractions of the camera size, centred on the card. Example:
			// with a 480-wide camera, x fraction 0.5 and a 100-wide card, finalX = 240 - 50 = 190;
			// y is additionally shifted down by topMargin.
			float finalX = Utils.CAMERA_WIDTH * bean.getLocationX()
					- card.getWidth() / 2;
			float finalY = Utils.CAMERA_HEIGHT * bean.getLocationY()
					- card.getHeight() / 2 + topMargin;

			PathModifier.Path p = new PathModifier.Path(2).to(card.getX(), card.getY()).to(finalX,
					finalY);
			// The 0.3 second delay runs first, then the straight two-point path from the deck to
			// the target.
			card.registerEntityModifier(new SequenceEntityModifier(
					new DelayModifier(0.3f), new PathModifier(moveDuration, p,
							new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {

								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									((CardSprite) pItem).setPlaced(true);
									// Opening is enabled as soon as any single card lands, not
									// only after all cards land.
									canOpen = true;
									arrangeIfAllPlaced();
								}
							})));

		}
	}

	/**
	 * 每张牌约1/7的概率出现逆位。
	 * 
	 * @return 0:逆位 1:正位
	 */
	private int randomIsUp() {
		Random random = new Random();
		// nextInt(7) yields 0 to 6, so only 0, one value in seven, gives a reversed card.
		int i = random.nextInt(7);
		if (i == 0)
		{
			return 0;
		} else {
			return 1;
		}
	}

	// ==============================底部提示条和上导航条===============================
	private void addBottomBar() {
		try {
			ITexture texture = new BitmapTexture(this.getTextureManager(),
					new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return getAssets().open("gameimgs/tarot_bottom.png");
						}
					});
			texture.load();
			ITextureRegion textureRegion = TextureRegionFactory
					.extractFromTexture(texture);
			// The bottom bar's real image height replaces the default 60 and is later used to size
			// the scroll panel.
			bottomHeight = textureRegion.getHeight();
			final Sprite card = new Sprite(0, Utils.CAMERA_HEIGHT
					- bottomHeight, textureRegion,
					this.getVertexBufferObjectManager());
			scene.attachChild(card);
			// Z index 30 keeps the bar above the panel (z index 0) once the scene's children are
			// sorted.
			card.setZIndex(30);

		} catch (IOException e) {
			Debug.e(e);
		}
	}

	private void initTopBar() {
		int t = getResources().getDimensionPixelSize(R.dimen.tartor_70);
		// Converts the dimension from screen pixels to camera units. Example: 140 px on a 1920 px
		// screen with an 800-unit camera gives 800 * (140 / 1920) = 58.
		topMargin = (int) (Utils.CAMERA_HEIGHT * ((float) t / Utils.SCREEN_HEIGHT));
		// 绑定返回按钮
		runOnUiThread(new Runnable() {

			// Views are changed inside a Runnable posted to the UI thread because Android allows
			// view changes only on that thread.
			@Override
			public void run() {
				String title = divineBean.getName();
				// A trailing " Spread" is removed from the displayed title; other names are shown
				// as stored.
				if (title.endsWith(" Spread"))
					title = title.replaceAll(" Spread", "");
				TextView txt_title = (TextView) findViewById(R.id.tarot_top_title);
				txt_title.setText(title);
				ImageView dat_gf_bt_back = (ImageView) findViewById(R.id.tarot_back);
				dat_gf_bt_back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		});
	}

	// ==========================================================================

	private void applyBackground(Scene scene) {
		ITextureRegion t = Utils.getTextureRegion(this, false,
				"gameimgs/main_bg.jpg");

		float widthScale = (float) Utils.CAMERA_WIDTH / t.getWidth();
		float heightScale = (float) Utils.CAMERA_HEIGHT / t.getHeight();
		// Taking the larger ratio makes the image cover the whole camera. Example: a 720x1280
		// image on 480x800 gives 0.667 and 0.625, so 0.667 is used and the height overflows.
		float scale = widthScale > heightScale ? widthScale : heightScale;
		Sprite backgroundSprite = new Sprite(0, 0, t,
				this.getVertexBufferObjectManager());
		// Scaling about the centre keeps the enlarged image centred on its original rectangle.
		backgroundSprite.setScaleCenter(.5f, .5f);
		backgroundSprite.setScale(scale);
		SpriteBackground s = new SpriteBackground(backgroundSprite);
		scene.setBackground(s);
	}

	private void setupScene(final Scene scene) {
	}

	/**
	 * 添加卡牌显示Sprite
	 * 
	 * @param scene
	 * @param index
	 */
	private void addCardSprite(final Scene scene, int index) {
		// Every sprite starts horizontally centred, 150 units below the top bar, so the cards form
		// one stack before dealing.
		cardX = (Utils.CAMERA_WIDTH - textureRegion.getWidth()) / 2;
		cardY = topMargin + 150;
		final CardSprite card = new CardSprite(cardX, cardY, textureRegion,
				this.getVertexBufferObjectManager());
		// The tag is the sprite's creation index, which equals its position in cardSprites.
		card.setTag(index);
		cardSprites.add(card);
		scene.attachChild(card);
	}

	/**
	 * Runs from each deal-finished callback, and does its work only on the call where the last
	 * card lands.
	 */
	private void arrangeIfAllPlaced() {
		for (int i = 0; i < divineBean.getCards().size(); i++) {
			CardBean bean = divineBean.getCards().get(i);
			final CardSprite card = bean.getCardSprite();
			if (!card.isPlaced())  // 如果还有未发好的牌，那就等一下
				return;
		}
		// 所有的都发好了，开始调整位置好能看得到
		if (!allPlaced) {
			// The flag ensures the panel is built once even if another callback arrives
			// afterwards.
			allPlaced = true;
			float maxY = 0;
			for (int i = 0; i < divineBean.getCards().size(); i++) {
				CardBean bean = divineBean.getCards().get(i);
				CardSprite card = bean.getCardSprite();
				// maxY ends as the lowest bottom edge of any dealt card.
				float calY = card.getY() + card.getHeight();
				if (calY > maxY) {
					maxY = calY;
				}
			}
			if (maxY <= Utils.CAMERA_HEIGHT) {
				// 说明无法超过一屏显示完整内容
				// doNothing
			} else {
				// 说明大于一屏高度了
				scrollable = true;
				// Panel height is that lowest edge plus a 20-unit margin plus the bottom bar, so
				// the last row can be scrolled clear of the bar.
				panel = new Rectangle(0, 0, Utils.CAMERA_WIDTH, maxY + 20
						+ bottomHeight, this.getVertexBufferObjectManager());
				panel.setAlpha(0);// 透明
				scrollable = true;
				scene.attachChild(panel);
				// Sorting applies the z indices, putting the panel under the bottom bar.
				panel.setZIndex(0);
				scene.sortChildren();

				for (int i = 0; i < divineBean.getCards().size(); i++) {
					CardBean bean = divineBean.getCards().get(i);
					CardSprite card = bean.getCardSprite();
					final CardSprite tmpCard = card;
					// Reparenting is queued to the update thread, so it happens outside the
					// entity-modifier callback this method runs from.
					mEngine.runOnUpdateThread(new Runnable() {

						@Override
						public void run() {
							scene.detachChild(tmpCard);
							scene.detachChild(tmpCard.getCardBiaoti());
							panel.attachChild(tmpCard);
						}
					});

				}

			}
		}
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		float x = pSceneTouchEvent.getX();
		float y = pSceneTouchEvent.getY();
		boolean stop = false;
		// 判断是否可以滚动
		if (scrollable) {
			// Only the vertical position changes; the panel keeps its x.
			float panel_x = panel.getX();
			float panel_y = 0;
			switch (pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				// Each touch down re-anchors both the finger and the panel, so a new drag
				// continues from where the panel last stopped.
				touchStartY = pSceneTouchEvent.getY();
				panelStartY = panel.getY();
				panel_y = panelStartY + y - touchStartY;// 还没滚动的时候
				break;
			case TouchEvent.ACTION_MOVE:
				panel_y = panelStartY + y - touchStartY;

				break;
			case TouchEvent.ACTION_UP:
				panel_y = panelStartY + y - touchStartY;
				// A release more than 5 units from the touch-down point counts as a scroll, and
				// the method returns before treating it as a tap.
				if ((Math.abs(y - touchStartY) > 5)) {
					stop = true;

				}
				break;
			}

			// 限制滚动差距
			if (panel_y >= 0) {
				// Clamping keeps the panel between its top position 0 and CAMERA_HEIGHT minus its
				// height. Example: a 1200-high panel on an 800-high camera stays within -400 to 0.
				panel_y = 0;
			}
			if (panel_y <= (Utils.CAMERA_HEIGHT - panel.getHeight())) {
				panel_y = Utils.CAMERA_HEIGHT - panel.getHeight();
			}
			panel.setPosition(panel_x, panel_y);
			if (stop)
				return false;
		}
		if (canOpen&&pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
			// 获得鼠标的坐标位置，
			// 然后用得到的坐标位置和CardSprite的位置比较.

			for (int i = 0; i < cardSprites.size(); i++) {
				// Sprites are checked in creation order and only the first visible hit is opened.
				final CardSprite card = cardSprites.get(i);
				if (card.contains(x, y) && card.isVisible()) {
					openCard(card);
					break;
				}
			}
		}
		return false;
	}

	/**
	 * 翻开卡牌，保存今日卡牌信息并跳转到详情页.
	 * 
	 * @param cardSprite
	 */
	private void openCard(CardSprite cardSprite) {
		// The face image is built only the first time; a repeated tap on an opened card skips to
		// saving and leaving.
		if (!cardSprite.isOpened()) {
			// 获得Card当前的位置
			float x = cardSprite.getX();
			float y = cardSprite.getY();
			final ITextureRegion textureRegion;
			// 加载大图片资源
			if (Utils.isSdCard(cardTypeKey)) {
				// When Utils.isSdCard accepts the key, the face is looked up as a downloaded file
				// under the app's .fortunepic folder, named by the deck key and card tag.
				StringBuffer bCardTag = new StringBuffer(PublicUtils.getFilePath(this,".fortunepic"));
				bCardTag.append(File.separator);
				bCardTag.append(cardTypeKey);
				bCardTag.append(File.separator);
				bCardTag.append(cardSprite.getCardType().getStrTag());
				bCardTag.append(".jpg");
	
				File file = new File(bCardTag.toString());
				if (file.exists()) {
					textureRegion = Utils.getTextureRegion(this, true,
							bCardTag.toString());
				} else {
					// If the downloaded file is missing, the face comes from the bundled Original
					// Rider asset folder instead.
					StringBuffer sbuf = new StringBuffer();
					sbuf.append("cards");
					sbuf.append(File.separator).append("Original Rider");
					sbuf.append(File.separator).append(
							cardSprite.getCardType().getStrTag());
					sbuf.append(".jpg");
					textureRegion = Utils.getTextureRegion(this, false,
							sbuf.toString());
				}
			} else {
				StringBuffer bCardTag = new StringBuffer("cards");
				bCardTag.append(File.separator);
				bCardTag.append(cardTypeKey);
				bCardTag.append(File.separator);
				bCardTag.append(cardSprite.getCardType().getStrTag());
				bCardTag.append(".jpg");
				textureRegion = Utils.getTextureRegion(this, false,
						bCardTag.toString());
			}


			Sprite c = new Sprite(x, y, textureRegion,
					this.getVertexBufferObjectManager());

			cardSprite.setOpenedCardSprite(c);
			c.setZIndex(cardSprite.getZIndex());

			// Reversed cards are rotated 180 degrees and positioned from the back's bottom-right
			// corner using the face image's own size, read before it is shrunk.
			if (cardSprite.getCardType().getIsUp() == 0) {
				c.setRotation(180);
				c.setX(cardSprite.getX() + cardSprite.getWidth()
						- c.getWidth() - 10);
				c.setY(cardSprite.getY() + cardSprite.getHeight()
						- c.getHeight() - 10);
				c.setSize(cardSprite.getWidth()-20, cardSprite.getHeight()-20);
			} else {
				// Upright faces sit 10 units in from the back's top-left corner and are 20 units
				// narrower and shorter, so a 10-unit rim of the back shows all round.
				c.setX(cardSprite.getX()+10);
				c.setY(cardSprite.getY()+10);
				c.setSize(cardSprite.getWidth()-20, cardSprite.getHeight()-20);
			}

			cardSprite.setOpened(true);
			// With scrolling on, the face is attached to the panel so it moves together with its
			// card.
			if (scrollable) {
				panel.attachChild(cardSprite.getOpenedCardSprite());
			} else {
				scene.attachChild(cardSprite.getOpenedCardSprite());
			}
		}
		// 把信息保存起来
		SharedPreferences edit = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Saving happens on every tap, opened or not; cardResIndex is the card's resource position
		// before shuffling, and the four commits are separate writes.
		edit.edit().putInt("daily_index_key",
				cardSprite.getCardType().getCardResIndex()).commit();
		edit.edit().putInt("daily_isup_key",
				cardSprite.getCardType().getIsUp()).commit();
		edit.edit().putString("daily_strtag_key",
				cardSprite.getCardType().getStrTag()).commit();
		edit.edit().putString("daily_day_key",
				Utils.getTodayStr()).commit();
		
		Intent intent = new Intent();
		intent.setClass(DailyCardActivity.this, DaliyCardDetailActivity.class);
		Bundle bu = new Bundle();
		bu.putSerializable("type_key",
				cardSprite.getCardType());
		bu.putString("cardtypekey", cardTypeKey);
		intent.putExtras(bu);
		startActivity(intent);
		// Finishing after starting the detail screen removes this draw from the back stack.
		finish();
	}

}
