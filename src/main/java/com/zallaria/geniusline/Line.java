/*
 * Links two points. It also holds an int blacked value, which starts at 0, and an arrow that is
 * null until setArrow is called. Both can be changed later through setters.
 */
package com.zallaria.geniusline;

public class Line {
    private Point p1;
    private Point p2;
    private Arrow arrow;
    private int blacked;

    public Line(Point p1, Point p2) {
        this.p1 = p1;
        this.p2 = p2;
        this.blacked = 0;
        this.arrow = null;
    }
    public Point getP1() {
        return p1;
    }

    public Point getP2() {
        return p2;
    }

    public void setBlacked(int blacked){
        this.blacked = blacked;
    }

    public int getBlacked(){
        return blacked;
    }

    public void setArrow(Arrow arrow){
        this.arrow = arrow;
    }

    public Arrow getArrow(){
        return arrow;
    }
}
