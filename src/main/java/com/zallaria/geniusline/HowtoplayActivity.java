/*
 * Plays a self-running tutorial animation and then closes the screen. onCreate puts a DrawView2 in
 * the drawview2 layout, and the view's constructor schedules timed callbacks on the main thread.
 * Each callback lights one side of a square or recolours a corner circle, then asks for a redraw.
 * onDraw reads these shared flags and paints to draw the square's sides, its corners and a hand
 * image at the newest corner. Ten seconds after the view is built, the activity finishes itself.
 */
package com.zallaria.geniusline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

public class HowtoplayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howtoplay);
        LinearLayout ll = findViewById(R.id.drawview2);
        // Clearing the container first means the demo view is its only child, even if the layout
        // already holds views.
        ll.removeAllViews();
        DrawView2 drawView2 = new DrawView2(this);
        ll.addView(drawView2);
    }


    /**
     * This is an inner class because it needs the outer activity. The last callback casts the
     * stored context back to HowtoplayActivity to finish it.
     */
    class DrawView2 extends View {
        Paint unlitLine = new  Paint();
        Paint litLine = new  Paint();
        Paint mLoadPaint = new Paint();
        /**
         * The indices follow onDraw's coordinates: 0 is top-left, 1 bottom-left, 2 top-right and 3
         * bottom-right.
         */
        Paint circle[];
        Paint circleBorder[];
        Bitmap handImage;
        Context context;
        float x, y;
        private int width;
        private int height;
        private float radius;
        /**
         * Each flag becomes 1 when its side lights up.
         */
        private int leftSideLit, topSideLit, bottomSideLit, rightSideLit;
        /**
         * This stays 0 until the first onDraw, so the radius is computed only once, from the width
         * at that moment.
         */
        private int drawFirst = 0;

        public DrawView2(Context context) {
            super(context);
            this.context = context;
            unlitLine.setColor(Color.parseColor("#000066"));
            unlitLine.setStrokeWidth(25);
            litLine.setColor(Color.parseColor("#33FFFF"));
            litLine.setStrokeWidth(25);
            circle = new Paint[4];
            circleBorder = new Paint[4];
            for (int i = 0 ; i < 4; i++){
                circle[i] = new Paint();
                circle[i].setStyle(Paint.Style.FILL_AND_STROKE);
                circle[i].setColor(Color.parseColor("#CC00CC"));
                circleBorder[i] = new Paint();
                circleBorder[i].setStyle(Paint.Style.STROKE);
                circleBorder[i].setStrokeWidth(10);
                circleBorder[i].setColor(Color.parseColor("#606060"));
            }

            // The hand bitmap is decoded once here, and every frame reuses it.
            handImage = BitmapFactory.decodeResource(getResources(), R.drawable.mouse2);

            // Scheduling starts when the view is constructed, not when it is first drawn. The
            // one-second steps are therefore timed from onCreate.
            startDrawDemo();

        }


        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // The size is read on every draw, so the corners sit at 25% and 75% of each dimension.
            // For example, an 800x1200 view puts the corners at (200,300), (200,900), (600,300)
            // and (600,900).
            width = getWidth();
            height = getHeight();

            if(drawFirst==0){
                // The radius is 4% of the width, so a 1000 px wide view gives 40 px. A later
                // resize keeps the first radius.
                radius = getWidth()*(float)0.04;drawFirst++;
            }

            if(leftSideLit==1)
                canvas.drawLine(width*(float)0.25, height*(float)0.25, width*(float)0.25, height*(float)0.75, litLine);
            else
                canvas.drawLine(width*(float)0.25, height*(float)0.25, width*(float)0.25, height*(float)0.75, unlitLine);

            if(topSideLit==1)
                canvas.drawLine(width*(float)0.25, height*(float)0.25, width*(float)0.75, height*(float)0.25, litLine);
            else
                canvas.drawLine(width*(float)0.25, height*(float)0.25, width*(float)0.75, height*(float)0.25, unlitLine);

            if(bottomSideLit==1)
                canvas.drawLine(width*(float)0.25, height*(float)0.75, width*(float)0.75, height*(float)0.75, litLine);
            else
                canvas.drawLine(width*(float)0.25, height*(float)0.75, width*(float)0.75, height*(float)0.75, unlitLine);

            if(rightSideLit==1)
                canvas.drawLine(width*(float)0.75, height*(float)0.25, width*(float)0.75, height*(float)0.75, litLine);
            else
                canvas.drawLine(width*(float)0.75, height*(float)0.25, width*(float)0.75, height*(float)0.75, unlitLine);


            // Circles are drawn after the lines so they cover the line ends. Each grey border is
            // drawn after its fill so the fill does not hide it.
            canvas.drawCircle(width*(float)0.25, height*(float)0.25, radius, circle[0]);
            canvas.drawCircle(width*(float)0.25, height*(float)0.25, radius, circleBorder[0]);

            canvas.drawCircle(width*(float)0.25, height*(float)0.75, radius, circle[1]);
            canvas.drawCircle(width*(float)0.25, height*(float)0.75, radius, circleBorder[1]);

            canvas.drawCircle(width*(float)0.75, height*(float)0.25, radius, circle[2]);
            canvas.drawCircle(width*(float)0.75, height*(float)0.25, radius, circleBorder[2]);

            canvas.drawCircle(width*(float)0.75, height*(float)0.75, radius, circle[3]);
            canvas.drawCircle(width*(float)0.75, height*(float)0.75, radius, circleBorder[3]);

            // The hand image marks where the path has reached. Sides are checked from last lit
            // to first so the latest one wins, and the image is offset 20 px up and left of the
            // corner.
            if(leftSideLit==1)
                canvas.drawBitmap(handImage,width*(float)0.25-20,height*(float)0.25-20,null);
            else if(bottomSideLit==1)
                canvas.drawBitmap(handImage,width*(float)0.25-20,height*(float)0.75-20,null);
            else if(rightSideLit==1)
                canvas.drawBitmap(handImage,width*(float)0.75-20,height*(float)0.75-20,null);
            else if(topSideLit==1)
                canvas.drawBitmap(handImage,width*(float)0.75-20,height*(float)0.25-20,null);
            else canvas.drawBitmap(handImage,width*(float)0.25-20,height*(float)0.25-20,null);

        }

        /**
         * This posts six callbacks at about the same time, so their delays are all measured from
         * this call. In order: at 1s the top-left corner turns orange, at 2s the top side and
         * top-right corner light, at 3s the right side and bottom-right, at 4s the bottom side and
         * bottom-left, at 5s the left side, and at 10s the activity finishes. Each drawing step
         * calls postInvalidate so onDraw picks up the new state.
         */
        public void startDrawDemo(){
            final View view = this;
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    circle[0].setColor(Color.parseColor("#FF9933"));
                    view.postInvalidate();
                }
            },1000);

            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The top side is lit first. This matches onDraw's hand check, which tests the
                    // sides in reverse order so the latest lit side decides where the hand goes.
                    topSideLit = 1;
                    circle[2].setColor(Color.parseColor("#FF9933"));
                    view.postInvalidate();
                }
            },2000);

            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    rightSideLit = 1;
                    circle[3].setColor(Color.parseColor("#FF9933"));
                    view.postInvalidate();
                }
            },3000);

            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomSideLit = 1;
                    circle[1].setColor(Color.parseColor("#FF9933"));
                    view.postInvalidate();
                }
            },4000);

            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // No circle changes here because corner 0 already turned orange in the first
                    // step. This step only closes the loop back to the start.
                    leftSideLit = 1;
                    view.postInvalidate();
                }
            },5000);

            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((HowtoplayActivity)context).finish();
                }
            },10000);


        }



    }


}
