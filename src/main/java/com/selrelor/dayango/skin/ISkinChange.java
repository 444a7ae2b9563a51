package com.selrelor.dayango.skin;

import com.selrelor.dayango.pojo.ThemeInfo;

/**
 * Describe: 换肤接口
 */
public  interface ISkinChange {
    /**
     * 更换皮肤
     * @param themeInfo 皮肤对象
     */
    void changeSkin(ThemeInfo.NewUIBean.AndroidBean themeInfo, boolean isFromUser);
}
