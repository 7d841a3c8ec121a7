/*
 * Groups one level's points, lines and arrows. The lists passed in are stored as given and
 * returned by package-private getters.
 */
package com.zallaria.geniusline;

import java.util.List;

public class Level {
    private List<Point> points;
    private List<Line> lines;
    private List<Arrow> arrows;

    public Level(List<Point> points, List<Line> lines, List<Arrow> arrows){
        this.points = points;
        this.lines = lines;
        this.arrows = arrows;
    }

    List<Point> getPoints(){
        return this.points;
    }

    List<Line> getLines(){
        return this.lines;
    }

    List<Arrow> getArrows (){
        return this.arrows;
    }
}
