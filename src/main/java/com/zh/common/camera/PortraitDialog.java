/*
 * Dialog anchored to the bottom of the screen that offers album, camera and cancel rows for
 * choosing a profile picture. onCreate inflates dialog_portrait, sizes the window and routes the
 * three rows to onClick. onClick reports REQUEST_CODE_GALLERY or REQUEST_CODE_CAMERA to the
 * RefreshCanvasListener and then dismisses the dialog. The listener is set only by the constructor
 * that takes one.
 */
package com.zh.common.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zh.common.R;
import com.zh.common.utils.ScreenUtils;

/**
 * @className: PortraitDialog
 * @classDescription: 个人中心头像的选择框 ,相册和拍照
 */
public class PortraitDialog extends Dialog implements View.OnClickListener {
    /**
     * 请求码，外部通过回调的值来区分点击状态
     */
    public final static int REQUEST_CODE_GALLERY = 0XA0;
    public final static int REQUEST_CODE_CAMERA = 0XA1;
    public final static int REQUEST_CODE_CROP = 0XA2;

    /**
     * Kept for inflating the layout and converting the window size in onCreate.
     */
    private Context context;
    private int OPEN_ALBUM = 1;
    private int TAKE_PHOTO = 16;

    /**
     * Stays null unless the listener constructor is used; onClick calls it for the album and photo
     * rows.
     */
    private RefreshCanvasListener listener;

    public PortraitDialog(Context context) {
        super(context);
        this.context = context;
    }

    public PortraitDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected PortraitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }


    /**
     * 三个参数  常规的dialog属性值
     * 还有一个回调接口
     *
     * @param context  上下文
     * @param theme    主题
     * @param listener 算是回调接口吧
     */
    public PortraitDialog(Context context, int theme, RefreshCanvasListener listener) {
        // Delegates to the theme constructor so that the context field is stored as well.
        this(context, theme);
        this.listener = listener;
    }

    /**
     * 加载资源布局
     * 设置资源布局尺寸位置
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载资源布局
        View view = View.inflate(context, R.layout.dialog_portrait, null);
        // 设置资源布局
        setContentView(view);
        // 设置点击外部是否关闭
        setCanceledOnTouchOutside(true);
        //设置dialog与屏幕的宽高和位置
        Window win = getWindow();
        WindowManager.LayoutParams layoutParams = win.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        // The window has a fixed height of 184 and a width of 320, in dp values passed to
        // ScreenUtils.dip2px, and the gravity set above places it at the bottom edge.
        layoutParams.height = ScreenUtils.dip2px(context, 184);
        layoutParams.width = ScreenUtils.dip2px(context, 320);

        // Changes to the attributes object take effect only once they are written back to the
        // window.
        win.setAttributes(layoutParams);
        RelativeLayout photo = view.findViewById(R.id.rlay_photo);
        RelativeLayout album = view.findViewById(R.id.rlay_album);
        RelativeLayout cancel = view.findViewById(R.id.rlay_cancel);

        //添加点击事件
        album.setOnClickListener(this);
        photo.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        //点击方法放listener接口
        int id = view.getId();
        // The listener is called before dismiss, and clicks on views with any other id are
        // ignored.
        if (id == R.id.rlay_album) {
            listener.refreshCanvas(REQUEST_CODE_GALLERY);
            dismiss();
        } else if (id == R.id.rlay_photo) {
            listener.refreshCanvas(REQUEST_CODE_CAMERA);
            dismiss();
        } else if (id == R.id.rlay_cancel) {
            dismiss();
        }
    }
}
