package com.brirolor.global.icon;

/**
 * The app's icon set, handed to AppGlobal.withIcon at startup. The pages use image resources, so
 * it names no extra icons.
 */
public class MIconModule {
}
