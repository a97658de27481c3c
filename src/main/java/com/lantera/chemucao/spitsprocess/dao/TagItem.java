/*
 * Mutable bean for one photo tag: a type code, a label and a position, with a no-arg constructor
 * and a setter for every field except left.
 */
package com.lantera.chemucao.spitsprocess.dao;

/**
 * 标签。type：10 车牌，11 路况，12 我的车，13 别人的车，0 普通标签。
 * x、y 是标签左上角的位置：编辑时以图片宽 1242（AppConstants.DEFAULT_PIXEL）为基准，广场显示时是像素
 */
public class TagItem {
    private int type;
    private String name;
    private double x;
    private double y;
    /**
     * No setter or constructor changes it, so it is always true.
     */
    private boolean left = true;

    /**
     * The empty constructor leaves type 0, name null and the position at 0,0.
     */
    public TagItem() {
    }

    public TagItem(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    /**
     * 圆点在文字左边
     */
    public boolean isLeft() {
        return left;
    }
}
