package com.brirolor.p2pcamera.page.cameralist;

/**
 * 摄像头列表界面：列表行和编辑对话框通过它打开编辑、监控和扫一扫。
 */
public interface ICameraList {

    /**
     * 显示编辑 摄像头 对话框
     *
     * @param position 位置，-1代表添加
     */
    void showEditCamera(int position);

    /** 打开该位置摄像头的监控界面 */
    void toCameraView(int position);

    /** 扫一扫摄像头二维码，结果填入编辑对话框的 UID */
    void toScanActivity();
}
