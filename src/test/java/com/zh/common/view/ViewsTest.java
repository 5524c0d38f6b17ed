/*
 * Robolectric tests of the common module's custom views and popups, each run in a plain Activity
 * that the test instance builds and sets up. Each test builds or inflates its subject, drives it
 * through setters or clicks, and checks child views, text sizes, visibility, drawn pixels or
 * reported events. The CurveLine test draws into a bitmap in native graphics mode and measures
 * stroke thickness as ink, the summed alpha down one pixel column. The popup test idles the main
 * looper so the list has laid out its rows before they are read.
 */
package com.zh.common.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribero.home.AppTest;
import com.zh.common.R;
import com.zh.common.camera.PortraitDialog;
import com.zh.common.view.list.ListBean;
import com.zh.common.view.popupwindow.EasyMenuPopupWindow;
import com.zh.common.widget.CurveLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

public class ViewsTest extends AppTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test // ArrowCommonView takes its CommonView attributes, its setters change the inner views
    public void arrowCommonView() {
        // Inflated without a parent; the row keeps the attributes that the activity_setting layout
        // sets on it.
        View page = LayoutInflater.from(activity).inflate(R.layout.activity_setting, null);
        ArrowCommonView row = page.findViewById(R.id.homeAddress);
        TextView des = row.findViewById(R.id.tvCommon);
        TextView notes = row.findViewById(R.id.tvNotes);
        assertEquals(activity.getString(R.string.home_address), des.getText().toString());
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, activity.getResources().getDisplayMetrics());
        assertEquals(Math.round(16 * sp), des.getTextSize(), 0);
        assertEquals(View.GONE, row.findViewById(R.id.ivCommon).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivArrow).getVisibility());
        assertEquals("", row.getNoteText());
        row.setDesText("Home");
        // A null text must be ignored: the check below still finds Home.
        row.setDesText(null);
        row.setNotesText("Shenzhen");
        row.setIsShowArrowImage(false);
        assertEquals("Home", des.getText().toString());
        assertEquals("Shenzhen", notes.getText().toString());
        // Hiding the arrow makes it INVISIBLE, not GONE, so its space stays in the row.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.ivArrow).getVisibility());
    }

    @Test // EditTextAutoResize keeps the text size within 16-36 px and not above the view height
    public void editTextAutoResizeBounds() {
        EditTextAutoResize edit = new EditTextAutoResize(activity);
        // Each row is set size, view height and expected size in px. 40 in a 24 px view gives 24
        // (height cap), 40 in 100 gives 36 (upper bound) and 10 gives 16 (lower bound). 30 in a 10
        // px view still gives 16, so the minimum wins over the height.
        int[][] sizeHeightResult = {{40, 24, 24}, {40, 100, 36}, {10, 50, 16}, {30, 10, 16}};
        for (int[] c : sizeHeightResult) {
            edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, c[0]);
            // The size is read after layout, so the resize is expected to follow layout.
            edit.layout(0, 0, 200, c[1]);
            assertEquals(c[2], edit.getTextSize(), 0);
        }
    }

    private Bitmap draw(CurveLine line) {
        Bitmap bitmap = Bitmap.createBitmap(1080, 450, Bitmap.Config.ARGB_8888);
        line.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Sums alpha/255 down column x. A fully opaque stroke n pixels thick gives about n, and
     * antialiased edge pixels add fractions, hence the tolerances in the asserts.
     */
    private float ink(Bitmap bitmap, int x) {
        float sum = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            sum += Color.alpha(bitmap.getPixel(x, y)) / 255f;
        }
        return sum;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // CurveLine's stroke per pen mode, transparency over its colour, waves across its width
    public void curveLinePens() {
        CurveLine line = new CurveLine(activity);
        line.layout(0, 0, 1080, 450);
        // Each row is the value and pen mode for setSize, then the ink expected at x = 120. For
        // example, setSize(50, 0) gives a stroke about 20 px thick, setSize(80, 3) about 80 and
        // setSize(50, 9) only 1.
        int[][] valueModeWidth = {{50, 0, 20}, {0, 0, 1}, {50, 1, 63}, {0, 1, 1}, {0, 2, 5}, {0, 3, 10}, {80, 3, 80}, {50, 9, 1}};
        for (int[] c : valueModeWidth) {
            line.setSize(c[0], c[1]);
            assertEquals(c[2], ink(draw(line), 120), 0.75);
        }
        line.setSize(50, 0);
        line.setLineColor(Color.RED);
        line.setAlpha(40);
        Bitmap bitmap = draw(line);
        // Transparency 40 should leave red at alpha 153, which is 60 % of 255, at a point inside
        // the stroke.
        assertEquals(Color.argb(153, 255, 0, 0), bitmap.getPixel(120, 250));
        // Near the right edge the column still holds the 20 px stroke at 0.6 opacity, so the line
        // reaches across the width.
        assertEquals(20 * 0.6, ink(bitmap, 1070), 0.5);
    }

    @Test // PortraitDialog's album and photo report REQUEST_CODE_GALLERY / REQUEST_CODE_CAMERA and close, cancel only closes
    public void portraitDialog() {
        List<Integer> codes = new ArrayList<>();
        PortraitDialog dialog = new PortraitDialog(activity, 0, codes::add);
        // The dialog is re-shown before every click because each click, cancel included, must
        // close it.
        for (int id : new int[] {R.id.rlay_album, R.id.rlay_photo, R.id.rlay_cancel}) {
            dialog.show();
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
        // Two codes in click order; cancel reports none.
        assertEquals(Arrays.asList(PortraitDialog.REQUEST_CODE_GALLERY, PortraitDialog.REQUEST_CODE_CAMERA), codes);
    }

    private ListBean bean(int type, String text) {
        return new ListBean.Builder().setItemType(type).setMenuText(text).setMenuIcon(R.drawable.ic_check).build();
    }

    @Test // EasyMenuPopupWindow's row types, dividers but on the last row, selected mark, text size
    // (14 sp when not set), click -> bean and dismiss
    public void easyMenuPopupWindow() {
        View anchor = new View(activity);
        // Set as content so the anchor is attached to a window the popup can show against.
        activity.setContentView(anchor);
        // Seven rows: A has no type set and a size of 20, the type 3 row has no text, and two rows
        // are titled B.
        List<ListBean> beans = Arrays.asList(new ListBean.Builder().setMenuText("A").setMenuTextSize(20).build(),
                bean(0, "B"), bean(3, null), bean(2, "B"), bean(2, "C"), bean(1, "D"), bean(0, "E"));
        // The selected bean is a new object. The test expects a mark on both B rows (types 0 and
        // 2), so selection must match by content, not identity.
        EasyMenuPopupWindow popup = new EasyMenuPopupWindow(activity, beans, bean(0, "B"), 120);
        List<Object> events = new ArrayList<>();
        popup.setOnPupItemClickListener(new EasyMenuPopupWindow.OnPupItemClickListener() {
            public void onPupItemClick(ListBean bean) {
                events.add(bean);
            }

            public void onDismiss() {
                events.add("dismiss");
            }
        });
        popup.show(anchor);
        // Runs posted work so the RecyclerView has bound a holder for each position.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = popup.getContentView().findViewById(R.id.recyclerView);
        List<String> shown = new ArrayList<>();
        List<Float> sizes = new ArrayList<>();
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, activity.getResources().getDisplayMetrics());
        for (int i = 0; i < beans.size(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView name = row.findViewById(R.id.tv_menu_name);
            // Rows without a name view add no size, which is why seven rows give six sizes.
            if (name != null) {
                sizes.add(name.getTextSize() / sp);
            }
            View mark = row.findViewById(R.id.iv_correct);
            View line = row.findViewById(R.id.itemLine);
            // Encodes the view type, then + or - for a selection mark shown or hidden, then | for
            // a shown divider. When the row's own id is itemLine, findViewById returns the row
            // itself, and that is not counted as a divider.
            shown.add(list.getAdapter().getItemViewType(i) + (mark == null ? "" : mark.isShown() ? "+" : "-")
                    + (line != row && line.isShown() ? "|" : ""));
        }
        assertEquals(Arrays.asList("0-|", "0+|", "3", "2+|", "2-|", "1|", "0-"), shown);
        assertEquals(Arrays.asList(20f, 14f, 14f, 14f, 14f, 14f), sizes);
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertSame(beans.get(4), events.get(0));
        // The click reports the list's own bean object first, then the dismiss.
        assertEquals("dismiss", events.get(1));
        assertFalse(popup.isShowing());
    }
}
