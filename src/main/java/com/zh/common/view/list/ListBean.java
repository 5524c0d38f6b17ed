/*
 * Holds the display settings of one menu row, built either through the eight-argument constructor
 * or through Builder, which starts from the same defaults. The int fields for colors, size and
 * icon use -1 to mean unset, and ListAdapter swaps in its own default color and size when it reads
 * -1. Item type picks the row layout and is 0 by default, and the text getter never returns null.
 */
package com.zh.common.view.list;

public class ListBean {
    private int mItemType = 0;
    private int mPosition = 0;
    private String mId = null;
    private String mMenuText = null;
    private int mMenuTextColor = -1;
    /**
     * For line rows (type 3) ListAdapter uses this as the line color rather than a text color.
     */
    private int mSelectMenuTextColor = -1;
    /**
     * Passed to TextView.setTextSize, which reads the number in sp.
     */
    private int mMenuTextSize = -1;
    private int mMenuIcon = -1;

    /**
     * Arguments are stored as given with no range checks; ListAdapter reads the colors as color
     * resource ids, not as color values.
     */
    public ListBean(int itemType, int position, String id, String menuText, int menuTextColor, int selectMenuTextColor, int menuTextSize, int menuIcon) {
        mItemType = itemType;
        mPosition = position;
        mId = id;
        mMenuText = menuText;
        mMenuTextColor = menuTextColor;
        mSelectMenuTextColor = selectMenuTextColor;
        mMenuTextSize = menuTextSize;
        mMenuIcon = menuIcon;
    }

    public String getId() {
        return mId;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Returns an empty string for null text, which lets ListAdapter call equals on it without a
     * null check.
     */
    public String getMenuText() {
        return mMenuText == null ? "" : mMenuText;
    }

    public int getMenuTextColor() {
        return mMenuTextColor;
    }

    public int getSelectMenuTextColor() {
        return mSelectMenuTextColor;
    }

    public int getMenuTextSize() {
        return mMenuTextSize;
    }

    public int getMenuIcon() {
        return mMenuIcon;
    }

    public int getItemType() {
        return mItemType;
    }

    /**
     * Every setter returns this for chaining; fields left unset keep the same defaults as
     * ListBean, so build() with nothing set gives a type 0 row with null text and every color,
     * size and icon at -1.
     */
    public static final class Builder {
        private int mItemType = 0;
        private int mPosition = 0;
        private String mId = null;
        private String mMenuText = null;
        private int mMenuTextColor = -1;
        private int mSelectMenuTextColor = -1;
        private int mMenuTextSize = -1;
        private int mMenuIcon = -1;

        public Builder() {
        }

        public Builder setItemType(int itemType) {
            mItemType = itemType;
            return this;
        }

        public Builder setPosition(int position) {
            mPosition = position;
            return this;
        }

        public Builder setId(String id) {
            mId = id;
            return this;
        }

        public Builder setMenuText(String menuText) {
            mMenuText = menuText;
            return this;
        }

        public Builder setMenuTextColor(int menuTextColor) {
            mMenuTextColor = menuTextColor;
            return this;
        }

        public Builder setSelectMenuTextColor(int selectMenuTextColor) {
            mSelectMenuTextColor = selectMenuTextColor;
            return this;
        }

        public Builder setMenuTextSize(int menuTextSize) {
            mMenuTextSize = menuTextSize;
            return this;
        }

        public Builder setMenuIcon(int menuIcon) {
            mMenuIcon = menuIcon;
            return this;
        }

        public ListBean build() {
            return new ListBean(mItemType, mPosition, mId, mMenuText, mMenuTextColor, mSelectMenuTextColor, mMenuTextSize, mMenuIcon);
        }
    }
}
