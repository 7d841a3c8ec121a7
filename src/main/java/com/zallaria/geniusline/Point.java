package com.zallaria.geniusline;

/**
 * A point of a level, x and y as fractions of the view's width and height; blacked is 1 once traced.
 */
public class Point {
    private float x;
    private float y;
    private int blacked;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setBlacked(int blacked) {
        this.blacked = blacked;
    }

    public int getBlacked() {
        return blacked;
    }
}
