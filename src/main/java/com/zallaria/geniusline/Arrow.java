/*
 * Pairs a line number with a direction flag. Both are set in the constructor and then only read.
 */
package com.zallaria.geniusline;

public class Arrow {
    private int lineNum;
    private boolean isUpOrRight;
    public Arrow(int lineNum, boolean UpOrRight){
        this.lineNum = lineNum;
        this.isUpOrRight = UpOrRight;
    }

    public int getLineNum() {
        return lineNum;
    }

    public boolean isUpOrRight() {
        return isUpOrRight;
    }

}
