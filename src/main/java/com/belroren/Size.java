/*
 * Holds a width and a height as two long fields.
 */
package com.belroren;

class Size {
    long width;
    long height;
}
