/*
 * Receives the color picked, as a packed ARGB int.
 */
package com.minolio.base.view.colorpicker;

public interface IColorChangeCallback {

    void onColorChange(int color);
}
