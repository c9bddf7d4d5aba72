/*
 * Drives the GL view's private renderer by hand, from surface creation through frames to surface
 * loss, and checks the order of engine calls.
 */
package com.vallaro.gl2jni;

import static org.junit.Assert.assertEquals;

import android.opengl.GLSurfaceView;

import com.belroren.Host;
import com.mivetix.engine.ShadowCoreLib;
import com.mivetix.gartcore.CoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class GL2JNIViewTest {
    @Test
    public void renderLoopDrivesTheEngineUntilTheSurfaceGoes() throws Exception {
        Host.launch();
        GL2JNIView view = (GL2JNIView) CoreView.getView();

        // Robolectric runs no GL thread, so the test does its part with the view's own renderer.
        Constructor<?> constructor = Class.forName("com.vallaro.gl2jni.GL2JNIView$Renderer").getDeclaredConstructor();
        // The renderer is a private nested class, so its constructor has to be made accessible
        // before it can be called.
        constructor.setAccessible(true);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) constructor.newInstance();
        // Every method on this GL10 proxy does nothing and returns null.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> null);

        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 800, 480);
        renderer.onDrawFrame(gl);
        renderer.onDrawFrame(gl);
        view.surfaceDestroyed(view.getHolder());

        // onSurfaceChanged becomes init with the size passed in, each onDrawFrame becomes one
        // step, and the view's surfaceDestroyed comes last.
        assertEquals("[surfaceCreated(), init(800, 480), step(), step(), surfaceDestroyed()]",
                ShadowCoreLib.calls().toString());
    }
}
