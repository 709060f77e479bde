/*
 * Text view that applies a custom typeface and fake bold from layout attributes. It can also
 * insert a separator tag after every N characters, for example to stack text vertically.
 * Attribute-driven splitting runs once at construction. setVerticalText and setVerticalTextWithTag
 * apply the same insertTagEvery helper to new strings later.
 */
package com.galnovel.fortunetarot.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.galnovel.fortunetarot.R;
import com.galnovel.publicutils.PublicUtils;

public class CustomFontTextView extends AppCompatTextView {
 
    public CustomFontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    /**
     * Splitting happens only when the text, the tag and a positive count are all present.
     * Otherwise the original text is set back unchanged.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
        String customFont = a.getString(R.styleable.CustomFontTextView_customFont);
        boolean isBold = a.getBoolean(R.styleable.CustomFontTextView_isBold, false);
        String departTag = a.getString(R.styleable.CustomFontTextView_departTag);
        int departByPos = a.getInt(R.styleable.CustomFontTextView_departByPos, 0);
        a.recycle();
        String text = getText().toString();
        //拆分文本
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(departTag) && departByPos > 0){
            setText(insertTagEvery(text, departByPos, departTag));
        }else {
            setText(text);
        }
        // If the helper returns null for this font name, the view keeps its default typeface.
        Typeface tf = PublicUtils.getTypeFace(customFont);
        if (tf != null) {
            setTypeface(tf);
        }
        // Fake bold is drawn through the paint, independently of whichever typeface was chosen
        // above.
        getPaint().setFakeBoldText(isBold);
    }

    public CustomFontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * 竖排文本
     */
    public void setVerticalText(String str) {
        // Puts one character per line with no trailing break. For example, "ABC" becomes A,
        // newline, B, newline, C.
        setVerticalTextWithTag(str, "\n", 1);
    }

    /**
     * 竖排文本
     * @param tag 换行符
     * @param flag 每间隔多少个字符换行一次
     */
    public void setVerticalTextWithTag(String str, String tag, int flag) {
        // If the string or tag is empty, or flag is not positive, nothing happens and the current
        // text stays.
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(tag) && flag > 0){
            setText(insertTagEvery(str, flag, tag));
        }
    }

    /**
     * Returns null for empty text. Both callers in this class check for emptiness before calling.
     */
    private String insertTagEvery(String text, int flag, String tag) {
        if (TextUtils.isEmpty(text)) return null;
        /**
         * 将字符串转换为单个的字符
         */
        char[] data = text.toCharArray();

        StringBuilder s = new StringBuilder();
        /**
         * 在每flag个字符后面添加tag
         */
        for (int i = 0; i < data.length; i++) {
            // The tag follows every flag-th character. With flag 2, "ABCDE" becomes AB, tag, CD,
            // tag, E. When flag is above 1 and the length is a multiple of it, a tag also ends the
            // string: "ABCD" becomes AB, tag, CD, tag.
            if ((i+1) % flag == 0) {
                //每个字符都换行时，最后一个字符后不再添加
                if (flag == 1 && i == data.length -1) {
                    s.append(String.valueOf(data[i]));
                }else {
                    s.append(String.valueOf(data[i]) + tag);
                }
            } else {
                s.append(String.valueOf(data[i]));
            }
        }

        return s.toString();
    }

}
