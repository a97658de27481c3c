/*
 * Declares stepping, start and process calls, plus parsing a string list.
 */
package com.lantera.chemucao.audio;

import java.util.ArrayList;

/**
 * 处理器接口
 */

public interface IProcessor {
    void next();
    void prior();
    void start();
    void process();
    void parse(ArrayList<String> data);
}
