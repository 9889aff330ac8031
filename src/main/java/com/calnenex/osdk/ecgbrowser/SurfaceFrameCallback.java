/*
 * Frame listener that runs on the frame thread, calling the view's checkOnDrawing before each
 * frame and then its doDrawFrame to render it.
 */
package com.calnenex.osdk.ecgbrowser;

final class SurfaceFrameCallback implements FrameRateThread.FrameListener {

    final FrameSurfaceView view;

    SurfaceFrameCallback(FrameSurfaceView view) {
        this.view = view;
    }

    @Override
    public final void onPrepareFrame() {
        view.checkOnDrawing();
    }

    @Override
    public final void onDrawFrame() {
        // 绘制波形
        view.doDrawFrame();
    }

}
