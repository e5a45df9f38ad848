/*
 * An EditText whose typeface is chosen from custom Font attributes when it is built; this step is
 * skipped in the layout editor. applyCustomFont reads the font name, style and selected flag, and
 * selectTypeface maps name and style onto FontManager typefaces.
 */
package com.welrenia.ticket.fw.common.view.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.welrenia.ticket.fw.R;

import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.common.FontManager;

public class FontEditText extends EditText {

    /**
     * Namespace used to read android:textStyle straight from the raw attribute set.
     */
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            applyCustomFont(context, attrs);
        }
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            applyCustomFont(context, attrs);
        }
    }

    public void applyCustomFont(Context context, AttributeSet attrs) {
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.Font);
        String fontName = attributeArray.getString(R.styleable.Font_app_font);
        // 0 means the custom style is unset.
        int styleId = attributeArray.getInt(R.styleable.Font_textStyle, 0);

        // Fall back to android:textStyle when the custom textStyle is not set
        if (styleId == 0)
            styleId = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);

        Typeface customFont = selectTypeface(context, fontName, styleId);

        setTypeface(customFont);
        setSelected(attributeArray.getBoolean(R.styleable.Font_selected, false));
        // Recycled only after its last read, the selected flag.
        attributeArray.recycle();
    }

    private Typeface selectTypeface(Context context, String fontName, int typefaceValue) {
        FontManager fontManager = E4Application.getCurrentApplication().getFontManager();
        // A null font name fails this equals check and takes the else branch.
        if (context.getString(R.string.Lato).equals(fontName)) {
            if (typefaceValue == Typeface.BOLD)
                return fontManager.getBoldLatoTypeFace();
            else
                return fontManager.getLatoTypeFace();
        } else {
            // BOLD picks the bold face and 10 picks getTypeFace. Every other value, including
            // BOLD_ITALIC (3), gets the normal face.
            if (typefaceValue == Typeface.BOLD)
                return fontManager.getBoldTypeFace();
            else if (typefaceValue == 10)
                return fontManager.getTypeFace();
            else
                return fontManager.getNormalTypeFace();
        }
    }

}
