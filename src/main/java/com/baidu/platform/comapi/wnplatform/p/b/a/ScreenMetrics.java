/*
 * Reads the display size and density from a Context's DisplayMetrics into fields that start at -1
 * as a "not loaded" mark. load fills every field in one pass. Each getter calls load on first use
 * while its field still holds -1, so callers may call load themselves or rely on the getters.
 */
package com.baidu.platform.comapi.wnplatform.p.b.a;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class ScreenMetrics {
    private int screenWidth = -1;
    private int screenHeight = -1;
    private float density = -1.0F;
    private int xdpi = -1;
    private int ydpi = -1;
    private int densityDpi = -1;
    private double scale = -1.0D;

    public ScreenMetrics() {
    }

    public void load(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        this.density = dm.density;
        this.xdpi = (int)dm.xdpi;
        this.ydpi = (int)dm.ydpi;
        // Derives the dpi as diagonal pixels divided by diagonal inches. When xdpi equals ydpi
        // this gives that dpi, because the diagonal in inches is the pixel diagonal divided by the
        // dpi. A result under DENSITY_HIGH (240) is replaced by the system's densityDpi.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.CUPCAKE) {
            double w_pix_2 = Math.sqrt((double)(dm.heightPixels * dm.heightPixels + dm.widthPixels * dm.widthPixels));
            double w_len = dm.widthPixels / dm.xdpi;
            double h_len = dm.heightPixels / dm.ydpi;
            double w_h_2 = Math.sqrt(w_len * w_len + h_len * h_len);
            this.densityDpi = (int)Math.ceil(w_pix_2 / w_h_2);
            if(this.densityDpi < DisplayMetrics.DENSITY_HIGH) {
                this.densityDpi = dm.densityDpi;
            }
        } else {
            this.densityDpi = DisplayMetrics.DENSITY_DEFAULT;
        }

        if(this.densityDpi == 0) {
            this.densityDpi = DisplayMetrics.DENSITY_DEFAULT;
        }

        // Scale is measured against DENSITY_HIGH, so a densityDpi of 480 gives 2.0 and 160 gives
        // about 0.67.
        this.scale = (double)this.densityDpi / DisplayMetrics.DENSITY_HIGH;
    }

    public int getWidth() {
        if(this.screenWidth == -1) {
            this.load(com.baidu.platform.comapi.wnplatform.p.b.a_2.a());
        }

        return this.screenWidth;
    }

    public int getHeight() {
        if(this.screenHeight == -1) {
            this.load(com.baidu.platform.comapi.wnplatform.p.b.a_2.a());
        }

        return this.screenHeight;
    }

    public float getDensity() {
        if(this.density == -1.0F) {
            this.load(com.baidu.platform.comapi.wnplatform.p.b.a_2.a());
        }

        return this.density;
    }
}
