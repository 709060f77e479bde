/*
 * Holds one wish as built by the list parser and passed between screens as a Serializable intent
 * extra, along with display values that are randomized when the object is built. Identity rests
 * only on id, so equals and hashCode treat two objects with the same id as the same wish.
 * updateInfo refreshes counters and status from a newer copy without touching that identity or the
 * display values.
 */
package com.galnovel.wish;

import com.galnovel.login.utils.UserInfoUtils;

import java.io.Serializable;
import java.util.Random;

public class WishItem implements Serializable {

	// 是否正在收藏
	public boolean shouCanging = false;
	
	// 是否为空
	public boolean isEmpty = false;
	//透明度
	public int alpha = 255;
	//旋转角度
	public float rotate = 0;
	// 类型ID
	public int wishType = 1;
	
	//不同心愿星星
	public int smallView = 1,juniorPic=1;
	
	// 是否闪烁
	public boolean isTwinkle = false;

	// 心愿内容
	public String content = "";

	// 内容ID
	public int id = 0;

	// 访问次数
	public int lookNum = 0;

	public int wishNum = 0;

	// 心愿状态
	public int wishStatus = 1;

	// 作者ID
	public int userId;

	// 作者名字
	public String userName;

	// 作者头像
	public String userPic;

	// 星星数字
	
	public int shuixing = 0;
	
	public int jinxing = 0;
	
	public int diqiu = 0;

	public int huoxing = 0;

	public int muxing = 0;

	public int tuxing = 0;

	public int tianwangxing = 0;

	public int haiwangxing = 0;

	// 添加时间
	public long addTime;
	
	// 格式化后的添加时间
	public String addTimeStr;

	// 过期时间
	public long expireTime;

	/**
	 * Only id is compared, so a deserialized copy that comes back from another screen equals the
	 * list's entry with the same id.
	 */
	@Override
	public boolean equals(Object o) {
		if(!(o instanceof WishItem)){
			return false;
		}
		WishItem temp = (WishItem) o;
		return this.id == temp.id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	public WishItem() {

		// This runs while wishType still holds its initializer value 1, so the rotation branch
		// always applies at construction.
		randomizeDisplay();

	}

	/**
	 * 是否集满星
	 */
	public boolean isJiMan() {
			// This is true only when each of the eight counters is at least 1; a single zero makes
			// it false.
			return shuixing > 0 && jinxing > 0
					&& diqiu > 0 && huoxing > 0
					&& muxing > 0 && tuxing > 0
					&& tianwangxing > 0 && haiwangxing > 0;

	}

	private void randomizeDisplay() {
		// Math.random() is in [0,1), so after truncation smallView lands in 1..13 and juniorPic in
		// 1..2.
		smallView = (int) (Math.random()*13+1);
		juniorPic = (int) (Math.random()*2+1);
		if(wishType==1){
			// There is one chance in five (temp == 1) of lowering alpha; otherwise it stays 255.
			int temp = (int) (Math.random()*5+1);
			if(temp==1){
				alpha=new Random().nextInt(255)%106+150;//150-255
			}
			rotate = (float) (Math.random()*360);
		}
	}

	/**
	 * 是否本人
	 */
	public boolean isMyWish(){
		boolean b = false;
		if(UserInfoUtils.isLogined()&&userId==UserInfoUtils.sUserInfo.getUserId()){
			b = true;
		}
		return b;
	}
	
	/**
	 * 更新信息
	 */
	public void updateInfo(WishItem one){
		// Only the view and blessing counters, status and expiry are copied; id, content, author,
		// add time and display fields keep their current values.
		lookNum = one.lookNum;
		wishNum = one.wishNum;
		
		shuixing = one.shuixing;
		jinxing = one.jinxing;
		diqiu = one.diqiu;
		huoxing = one.huoxing;
		muxing = one.muxing;
		tuxing = one.tuxing;
		tianwangxing = one.tianwangxing;
		haiwangxing  = one.haiwangxing;
		wishStatus = one.wishStatus;
		expireTime = one.expireTime;
	}
	
	/**
	 * 助福的数量
	 */
	public int zhuFuNum(){
		return shuixing+jinxing+diqiu+huoxing+muxing+tuxing+tianwangxing+haiwangxing;
	}
	
}
