/*
 * Empty event whose constructor logs a debug line under tag Squre on every creation.
 */
package com.lantera.chemucao.events;

import com.lantera.chemucao.utils.LogUtils;

public class HideSqureSoftKeyBoard {
    public HideSqureSoftKeyBoard(){
        LogUtils.d("Squre","发布 隐藏键盘 事件");
    }
}
