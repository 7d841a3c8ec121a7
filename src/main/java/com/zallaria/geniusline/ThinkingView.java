/*
 * Runs a one-stroke line puzzle: the player drags a finger from point to point, and each move
 * along an existing, untraced line greys that line and marks both of its ends, until every point
 * and line is marked and the hosting ThinkingActivity's finishLevel is called. Point and line
 * coordinates are fractions of the view's size, scaled by width and height at draw and hit-test
 * time. onTouchEvent updates the marked flags, currentPoint and pointsCounter, and onDraw renders
 * them. The first onDraw call also builds the paints, starts a Timer that pulses the point radius
 * and arrow offset, and on level 1 plays a scripted touch demo. The timer runs until the view is
 * detached.
 */
package com.zallaria.geniusline;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class ThinkingView extends View {


    DBHelper sql;

    Paint notFinishedLine = new Paint();
    Paint finishedLine = new Paint();
    Paint arrowLine = new Paint();
    Paint circle[];
    Paint circleBorder[];

    /**
     * Point radius as a fraction of view width; e.g. width 1000 gives a base radius of 40 px,
     * which the timer pulses around and addArrowToLine measures the arrow offset against.
     */
    final float percent = (float) 0.04;
    /**
     * Written by the Timer thread every 100 ms and read on the UI thread; it is both the drawn
     * circle size and the half-side of each point's square touch target.
     */
    volatile float radius;

    /**
     * Copy of the coordinates of the last accepted point, the end of the trace so far; lines are
     * looked up by exact float comparison against it.
     */
    Point currentPoint;
    /**
     * Last finger position in pixels, the far end of the trailing line; ACTION_UP snaps it back
     * onto currentPoint.
     */
    private float x;
    private float y;
    private int width;
    private int height;
    static final String NOT_FINISHED_LINE_COLOR = "#FFFFFF";
    static final String FINISHED_LINE_COLOR = "#808080";

    /**
     * Shared with the caller; the view sets and clears the blacked flag on each point and line in
     * place, and each arrow names its line by index into lines.
     */
    List<Point> points;
    List<Line> lines;
    List<Arrow> arrows;
    ArrayList<Arrow> linesWithArrows;

    /**
     * Number of points accepted in the current trace; zero means no start point yet, so the next
     * touched point becomes the start without tracing a line.
     */
    private int pointsCounter;
    private int lastPointsCounter;
    private int firstDraw;
    /**
     * 1 while the level is playable, set to 0 once finishLevel is called so it fires only once and
     * touches stop triggering redraws.
     */
    private int gameStatus;

    /**
     * Phase counter for the pulse; the radius grows only while it equals 5.
     */
    private int timerCount;
    private Timer myTimer;

    Context context;

    ThinkingView thinkingView;

    private int line1Start;
    Bitmap handImage;
    /**
     * Static, so shared by all instances; while either is true, onTouchEvent ignores moves and
     * onDraw paints the hand image.
     */
    static boolean showFirstHand = false;
    static boolean showSecondHand = false;

    public ThinkingView(Context context,List<Point> points,List<Line> lines,List<Arrow> arrows) {
        super(context);
        thinkingView = this;
        this.context = context;
        this.points = points;
        this.lines = lines;
        this.arrows = arrows;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Each new view stores an empty string under the current level's key in default shared
        // preferences.
        editor.putString("Level" + ThinkingActivity.currentLevel,"");
        editor.apply();
        sql = DBHelper.getInstance(context);
        sql.getAllRows();
        // Hand image shown during the level 1 demo.
        handImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.mouse2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Setup waits for the first draw because stroke widths, the radius and the timer all
        // depend on getWidth, which is zero before layout.
        width = getWidth();
        height = getHeight();
        if(firstDraw == 0)
        {
            currentPoint = new Point(0,0);
            // Untraced lines are drawn white; traced ones grey, with the paint that also draws the
            // trailing line to the finger.
            notFinishedLine.setColor(Color.parseColor(NOT_FINISHED_LINE_COLOR));
            notFinishedLine.setStrokeWidth((float) (width*0.025));
            finishedLine.setColor(Color.parseColor(FINISHED_LINE_COLOR));
            finishedLine.setStrokeWidth((float) (width*0.025));
            arrowLine.setColor(Color.parseColor("#d39400"));
            arrowLine.setStrokeWidth((float) (width*0.015));
            firstDraw = 0;
            pointsCounter = 0;
            lastPointsCounter = -1;
            gameStatus = 1;
            circle = new Paint[points.size()];
            circleBorder = new Paint[points.size()];
            // Progress is reset so the shared point and line lists start untraced.
            for(int i = 0; i < points.size(); i++)
                points.get(i).setBlacked(0);
            for(int i = 0; i < lines.size(); i++)
                lines.get(i).setBlacked(0);

            // Each point has its own fill paint because a point is recoloured orange individually
            // when it is marked.
            for(int i = 0; i < points.size(); i++)
            {
                circle[i] = new Paint();
                circle[i].setStyle(Paint.Style.FILL_AND_STROKE);
                circle[i].setColor(Color.parseColor("#6600CC"));
                circleBorder[i] = new Paint();
                circleBorder[i].setStyle(Paint.Style.STROKE);
                circleBorder[i].setStrokeWidth((float) (width * 0.0125));
                circleBorder[i].setColor(Color.parseColor("#606060"));
            }
            line1Start = 0;
            radius = getWidth()*percent;
            timerCount = 5;


            // Pulses the point radius around its base size
            myTimer = new Timer();
            // Traced for base 40: timerCount starts at 5, so the radius grows 40 to 45; reaching
            // exactly 45 resets timerCount and adds one (46), then the third branch shrinks it
            // through 45, 44, 43, 42 while timerCount climbs back to 5, and growth restarts, so it
            // then cycles between 42 and 46. postInvalidate is used because this runs on the Timer
            // thread.
            myTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (radius < (getWidth()*percent + 5) && radius > (getWidth()*percent - 5) && timerCount == 5)
                        radius+=1;
                    else if(radius == (getWidth()*percent + 5) && timerCount == 5)
                    {
                        timerCount = 0;
                        radius += 1;
                        timerCount++;
                    }
                    else if(radius > (getWidth()*percent - 5) && radius < (getWidth()*percent + 15))
                    {
                        radius-=1;
                        timerCount++;
                    }
                    thinkingView.postInvalidate();
                }
            }, 0, 100);

            // firstDraw becomes 1 here, so the setup block runs once per view.
            firstDraw++;

            // On the first level, simulate touches to show the player how to draw
            if(ThinkingActivity.currentLevel == 1)
            {
                // Created on the UI thread during onDraw, so the three steps below run on the UI
                // thread at 0.5, 1 and 2 seconds.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long downTime = SystemClock.uptimeMillis();
                        long eventTime = SystemClock.uptimeMillis() + 100;
                        float x = (float) (0.75 * width);
                        float y = (float) (0.75 * height);
                        int metaState = 0;
                        MotionEvent motionEvent = MotionEvent.obtain(
                                downTime,
                                eventTime,
                                MotionEvent.ACTION_MOVE,
                                x,
                                y,
                                metaState
                        );
                        // The synthetic move at three quarters of the width and height is
                        // dispatched before showFirstHand is set, since onTouchEvent ignores moves
                        // while a hand flag is true; it marks a point only if that point's touch
                        // square covers the spot.
                        thinkingView.onTouchEvent(motionEvent);
                        showFirstHand = true;
                    }
                }, 500);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long downTime = SystemClock.uptimeMillis();
                        long eventTime = SystemClock.uptimeMillis() + 100;
                        float x = (float) (0.5 * width);
                        float y = (float) (0.5 * height);
                        int metaState = 0;
                        // Flags are cleared before dispatch for the same reason; showSecondHand is
                        // then set to show the hand where this second move lands.
                        showFirstHand = false;
                        showSecondHand = false;
                        MotionEvent motionEvent = MotionEvent.obtain(
                                downTime,
                                eventTime,
                                MotionEvent.ACTION_MOVE,
                                x,
                                y,
                                metaState
                        );
                        thinkingView.onTouchEvent(motionEvent);
                        showFirstHand = false;
                        showSecondHand = true;
                    }
                }, 1000);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       showSecondHand = false;
                        // The demo's trace is cleared, so the player starts the level afresh.
                        for(int i = 0; i < points.size(); i++) {
                            points.get(i).setBlacked(0);
                            // Colours must be reset too, since marking a point recolours its
                            // paint.
                            circle[i].setColor(Color.parseColor("#6600CC"));
                        }
                        for(int i = 0; i < lines.size(); i++)
                            lines.get(i).setBlacked(0);
                        // currentPoint is left as is, but with pointsCounter at 0 the next touched
                        // point replaces it.
                        pointsCounter = 0;
                        thinkingView.invalidate();
                    }
                }, 2000);
            }
        }

        for(int i = 0; i < lines.size(); i++)
        {
            if(lines.get(i).getBlacked() == 1)
                canvas.drawLine(width*(lines.get(i).getP1().getX()), height * (lines.get(i).getP1().getY()),width*(lines.get(i).getP2().getX()),height * (lines.get(i).getP2().getY()), finishedLine);
            else
                canvas.drawLine(width*(lines.get(i).getP1().getX()), height * (lines.get(i).getP1().getY()),width*(lines.get(i).getP2().getX()),height * (lines.get(i).getP2().getY()), notFinishedLine);
        }

        linesWithArrows = new ArrayList<>();
        for(Arrow arrow : arrows)
        {
            // The arrow's lineNum indexes lines directly.
            addArrowToLine(canvas,lines.get(arrow.getLineNum()),arrow.isUpOrRight());
        }

        // Trailing line from the last accepted point to the finger, drawn only once a start point
        // exists.
        if(pointsCounter > 0)
            canvas.drawLine(width*(currentPoint.getX()),height*currentPoint.getY(),x,y, finishedLine);
        // Circles are drawn after the lines so they cover the line ends.
        for(int i = 0; i < points.size(); i++)
        {
            canvas.drawCircle(width*points.get(i).getX(),height * points.get(i).getY(),radius, circle[i]);
            canvas.drawCircle(width*points.get(i).getX(),height * points.get(i).getY(),radius, circleBorder[i]);
        }
        int blacked = 0;
        for(int i = 0; i < points.size(); i++)
        {
            if(points.get(i).getBlacked() == 1)
                blacked++;
        }
        int lineBlacked = 0;
        for(int i = 0; i < lines.size(); i++)
        {
            if(lines.get(i).getBlacked() == 1)
                lineBlacked++;
        }
        // Completion needs every point and every line marked; e.g. with 4 points and 4 lines both
        // counts must reach 4. gameStatus drops to 0 first so later draws do not call finishLevel
        // again.
        if( blacked ==  points.size() && lineBlacked == lines.size() && gameStatus == 1) {
            gameStatus = 0;
            ((ThinkingActivity) context).finishLevel();
        }
        if(showFirstHand)
        {
            // The image's top-left corner sits just above and left of the demo touch at 0.75 of
            // the size, and below at 0.5, so the hand appears at each touch.
            canvas.drawBitmap(handImage,(float)(width*0.71),(float)(height*0.732),null);
        }
        if(showSecondHand)
        {
            canvas.drawBitmap(handImage,(float)(width*0.46),(float)(height*0.482),null);
        }

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The view is removed when its level is redrawn or left, or the activity is destroyed.
        if (myTimer != null)
            myTimer.cancel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int motionEventAction = event.getAction();

        // Only moves count, so a point is reached by dragging onto it, and input is ignored while
        // a demo hand is shown.
        if(!showFirstHand && !showSecondHand && motionEventAction == MotionEvent.ACTION_MOVE)
        {
            this.x = event.getX();
            this.y = event.getY();
            for(int i = 0; i < points.size(); i++)
            {
                // The hit test is a square of half-side radius around the point's pixel position,
                // so the target grows and shrinks with the pulse.
                if(event.getX() > points.get(i).getX()*width - radius && event.getX() < points.get(i).getX()*width + radius && event.getY() > points.get(i).getY()*height -radius && event.getY() < points.get(i).getY()*height + radius)
                {
                    // First point of the trace: it is marked and becomes currentPoint with no line
                    // traced; currentPoint now equals this point, so the line test below passes
                    // only if a line joins the point to itself.
                    if(pointsCounter == 0) {
                        pointsCounter++;
                        circle[i].setColor(Color.parseColor("#FF9933"));
                        points.get(i).setBlacked(1);
                        currentPoint.setX(points.get(i).getX());
                        currentPoint.setY(points.get(i).getY());
                    }

                    // Arrow, if any, on the line between currentPoint and this point; getLineId
                    // gives -1 when no line joins them.
                    Arrow currentArrow = null;
                    for(Arrow a : arrows){
                        if(getLineId(currentPoint,points.get(i)) == a.getLineNum())
                            currentArrow = a;
                    }


                    // The existence test comes first, so getLineId's -1 for a missing line never
                    // reaches lines.get; isLineExists checks one orientation, hence the two calls.
                    // An already traced line is refused, so each line is traced at most once.
                    if((isLineExists(points.get(i),currentPoint) || isLineExists(currentPoint,points.get(i))) && lines.get(getLineId(currentPoint,points.get(i))).getBlacked() != 1)
                    {
                        if(currentArrow != null)
                            if((currentArrow.isUpOrRight() && (points.get(i).getY() > currentPoint.getY() || currentPoint.getX() > points.get(i).getX())) || (!currentArrow.isUpOrRight() && (points.get(i).getY() < currentPoint.getY() || currentPoint.getX() < points.get(i).getX())))
                                return true;

                        circle[i].setColor(Color.parseColor("#FF9933"));
                        points.get(i).setBlacked(1);
                        if(pointsCounter > 0) {
                            // Marks whichever orientation is stored; getLineId accepts both, so
                            // either branch yields the same index.
                            if (isLineExists(points.get(i), currentPoint))
                                lines.get(getLineId(points.get(i), currentPoint)).setBlacked(1);
                            else if(isLineExists(currentPoint, points.get(i)))
                                lines.get(getLineId(currentPoint, points.get(i))).setBlacked(1);
                        }
                        pointsCounter++;
                        currentPoint.setX(points.get(i).getX());
                        currentPoint.setY(points.get(i).getY());
                    }
                }
            }
        }
        // On lift the trailing line collapses onto currentPoint; the trace is not reset, so the
        // next drag continues from that point.
        if(motionEventAction == MotionEvent.ACTION_UP)
        {
            this.x = currentPoint.getX() * width;
            this.y = currentPoint.getY() * height;
        }
        // Redraws stop once the level is finished; returning true keeps the view receiving the
        // gesture's move events.
        if(gameStatus ==1)
            postInvalidate();
        return true;
    }



    /**
     * Exact float comparison in stored P1-to-P2 order only; e.g. a line stored from A to B matches
     * (A, B) but not (B, A).
     */
    public boolean isLineExists(Point p1,Point p2)
    {
        for(int i = 0; i < lines.size(); i++)
        {
            if(lines.get(i).getP1().getX() == p1.getX() && lines.get(i).getP1().getY() == p1.getY() && lines.get(i).getP2().getX() == p2.getX() && lines.get(i).getP2().getY() == p2.getY())
                return true;
        }
        return false;
    }

    /**
     * Index of the first line joining the two points in either order, or -1 when none does.
     */
    public int getLineId(Point p1,Point p2)
    {
        for(int i = 0; i < lines.size(); i++)
        {
            if((lines.get(i).getP1().getX() == p1.getX() && lines.get(i).getP1().getY() == p1.getY() && lines.get(i).getP2().getX() == p2.getX() && lines.get(i).getP2().getY() == p2.getY()) || (lines.get(i).getP1().getX() == p2.getX() && lines.get(i).getP1().getY() == p2.getY() && lines.get(i).getP2().getX() == p1.getX() && lines.get(i).getP2().getY() == p1.getY()))
                return i;
        }
        return -1;
    }


    /**
     * Lines that are neither vertical nor horizontal get no arrow.
     */
    public void addArrowToLine(Canvas canvas, Line line, boolean upOrRight)
    {

        // Vertical line: the arrow sits at the midpoint, and direction sets whether the chevron
        // opens down or up.
        if(line.getP1().getX() == line.getP2().getX())
        {
            int direction;
            if(upOrRight)
                direction = 1;
            else
                direction = -1;
            float y = (line.getP2().getY() + line.getP1().getY())/2;
            // r is base radius minus current radius, so it is zero or negative while the pulse
            // runs at or above base; the tip sits 4r from the midpoint, making the arrow bob with
            // the pulse.
            float r = -radius + getWidth()*percent;
            // With r = -4 and direction 1, the tip is 16 px above the midpoint and the 25 px-wide
            // arms end 24 px below it (40 + 4r), so the chevron points up.
            canvas.drawCircle(width*line.getP1().getX(),height*y+direction*r*4,5,arrowLine);
            canvas.drawLine(width*line.getP1().getX(),height*y+(r*4*direction),width*line.getP1().getX() + 25,height*y+(40+r*4)*direction,arrowLine);
            canvas.drawLine(width*line.getP1().getX(),height*y+(r*4*direction),width*line.getP1().getX() - 25,height*y+(40+r*4)*direction,arrowLine);
        }
        else if(line.getP1().getY() == line.getP2().getY())
        {
            // Horizontal line: the arrow sits at the midpoint, and direction sets whether the
            // chevron points right or left.
            int direction = upOrRight ? -1 : 1;
            // Same construction along x: with upOrRight, direction is -1, so for r = -4 the tip is
            // 16 px right of the midpoint and the arms end 24 px left of it, pointing right.
            float x = (line.getP2().getX() + line.getP1().getX())/2;
            float r = -radius + getWidth()*percent;
            canvas.drawCircle(width*x+direction*r*4,height*line.getP1().getY(),5,arrowLine);
            canvas.drawLine(direction*r*4+width*x,height*line.getP1().getY(),width*x+(40+r*4)*direction,height*line.getP1().getY() + 25,arrowLine);
            canvas.drawLine(direction*r*4+width*x,height*line.getP1().getY(),width*x+(40+r*4)*direction,height*line.getP1().getY() - 25,arrowLine);

        }
    }
}
