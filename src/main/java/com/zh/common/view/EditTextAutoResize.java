/*
 * An EditText that runs resize after every layout pass. resize clamps the pixel text size between
 * 16 and 36, then lowers it one pixel at a time until it is no larger than the view's height.
 */
package com.zh.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

public class EditTextAutoResize extends EditText
{
    /**
     * Both limits are in pixels, since sizes are applied with COMPLEX_UNIT_PX.
     */
    private static final float MAX_TEXT_SIZE = 36;
    private static final float MIN_TEXT_SIZE = 16;

    public EditTextAutoResize(Context context)
    {
        super(context);
    }

    public EditTextAutoResize(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public void resize()
    {
        float height = getHeight();
        float textSize = getTextSize();
        // 将字号限制在范围内，并逐步缩小直到不超过控件高度
        while (true)
        {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // A size out of range is clamped and the loop runs again to apply it; for example, 48
            // becomes 36.
            if (textSize > MAX_TEXT_SIZE || textSize < MIN_TEXT_SIZE)
            {
                if (textSize > MAX_TEXT_SIZE)
                {
                    textSize = MAX_TEXT_SIZE;
                }
                if (textSize < MIN_TEXT_SIZE)
                {
                    textSize = MIN_TEXT_SIZE;
                }
                continue;
            }
            // With height 20 and size 30, the size steps down from 29 to 20 and stops there. With
            // height 10, it stops at 16 because of the minimum.
            if (textSize <= height || textSize <= MIN_TEXT_SIZE)
            {
                break;
            }
            textSize--;
        }
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        resize();
    }
}
