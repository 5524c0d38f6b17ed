/*
 * Draws a horizontal wave line as a preview stroke whose width, opacity and color come from the
 * three public setters. Each setter converts its input, stores it and calls invalidate, so the
 * next onDraw paints with the new values. onMeasure sizes both dimensions through getSize,
 * defaulting to 450 pixels.
 */
package com.zh.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zh.common.utils.TextUtil;

/**
 * 自定义曲线面板
 */
public class CurveLine extends View {

    private Context context;
    private Paint paint;
    private int strokeWidth=1;
    private int alphaValue=255;
    private int lineColor=0;
    private Path mPath;
    private int mItemWidth = 480;
    /**
     * Largest stroke width for each drawing mode, in pixels; calculatePix treats its input as a
     * percentage of these.
     */
    private int maxPenPix = 40,maxPencilPix=125,maxBrushPix=100, maxMarkPix =100;
    private int DEFAULT_SIZE = 450;

    public CurveLine(Context context) {
        super(context);
        this.context=context;
        initPaint();

    }

    public CurveLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initPaint();

    }

    public CurveLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(lineColor);
        // Alpha is applied after the color because setColor also replaces the paint's alpha with
        // the color's own alpha channel.
        paint.setAlpha(alphaValue);

        // The path is reused on every draw, so without reset the new segments would pile onto the
        // old ones.
        mPath.reset();
        // Each loop pass adds two quadratic segments of itemWidth each, with control points 100
        // pixels above and then below the baseline at y 300, so one pass moves mItemWidth (480) to
        // the right. For a width of 1000 the loop runs while i is below 980, giving passes at 0,
        // 480 and 960, a wave 1440 pixels long.
        int itemWidth=mItemWidth/2;
        mPath.moveTo(0, 300);
        for(int i = 0;i < (mItemWidth + getWidth() / 2);i =i+ mItemWidth ) {
            mPath.rQuadTo(itemWidth/2, -100, itemWidth, 0);
            mPath.rQuadTo(itemWidth/2, 100, itemWidth, 0);
        }
        canvas.drawPath(mPath, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthMeasureSpec=getSize(widthMeasureSpec);
        heightMeasureSpec=getSize(heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    private int getSize(int measure) {
        int result;
        int mode = MeasureSpec.getMode(measure);
        int size = MeasureSpec.getSize(measure);
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                result = DEFAULT_SIZE;
                break;
            case MeasureSpec.AT_MOST:
                // When the parent only gives an upper bound, the view asks for 450 pixels unless
                // that bound is smaller.
                result = Math.min(DEFAULT_SIZE, size);
                break;
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            default:
                result = DEFAULT_SIZE;
                break;
        }
        return result;
    }

    private void initPaint(){
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        mPath = new Path();
    }

    public  void setSize(int value,int mode){
        this.strokeWidth=calculatePix(value,mode);
        invalidate();
    }

    public void setAlpha(int alpha){
        this.alphaValue=calculateAlpha(alpha);
        invalidate();
    }

    public void setLineColor(int lineColor){
        this.lineColor=lineColor;
        invalidate();
    }

    /**
     * @param pix 像素的大小
     * @param mode 模式
     * 0:钢笔
     * 1:铅笔
     * 2:毛笔
     * 3:马克笔
     */
    private int calculatePix(int pix, int mode){
        switch (mode){
            case 0:
                // Example: value 50 in pen mode gives 50 times 0.4, which is 20. A result of zero
                // becomes the mode's minimum: 1 for pen and pencil, 5 for brush, 10 for marker. An
                // unknown mode gives 0.
                pix=TextUtil.round_half_up(pix*(maxPenPix/100.0),0);
                if(pix==0){
                    pix=1;
                }
                break;
            case 1:
                pix=TextUtil.round_half_up(pix*(maxPencilPix/100.0),0);
                pix=(pix==0?1:pix);
                break;
            case 2:
                pix=TextUtil.round_half_up(pix*(maxBrushPix/100.0),0);
                pix=(pix==0?5:pix);
                break;
            case 3:
                pix=TextUtil.round_half_up(pix*(maxMarkPix/100.0),0);
                pix=(pix==0?10:pix);
                break;
            default:
                pix=0;
                break;
        }
        return pix;
    }

    private int calculateAlpha(int alpha){
        // The input works as a transparency percentage: 0 gives 255 (opaque), 100 gives 0, and 40
        // gives 153.
        return TextUtil.round_half_up((100-alpha)*2.55,0);
    }

}
