/*
 * A TextView that picks its typeface from custom Font attributes, like the edit text, except that
 * an English locale forces the Lato family. applyCustomFont records the locale, reads the name and
 * style, and applies the result of selectTypeface together with the selected flag.
 */
package com.welrenia.ticket.fw.common.view.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welrenia.ticket.fw.R;

import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.common.FontManager;

public class FontTextView extends TextView {

    /**
     * Namespace used to read android:textStyle straight from the raw attribute set.
     */
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    /**
     * Set in applyCustomFont before selectTypeface reads it. It reflects the locale at
     * construction only.
     */
    private boolean isEng;

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            applyCustomFont(context, attrs);
        }
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            applyCustomFont(context, attrs);
        }
    }

    public void applyCustomFont(Context context, AttributeSet attrs) {
        isEng = context.getResources().getConfiguration().locale.getLanguage().equals("en");

        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.Font);
        String fontName = attributeArray.getString(R.styleable.Font_app_font);
        // 0 means the custom style is unset.
        int styleId = attributeArray.getInt(R.styleable.Font_textStyle, 0);

        // Fall back to android:textStyle when the custom textStyle is not set
        if (styleId == 0)
            styleId = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);

        Typeface customFont = selectTypeface(context, fontName, styleId);

        // Applying the typeface replaces any typeface set by the base constructor.
        setTypeface(customFont);

        setSelected(attributeArray.getBoolean(R.styleable.Font_selected, false));
        attributeArray.recycle();
    }

    private Typeface selectTypeface(Context context, String fontName, int typefaceValue) {
        FontManager fontManager = E4Application.getCurrentApplication().getFontManager();
        // In English every view uses Lato, whatever app_font says. Otherwise only views whose name
        // equals the Lato string resource use it, and a null name never does.
        if (context.getString(R.string.Lato).equals(fontName) || isEng) {
            if (typefaceValue == Typeface.BOLD)
                return fontManager.getBoldLatoTypeFace();
            else
                return fontManager.getLatoTypeFace();
        } else {
            // 10 selects getTypeFace. Any other non-bold value, BOLD_ITALIC included, gets the
            // normal face.
            if (typefaceValue == Typeface.BOLD)
                return fontManager.getBoldTypeFace();
            else if (typefaceValue == 10)
                return fontManager.getTypeFace();
            else
                return fontManager.getNormalTypeFace();
        }
    }

}
