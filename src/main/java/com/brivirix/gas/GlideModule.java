/*
 * Marks the app's Glide module so Glide's annotation processor generates its API.
 */
package com.brivirix.gas;

import com.bumptech.glide.module.AppGlideModule;

@com.bumptech.glide.annotation.GlideModule
public class GlideModule extends AppGlideModule {
}
