/*
 * Draws a filled rectangle in the matrix card color for each CardBean on top of the normal
 * ImageView image. Positions are fractions of the view size, so the same list scales with the
 * view. The list is only read in onDraw, so replacing it shows on the next redraw.
 */
package com.galnovel.zyytarot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galnovel.zyytarot.beans.CardBean;
import com.tarot.tarotreading.R;

import java.util.ArrayList;

public class MatrixImageView extends ImageView {
	
	public ArrayList<CardBean> cardBeans = null;

	public MatrixImageView(Context context) {
		super(context);
	}

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MatrixImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Each card is one tenth of the width and one fifth of the height, centred on the bean's
	 * fractional location and shifted down by an eighth of the height. For example, a 1000x500
	 * view and location (0.5, 0.5) give x 450-550 and y 262.5-362.5. The size divisions are
	 * integer divisions done before the float conversion.
	 */
	private void drawCards(Canvas canvas,Paint paint){
		
		if(cardBeans != null){
			float cardWidth = getWidth()/10;
			float cardHeight = getHeight()/5;
			float offsetHeight = 0.125f*getHeight();
			for(int i=0;i<cardBeans.size();i++){
				CardBean bean = cardBeans.get(i);
				float x1 = bean.getLocationX()*getWidth() - cardWidth/2;
				float y1 = bean.getLocationY()*getHeight() - cardHeight/2 + offsetHeight;
				float x2 = x1 + cardWidth;
				float y2 = y1 + cardHeight;
				canvas.drawRect(x1, y1, x2, y2, paint);
			}
		}
	}

	public ArrayList<CardBean> getCardBeans() {
		return cardBeans;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.tarot_matrix_item_card_color));
		drawCards(canvas,paint);
	}

	public void setCardBeans(ArrayList<CardBean> cardBeans) {
		this.cardBeans = cardBeans;
	}
}
