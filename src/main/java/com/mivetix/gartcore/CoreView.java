package com.mivetix.gartcore;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * The GL surface on screen. It passes every touch on to native code; subclasses set the renderer.
 */
public class CoreView extends GLSurfaceView {

    /**
     * The most recently created view, which is the one the activity shows.
     */
    private static CoreView view;

    public static CoreView getView() {
        return view;
    }

    public CoreView(Context context) {
        super(context);
        view = this;
    }

    /**
     * Reports each pointer the event concerns: all of them for a move or cancel, otherwise the one
     * going down or up. A second pointer going down or up counts as down or up.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN) action = MotionEvent.ACTION_DOWN;
        if (action == MotionEvent.ACTION_POINTER_UP) action = MotionEvent.ACTION_UP;

        int first = 0;
        int end = event.getPointerCount();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            first = event.getActionIndex();
            end = first + 1;
        }
        for (int i = first; i < end; i++) {
            CoreLib.notifyTouch(action, event.getX(i), event.getY(i), event.getEventTime(), event.getPointerId(i));
        }
        return true;
    }

    /**
     * Creates an OpenGL ES 2.0 context.
     */
    public static class ContextFactory implements GLSurfaceView.EGLContextFactory {
        private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            int[] attributes = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
            return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attributes);
        }

        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    /**
     * Picks an OpenGL ES 2.0 config with exactly the given colour sizes and at least the given
     * depth and stencil sizes; null when there is none.
     */
    public static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
        private static final int EGL_OPENGL_ES2_BIT = 4;

        private final int red, green, blue, alpha, depth, stencil;

        public ConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
            this.depth = depth;
            this.stencil = stencil;
        }

        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] spec = {
                    EGL10.EGL_RED_SIZE, red,
                    EGL10.EGL_GREEN_SIZE, green,
                    EGL10.EGL_BLUE_SIZE, blue,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE
            };
            int[] count = new int[1];
            egl.eglChooseConfig(display, spec, null, 0, count);
            EGLConfig[] configs = new EGLConfig[count[0]];
            egl.eglChooseConfig(display, spec, configs, configs.length, count);

            for (EGLConfig config : configs) {
                if (attribute(egl, display, config, EGL10.EGL_RED_SIZE) == red
                        && attribute(egl, display, config, EGL10.EGL_GREEN_SIZE) == green
                        && attribute(egl, display, config, EGL10.EGL_BLUE_SIZE) == blue
                        && attribute(egl, display, config, EGL10.EGL_ALPHA_SIZE) == alpha
                        && attribute(egl, display, config, EGL10.EGL_DEPTH_SIZE) >= depth
                        && attribute(egl, display, config, EGL10.EGL_STENCIL_SIZE) >= stencil) {
                    return config;
                }
            }
            return null;
        }

        private static int attribute(EGL10 egl, EGLDisplay display, EGLConfig config, int name) {
            int[] value = new int[1];
            return egl.eglGetConfigAttrib(display, config, name, value) ? value[0] : 0;
        }
    }
}
