/*
 * A settings-style row built on RelativeLayout that inflates common_view into itself. It shows a
 * description text, a status image, a notes text, a right icon and an arrow. The constructor reads
 * the CommonView attributes into fields, then initData sends each field through its public setter,
 * so XML and code set the row the same way. Most setters update the child view and then record the
 * value in the matching field.
 */
package com.zh.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zh.common.R;

public class ArrowCommonView extends RelativeLayout
{
    private TextView tvNotes;
    /**
     * Bound to the layout's ivNotes id.
     */
    private ImageView ivRightIcon;

    private TextView tvCommon;
    /**
     * Holds the status image, and setIsShowCategoryImage also shows or hides this view.
     */
    private ImageView ivCommon;

    private String desText;
    private int desTextColor;

    private String notesText;
    private int notesTextColor;
    private float notesTextSize;
    private boolean isShowTextNotes;

    private Drawable rightIcon;
    private float rightIcon_width;
    private float rightIcon_height;

    private Drawable categoryImage;
    private boolean isShowCategoryImage;
    private float desTextSize;
    private Drawable statusImage;
    private float statusImage_width;
    private float statusImage_height;

    /**
     * Right margin, in pixels, put on the status image whenever a Drawable or non-zero resource is
     * set.
     */
    private int statusRightMarg;
    private ImageView ivArrow;
    private boolean isShowArrow;


    public ArrowCommonView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Inflation must happen first, because initData calls setters that use the child views.
        init();
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CommonView);
        desTextColor = typedArray.getColor(R.styleable.CommonView_desTextColor, Color.parseColor("#333333"));
        categoryImage = typedArray.getDrawable(R.styleable.CommonView_categoryImage);
        desText = typedArray.getString(R.styleable.CommonView_desText);
        // getDimensionPixelSize returns whole pixels, and the fallback 16 is a pixel count, not
        // sp. setDesTextSize later applies it with COMPLEX_UNIT_PX.
        desTextSize = typedArray.getDimensionPixelSize(R.styleable.CommonView_desTextSize, 16);
        isShowCategoryImage = typedArray.getBoolean(R.styleable.CommonView_isShowCategoryImage, true);

        statusImage = typedArray.getDrawable(R.styleable.CommonView_statusImage);
        statusImage_width = typedArray.getDimensionPixelSize(R.styleable.CommonView_statusImage_width, 16);
        statusImage_height = typedArray.getDimensionPixelSize(R.styleable.CommonView_statusImage_height, 16);

        isShowTextNotes = typedArray.getBoolean(R.styleable.CommonView_isShowTextNotes, true);
        notesText = typedArray.getString(R.styleable.CommonView_notesText);
        notesTextColor = typedArray.getColor(R.styleable.CommonView_notesTextColor, Color.parseColor("#999999"));
        notesTextSize = typedArray.getDimensionPixelSize(R.styleable.CommonView_notesTextSize, 14);

        rightIcon = typedArray.getDrawable(R.styleable.CommonView_contentImage);
        rightIcon_height = typedArray.getDimensionPixelSize(R.styleable.CommonView_contentImage_height, 16);
        rightIcon_width = typedArray.getDimensionPixelSize(R.styleable.CommonView_contentImage_width, 16);

        statusRightMarg = typedArray.getDimensionPixelOffset(R.styleable.CommonView_statusRightMarg, 16);

        isShowArrow = typedArray.getBoolean(R.styleable.CommonView_isShowArrow, true);


        // Every attribute has been copied into a field before the TypedArray is recycled; it must
        // not be read after this.
        typedArray.recycle();
        initData();
    }

    private void init()
    {
        // Passing this as the root attaches the layout's children to this view, so the lookups
        // below find them.
        View mView = View.inflate(getContext(), R.layout.common_view,this);
        ivCommon = mView.findViewById(R.id.ivCommon);
        tvCommon = mView.findViewById(R.id.tvCommon);
        tvNotes = mView.findViewById(R.id.tvNotes);
        ivRightIcon = mView.findViewById(R.id.ivNotes);
        ivArrow = mView.findViewById(R.id.ivArrow);
    }

    public void setStatusImageWH(float statusImage_width, float statusImage_height)
    {
        ViewGroup.LayoutParams layoutParams = ivCommon.getLayoutParams();
        // Width and height go into the same LayoutParams object, and float sizes are cut to int,
        // so 16.7 becomes 16.
        layoutParams.width = (int) statusImage_width;
        ivCommon.setLayoutParams(layoutParams);
        layoutParams.height = (int) statusImage_height;

        this.statusImage_width = statusImage_width;
        this.statusImage_height = statusImage_height;
    }

    public void setStatusImage(Drawable statusImage)
    {
        // A null Drawable leaves the current background and the field unchanged, so a missing
        // statusImage attribute keeps whatever the layout shows.
        if (statusImage != null)
        {
            // This overload sets the picture as a background stretched to the view's bounds, while
            // the int overload sets it as the image source.
            ivCommon.setBackgroundDrawable(statusImage);
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) ivCommon.getLayoutParams();
            layoutParams.setMargins(0, 0, statusRightMarg, 0);
            this.statusImage = statusImage;
        }
    }

    public void setStatusImage(int statusImage)
    {
        // Zero is not a resource id, so it is ignored; this overload does not update the
        // statusImage field.
        if (statusImage != 0)
        {
            ivCommon.setImageResource(statusImage);
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) ivCommon.getLayoutParams();
            layoutParams.setMargins(0, 0, statusRightMarg, 0);
        }
    }

    public void setIsShowCategoryImage(boolean isShowCategoryImage)
    {
        if (isShowCategoryImage == true)
        {
            ivCommon.setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE removes the status image from the layout, while the arrow below uses INVISIBLE
            // and keeps its space.
            ivCommon.setVisibility(View.GONE);
        }
        this.isShowCategoryImage = isShowCategoryImage;
    }

    public void setIsShowArrowImage(boolean isShowArrow)
    {
        if (isShowArrow == true)
        {
            ivArrow.setVisibility(View.VISIBLE);
        }
        else
        {
            ivArrow.setVisibility(View.INVISIBLE);
        }
        this.isShowArrow = isShowArrow;
    }

    public void setDesTextSize(float desTextSize)
    {
        // The size is taken in pixels, so values from getDimensionPixelSize pass through
        // unchanged.
        tvCommon.setTextSize(TypedValue.COMPLEX_UNIT_PX,desTextSize);
        this.desTextSize = desTextSize;
    }

    public void setDesText(String desText)
    {
        // A null value keeps the current text, so a missing desText attribute leaves the layout's
        // text in place.
        if (desText != null)
        {
            tvCommon.setText(desText);
            this.desText = desText;
        }
    }

    public void setDesTextColor(int desTextColor)
    {
        tvCommon.setTextColor(desTextColor);
        this.desTextColor = desTextColor;
    }
    public void setNotesText(String notesText)
    {
        if (notesText != null)
        {
            tvNotes.setText(notesText);
            this.notesText = notesText;
        }
    }

    public String getNoteText()
    {
        // Returns "" until a non-null notes text has been set, even if the layout shows text;
        // after that it reads the TextView, not the field.
        return notesText != null ? tvNotes.getText().toString() : "";
    }
    public void setNotesTextColor(int notesTextColor)
    {
        tvNotes.setTextColor(notesTextColor);
        this.notesTextColor = notesTextColor;
    }

    public void setRightIcon(Drawable rightIcon)
    {
        if (rightIcon != null)
        {
            ivRightIcon.setBackgroundDrawable(rightIcon);
            this.rightIcon = rightIcon;
        }
    }
    /**
     * Unlike the Drawable overload, this one has no check on its argument and does not update the
     * rightIcon field.
     */
    public void setRightIcon(int rightIcon)
    {
        ivRightIcon.setBackgroundResource(rightIcon);
    }


    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and hands it straight to the
     * icon.
     */
    public void setIsShowRightIcon(int isShowRightIcon)
    {
        ivRightIcon.setVisibility(isShowRightIcon);
    }

    public ImageView getIvRightIcon()
    {
        return ivRightIcon;
    }

    public void setRightIconWH(float rightIcon_width, float rightIcon_height)
    {
        ViewGroup.LayoutParams layoutParams = ivRightIcon.getLayoutParams();
        layoutParams.width = (int) rightIcon_width;
        ivRightIcon.setLayoutParams(layoutParams);
        layoutParams.height = (int) rightIcon_height;

        this.rightIcon_width = rightIcon_width;
        this.rightIcon_height = rightIcon_height;
    }
    public void setNotesTextSize(float notesTextSize)
    {
        tvNotes.setTextSize(TypedValue.COMPLEX_UNIT_PX,notesTextSize);
        this.notesTextSize = notesTextSize;
    }
    public void setIsShowNotesText(boolean isShowTextNotes)
    {
        if (isShowTextNotes == true)
        {
            tvNotes.setVisibility(View.VISIBLE);
        }
        else
        {
            tvNotes.setVisibility(View.GONE);
        }
        this.isShowTextNotes = isShowTextNotes;
    }
    /**
     * Each picture is set before its size, and text before its size and visibility, repeating the
     * order the public setters would be called in from code.
     */
    private void initData()
    {
        setDesTextColor(desTextColor);
        setDesText(desText);
        setDesTextSize(desTextSize);
        setIsShowCategoryImage(isShowCategoryImage);
        setStatusImage(statusImage);
        setStatusImageWH(statusImage_width,statusImage_height);
        setNotesText(notesText);
        setNotesTextColor(notesTextColor);
        setNotesTextSize(notesTextSize);
        setIsShowNotesText(isShowTextNotes);
        setRightIcon(rightIcon);
        setRightIconWH(rightIcon_width, rightIcon_height);
        setIsShowArrowImage(isShowArrow);
    }
}
