/*
 * Replacement for Bugsnag's error reporting, whose server cannot be had here: only the member that
 * com.belroren.AssetHelper calls. Breadcrumbs are kept in order where they can be read back;
 * nothing is sent. See README.md.
 */
package com.bugsnag.android;

import java.util.ArrayList;
import java.util.List;

public final class Bugsnag {
    private static final List<String> breadcrumbs = new ArrayList<>();

    private Bugsnag() {}

    public static void leaveBreadcrumb(String message) {
        synchronized (breadcrumbs) {
            breadcrumbs.add(message);
        }
    }

    /** The breadcrumbs left so far, oldest first. */
    public static List<String> getBreadcrumbs() {
        synchronized (breadcrumbs) {
            return new ArrayList<>(breadcrumbs);
        }
    }
}
