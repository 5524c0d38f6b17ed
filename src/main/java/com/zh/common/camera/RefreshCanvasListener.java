package com.zh.common.camera;

/**
 * 头像选择框的点击回调
 */
public interface RefreshCanvasListener {

    /**
     * @param requestCode PortraitDialog.REQUEST_CODE_GALLERY or REQUEST_CODE_CAMERA
     */
    void refreshCanvas(int requestCode);
}
