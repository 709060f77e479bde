/*
 * A TextView that reads customFont, isBold, departTag and departByPos from its XML attributes.
 * When departTag is set and departByPos is above zero, it inserts the tag after every N characters
 * of the text, so with "\n" it shows the text in a vertical column. It then applies the typeface
 * from PublicUtils and fake bold.
 */
package com.galnovel.buy;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.galnovel.publicutils.PublicUtils;

public class CustomFontTextView extends AppCompatTextView{

    /**
     * Never assigned in the shown code; the typeface is set directly on the view.
     */
    public Typeface customTypeface;

    public CustomFontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public CustomFontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    /**
     * Runs after the super constructor, so getText already holds any android:text from the layout.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);

        //1.获取竖排文本的参数
        String customFont     = typedArray.getString(R.styleable.CustomFontTextView_customFont);
        boolean isBold        = typedArray.getBoolean(R.styleable.CustomFontTextView_isBold, false);
        String departTag      = typedArray.getString(R.styleable.CustomFontTextView_departTag);
        int departLaywordPos  = typedArray.getInt(R.styleable.CustomFontTextView_departByPos, 0);

        // Recycled right after the four values are read, since the TypedArray must not be used
        // after that.
        typedArray.recycle();
        //2.获取文本,组织文本排列，以竖排展示
        String sourceStr    = getText().toString();
        // departByPos defaults to 0, so without it the text is set back unchanged.
        if (!TextUtils.isEmpty(sourceStr) && !TextUtils.isEmpty(departTag) && departLaywordPos > 0) {
            sourceStr = insertTagEvery(sourceStr, departLaywordPos, departTag);
            setText(sourceStr);
        } else {
            setText(sourceStr);
        }

        //3.当有自定义字体时，重置字体
        Typeface typeface = PublicUtils.getTypeFace(customFont);
        // With no matching font the view keeps its default typeface.
        if (typeface != null) {
            setTypeface(typeface);
        }

        //4.当需要时加粗字体
        getPaint().setFakeBoldText(isBold);

    }

    /**
     * A tag of "\n" after each character gives one character per line.
     */
    public void setVerticalText(String sourceStr){
       setVerticalTextWithTag(sourceStr, "\n", 1);
    }

    /**
     * If any argument is empty or departLayoutPos is 0 or less, the current text is left as it is.
     */
    public void setVerticalTextWithTag(String sourceStr, String departTag, int departLayoutPos) {
        if (!TextUtils.isEmpty(sourceStr) && !TextUtils.isEmpty(departTag) && departLayoutPos > 0) {
            sourceStr = insertTagEvery(sourceStr, departLayoutPos, departTag);
            setText(sourceStr);
        }
    }

    /***每隔一定的字数插入分隔符，以达到文本竖排的效果
     *:超过原串时，在末端都带了该分割符*/
    private String insertTagEvery(String str, int num, String tag) {
        // Returns null for empty input; both callers check for that first.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        char[]  toChars = str.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < toChars.length; i++) {
            // Example with num 2 and tag "\n": "abcde" becomes "ab\ncd\ne", but "abcd" becomes
            // "ab\ncd\n" with a trailing tag.
            if ((i + 1)  % num == 0) {
                // Only a step of 1 skips the tag after the last character, so "abc" becomes
                // "a\nb\nc".
                if (num == 1 && i == toChars.length-1) { //防止尾部添加分隔符
                    builder.append(String.valueOf(toChars[i]));
                } else {
                    builder.append(String.valueOf(toChars[i]));
                    builder.append(tag);
                }
            } else {
                builder.append(String.valueOf(toChars[i]));
            }
        }
        String newText = builder.toString();
        return newText;
    }

}
