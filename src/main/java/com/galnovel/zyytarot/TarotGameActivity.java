/*
 * Runs a single tarot reading as an AndEngine scene. The deck is spun around an arc, then cut
 * either automatically or by dragging piles, then fanned into a row. Cards are then dropped one by
 * one into blinking slots and moved to the spread's layout, where each can be tapped to show its
 * meaning. onCreateScene builds every sprite up front and loads the spread from a bundled asset
 * file (spreadType 0) or from the server through GameDataUtils (spreadType 1). Each stage starts
 * the next from an animation-finished listener or from beginButton, whose tag moves from arrange
 * to choose to open, so onClick picks the next step. Flags such as cutDragEnabled, dragMode,
 * tapOpenEnabled and scrolling tell onSceneTouchEvent which touch handling is live, and all layout
 * math reads Utils' static screen and camera sizes.
 */
package com.galnovel.zyytarot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovel.buy.CustomFontTextView;
import com.galnovel.buy.DialogUtils;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.beans.CardBean;
import com.galnovel.zyytarot.beans.DivineBean;
import com.galnovel.zyytarot.beans.InfoBean;
import com.galnovel.zyytarot.beans.InfoBeanItem;
import com.galnovel.zyytarot.utils.GameDataUtils;
import com.galnovel.zyytarot.utils.InfoShowUtils;
import com.galnovel.zyytarot.utils.Utils;
import com.galnovel.zyytarot.views.TarotPopupWindow;
import com.galnovel.zyytarot.views.TarotPopupWindowItemListener;
import com.tarot.tarotreading.R;
import com.umeng.socialize.UMShareAPI;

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
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.CardinalSplineMoveModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.RotationModifier;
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
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.adt.io.in.IInputStreamOpener;
import org.andengine.util.debug.Debug;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseLinear;

/**
 * Receives three kinds of input: button presses through onClick, raw scene touches through
 * onSceneTouchEvent, and popup menu choices through itemAction.
 */
public class TarotGameActivity extends SimpleLayoutGameActivity implements ButtonSprite.OnClickListener,IOnSceneTouchListener,TarotPopupWindowItemListener{
		
	/**
	 * Placeholder only; onCreateScene replaces it with a color resource before addTipText or
	 * showCardTitle create a font with it.
	 */
	private int textColor=-1;
	/**
	 * Set again in onCreateScene: 34 when Utils.sISZH is true, 60 otherwise.
	 */
	private float titleTextSize=34f;
	/**
	 * Filled by initTarotRes only for spreadType 0, one entry per card; shuffleCards reorders it
	 * and assignCardTypes hands entry i to cardSprites entry i.
	 */
	private ArrayList<CardType> cardTypes=new ArrayList<CardType>();
	/**
	 * Opaque white in ARGB, the text color of all three button fonts.
	 */
	private int lightColor=0xffffffff;
	
	/**
	 * Loaded once in onCreateScene; every card back and every slot use backRegion, and most layout
	 * offsets are taken from its size.
	 */
	private ITexture backTexture;
	private ITextureRegion backRegion;
	
	private Scene scene;
	
	/**
	 * Its tag carries the load state: 1 while a server load runs, so taps are ignored, and 0 after
	 * showLoadError, so the next tap retries loadGameData.
	 */
	private View loadingView=null;
	
	/**
	 * Number of CardSprites onCreateScene creates and the count shown in tips; 78 when mode78 is
	 * 1, else 22.
	 */
	private int cardCount=22;
	/**
	 * Parsed from the intent; 1 switches to the full deck and is passed on to
	 * GameDataUtils.getGameGata.
	 */
	private int mode78=0;
	/**
	 * Cards per duration step in arrangeCardsInArc: duration = arcRadiusBase + (i/groupSize)*0.3,
	 * so with 22 cards and a group of 3, card 10 gets 1.5+3*0.3 = 2.4 seconds.
	 */
	private int groupSize=3;
	/**
	 * Cards per extra spin in arrangeCardsInArc: rotation = (i/spinGroupSize+1)*360, so card 10 of
	 * a 22-card deck turns (1+1)*360 = 720 degrees.
	 */
	private int spinGroupSize=6;
	/**
	 * Per-card wait before the arc move starts: card i waits i*delayStep, e.g. 21*0.004 = 0.084
	 * seconds.
	 */
	private float delayStep=0.004f;
	private float textLeading=2f;
	
	/**
	 * One Text object reused for every instruction; each show*Tip method moves it to a new Y and
	 * swaps its string.
	 */
	private Text tipText=null;
	private float tipOffset=40f;
	private float tipTextX=34f;
	private String miniFontName="font_mini.ttf";
	private String italicFontName="font_italics.ttf";
	/**
	 * Starts at 80, which addCardSprite and addTipText use for their first layout; setTopTitle
	 * recomputes it in camera units once the spread data is loaded.
	 */
	protected int topBarHeight=80;
	/**
	 * Stays at 60 unless addBottomBar replaces it with the bar image's height; the button Y
	 * positions and the scroll threshold in layoutCardTitles subtract it.
	 */
	private float bottomBarHeight=60f;
	
	private float beginFontSize=30f;
	private float optionFontSize=34f;
	/**
	 * Drives the whole reading: its tag is changed from tagArrange to tagChoose to tagOpen as
	 * stages finish, and its label changes with it.
	 */
	private AndengineButton beginButton=null;
	/**
	 * The auto and manual cut buttons stay disabled until arrangeCardsInArc's last card finishes
	 * its move.
	 */
	private AndengineButton autoButton=null;
	private AndengineButton manualButton=null;
	private float buttonBottomMargin=40f;
	
	/**
	 * Index equals each sprite's tag. Entries 0 and 1 become the two cut piles, 2 is the card
	 * dragged during the cut, and 3 is the spot that dropped cards snap back to.
	 */
	private ArrayList<CardSprite> cardSprites=new ArrayList<CardSprite>();
	/**
	 * Values the pressed button's tag can hold; onClick switches on them.
	 */
	private final int tagArrange=0;
	private final int tagFinish=1;
	private final int tagManualCut=2;
	private final int tagStack=3;
	private final int tagChoose=4;
	private final int tagOpen=5;
	/**
	 * Manual cut state. The Done flags turn true when card 2 is dropped on pile 0 or pile 1. The
	 * Placed flags turn true when a pile is then dropped back onto card 3, and turnCardsUp acts
	 * only once both Placed flags are true.
	 */
	private boolean leftCutDone=false;
	private boolean rightCutDone=false;
	private boolean leftCutPlaced=false;
	private boolean rightCutPlaced=false;
	/**
	 * Set when the manual-cut rotation finishes on the cards other than 0 and 1, and cleared when
	 * the cards reach the row in createCardsPlaceHolder; while true, touches drive the cut piles.
	 */
	private boolean cutDragEnabled=false;
	
	/**
	 * Used as the base duration in seconds of every arc move, not as a length; 1.5 for 22 cards,
	 * 0.4 for 78.
	 */
	private float arcRadiusBase=1.5f;
	/**
	 * Distance of the arc control points from the deck's centre, in camera units.
	 */
	private float arcRadius=258f;
	/**
	 * Control points per arc path: 60 for even indexes and 120 for odd ones.
	 */
	private int arcPointBase=60;
	
	/**
	 * Cards at or above this index are hidden during the arc and shown again when it ends; both
	 * assignments here make it equal to cardCount, so none are held back.
	 */
	private int initialVisibleCount=22;
	
	/**
	 * Set to this class's name in initTarotRes; buyReceiver reacts only to a broadcast whose
	 * action equals it.
	 */
	private String buyAction="";
	/**
	 * Bare asset file name from the intent; initTarotRes reads the number before its first dot as
	 * the spread index, e.g. "12.txt" gives 12.
	 */
	private String fileName="";
	
	/**
	 * Stretches the background image from the top-left corner to fill the camera. For example, a
	 * 720-unit camera width and a 1080-pixel image give scaleX 720/1080 ≈ 0.667. X and Y scale
	 * separately, so the image's aspect ratio is not kept.
	 */
	private void setSceneBackground(Scene scene){
		ITextureRegion textureRegion=Utils.getTextureRegion(this, false, "gameimgs/main_bg.jpg");
		
		float scaleX=Utils.CAMERA_WIDTH/textureRegion.getWidth();
		float scaleY=Utils.CAMERA_HEIGHT/textureRegion.getHeight();
		
		Sprite bgSprite=new Sprite(0, 0, textureRegion, getVertexBufferObjectManager());
		bgSprite.setScaleCenter(0, 0);
		bgSprite.setScaleX(scaleX);
		bgSprite.setScaleY(scaleY);
		scene.setBackground(new SpriteBackground(bgSprite));
	}

	/**
	 * SimpleLayoutGameActivity inflates this layout and renders into the view given by
	 * getRenderSurfaceViewID, so both ids must belong to the same layout.
	 */
	@Override
	public int getLayoutID() {
		return R.layout.tarot_game_layout;
	}

	@Override
	public int getRenderSurfaceViewID() {
		return R.id.tarot_game_view;
	}
	
	

	/**
	 * Stores the real screen size in Utils and derives the camera height that keeps the screen's
	 * aspect ratio at a fixed camera width: e.g. width 720 on a 1080x1920 screen gives
	 * 720*1920/1080 = 1280. Every later layout computation reads these statics.
	 */
	@Override
	public EngineOptions onCreateEngineOptions() {
		WindowManager wm=(WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Utils.SCREEN_WIDTH=wm.getDefaultDisplay().getWidth();
        Utils.SCREEN_HEIGHT=wm.getDefaultDisplay().getHeight();
        Utils.vlog("witdh:"+Utils.SCREEN_WIDTH+"---height:"+Utils.SCREEN_HEIGHT);
		Utils.CAMERA_HEIGHT=(Utils.CAMERA_WIDTH*Utils.SCREEN_HEIGHT)/Utils.SCREEN_WIDTH;
		Camera mCamera=new Camera(0,0,Utils.CAMERA_WIDTH,Utils.CAMERA_HEIGHT);
		return new EngineOptions(true, ScreenOrientation.PORTRAIT_SENSOR, new RatioResolutionPolicy(Utils.CAMERA_WIDTH, Utils.CAMERA_HEIGHT), mCamera);
	}
	

	/**
	 * Left empty; onCreateScene loads every texture and font itself.
	 */
	@Override
	public void onCreateResources() {

	}
	

	/**
	 * Builds everything in a fixed order: the back texture before any card, then addButtons before
	 * addCardSprite and addTipText, because both place themselves from beginButton's Y. The spread
	 * data comes last. The scene is returned before server data arrives; loadGameData fills it in
	 * later.
	 */
	@Override
	public Scene onCreateScene() {
		Intent v=getIntent();
		autoOpen=v.getBooleanExtra("isautoopen",false);
		// A missing or non-numeric extra makes parseInt throw; the catch falls back to mode 0, the
		// 22-card deck.
		String mode78=v.getStringExtra("is_78mode_key");
		try{
			this.mode78=Integer.parseInt(mode78);
		}catch(Exception e){
			e.printStackTrace();
			this.mode78=0;
		}
		
		// Full 78-card deck
		if(this.mode78==1){
			this.cardCount=78;
			this.initialVisibleCount=this.cardCount;
			// Smaller timing steps keep 78 cards from taking too long. The last card gets
			// 0.4+(77/8)*0.3 = 3.1 seconds and waits 77*0.0013 ≈ 0.1 seconds. With 22 cards the
			// last one gets 1.5+(21/3)*0.3 = 3.6 seconds and waits 0.084.
			this.arcRadiusBase=0.4f;
			groupSize=8;
			spinGroupSize=9;
			delayStep=0.0013f;
		}
		
		// Must be read before addTipText and showCardTitle build fonts with it.
		textColor=this.getResources().getColor(R.color.taror_main_textcolor);
		if(Utils.sISZH){
			titleTextSize=34;
			optionFontSize=34;
			beginFontSize=38;
		}else{
			titleTextSize=60;
			optionFontSize=60;
			beginFontSize=60;
		}
		
		String matrixname=v.getStringExtra("matrixnamekey");
		
		// Same fallback as mode78: anything unparsable becomes 0, the local asset spread.
		try{
			this.spreadType=Integer.parseInt(v.getStringExtra("zhanbutypekey"));
		}catch(Exception e){
			e.printStackTrace();
			this.spreadType=0;
		}
		this.deckName = v.getStringExtra("cardtypekey");
		this.fileName=v.getStringExtra("filenamekey");
		
		// Asset path of the spread file, read in initTarotRes only when spreadType is 0.
		StringBuffer datafolder=new StringBuffer(Utils.sMatrixName).append("/").append(matrixname).append("/").append(fileName);
		
		// On IOException the error is only logged and backRegion is not assigned.
		try {
			this.backTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {
					return getAssets().open("gameimgs/pai_back.png");
				}
			});

			this.backTexture.load();
			this.backRegion = TextureRegionFactory
					.extractFromTexture(this.backTexture);
		} catch (final IOException e) {
			Debug.e(e);
		}
		
		// Makes the createFromAsset names in addButtons resolve under gameimgs/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gameimgs/");
		
		mEngine.registerUpdateHandler(new FPSLogger());
		
		this.scene = new Scene();
		this.scene.setBackground(new Background(0, 0, 0));
		this.setSceneBackground(scene);
		
		this.addButtons(scene);
		// One sprite per card, tagged with its index; all must exist before any animation indexes
		// into cardSprites.
		for(int i=0;i<cardCount;i++){
			this.addCardSprite(scene,i);
		}
		this.addTipText(scene);
		
		this.scene.setOnSceneTouchListener(this);
		
		loadingView=this.findViewById(R.id.loadingview);
		// Spread type 1 loads its data from the server
		if(this.spreadType==1){
			this.deckName="Original Rider";
			
			// Android views may only be changed on the UI thread, so this work is posted there.
			// The click listener lets the error screen retry, and the first loadGameData call sets
			// tag 1 before any click can reach it.
			this.runOnUiThread(new Runnable(){
				
				@Override
				public void run() {
					loadingView.setVisibility(View.VISIBLE);
					loadingView.setOnClickListener(new View.OnClickListener(){
						
						@Override
						public void onClick(View arg0) {
							// Tag 1 means a load is already running; a tap starts another load
							// only after showLoadError has set the tag to 0.
							if((Integer)(arg0.getTag())==1){
								System.out.println("no nothing");
							}else{
								loadGameData();
							}
						}
						
					});
					loadGameData();
				}
				
			});
		}else{
			this.runOnUiThread(new Runnable(){
				
				@Override
				public void run() {
					loadingView.setVisibility(View.GONE);
				}
				
			});
			// initTarotRes must run before setTopTitle, whose Runnable reads divineBean's name.
			this.initTarotRes(datafolder.toString());
			this.setTopTitle();
		}
		
		
		// The back arrow closes the activity at any stage.
		ImageView back=(ImageView)this.findViewById(R.id.tarot_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Paired with unregisterReceiver in onDestroy.
		registerBuyReceiver();
		
		return this.scene;
	}
	
	/**
	 * Converts a pixel dimension into camera units: e.g. 140 px on a 1920-px screen with a
	 * 1280-unit camera gives 1280*140/1920 ≈ 93 after the int cast. The title loses any " Spread"
	 * ending, so "Celtic Cross Spread" shows "Celtic Cross".
	 */
	private void setTopTitle(){
		int height=this.getResources().getDimensionPixelSize(R.dimen.tartor_70);
		this.topBarHeight=(int) (Utils.CAMERA_HEIGHT*((float)height/(float)Utils.SCREEN_HEIGHT));
		
		this.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				String title=divineBean.getName();
				if(title.endsWith(" Spread")){
					title=title.replaceAll(" Spread","");
				}
				CustomFontTextView textView=(CustomFontTextView) findViewById(R.id.tarot_top_title);
				textView.setText(title);
			}
			
		});
	}
	
	// Adds the bottom bar image and takes its height.
	private void addBottomBar(){
		try {
			ITexture texture=new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {
					return getAssets().open("gameimgs/tarot_bottom.png");
				}
			});
			texture.load();
			ITextureRegion region=TextureRegionFactory.extractFromTexture(texture);
			// The buttons take their Y from bottomBarHeight when addButtons runs, so this must run
			// before that to move them.
			bottomBarHeight=region.getHeight();
			Sprite bottomBar=new Sprite(0, Utils.CAMERA_HEIGHT-bottomBarHeight, region, this.getVertexBufferObjectManager());
			scene.attachChild(bottomBar);
			// A z-index of 30 places the bar above children with lower indexes whenever the scene
			// sorts its children.
			bottomBar.setZIndex(30);
		} catch (IOException e) {
			Debug.e(e);
		}
	}
	
	/**
	 * Builds three buttons from the same images, each in its own 512x512 atlas with its own font.
	 * The begin button is centred, and the two cut buttons share its row with equal gaps. For
	 * example, a 720-unit camera and a 250-unit button give a gap of (720-500)/3 ≈ 73. The auto
	 * button then sits at x 73 and the manual button at 2*73+250 ≈ 397.
	 */
	private void addButtons(Scene scene){
		BuildableBitmapTextureAtlas mBitmapTextureAtlasLeft = new BuildableBitmapTextureAtlas(this.getTextureManager(), 512, 512);
		ITextureRegion normalRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasLeft, this, "begin_game_normal.png");
		TextureRegion pressedRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasLeft, this, "begin_game_pressed.png");
		TextureRegion disableRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasLeft, this, "begin_game_normal.png");
		
    	try {  
    		mBitmapTextureAtlasLeft.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0)); 
    		mBitmapTextureAtlasLeft.load();
    	}catch (ITextureAtlasBuilder.TextureAtlasBuilderException e){

    		e.printStackTrace();
    	} 
    	
    	ButtonSprite mbuttonSprite=new ButtonSprite(0, 0, normalRegion, pressedRegion, disableRegion, this.getVertexBufferObjectManager(),this);
    	scene.registerTouchArea(mbuttonSprite);
    	// Keeps a touch that started on a button bound to it through move and up events, even if
    	// the finger slides off.
    	scene.setTouchAreaBindingOnActionDownEnabled(true);
    	
    	float startX=((Utils.CAMERA_WIDTH-normalRegion.getWidth())/2);
    	// The button's bottom edge sits buttonBottomMargin plus bottomBarHeight above the camera's
    	// bottom.
    	float startY=Utils.CAMERA_HEIGHT-normalRegion.getHeight()-(buttonBottomMargin+bottomBarHeight);
    	
    	Font mFont=FontFactory.create(this.getFontManager(), this.getTextureManager(), 512, 512, TextureOptions.NEAREST_PREMULTIPLYALPHA, PublicUtils.getTypeFace(miniFontName),beginFontSize,true,lightColor);
        mFont.load();
        String tarot_begin_game=this.getResources().getString(R.string.tarot_begin_game);
        beginButton=new AndengineButton(mbuttonSprite, startX, startY,mFont,tarot_begin_game,this.getVertexBufferObjectManager());
        this.scene.attachChild(beginButton); 
        beginButton.setAndengineButtonTag(this.tagArrange);
        
        
        
        BuildableBitmapTextureAtlas mBitmapTextureAtlasChooseLeft = new BuildableBitmapTextureAtlas(this.getTextureManager(), 512, 512);
		ITextureRegion normalRegionChooseLeft=BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasChooseLeft, this, "begin_game_normal.png");
		TextureRegion pressedRegionChooseLeft=BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasChooseLeft, this, "begin_game_pressed.png");
		TextureRegion disableRegionChooseLeft=BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasChooseLeft, this, "begin_game_normal.png");
		
    	try {  
    		mBitmapTextureAtlasChooseLeft.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0)); 
    		mBitmapTextureAtlasChooseLeft.load();
    	}catch (ITextureAtlasBuilder.TextureAtlasBuilderException e){

    		e.printStackTrace();
    	} 
    	ButtonSprite mbuttonSpriteChoose=new ButtonSprite(0, 0, normalRegionChooseLeft, pressedRegionChooseLeft, disableRegionChooseLeft, this.getVertexBufferObjectManager(),this);
    	scene.registerTouchArea(mbuttonSpriteChoose);
    	scene.setTouchAreaBindingOnActionDownEnabled(true);
    	
    	float choosestartX=(Utils.CAMERA_WIDTH-normalRegionChooseLeft.getWidth()*2)/3;
    	float choosestartY=Utils.CAMERA_HEIGHT-normalRegionChooseLeft.getHeight()-(buttonBottomMargin+bottomBarHeight);
    	
    	Font mFontLeft=FontFactory.create(this.getFontManager(), this.getTextureManager(), 512, 512, TextureOptions.NEAREST_PREMULTIPLYALPHA, PublicUtils.getTypeFace(miniFontName),optionFontSize,true,lightColor);
    	mFontLeft.load();
    	String qiepai_zidong_game=this.getResources().getString(R.string.qiepai_zidong_game);
        autoButton=new AndengineButton(mbuttonSpriteChoose, choosestartX, choosestartY,mFontLeft,qiepai_zidong_game,this.getVertexBufferObjectManager());
        this.scene.attachChild(autoButton); 
        // Disabled until arrangeCardsInArc's last card finishes.
        autoButton.setEnable(false);
        autoButton.setAndengineButtonTag(this.tagStack);
        
        
        BuildableBitmapTextureAtlas mBitmapTextureAtlasChoose = new BuildableBitmapTextureAtlas(this.getTextureManager(), 512, 512);
		ITextureRegion normalRegionChoose=BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasChoose, this, "begin_game_normal.png");
		TextureRegion pressedRegionChoose=BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasChoose, this, "begin_game_pressed.png");
		TextureRegion disableRegionChoose=BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasChoose, this, "begin_game_normal.png");
		
    	try {  
    		mBitmapTextureAtlasChoose.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0)); 
    		mBitmapTextureAtlasChoose.load();
    	}catch (ITextureAtlasBuilder.TextureAtlasBuilderException e){

    		e.printStackTrace();
    	} 
    	
    	ButtonSprite mbuttonSpriteChooseRight=new ButtonSprite(0, 0, normalRegionChoose, pressedRegionChoose, disableRegionChoose, this.getVertexBufferObjectManager(),this);
    	scene.registerTouchArea(mbuttonSpriteChooseRight);
    	scene.setTouchAreaBindingOnActionDownEnabled(true);
    	
    	float choosestartRightX=(Utils.CAMERA_WIDTH-normalRegionChoose.getWidth()*2)/3*2+normalRegionChoose.getWidth();
    	float choosestartRightY=Utils.CAMERA_HEIGHT-normalRegionChoose.getHeight()-(buttonBottomMargin+bottomBarHeight);
    	
    	Font mFontRight=FontFactory.create(this.getFontManager(), this.getTextureManager(), 512, 512, TextureOptions.NEAREST_PREMULTIPLYALPHA, PublicUtils.getTypeFace(miniFontName),optionFontSize,true,lightColor);
    	mFontRight.load();
    	String qiepai_shoudong_game=this.getResources().getString(R.string.qiepai_shoudong_game);
        manualButton=new AndengineButton(mbuttonSpriteChooseRight, choosestartRightX, choosestartRightY,mFontRight,qiepai_shoudong_game,this.getVertexBufferObjectManager());
        this.scene.attachChild(manualButton); 
        manualButton.setEnable(false);
        manualButton.setAndengineButtonTag(this.tagManualCut);
	}
	
	protected boolean layoutDone=false;
	// Once every card has its title, moves the spread into a scrollable rectangle if it is taller than the screen.
	private void layoutCardTitles(){
		// Called from every card's move-finished listener. It returns until the last card has its
		// title, so the layout pass runs once, and layoutDone guards it as well.
		int stop=0;
		for(int i=0;i<divineBean.getCards().size();i++){
			CardBean bean=divineBean.getCards().get(i);
			if(bean.getCardSprite().getCardBiaoti()==null){
				stop=1;
				break;
			}
		}
		if(stop==1){
			return;
		}
		
		if(!layoutDone){
			layoutDone=true;
			float maxY=0.0f;
			for(int i=0;i<divineBean.getCards().size();i++){
				CardBean bean=divineBean.getCards().get(i);
				Text biaoti=bean.getCardSprite().getCardBiaoti();
				float tempMaxY=biaoti.getY()+biaoti.getHeight();
				if(tempMaxY>maxY){
					maxY=tempMaxY;
				}
			}
			
			// Scrolling starts when the lowest title ends within 200 units plus the bar of the
			// camera bottom. With a 1280-unit camera and a 60-unit bar the limit is 1020. A maxY
			// of 1100 then gives a 1560-high rectangle that can scroll between 1280-1560 = -280
			// and 0.
			if(maxY>(Utils.CAMERA_HEIGHT-bottomBarHeight-200)){
				this.scrolling=true;
				this.scrollRect=new Rectangle(0, 0, Utils.CAMERA_WIDTH, maxY+400+bottomBarHeight, this.getVertexBufferObjectManager());
				// Invisible but still a parent, so moving it in onSceneTouchEvent moves every card
				// and title attached to it.
				this.scrollRect.setAlpha(0f);
				this.scrolling=true;
				scene.attachChild(scrollRect);
				
				// Index 0 plus a sort put the empty rectangle behind the rest of the scene's
				// children.
				scrollRect.setZIndex(0);
				scene.sortChildren();
				
				for(int index=0;index<divineBean.getCards().size();index++){
					final CardSprite cardSprite=divineBean.getCards().get(index).getCardSprite();
					
					// Reparenting is queued on the engine's update thread so the scene's child
					// list is not changed while it is being updated or drawn.
					this.mEngine.runOnUpdateThread(new Runnable(){

						@Override
						public void run() {
							scene.detachChild(cardSprite);
							scene.detachChild(cardSprite.getCardBiaoti());
							
							scrollRect.attachChild(cardSprite);
							scrollRect.attachChild(cardSprite.getCardBiaoti());
						}
						
					});
				}
			}
		}
		// Reached only once every card has a title, so tap-to-open waits for the last card to
		// arrive.
		this.tapReady=true;
	}
	
	/**
	 * The Y first centres a card back between the top bar and beginButton, then moves one card
	 * height plus tipOffset below it. The text holds up to 300 characters and wraps by letter at
	 * the camera width less tipTextX on each side.
	 */
	private void addTipText(Scene scene){
		Font mFont=FontFactory.create(this.getFontManager(), this.getTextureManager(),512,512, PublicUtils.getTypeFace(italicFontName),titleTextSize,textColor);
        mFont.load();
        
        String label=this.getResources().getString(R.string.xipai_tip);
        float px=(beginButton.getY()-topBarHeight)/2f-backRegion.getHeight()/2f+backRegion.getHeight()+this.tipOffset;
        tipText=new Text(tipTextX, px, mFont, label, 300,new TextOptions(AutoWrap.LETTERS, Utils.CAMERA_WIDTH-tipTextX*2, HorizontalAlign.LEFT,0f), this.getVertexBufferObjectManager());
        tipText.setLeading(textLeading);
        scene.attachChild(tipText);
	}
	
	/**
	 * Every card starts face down on the same point, centred horizontally and midway between the
	 * top bar and beginButton, which is also arrangeCardsInArc's centre. Only tags 0 to 2 answer
	 * touches, for the manual cut.
	 */
	private void addCardSprite(Scene scene,int tag){
		CardSprite sprite=null;
		float px=(Utils.CAMERA_WIDTH-backRegion.getWidth())/2f;
		float py=(beginButton.getY()-topBarHeight)/2f-backRegion.getHeight()/2f;
		// The first three cards are the draggable cut piles
		if(tag==0||tag==1||tag==2){
			sprite=new CardSprite(px, py, backRegion, this.getVertexBufferObjectManager()){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Cut touches are live only after animateCutPiles has finished and until both
					// piles are back on card 3.
					if((!leftCutPlaced||!rightCutPlaced)&&cutDragEnabled){
						// Second phase: after card 2 has touched both piles, piles 0 and 1 are
						// each dragged onto card 3.
						if(leftCutDone&&rightCutDone){
							if(this.getTag()==0&&(!leftCutPlaced)){
								Sprite leftCut=cardSprites.get(this.getTag());
								Sprite leftCutBottom=cardSprites.get(3);
								switch(pSceneTouchEvent.getAction()){
									case TouchEvent.ACTION_DOWN:
										break;
									case TouchEvent.ACTION_MOVE:
										// Centres the pile under the finger.
										leftCut.setPosition(pSceneTouchEvent.getX()- this.getWidth() / 2, pSceneTouchEvent.getY() - this.getHeight() / 2);
										break;
									case TouchEvent.ACTION_UP:
										// A drop on card 3 snaps the pile there and marks it
										// placed; turnCardsUp does nothing until both piles are
										// placed.
										if(leftCut.collidesWith(leftCutBottom)){
											leftCut.setX(leftCutBottom.getX());
											leftCut.setY(leftCutBottom.getY());
											leftCutPlaced=true;
											turnCardsUp();
										}else{
											// A miss puts pile 0 back cutSpacing above card 3,
											// where animateCutPiles moved it.
											leftCut.setX(leftCutBottom.getX());
											leftCut.setY(leftCutBottom.getY()-cutSpacing);
										}
										break;
								}
								
							}else if(this.getTag()==1&&(!rightCutPlaced)){
								Sprite rightCut=cardSprites.get(this.getTag());
								Sprite rightCutBottom=cardSprites.get(3);
								switch(pSceneTouchEvent.getAction()){
									case TouchEvent.ACTION_DOWN:
										break;
									case TouchEvent.ACTION_MOVE:
										rightCut.setPosition(pSceneTouchEvent.getX()- this.getWidth() / 2, pSceneTouchEvent.getY() - this.getHeight() / 2);
										break;
									case TouchEvent.ACTION_UP:
										if(rightCut.collidesWith(rightCutBottom)){
											rightCut.setX(rightCutBottom.getX());
											rightCut.setY(rightCutBottom.getY());
											rightCutPlaced=true;
											turnCardsUp();
										}else{
											rightCut.setX(rightCutBottom.getX());
											rightCut.setY(rightCutBottom.getY()+cutSpacing);
										}
										break;
								}
							}
						}else{
							// First phase: only card 2 moves; dropping it on a pile marks that
							// pile cut and stops its blinking.
							if(this.getTag()==2){
								switch(pSceneTouchEvent.getAction()){
									case TouchEvent.ACTION_DOWN:
										break;
									case TouchEvent.ACTION_UP:
										Sprite endSprite=cardSprites.get(2);
										// Pile 0 is checked first, so a drop overlapping both
										// piles counts for pile 0 only. Each drop, hit or miss,
										// returns card 2 to card 3's spot.
										if(cardSprites.get(0).collidesWith(endSprite)){
											endSprite.setX(cardSprites.get(3).getX());
											endSprite.setY(cardSprites.get(3).getY());
											cardSprites.get(0).clearEntityModifiers();
											cardSprites.get(0).setAlpha(1f);
											leftCutDone=true;
											showCutStepTwoTip();
										}else if(cardSprites.get(1).collidesWith(endSprite)){
											endSprite.setX(cardSprites.get(3).getX());
											endSprite.setY(cardSprites.get(3).getY());
											cardSprites.get(1).clearEntityModifiers();
											cardSprites.get(1).setAlpha(1f);
											rightCutDone=true;
											showCutStepTwoTip();
										}else{
											endSprite.setX(cardSprites.get(3).getX());
											endSprite.setY(cardSprites.get(3).getY());
										}
										
										break;
									case TouchEvent.ACTION_MOVE:
										Sprite endSprite1=cardSprites.get(2);
										endSprite1.setPosition(pSceneTouchEvent.getX()- this.getWidth() / 2, pSceneTouchEvent.getY() - this.getHeight() / 2);
										break;
								}
								
							}
						}
					}
					
					return super.onAreaTouched(pSceneTouchEvent,pTouchAreaLocalX, pTouchAreaLocalY);
				}
			};
			// Only these three cards are registered; the other cards ignore area touches.
			scene.registerTouchArea(sprite);
		}else{
			sprite=new CardSprite(px, py, backRegion,this.getVertexBufferObjectManager());
		}
		// The tag equals the index in cardSprites; finish listeners compare it with the last index
		// so their work runs once per animation.
		sprite.setTag(tag);
		cardSprites.add(sprite);
		scene.attachChild(sprite);
	}
	
	private void showCutStepOneTip(){
		// Measured from card 1, which animateCutPiles moved cutSpacing below the deck.
		this.tipText.setY(cardSprites.get(1).getY()+backRegion.getWidth()+this.tipOffset);
		this.tipText.setVisible(true);
		String stepOneTip=this.getResources().getString(R.string.qiepai_stepone_tip);
		this.tipText.setText(stepOneTip);
	}
	
	private void showCutStepTwoTip(){
		// Both piles must be cut first; after a single drop the tip stays unchanged.
		if(leftCutDone&&rightCutDone){
			this.tipText.setY(cardSprites.get(1).getY()+backRegion.getWidth()+this.tipOffset);
			this.tipText.setVisible(true);
			String stepTwoTip=this.getResources().getString(R.string.qiepai_steptwo_tip);
			this.tipText.setText(stepTwoTip);
		}
	}
	
	private void showChooseCardTip(){
		this.tipText.setY(cardSprites.get(0).getY()+backRegion.getHeight()+this.tipOffset);
		this.tipText.setVisible(true);
		String chooseTip=this.getResources().getString(R.string.choose_card_tip);
		String helper=this.cardCount==22?this.getResources().getString(R.string.tarot_choose_helper_22)
				:this.getResources().getString(R.string.tarot_choose_helper_78);
		// The tip is formatted with the card count and a helper text chosen for 22 or 78 cards.
		String realText=String.format(chooseTip,this.cardCount,helper);
		this.tipText.setText(realText);
	}
	
	/**
	 * Blinking loops alpha from 0.2 up to 0.8 and back, 3.6 seconds per cycle.
	 */
	private float blinkDuration=1.8f;
	private float blinkMinAlpha=0.2f;
	private float blinkMaxAlpha=0.8f;
	private float tipGap=4f;
	/**
	 * Runs once per activity through tipShown and places the tip under the lowest card of the
	 * spread.
	 */
	private void showViewTip(){
		if(!tipShown){
			tipShown=true;
			float py=0;
			for(int i=0;i<this.divineBean.getCards().size();i++){
				CardBean cardBean= this.divineBean.getCards().get(i);
				Sprite sprite=cardBean.getCardSprite();
				if(py<sprite.getY()){
					py=sprite.getY();
				}
			}
			
			this.tipText.setY(py+backRegion.getHeight()+tipGap+backRegion.getWidth()/4.2f+20);
			this.tipText.setVisible(true);
			String showTip=this.getResources().getString(R.string.chakan_paiaction_tip);
			this.tipText.setText(showTip);
		}
	}
	
	/**
	 * Flips every card from 90 back to 0 degrees. Each card's rotation calls enableChooseCard when
	 * it finishes, so that runs once per card with the same result each time.
	 */
	private void turnCardsUp(){
		if(leftCutPlaced&&rightCutPlaced){
			for(int i=0;i<cardSprites.size();i++){
				Sprite sprite=cardSprites.get(i);
				sprite.registerEntityModifier(new RotationModifier(TarotGameActivity.this.rotateDuration, 90, 0,new IEntityModifier.IEntityModifierListener(){
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						TarotGameActivity.this.tipText.setVisible(false);
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						enableChooseCard();
					}
				}));
				
			}
		}
	}
	
	private float shortDuration=0.4f;
	private float rotateDuration=0.4f;
	/**
	 * Auto cut: every card turns 90 degrees, moves in one of three ways and turns back, and every
	 * group takes 2.4 seconds. The first 7 cards take 0.4+1.6+0.4, indexes 7 to 14 take
	 * 0.4+0.4+0.8+0.4+0.4, and the rest take 0.4+1.6+0.4. Paths start from each card's position at
	 * call time.
	 */
	private void animateCardsStack(){
		for(int i=0;i<cardSprites.size();i++){
			final Sprite sprite=cardSprites.get(i);
			// longPath goes up and down by cutSpacing and back to the start; path1 and path2 go
			// down and back for the middle group.
			PathModifier.Path longPath=new PathModifier.Path(4).to(sprite.getX(), sprite.getY()).to(sprite.getX(), sprite.getY()-cutSpacing).to(sprite.getX(), sprite.getY()+cutSpacing).to(sprite.getX(), sprite.getY());
			PathModifier.Path path1=new PathModifier.Path(2).to(sprite.getX(), sprite.getY()).to(sprite.getX(), sprite.getY()+cutSpacing);
			PathModifier.Path path2=new PathModifier.Path(2).to(sprite.getX(), sprite.getY()+cutSpacing).to(sprite.getX(), sprite.getY());
					
			IEntityModifier.IEntityModifierListener tartorrotateListener=new IEntityModifier.IEntityModifierListener(){
				
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						enableChooseCard();
					}
					
			
			};
			// Only cards from index 15 get the finish listener, so enableChooseCard runs once for
			// each of them: 7 times with 22 cards, 63 times with 78.
			if(i<7){
				sprite.registerEntityModifier(new SequenceEntityModifier(new RotationModifier(rotateDuration, 0, 90),new DelayModifier(shortDuration*4), new RotationModifier(rotateDuration, 90, 0)));
			}else if(i>=7&&i<=14){
				sprite.registerEntityModifier(new SequenceEntityModifier(new RotationModifier(rotateDuration, 0, 90),new PathModifier(shortDuration, path1),new DelayModifier(shortDuration*2),new PathModifier(shortDuration, path2),new RotationModifier(rotateDuration, 90, 0)));
			}else{
				sprite.registerEntityModifier(new SequenceEntityModifier(new RotationModifier(rotateDuration, 0, 90),new PathModifier(shortDuration*4, longPath),new RotationModifier(rotateDuration, 90, 0,tartorrotateListener)));
			}
		}
	}
	
	
	private boolean autoOpen=false;
	private boolean tapOpenEnabled=false;
	/**
	 * Dispatches on the pressed button's tag. The stack and manual-cut cases disable both cut
	 * buttons first, so only one cut can start. The arrange, stack and manual-cut cases each call
	 * shuffleCards, so cardTypes is reshuffled at the arc and again at the cut.
	 */
	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,float pTouchAreaLocalY) {
		int tag=pButtonSprite.getTag();
		switch(tag){
			case tagArrange:
				this.beginButton.setEnable(false);
				this.tipText.setVisible(false);
				arrangeCardsInArc();
				this.shuffleCards();
				break;
			case tagFinish:
				this.finish();
				break;
			case tagStack:
				this.manualButton.setEnable(false);
				this.autoButton.setEnable(false);
				this.tipText.setVisible(false);
				animateCardsStack();
				this.shuffleCards();
				break;
			case tagManualCut:
				this.manualButton.setEnable(false);
				this.autoButton.setEnable(false);
				this.tipText.setVisible(false);
				animateCutPiles();
				this.shuffleCards();
				break;
			case tagChoose:
				this.beginButton.setEnable(false);
				this.tipText.setVisible(false);
				this.createCardsPlaceHolder();
				break;
			case tagOpen:
				this.beginButton.setEnable(false);
				this.tipText.setVisible(false);
				// Cards never dropped into a slot are hidden.
				for(int i=0;i<cardSprites.size();i++){
					final CardSprite cardSprite=cardSprites.get(i);
					cardSprite.setVisible(isCardInDivine(cardSprite));
				}
				// moveCardsToSpread must come before assignCardTypes, because it stores each
				// sprite's spread index, which assignCardTypes reads.
				moveCardsToSpread();
				assignCardTypes();
				this.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						View view=TarotGameActivity.this.findViewById(R.id.tarot_menu_tip);
						// The save and share menu is offered only for local spreads.
						if(spreadType==1){
							view.setVisibility(View.INVISIBLE);
						}else{
							view.setVisibility(View.VISIBLE);
							view.setVisibility(View.VISIBLE);
							view.setOnClickListener(new View.OnClickListener(){
								
								@Override
								public void onClick(View arg0) {
									TarotGameActivity.this.showMenuPopup();
								}
								
							});
						}
					}
					
				});
				break;
		}
	}
	
	/**
	 * Local spreads only; openCard takes server card types from GameDataUtils instead. Each type
	 * gets isUp 0 or 1 at random.
	 */
	private void shuffleCards(){
		if(spreadType==0){
			Random random=new Random();
			Collections.shuffle(cardTypes);
			for(int i=0;i<cardTypes.size();i++){
				cardTypes.get(i).setIsUp(random.nextInt(2));
			}
		}
	}
	
	/**
	 * Compares with equals against the sprite stored for each spread position; only sprites
	 * dropped into a slot were stored there.
	 */
	private boolean isCardInDivine(CardSprite sprite){
		for(int i=0;i<divineBean.getCards().size();i++){
			if(divineBean.getCards().get(i).getCardSprite().equals(sprite)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Gives sprite i the shuffled type i. A position's queding value of 0 or 1 forces isUp to that
	 * value; any other value keeps the random one from shuffleCards.
	 */
	private void assignCardTypes(){
		if(spreadType==0){
			for(int i=0;i<cardSprites.size();i++){
				CardSprite cardSprite=cardSprites.get(i);
				cardSprite.setCardType(cardTypes.get(i));
				CardBean result=this.divineBean.getCards().get(cardSprite.getCardIndexInDivineBean());
				if(result.getQueding()==0){
					cardSprite.getCardType().setIsUp(0);
				}else if(result.getQueding()==1){
					cardSprite.getCardType().setIsUp(1);
				}
			}
		}
	}
	
	
	/**
	 * Switches beginButton to choosing: shows the choose tip, enables the button and retags it
	 * tagChoose.
	 */
	private void enableChooseCard(){
		this.showChooseCardTip();
		this.beginButton.setEnable(true);
		String chakanpaiTitle=this.getResources().getString(R.string.choose_card);
		this.beginButton.setText(chakanpaiTitle);
		this.beginButton.setAndengineButtonTag(tagChoose);
	}
	
	private boolean spreadSaved=false;
	/**
	 * Handles four independent modes in this order: scrolling the spread, resetting stray cut
	 * piles, dragging cards into slots, and tapping to open. It returns false in every case.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		float touchX=pSceneTouchEvent.getX();
		float touchY=pSceneTouchEvent.getY();
		
		boolean eatEvent=false;
		if(this.scrolling){
			float sx=scrollRect.getX();
			float sy=0.0f;
			switch(pSceneTouchEvent.getAction()){
				case TouchEvent.ACTION_DOWN:
					// The offset is measured from where this drag began, so the spread does not
					// jump on touch down.
					dragStartY=pSceneTouchEvent.getY();
					scrollStartY=scrollRect.getY();
					sy=scrollStartY+touchY-dragStartY;
					
					break;
				case TouchEvent.ACTION_MOVE:
					sy=scrollStartY+touchY-dragStartY;
					break;
				case TouchEvent.ACTION_UP:
					sy=scrollStartY+touchY-dragStartY;
					// A finger moving more than 5 units counts as a drag; returning early keeps
					// the tap code below from opening a card.
					float moveY=Math.abs(touchY-dragStartY);
					// A real drag does not count as a tap
					if(moveY>5){
						
						eatEvent=true;
					}
					break;
			}
			
			// Clamps the offset between 0, where the top is shown, and camera height minus
			// rectangle height, where the bottom is shown.
			if(sy>=0){
				sy=0f;
			}
			
			if(sy<=(Utils.CAMERA_HEIGHT-scrollRect.getHeight())){
				sy=(Utils.CAMERA_HEIGHT-scrollRect.getHeight());
			}
			
			scrollRect.setPosition(sx, sy);
			if(eatEvent){
				return false;
			}
		}
		
		// Any touch outside a loose cut card puts it back: card 2 onto card 3, and each unplaced
		// pile cutSpacing above or below card 3.
		if(cutDragEnabled){
			Sprite leftCut=cardSprites.get(0);
			Sprite rightCut=cardSprites.get(1);
			Sprite endCut=cardSprites.get(2);
			Sprite leftCutBottom=cardSprites.get(3);
			
			if(!endCut.contains(touchX, touchY)){
				endCut.setX(leftCutBottom.getX());
				endCut.setY(leftCutBottom.getY());
			}
			
			if((!leftCut.contains(touchX, touchY))&&!this.leftCutPlaced){
				leftCut.setX(leftCutBottom.getX());
				leftCut.setY(leftCutBottom.getY()-cutSpacing);
			}
			if((!rightCut.contains(touchX, touchY))&&!this.rightCutPlaced){
				rightCut.setX(leftCutBottom.getX());
				rightCut.setY(leftCutBottom.getY()+cutSpacing);
			}
		}
		if(dragMode){
			// On a move, the highest-index chosen card follows the finger. If none is chosen, the
			// topmost unplaced card under the finger becomes chosen and follows from the next
			// move. Searching from the end finds the card attached last, which is drawn on top.
			switch(pSceneTouchEvent.getAction()){
				case TouchEvent.ACTION_DOWN:
					break;
				case TouchEvent.ACTION_MOVE:
					boolean eatEvent1=false;
					for(int i=cardSprites.size()-1;i>=0;i--){
						CardSprite sprite=cardSprites.get(i);
						if(!sprite.isPlaced()&&sprite.isChoose()){
							eatEvent1=true;
							break;
						}
					}
					if(eatEvent1){
						for(int i=cardSprites.size()-1;i>=0;i--){
							CardSprite sprite=cardSprites.get(i);
							if(!sprite.isPlaced()&&sprite.isChoose()){
								sprite.setPosition(touchX-sprite.getWidth()/2, touchY-sprite.getHeight()/2);
								break;
							}
						}
					}else{
						for(int i=cardSprites.size()-1;i>=0;i--){
							CardSprite sprite=cardSprites.get(i);
							if(!sprite.isPlaced()&&sprite.contains(touchX, touchY)){
								sprite.setChoose(true);
								break;
							}
						}
					}
					
					break;
				case TouchEvent.ACTION_UP:
					// On release, each unplaced card is tested against the slot current at that
					// point. A card overlapping it is stored in the spread at that slot's
					// position, snapped there and raised to z-index slotIndex, and the slot is
					// removed before advanceSlot shows the next one. Every card still unplaced
					// returns to its place in the row.
					for(int i=0;i<cardSprites.size();i++){
						CardSprite sprite=cardSprites.get(i);
						if(!sprite.isPlaced()&&slotIndex<this.slotSprites.size()){
							Sprite slot=slotSprites.get(slotIndex);
							if(slot.collidesWith(sprite)){
								this.divineBean.getCards().get(slotIndex).setCardSprite(sprite);
								sprite.setPosition(slot.getX(), slot.getY());
								sprite.setPlaced(true);
								sprite.setZIndex(slotIndex);
								scene.sortChildren();
								
								scene.detachChild(slot);
								this.advanceSlot();
							}
						}
						sprite.setChoose(false);
						if(!sprite.isPlaced()){
							sprite.setPosition(sprite.getBeforeChooseX(), sprite.getBeforeChooseY());
						}
						
					}
					break;
			}
			
		}
		
		// Tap-to-open needs a card to have arrived and all titles to exist; the first visible
		// card, in index order, under the finger opens.
		if(this.tapOpenEnabled&&this.tapReady){
			int action=pSceneTouchEvent.getAction();
			if(action==TouchEvent.ACTION_UP){
				for(int i=0;i<cardSprites.size();i++){
					CardSprite sprite=cardSprites.get(i);
					if(sprite.contains(touchX, touchY)){
						if(sprite.isVisible()){
							openCard(sprite);
							break;
						}
					}
				}
			}
			return false;
		}
		
		return false;
	}
	
	/**
	 * Vertical distance the cut piles move and the auto-cut path travels.
	 */
	private float cutSpacing=250f;
	
	
	private float moveDuration=0.4f;
	
	/**
	 * Each card first slides for 0.3 seconds to its first control point and waits i*delayStep. It
	 * then follows a spline back to the centre while spinning. Cards with larger indexes get at
	 * least as long a duration and a longer delay, so the card tagged initialVisibleCount-1
	 * finishes last.
	 */
	private void arrangeCardsInArc(){
		float centerX=Utils.CAMERA_WIDTH/2-backRegion.getWidth()/2f;
		float centerY=(beginButton.getY()-this.topBarHeight)/2f-backRegion.getHeight()/2f;
		
		for(int i=initialVisibleCount;i<cardCount;i++){
			CardSprite cardSprite = cardSprites.get(i);
			cardSprite.setVisible(false);
		}

		for (int i = 0; i < initialVisibleCount; i++) {
			// index is 1 for even cards and 2 for odd ones. Integer division gives a step of
			// 360/60 = 6 and 720/120 = 6 in both cases, so point k passes the value 6*k to
			// Math.sin and Math.cos.
			final int index = (i % 2) + 1;
			final int arcPoints = arcPointBase * index;
			final float[] pX = new float[arcPoints];
			final float[] pY = new float[arcPoints];

			for (int k = 0; k < arcPoints - 1; k++) {
				final float degree = index * 360 / arcPoints * k;
				final float sin = (float) Math.sin(degree);
				final float cos = (float) Math.cos(degree);
				pX[k]=arcRadius*sin+centerX;
				pY[k]=arcRadius*cos+centerY;
			}
			// The last point is the centre, so every card ends back on the deck.
			pX[arcPoints - 1] = centerX;
			pY[arcPoints - 1] = centerY;
			// A random tension per card makes each spline bend differently.
			float tension = MathUtils.random(-0.5f, 0.5f);
			final Sprite sprite = cardSprites.get(i);
			CardinalSplineMoveModifier.CardinalSplineMoveModifierConfig config = new CardinalSplineMoveModifier.CardinalSplineMoveModifierConfig(
					pX.length, tension);

			for (int k = 0; k < pX.length; k++) {
				config.setControlPoint(k, pX[k], pY[k]);
			}
			
			IEntityModifier.IEntityModifierListener cutcardCallback=new IEntityModifier.IEntityModifierListener(){

				@Override
				public void onModifierStarted(
						IModifier<IEntity> pModifier, IEntity pItem) {
					
				}

				@Override
				public void onModifierFinished(
						IModifier<IEntity> pModifier, IEntity pItem) {
					// Runs only for the last card: it enables both cut buttons, shows the cut tip
					// and unhides any held-back cards.
					if(pItem.getTag()==initialVisibleCount-1){
						autoButton.setEnable(true);
						manualButton.setEnable(true);
						String tip=TarotGameActivity.this.getResources().getString(R.string.qiepai_tip);
						String helper=TarotGameActivity.this.cardCount==22?
								TarotGameActivity.this.getResources().getString(R.string.tarot_qiepai_helper_22):
								TarotGameActivity.this.getResources().getString(R.string.tarot_qiepai_helper_78);
						
						String realText=String.format(tip,TarotGameActivity.this.cardCount,helper);
						tipText.setText(realText);
						tipText.setVisible(true);
						for(int i=initialVisibleCount;i<cardCount;i++){
							cardSprites.get(i).setVisible(true);
						}
					}
				}
			};
			
			
			// With 22 cards, card 0 gets 1.5 seconds and 360 degrees. Card 21 gets 1.5+7*0.3 = 3.6
			// seconds and (3+1)*360 = 1440 degrees after a 0.084-second wait.
			float duration=this.arcRadiusBase+(i/this.groupSize)*0.3f;
			float rotation=(i/this.spinGroupSize+1)*360;
			float delayTime=i*this.delayStep;
			PathModifier.Path longPath=new PathModifier.Path(2).to(sprite.getX(), sprite.getY()).to(pX[0], pY[0]);
			SequenceEntityModifier sequenceEntityMoidfier=new SequenceEntityModifier(new PathModifier(0.3f, longPath),new DelayModifier(delayTime),new ParallelEntityModifier(new CardinalSplineMoveModifier(duration, config, cutcardCallback,EaseLinear.getInstance()), new RotationModifier(duration, 0, rotation)));
			sprite.registerEntityModifier(sequenceEntityMoidfier);
		}
	}
	
	
	/**
	 * True from createSlotSprites until advanceSlot fills the last slot.
	 */
	private boolean dragMode=false;
	@Override
	public void itemAction(int itemName, int itemTag) {
		// itemTag 0 saves the spread and 1 shares it. Sharing captures the screen into a png under
		// PublicUtils.PIC_DIR and sends text with the picture; if the capture fails or PIC_DIR is
		// null, only the text is sent.
		if(itemTag==0){
			this.saveSpread();
		}else if(itemTag==1){
			final ScreenCapture sc=new ScreenCapture();
			// The capture entity must be attached to the scene to record a frame.
			this.scene.attachChild(sc);
			final StringBuffer shareStr=new StringBuffer();
			
			shareStr.append(this.divineBean.getName());
			shareStr.append("\n\n");
			shareStr.append(this.divineBean.getJianjie());
			shareStr.append("\n\n");
			shareStr.append(this.getResources().getString(R.string.tarot_share_logo));
			shareStr.append("\n");
			shareStr.append(this.getResources().getString(R.string.tarot_download_info));
			shareStr.append("http://app.example/download/");
			
			if(PublicUtils.PIC_DIR!=null){
				final StringBuffer fileName=new StringBuffer(PublicUtils.PIC_DIR);
				fileName.append(File.separator);
				fileName.append("PerfectTarot");
				fileName.append(".png");
					
				sc.capture(Utils.SCREEN_WIDTH, Utils.SCREEN_HEIGHT, fileName.toString(),new ScreenCapture.IScreenCaptureCallback(){
					@Override
					public void onScreenCaptureFailed(String pFilePath,
							Exception pException) {
						PublicUtils.sendText(TarotGameActivity.this, shareStr.toString());
					}
					
					@Override
					public void onScreenCaptured(String pFilePath) {
						PublicUtils.sendTextAndPic(TarotGameActivity.this, shareStr.toString(),fileName.toString());
					}
					
				});
			}else{
				PublicUtils.sendText(this, shareStr.toString());
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Forwards results to the share SDK so its callbacks can complete.
	    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a two-item popup anchored below the menu helper view, with item tags 0 and 1 matching
	 * the cases itemAction handles. The 100 sizes are overwritten by WRAP_CONTENT, which is what
	 * applies.
	 */
	private void showMenuPopup(){
		LayoutInflater inflater=(LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuHelper=this.findViewById(R.id.tarot_menu_helper);
		
		View popView=inflater.inflate(R.layout.tarot_popmenu, null);
		View mv01=popView.findViewById(R.id.tarot_pop_item01);
		mv01.setTag(0);
		TextView tv01=(TextView) popView.findViewById(R.id.tarot_pop_textview01);
		tv01.setText(R.string.tarot_ceshi_tosave_tip);
		View line01=popView.findViewById(R.id.tarot_pop_line01);
		line01.setVisibility(View.VISIBLE);
		
		View mv02=popView.findViewById(R.id.tarot_pop_item02);
		mv02.setVisibility(View.VISIBLE);
		mv02.setTag(1);
		
		TextView tv02=(TextView) popView.findViewById(R.id.tarot_pop_textview02);
		tv02.setText(R.string.tarot_ceshi_toshare_tip);
		final TarotPopupWindow popUpWindow=new TarotPopupWindow(this, this, 0);
		popUpWindow.setMenuItems(mv01, mv02);
		popUpWindow.setContentView(popView);
		
		popUpWindow.setHeight(100);
		popUpWindow.setWidth(100);
		popUpWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popUpWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		popUpWindow.showAsDropDown(menuHelper, 0, 0);
	}
	
	private void saveSpread(){
		boolean saved=true;
		// Only the first successful save writes. A repeat call after that writes nothing and still
		// shows the success message.
		if(!spreadSaved){
			// Builds one record: a fixed marker, the spread index, the current time and the card
			// count. Then each position adds its cardIndex, '#', the card type's text and '@'. A
			// failed write leaves spreadSaved false, so the next tap tries again.
			StringBuffer buffer=new StringBuffer("△1▽");
			buffer.append(divineBean.getIndex());
			buffer.append("▽");
			buffer.append(Utils.getNowTime("yyyy-MM-dd HH:mm:ss"));
			buffer.append("▽");
			buffer.append(cardCount);
			buffer.append("▽");
			
			for(int i=0;i<divineBean.getCards().size();i++){
				CardBean bean=divineBean.getCards().get(i);
				buffer.append(bean.getCardIndex());
				buffer.append("#");
				buffer.append(bean.getCardSprite().getCardType().toString());
				buffer.append("@");
			}
			
			saved=Utils.writeStrToFile(PublicUtils.PIC_DIR, "spreadsaved.pt", buffer.toString(),true);
			spreadSaved=saved;
		}
		
		if(saved){
			PublicUtils.toastInfo(this, R.string.tarot_ceshi_savesuccess_tip);
		}else{
			PublicUtils.toastInfo(this, R.string.tarot_spreadsavefail_tip);
		}
	}
	
	private int slotIndex=0;
	private ArrayList<Sprite> slotSprites=null;
	/**
	 * The first call sends message 0 to handler, which updates the record for server spreads, and
	 * shows the link to the record detail screen. Every call then moves each spread card to its
	 * layout position over moveDuration.
	 */
	private void moveCardsToSpread(){
		if(!this.started){
			this.started=true;
			if(this.handler!=null){
				this.handler.sendEmptyMessage(0);
			}
			this.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					View beginTaroter=TarotGameActivity.this.findViewById(R.id.begin_taroter_layout);
					beginTaroter.setVisibility(View.VISIBLE);
					
					View view=TarotGameActivity.this.findViewById(R.id.begin_taroter);
					view.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// The link opens the detail activity by class name only when the
							// stored record id parses to a positive integer; any failure,
							// including a missing class, is only logged.
							String recordid="";
							if(GameDataUtils.sGameDataer!=null&&GameDataUtils.sGameDataer.mDivineBean!=null){
								recordid=GameDataUtils.sGameDataer.mDivineBean.getRecordId();
							}
							if(recordid!=null&&!"".equals(recordid)){
								try{
									int id=Integer.parseInt(recordid);
									if(id>0){
										Intent intent=new Intent();
										intent.setClass(TarotGameActivity.this, Class.forName("com.galnovel.fortunetarot.controller.RecordDetailActivity"));
										intent.putExtra("recordid", id);
										intent.putExtra("isscrollbottom", true);
										startActivity(intent);
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}
					});
				}
				
			});
		}
		
		for(int i=0;i<this.divineBean.getCards().size();i++){
			CardBean cardBean= this.divineBean.getCards().get(i);
			
			CardSprite cardSprite=cardBean.getCardSprite();
			// Stores the position so later code can map the sprite back to its CardBean.
			cardSprite.setCardIndexInDivineBean(i);
			
			// Location fields are fractions of the camera; e.g. 0.5 on a 720 width with a 150-wide
			// card gives 360-75 = 285. Y is also shifted down by topBarHeight.
			float sx=Utils.CAMERA_WIDTH*cardBean.getLocationX()-cardSprite.getWidth()/2;
			float sy=Utils.CAMERA_HEIGHT*cardBean.getLocationY()-cardSprite.getHeight()/2+this.topBarHeight;
			
			PathModifier.Path lineXs=new PathModifier.Path(2).to(cardSprite.getX(), cardSprite.getY()).to(sx, sy);
			
			IEntityModifier.IEntityModifierListener modifiedCardsFinished=new IEntityModifier.IEntityModifierListener(){

				@Override
				public void onModifierFinished(
						IModifier<IEntity> pModifier,
						IEntity pItem) {
					// Each card's arrival adds its title, allows taps and tries the one-time
					// layout pass. When autoOpen is set, it also opens the card without the info
					// screen.
					CardSprite cardSprite=(CardSprite) pItem;
					
					showCardTitle(cardSprite.getCardIndexInDivineBean());
					tapOpenEnabled=true;
					
					layoutCardTitles();
					if(autoOpen){
						openCard(cardSprite,false);
					}
				}

				@Override
				public void onModifierStarted(
						IModifier<IEntity> pModifier,
						IEntity pItem) {
					
				}
				
			};
			
			cardSprite.registerEntityModifier(
				 new PathModifier(this.moveDuration, lineXs,modifiedCardsFinished)
			);
			
		}
		
		
	}
	
	private void showCardTitle(int index){
		// Font size is a fifth of the card width when Utils.sISZH is true and a quarter otherwise.
		// The text box is letters times font size wide. For example, a 150-wide card, size 30 and
		// 4 letters give a 120-wide box, so px = x+15 and the title is centred under the card.
		float fontSize=Utils.sISZH?backRegion.getWidth()/5f:backRegion.getWidth()/4f;
		CardBean cardBean=this.divineBean.getCards().get(index);
		CardSprite cardSprite=cardBean.getCardSprite();
		// A new font is created and loaded for every title.
		Font mFont=FontFactory.create(this.getFontManager(), this.getTextureManager(), 512, 512, TextureOptions.BILINEAR, PublicUtils.getTypeFace(italicFontName), fontSize, true, textColor);
		mFont.load();
		
		float titleWidth=cardBean.getBiaoti().length()*fontSize;
		float px=cardSprite.getX()+(cardSprite.getWidth()-titleWidth)/2f;
		float py=cardSprite.getY()+backRegion.getHeight()+tipGap;
		Text title=new Text(px, py, mFont, cardBean.getBiaoti(), cardBean.getBiaoti().length(), new TextOptions(AutoWrap.LETTERS, titleWidth, HorizontalAlign.CENTER, 0f), this.getVertexBufferObjectManager());
		cardSprite.setCardBiaoti(title);
		scene.attachChild(title);
		// Takes the card's z-index so the title layers with its card.
		title.setZIndex(cardSprite.getZIndex());
		scene.sortChildren();
	}
	
	/**
	 * Manual cut setup: every card turns 90 degrees. Pile 0 then jumps cutSpacing up and pile 1
	 * cutSpacing down, and both blink until a drop clears them. Pile 1 also shows the first tip,
	 * and the other cards' rotations turn on cutDragEnabled.
	 */
	private void animateCutPiles(){
		
		for(int i=0;i<cardSprites.size();i++){
			final Sprite sprite=cardSprites.get(i);
			if(i==0){
				sprite.registerEntityModifier(new SequenceEntityModifier(new RotationModifier(rotateDuration, 0, 90, new IEntityModifier.IEntityModifierListener(){
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,	IEntity pItem) {
					}
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
						sprite.setX(sprite.getX());
						sprite.setY(sprite.getY()-cutSpacing);
						sprite.setAlpha(blinkMinAlpha);
					}
					
				}),new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(blinkDuration, blinkMinAlpha, blinkMaxAlpha),new AlphaModifier(blinkDuration, blinkMaxAlpha, blinkMinAlpha)))));
			}else if(i==1){
				sprite.registerEntityModifier(new SequenceEntityModifier(new RotationModifier(rotateDuration, 0, 90,new IEntityModifier.IEntityModifierListener(){
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,	IEntity pItem) {
					}
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
						sprite.setX(sprite.getX());
						sprite.setY(sprite.getY()+cutSpacing);
						sprite.setAlpha(blinkMinAlpha);
						showCutStepOneTip();
					}
					
				}),new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(blinkDuration, blinkMinAlpha, blinkMaxAlpha),new AlphaModifier(blinkDuration, blinkMaxAlpha, blinkMinAlpha)))));
			}else{
				sprite.registerEntityModifier(
					new RotationModifier(rotateDuration, 0, 90,new IEntityModifier.IEntityModifierListener(){
						
						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
							
						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							cutDragEnabled=true;
						}
					})
				);
			}
		}
	}
	
	
	
	
	/**
	 * Set by layoutCardTitles once all titles exist.
	 */
	protected boolean tapReady=false;
	
	/**
	 * 0 reads the spread from an asset file, 1 from the server.
	 */
	private int spreadType=0;
	private String deckName="";
	
	
	/**
	 * True once the spread is taller than the screen; from then on the cards live in scrollRect.
	 */
	protected boolean scrolling=false;
	
	/**
	 * Marks a load as running, starts the spinner and requests data. A reply with what 1 and at
	 * least one card runs initTarotRes and setTopTitle and hides the loading view. A reply with
	 * what 1 and no cards shows the error state, and other values are ignored.
	 */
	private void loadGameData(){
		Intent v=this.getIntent();
		String matrixid=v.getStringExtra("matrixid");
		int id=0;
		try{
			id=Integer.parseInt(matrixid);
		}catch(Exception e){
			e.printStackTrace();
			id=0;
		}
		
		loadingView.setTag(1);
		CustomFontTextView loadingText=(CustomFontTextView) this.findViewById(R.id.loadingtext);
		loadingText.setText("正在加载中...");
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading);
		ImageView imageView=(ImageView) this.findViewById(R.id.loadingimage);
		
		imageView.setAnimation(operatingAnim);
		
		GameDataUtils.getGameGata(this, id,mode78, new Handler(new Handler.Callback() {
					@Override
		            public boolean handleMessage(Message msg) {
						if(msg.what==1){
						if(GameDataUtils.sGameDataer.mDivineBean.getCards().size()>0){
							initTarotRes("");
							setTopTitle();
							loadingView.setVisibility(View.GONE);
						}else{
							showLoadError();
						}
						}
						return false;
					}
		        }));
	}

	/**
	 * Stops the spinner and sets tag 0, so the next tap on the loading view retries.
	 */
	private void showLoadError(){
		ImageView imageView=(ImageView) this.findViewById(R.id.loadingimage);
		imageView.clearAnimation();

		CustomFontTextView loadingText=(CustomFontTextView) this.findViewById(R.id.loadingtext);
		loadingText.setText("获取信息失败，点击屏幕重新加载...");
		
		loadingView.setTag(0);
	}
	
	/**
	 * Builds divineBean and, for local spreads, cardTypes. The parameter is the full asset path;
	 * the field this.fileName holds the bare name that gives the index. The file's lines are
	 * joined without separators and split on "△" into name, cards and jianjie. Each card is split
	 * on "#", and its fields on "@" into index, biaoti, content, x, y and queding. Any exception
	 * in this part is only logged.
	 */
	public void initTarotRes(String fileName){
		
		// Message 0, sent once from moveCardsToSpread, updates the stored record of a server
		// reading (a local reading has none; GameDataUtils may still hold an earlier one).
		this.handler=new Handler(){
			@Override
            public void handleMessage(Message msg) {
				if(msg.what==0&&spreadType==1){
					GameDataUtils.updateRecord(TarotGameActivity.this);
				}
			}
		};
		this.buyAction=TarotGameActivity.class.getName();
		
		
		System.out.println("@@@initTarotRes--->>"+this.spreadType);
		try{
	
			if(this.spreadType==0){
			
			InputStreamReader inputReader=new InputStreamReader(this.getResources().getAssets().open(fileName));
			BufferedReader bufReader=new BufferedReader(inputReader);
			String line="";
			StringBuffer buffer=new StringBuffer();
		
			try{
				while((line=bufReader.readLine())!=null){
					buffer.append(line);
				}
			}finally{
				bufReader.close();
			}
		
			this.divineBean=new DivineBean();
			String[]temps=buffer.toString().split("△");
			// When PublicUtils.YUYAN is 0, each text goes through PublicUtils.toLong first.
			if(PublicUtils.YUYAN==0){
				this.divineBean.setName(PublicUtils.toLong(temps[0]));
				this.divineBean.setJianjie(PublicUtils.toLong(temps[2]));
			}else{
				this.divineBean.setName(temps[0]);
				this.divineBean.setJianjie(temps[2]);
			}
			// A name without a dot makes indexOf return -1, and the substring call then throws
			// into the outer catch.
			this.divineBean.setIndex(Integer.parseInt(this.fileName.substring(0,this.fileName.indexOf("."))));
			
			String[] cardsStrs=temps[1].split("#");
			for(int i=0;i<cardsStrs.length;i++){
				String[] cardFields=cardsStrs[i].split("@");
				final CardBean cardBean=new CardBean();
				cardBean.setCardIndex(Integer.parseInt(cardFields[0]));
				if(PublicUtils.YUYAN==0){
					cardBean.setBiaoti(PublicUtils.toLong(cardFields[1]));
					cardBean.setContent(PublicUtils.toLong(cardFields[2]));
				}else{
					cardBean.setBiaoti(cardFields[1]);
					cardBean.setContent(cardFields[2]);
				}
				cardBean.setLocationX(Float.parseFloat(cardFields[3]));
				cardBean.setLocationY(Float.parseFloat(cardFields[4]));
				cardBean.setQueding(Integer.parseInt(cardFields[5]));
				this.divineBean.getCards().add(cardBean);
			}
		}else{
			// Server spreads use the bean GameDataUtils loaded; it is the same object, so slot
			// assignments land there too.
			this.divineBean=GameDataUtils.sGameDataer.mDivineBean;
		}
		
		// Sorting by cardIndex fixes the order in which slots are filled and the spread index
		// stored in each sprite.
		Collections.sort(this.divineBean.getCards(),new Comparator<CardBean>(){
			@Override
			public int compare(CardBean lhs, CardBean rhs) {
					return lhs.getCardIndex()-rhs.getCardIndex();
			}	
		});
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Card types come from a resource string split on "#" into cards and on "@" into name and
		// strTag. Only the first cardCount entries are read, and cardResIndex keeps the position
		// before any shuffle.
		if(this.spreadType==0){
			String typeStrs=this.getResources().getString(R.string.painame_res);
			String[] tr=typeStrs.split("#");
			for(int i=0;i<this.cardCount;i++){
				CardType cardType=new CardType();
				String[] fu=tr[i].split("@");
				cardType.setTypeName(fu[0]);
				cardType.setStrTag(fu[1]);
				
				cardType.setCardResIndex(i);
				this.cardTypes.add(cardType);
			}
		}
	}

	private void createCardsPlaceHolder(){
		if(this.cardCount==78){
			// For 78 cards, odd-index cards drop one card height less 40 into a second row; the
			// slots and their tip shift down by the same amount.
			offset78Y=backRegion.getHeight()-40f;
		}else{
			offset78Y=0;
		}
		float startX=this.handStartX;
		// Spacing is (camera width - 2*handStartX - card width)/(cardCount-1); 720, 20, 150 and 22
		// cards give 550/21 ≈ 26.2.
		float cardMargin=(Utils.CAMERA_WIDTH-startX*2-backRegion.getWidth())/(cardCount-1);
		for(int i=0;i<cardSprites.size();i++){
			CardSprite sprite=cardSprites.get(i);
			sprite.setLast((i==cardSprites.size()-1));
			float py=this.handOffsetY+topBarHeight;
			
			// One extra control point per index: the spline passes two thirds-points to the row's
			// start, then steps right to the card's own place.
			int pathLength=4+i;
			final float[] path1X=new float[pathLength];
			final float[] path1Y=new float[pathLength];
			
			// With 78 cards every other card goes to a second row
			if(this.cardCount==78&&i%2==1){
				py=py+offset78Y;
			}
			
			path1X[0]=sprite.getX();
			path1Y[0]=sprite.getY();
			
			path1X[1]=sprite.getX()-(sprite.getX()-startX)/3;
			path1Y[1]=sprite.getY()-(sprite.getY()-py)/3;
			
			path1X[2]=sprite.getX()-2*(sprite.getX()-startX)/3;
			path1Y[2]=sprite.getY()-2*(sprite.getY()-py)/3;
			
			path1X[3]=startX;
			path1Y[3]=py;
			
			for(int k=0;k<path1X.length-4;k++){
				path1X[k+4]=startX+(k+1)*cardMargin;
				path1Y[k+4]=py;
			}
			
			// Card i ends at i*cardMargin from the start, which is also where it returns when a
			// drag misses its slot.
			sprite.setBeforeChooseX(startX+i*cardMargin);
			sprite.setBeforeChooseY(py);
			sprite.setCardMargin(cardMargin);
			
			
			float tension =  MathUtils.random(-0.5f, 0.5f);
			
			CardinalSplineMoveModifier.CardinalSplineMoveModifierConfig config1 = new CardinalSplineMoveModifier.CardinalSplineMoveModifierConfig(path1X.length, tension);
			for(int j=0;j<path1X.length;j++){
				config1.setControlPoint(j, path1X[j], path1Y[j]);
			}
			
			IEntityModifier.IEntityModifierListener movetoPlaceholderFinished=new IEntityModifier.IEntityModifierListener(){
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier,
						IEntity pItem) {
						
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pItem) {
					// Only the last card's arrival creates the slots, shows the slot tip and turns
					// cut dragging off.
					if(pItem.getTag()==cardCount-1){
						TarotGameActivity.this.createSlotSprites();
						TarotGameActivity.this.showSlotTip();
						
						TarotGameActivity.this.cutDragEnabled=false;
					}
				}
			};
			
			sprite.registerEntityModifier(new CardinalSplineMoveModifier(1f, config1,movetoPlaceholderFinished,EaseLinear.getInstance()));
		}
	}
	
	
	
	/**
	 * Set by openCard for its Runnable to read.
	 */
	private CardType selectedCard=null;
	private CardBean selectedBean=null;
	private void openCard(final CardSprite cardSprite){
		openCard(cardSprite,true);
	}
	
	/**
	 * The face is built once per sprite; a later tap skips straight to the info screen. Local
	 * spreads take the sprite's shuffled type, and server spreads look the type up by cardIndex.
	 */
	private void openCard(final CardSprite cardSprite,boolean showInfo){
		selectedBean=this.divineBean.getCards().get(cardSprite.getCardIndexInDivineBean());
		selectedCard=null;
		if(this.spreadType==0){
			selectedCard=cardSprite.getCardType();
		}else{
			selectedCard=GameDataUtils.sGameDataer.mCardTyps.get(selectedBean.getCardIndex());
		}
		System.out.println("@@@-->>>111222-->"+selectedBean.getCardIndex());
		
		String strTag=selectedCard!=null?selectedCard.getStrTag():"";
		
		if(!cardSprite.isOpened()){
			ITextureRegion rect=null;
			// Downloaded decks are read from a folder on storage; if the file for this card is
			// missing, the bundled image with the same strTag in a fixed deck folder is used.
			if(Utils.isSdCard(this.deckName)){
				StringBuffer buffer=new StringBuffer(PublicUtils.getFilePath(this, ".fortunepic"));
				buffer.append(File.separator);
				buffer.append(this.deckName);
				buffer.append(File.separator);
				buffer.append(strTag);
				buffer.append(".jpg");
				
				File file=new File(buffer.toString());
				if(file.exists()){
					rect=Utils.getTextureRegion(this, true, buffer.toString());
				}else{
					// Downloaded image missing: fall back to the bundled deck
					StringBuffer assetBuffer=new StringBuffer("cards");
					assetBuffer.append(File.separator);
					assetBuffer.append("Original Rider");
					assetBuffer.append(File.separator);
					assetBuffer.append(strTag);
					assetBuffer.append(".jpg");
					System.out.println("@@@jkl-->"+assetBuffer.toString());
					rect=Utils.getTextureRegion(this, false, assetBuffer.toString());
				}
				
			}else{
				StringBuffer assetBuffer=new StringBuffer("cards");
				assetBuffer.append(File.separator);
				assetBuffer.append(this.deckName);
				assetBuffer.append(File.separator);
				assetBuffer.append(strTag);
				assetBuffer.append(".jpg");
				rect=Utils.getTextureRegion(this, false, assetBuffer.toString());	
			}
			
			// The face is 16 units smaller than the back, leaving an 8-unit border; isUp 1 rotates
			// it 180 degrees.
			Sprite openCardSprite=new Sprite(cardSprite.getX(), cardSprite.getY(), rect, this.getVertexBufferObjectManager());
			cardSprite.setOpenedCardSprite(openCardSprite);
			openCardSprite.setZIndex(cardSprite.getZIndex());
			// Reversed cards are drawn upside down
			if(selectedCard.getIsUp()==1){
				openCardSprite.setRotation(180);
				
				openCardSprite.setX(cardSprite.getX()+cardSprite.getWidth()-openCardSprite.getWidth()-8);
				openCardSprite.setY(cardSprite.getY()+cardSprite.getHeight()-openCardSprite.getHeight()-8);
			
				openCardSprite.setSize(cardSprite.getWidth()-16, cardSprite.getHeight()-16);
			}else{
				openCardSprite.setX(cardSprite.getX()+8);
				openCardSprite.setY(cardSprite.getY()+8);
				openCardSprite.setSize(cardSprite.getWidth()-16, cardSprite.getHeight()-16);
			}
			
			cardSprite.setOpened(true);
			// Attached to scrollRect while scrolling, so the face moves with its card.
			if(this.scrolling){
				this.scrollRect.attachChild(cardSprite.getOpenedCardSprite());
			}else{
				this.scene.attachChild(cardSprite.getOpenedCardSprite());
			}
		}
		
		
		// Auto-open passes false and stops here, so no info screen appears.
		if(!showInfo){
			return;
		}
		
		this.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Built on the UI thread. The image location is a remote URL for downloaded decks
				// and an asset path otherwise.
				StringBuffer cardImageUrl=null;
				if(Utils.isSdCard(deckName)){
					cardImageUrl=new StringBuffer("http://");
					cardImageUrl.append(HttpUtils.sDomainName);
					cardImageUrl.append("/tarot/cards/");
					cardImageUrl.append(deckName);
					cardImageUrl.append("/");
					cardImageUrl.append(selectedCard.getStrTag());
					cardImageUrl.append(".jpg");
				}else{
					cardImageUrl=new StringBuffer("cards/");
					cardImageUrl.append(deckName);
					cardImageUrl.append("/");
					cardImageUrl.append(selectedCard.getStrTag());
					cardImageUrl.append(".jpg");
				}
				
				
				String url=cardImageUrl.toString();
				// The card's text array, chosen by cardResIndex; the indexes used below depend on
				// its layout and on Utils.sISZH.
				String[] keywordsAndPaiyi=TarotGameActivity.this.getResources().getStringArray(Utils.sCardContentRes[selectedCard.getCardResIndex()]);
				
			   InfoBeanItem infoBeanItem1=new InfoBeanItem();
			   infoBeanItem1.setTitle(TarotGameActivity.this.getResources().getString(R.string.tartor_tip01));
			   
			   // First item: for cardResIndex 22 and up with Utils.sISZH, the type name, plus
			   // strTag for local spreads. Otherwise local spreads use array entry 0, and server
			   // spreads use the orientation label in brackets followed by the name.
			   if(selectedCard.getCardResIndex()>=22&&Utils.sISZH){
				   StringBuffer cardName=new StringBuffer();
				   if(spreadType==0){
					   cardName.append(selectedCard.getTypeName());
					   cardName.append(" ");
					   cardName.append(selectedCard.getStrTag());
				   }else{
					   cardName.append(selectedCard.getTypeName());
				   }
				   infoBeanItem1.setContent(cardName.toString());
			   }else if(spreadType==0){
				   infoBeanItem1.setContent(keywordsAndPaiyi[0]);
			   }else{
				   StringBuffer cardName=new StringBuffer();
				   cardName.append("【");
				   if(selectedCard.getIsUp()==1){
					   cardName.append(TarotGameActivity.this.getResources().getString(R.string.tartor_niwei));
				   }else{
					   cardName.append(TarotGameActivity.this.getResources().getString(R.string.tartor_zhengwei));
				   }
				   cardName.append("】");
				   cardName.append(selectedCard.getTypeName());
				   infoBeanItem1.setContent(cardName.toString());
			   }
			   
			   InfoBean infoBean=new InfoBean();
			   infoBean.setIsUp(selectedCard.getIsUp());
			   infoBean.setCardType(deckName);
			   infoBean.setImageUrl(url);
			   infoBean.cardName=selectedCard.cardName;
			   
			   infoBean.getInfoItems().add(infoBeanItem1);
			   
			   InfoBeanItem infoBeanItem2=new InfoBeanItem();
			   infoBeanItem2.setTitle(TarotGameActivity.this.getResources().getString(R.string.tartor_paiyi));
			   // Second item: the text for this position in the spread.
			   infoBeanItem2.setContent(selectedBean.getContent());
			   infoBean.getInfoItems().add(infoBeanItem2);
			   
			   // Local spreads add an orientation item.
			   if(spreadType==0){
				   InfoBeanItem infoBeanItem3=new InfoBeanItem();
				   infoBeanItem3.setTitle(TarotGameActivity.this.getResources().getString(R.string.tarot_paiwei_tip));
				   if(selectedCard.getIsUp()==1){
					   infoBeanItem3.setContent(TarotGameActivity.this.getResources().getString(R.string.tartor_niwei));
				   }else{
					   infoBeanItem3.setContent(TarotGameActivity.this.getResources().getString(R.string.tartor_zhengwei));
				   }
				   infoBean.getInfoItems().add(infoBeanItem3);
			   }
			   
			   
			   // Local spreads assemble the rest from the array; server spreads copy the card's
			   // own info items.
			   if(spreadType==0){
				   if(!Utils.sISZH){
					   InfoBeanItem infoKeywordItem=new InfoBeanItem();
					   if(selectedCard.getIsUp()==1){
						   infoKeywordItem.setTitle(TarotGameActivity.this.getResources().getString(R.string.tarot_keyword_reversed));
						   infoKeywordItem.setContent(keywordsAndPaiyi[2]);
					   }else{
						   infoKeywordItem.setTitle(TarotGameActivity.this.getResources().getString(R.string.tarot_keyword_upright));
						   infoKeywordItem.setContent(keywordsAndPaiyi[1]);
					   }
					   infoBean.getInfoItems().add(infoKeywordItem);
				   }
				   
				   // Start of the upright or reversed texts in the card's string array
				   int offset=0;
				   if(selectedCard.getIsUp()==1){
					   offset=11;
				   }else{
					   // E.g. with Utils.sISZH and an upright card, helper title i in the first
					   // block reads entry i+5.
					   offset=(Utils.sISZH)?5:4;
				   }
			       
				   // For cardResIndex 22 and up with Utils.sISZH: keywords come from entry 0, and
				   // entries 1 to length-3 are joined as one block. The last entry is used for
				   // reversed cards and the second-last for upright ones.
				   if(selectedCard.getCardResIndex()>=22&&Utils.sISZH){
					   InfoBeanItem infoSmall=new InfoBeanItem();
					   infoSmall.setTitle(TarotGameActivity.this.getResources().getString(R.string.tarot_small_keyword));
					   infoSmall.setContent(keywordsAndPaiyi[0]);
					   infoBean.getInfoItems().add(infoSmall);
					   
					   StringBuffer temppaiyi=new StringBuffer();
					   for(int k=1;k<keywordsAndPaiyi.length-2;k++){
						   temppaiyi.append(keywordsAndPaiyi[k]);
						   temppaiyi.append("\n\n");
					   }
					   
					   InfoBeanItem infoSmallPaiyi=new InfoBeanItem();
					   infoSmallPaiyi.setTitle(TarotGameActivity.this.getResources().getString(R.string.tarot_small_paiyi));
					   infoSmallPaiyi.setContent(temppaiyi.toString());
					   infoBean.getInfoItems().add(infoSmallPaiyi);
					   
					   InfoBeanItem huyu=new InfoBeanItem();
					   if(selectedCard.getIsUp()==1){
						   huyu.setTitle(TarotGameActivity.this.getResources().getString(R.string.tarot_small_ni));
						   huyu.setContent(keywordsAndPaiyi[keywordsAndPaiyi.length-1]);
					   }else{
						   huyu.setTitle(TarotGameActivity.this.getResources().getString(R.string.tarot_small_zheng));
						   huyu.setContent(keywordsAndPaiyi[keywordsAndPaiyi.length-2]);
					   }
					   infoBean.getInfoItems().add(huyu);
					   
				   }else{
					   	String[] parts01=TarotGameActivity.this.getResources().getStringArray(R.array.dailyInfoHelperPart01);
					   	// Empty helper titles are skipped, but their index still counts, so the
					   	// entries stay aligned with the titles.
					   	for(int i=0;i<parts01.length;i++){
					   		String title=parts01[i];
					   		if(title!=null&&!"".equals(title)){
					   			InfoBeanItem infoke=new InfoBeanItem();
					   			infoke.setTitle(title);
					   			if(Utils.sISZH){
					   				infoke.setContent(keywordsAndPaiyi[i+offset]);
					   			}else{
					   				infoke.setContent(keywordsAndPaiyi[i]);
					   			}
					   			
					   			infoBean.getInfoItems().add(infoke);
					   		}
					   		
					   	}
					   	
					   	// Second helper block: with Utils.sISZH the entries start at 1; otherwise
					   	// they start at the orientation offset.
					   	String[] parts=TarotGameActivity.this.getResources().getStringArray(R.array.dailyInfoHelperPart02);
					   	for(int i=0;i<parts.length;i++){
					   		String title=parts[i];
					   		if(title!=null&&!"".equals(title)){
					   			InfoBeanItem infoke=new InfoBeanItem();
					   			infoke.setTitle(title);
					   			if(Utils.sISZH){
					   				infoke.setContent(keywordsAndPaiyi[i+1]);
					   			}else{
					   				infoke.setContent(keywordsAndPaiyi[i+offset]);
					   			}
					   			infoBean.getInfoItems().add(infoke);
					   		}
					   		
					   	}
				   }
				   
			   }else{
				   infoBean.getInfoItems().addAll(selectedCard.infoBean.getInfoItems());
			   }
			   
			   InfoShowUtils isu=new InfoShowUtils(TarotGameActivity.this);
			   isu.showInfo(TarotGameActivity.this, infoBean, false);
			}
			
		});
	}
	
	/**
	 * Lets moveCardsToSpread's one-time work run only on its first call.
	 */
	private boolean started=false;
	private Handler handler=null;
	
	
	private boolean tipShown=false;
	
	
	
	/**
	 * Either parsed from assets or shared from GameDataUtils; each CardBean gets its sprite when a
	 * card is dropped into its slot.
	 */
	private DivineBean divineBean=null;
	
	private float slotStartX=50;
	private float slotOffsetY=60;
	/**
	 * Spreads the slots across the camera between slotStartX margins. With a 720 width, 150-wide
	 * cards and 3 slots, the gap is (720-100-450)/2 = 85, so the slots sit at 50, 285 and 520. A
	 * single slot gets no gap and sits at 50. Only the first slot is attached and blinking;
	 * advanceSlot adds the rest one at a time.
	 */
	private void createSlotSprites(){
		dragMode=true;
		slotSprites=new ArrayList<Sprite>();
		
		int count=this.divineBean.getCards().size();
		float slotX=0.0f;
		if(count>1){
			float width=Utils.CAMERA_WIDTH;
			slotX=(width-2*slotStartX-backRegion.getWidth()*count)/(count-1);
		}
		
		for(int i=0;i<count;i++){
			float sx=slotStartX+slotX*i+this.backRegion.getWidth()*i;
			// Below the row, plus offset78Y so the slots clear a second row.
			float sy=cardSprites.get(0).getY()+backRegion.getHeight()+this.slotOffsetY+offset78Y;
			
			Sprite spr=new Sprite(sx, sy, backRegion, this.getVertexBufferObjectManager());
			slotSprites.add(spr);
		}

		Sprite slot=slotSprites.get(0);
		scene.attachChild(slot);
		
		slot.setAlpha(this.blinkMinAlpha);
		slot.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(blinkDuration, blinkMinAlpha, blinkMaxAlpha),new AlphaModifier(blinkDuration, blinkMaxAlpha, blinkMinAlpha)))  );
		
	}	
	
	private float handStartX=20;
	private float handOffsetY=110;
	private float offset78Y=0;
	private void showSlotTip(){
		float py=slotSprites.get(0).getY()+backRegion.getHeight()+tipBelowOffset+offset78Y;
		this.tipText.setY(py);
		this.tipText.setVisible(true);
		
		// Formatted with the number of positions in the spread.
		String selectCard=String.format(this.getResources().getString(R.string.tochoose_card_tip),this.divineBean.getCards().size());
		this.tipText.setText(selectCard);
	}
	
	private float tipBelowOffset=40f;
	
	/**
	 * Moves to the next slot; after the last one, drag mode ends and beginButton switches to
	 * opening.
	 */
	private void advanceSlot(){
		slotIndex++;
		if(slotIndex<slotSprites.size()){
			Sprite slot=slotSprites.get(slotIndex);
			scene.attachChild(slot);
			slot.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(blinkDuration, blinkMinAlpha, blinkMaxAlpha),new AlphaModifier(blinkDuration, blinkMaxAlpha, blinkMinAlpha)))  );
		}else{
			dragMode=false;
			this.showOpenCardTip();
		}
	}
	
	private float kaipaiTipOffset=60f;
	private void showOpenCardTip(){
		float py=slotSprites.get(0).getY()+backRegion.getHeight()+kaipaiTipOffset;
		this.tipText.setY(py);
		this.tipText.setVisible(true);
		
		String kaipai=this.getResources().getString(R.string.kaipai_tip);
		this.tipText.setText(kaipai);
		
		
		this.beginButton.setEnable(true);
		String kaipaiTitle=this.getResources().getString(R.string.kaipai_action_tip);
		this.beginButton.setText(kaipaiTitle);
		// The next press of beginButton moves the chosen cards to the spread.
		this.beginButton.setAndengineButtonTag(tagOpen);
	}	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// Matches registerBuyReceiver in onCreateScene.
		unregisterReceiver(this.buyReceiver);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Records this activity as the current context and purchase target in PublicUtils'
		// statics.
		PublicUtils.APP_BUY=TarotGameActivity.class.getName();
		PublicUtils.sCurrentContext=this;
		
		PublicUtils.onResumeAction(this);
		
		
	}
	
	protected float scrollStartY=0.0f;
	protected float dragStartY=0.0f;
	private Rectangle scrollRect=null;
	/**
	 * Shows the membership dialog when a broadcast's action equals buyAction.
	 */
	private BroadcastReceiver buyReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("@@@TarotGameActivity buyReceiver--->>>"+buyAction+">>>"+PublicUtils.APP_BUY+">>>"+intent.getAction());
			if(buyAction.equals(intent.getAction())){
				DialogUtils util=DialogUtils.getInstance();
				util.showInfoDialog(TarotGameActivity.this,TarotGameActivity.this.getResources().getString(R.string.tarot_member_title),TarotGameActivity.this.getResources().getString(R.string.tarot_member_content), TarotGameActivity.this.getResources().getString(R.string.public_confirm_tip)).show();
			}
		}
	};

	public void registerBuyReceiver(){
        IntentFilter filter = new IntentFilter();
        // The filter's action is the class name, the same value initTarotRes puts in buyAction.
        filter.addAction(TarotGameActivity.class.getName());
        registerReceiver(buyReceiver, filter);
	}

}
