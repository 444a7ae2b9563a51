/*
 * Declares the app's Glide module so that Glide's annotation processing picks it up; it adds no
 * settings.
 */
package com.selrelor.dayango.component;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class WmGlideModule extends AppGlideModule {
}
