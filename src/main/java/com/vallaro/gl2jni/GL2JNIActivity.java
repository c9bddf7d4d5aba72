/*
 * Inherits all behaviour from CoreActivity unchanged, under the gl2jni package name.
 */
package com.vallaro.gl2jni;

import androidx.lifecycle.LifecycleOwner;

import com.mivetix.gartcore.CoreActivity;

public class GL2JNIActivity extends CoreActivity implements LifecycleOwner {
}
