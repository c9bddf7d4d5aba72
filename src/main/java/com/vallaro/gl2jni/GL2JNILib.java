/*
 * Inherits CoreLib's natives; CoreLib has already loaded gl2jni, so loading it again here has no
 * further effect.
 */
package com.vallaro.gl2jni;

import com.mivetix.gartcore.CoreLib;

public class GL2JNILib extends CoreLib {
    static {
        System.loadLibrary("gl2jni");
    }
}
