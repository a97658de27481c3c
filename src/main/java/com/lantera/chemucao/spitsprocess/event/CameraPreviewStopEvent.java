package com.lantera.chemucao.spitsprocess.event;

/**
 * 预览界面停止播放器事件
 */
public class CameraPreviewStopEvent {
}
