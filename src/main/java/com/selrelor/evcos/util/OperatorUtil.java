/*
 * Resolves an operator type code to its configuration through the OperatorConfigUtil singleton,
 * then turns it into a brand icon on an ImageView or a display name. When no configuration exists
 * for the type, the icon methods show a bundled default drawable and the name lookup returns an
 * empty string. The coloured and gray loaders differ only in which default drawable and which
 * remote icon URL field they use.
 */
package com.selrelor.evcos.util;

import android.widget.ImageView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.evcos.pojo.OperatorConfigInfo;

public class OperatorUtil {

    /**
     * Operator type codes, compared case-insensitively against station evcosType values elsewhere;
     * TYPE_GUOWANG holds "UNIEV".
     */
    public static final String TYPE_TELD = "TELD";
    public static final String TYPE_XINGXING = "XINGXING";
    public static final String TYPE_ANYO = "ANYO";
    public static final String TYPE_GUOWANG = "UNIEV";

    public static void loadCardOperatorImage(ImageView imageView, String type) {
        OperatorConfigInfo configInfo =  OperatorConfigUtil.getInstance().getOperatorConfigByType(type);
        if(configInfo != null) {
            // Passes the bundled default drawable together with the remote 3x icon URL to
            // GlideImageLoader.
            GlideImageLoader.loadImage(imageView, R.drawable.evcos_icon_list_charging_brand_default, configInfo.smallIconUrl_3x);
        }
        else {
            imageView.setImageResource(R.drawable.evcos_icon_list_charging_brand_default);
        }
    }

    public static void loadCardOperatorImageGray(ImageView imageView, String type) {
        OperatorConfigInfo configInfo =  OperatorConfigUtil.getInstance().getOperatorConfigByType(type);
        if(configInfo != null) {
            GlideImageLoader.loadImage(imageView, R.drawable.evcos_icon_list_charging_brand_default_gray, configInfo.smallGrayIconUrl_3x);
        }
        else {
            imageView.setImageResource(R.drawable.evcos_icon_list_charging_brand_default_gray);
        }

    }


    public static String getOperatorName(String type) {
        OperatorConfigInfo configInfo =  OperatorConfigUtil.getInstance().getOperatorConfigByType(type);
        if(configInfo != null) {
            return configInfo.name;
        }
        // An empty string rather than null, so callers can put the result straight into a label.
        return "";
    }
}
