/*
 * Immutable holder for one int id, set once in the constructor.
 */
package com.lantera.chemucao.spitsprocess.dao;

/**
 * 贴纸，id 是它的 drawable 资源
 */
public class Addon {
    private final int id;

    public Addon(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
