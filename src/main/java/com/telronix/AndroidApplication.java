/*
 * Application entry class that only calls the CoreApplication constructor and adds nothing of its
 * own.
 */
package com.telronix;

import com.belroren.CoreApplication;

public class AndroidApplication extends CoreApplication
{
    public AndroidApplication()
    {
        super();
    }
}
