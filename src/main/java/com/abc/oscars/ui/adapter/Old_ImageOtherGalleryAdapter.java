/*
 * Declares an empty adapter class with no fields or methods.
 */
package com.abc.oscars.ui.adapter;

public class Old_ImageOtherGalleryAdapter {
}
