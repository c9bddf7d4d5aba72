package com.vallaro.gl2jni;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.mivetix.gartcore.CoreView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GL2JNIView extends CoreView {

    public GL2JNIView(Context context) {
        super(context);
        // The default view is translucent, with no depth or stencil buffer.
        init(true, 0, 0);
    }
    public void onPause() {
        super.onPause();
        // Native code is told of the pause only after GLSurfaceView has paused its rendering
        // thread.
        GL2JNILib.changeState(false);
    }

    public void onResume() {
        super.onResume();
        GL2JNILib.changeState(true);
    }

    public GL2JNIView(Context context, boolean translucent, int depth, int stencil) {
        super(context);
        init(translucent, depth, stencil);
    }

    private void init(boolean translucent, int depth, int stencil) {

        /* By default, GLSurfaceView() creates a RGB_565 opaque surface.
         * If we want a translucent one, we should change the surface's
         * format here, using PixelFormat.TRANSLUCENT for GL Surfaces
         * is interpreted as any 32-bit surface with alpha by SurfaceFlinger.
         */
        if (translucent) {
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        /* Setup the context factory for 2.0 rendering.
         */
        setEGLContextFactory(new ContextFactory());

        /* We need to choose an EGLConfig that matches the format of
         * our surface exactly. This is going to be done in our
         * custom config chooser.
         */
        setEGLConfigChooser( translucent ?
                new ConfigChooser(8, 8, 8, 8, depth, stencil) :
                new ConfigChooser(5, 6, 5, 0, depth, stencil) );

        /* Set the renderer responsible for frame rendering */
        setRenderer(new Renderer());
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // Native code hears about the lost surface only after GLSurfaceView has finished its own
        // teardown.
        GL2JNILib.surfaceDestroyed();
    }

    private static class Renderer implements GLSurfaceView.Renderer {

        /**
         * Integer division gives 16 ms, so the cap is about 62 frames per second, not 60.
         */
        private static long msPerFrame = 1000/60;

        private long startTime = 0;
        private long endTime = 0;

        @Override
        public void onDrawFrame(GL10 gl) {
            endTime = System.currentTimeMillis();


            // The first frame has no earlier start, so it waits the full 16 ms.
            if(startTime == 0) {
                startTime = endTime;
            }
            // This is the budget left since the last wait ended. For example, 10 ms spent gives a
            // 6 ms wait.
            long waitTime = msPerFrame - (endTime - startTime);

            if(waitTime < 0)
                waitTime = 0;

            // An interrupt only cuts the wait short; the frame is still stepped.
            try {
                if(waitTime > 0)
                    Thread.sleep(waitTime);
            } catch (InterruptedException e) {
            }
            startTime = System.currentTimeMillis();

            GL2JNILib.step();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Native init runs on every size change, not only on the first.
            GL2JNILib.init(width, height);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GL2JNILib.surfaceCreated();
            gl.glDisable(GL10.GL_DITHER);
            gl.glClearColor(0, 0, 0, 0);
        }
    }
}
