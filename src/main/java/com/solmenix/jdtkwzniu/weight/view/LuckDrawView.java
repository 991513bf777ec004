/*
 * Draws a 4x4 prize board on one shared Paint: twelve colored cells around the border, each of
 * which can be covered by a downloaded prize image, a start image in the middle, and a frame with
 * alternating white and yellow dots, all sized from the screen width in pixels. Each constructor
 * starts a ticker thread. Every 100 ms it sends POINT_CHANGE, and while isRoating is true it also
 * sends CURRENT_CHANGE, to a Handler that redraws and moves the highlight clockwise from the
 * top-left cell. startRoate sets the tick count at which the highlight stops. setPrizeList loads
 * images on a worker thread into listBitmap, which each onDraw reads. A touch down inside the
 * start image, while not spinning, calls the OnItemSelectListener so the caller can begin a draw.
 */
package com.solmenix.jdtkwzniu.weight.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.solmenix.jdtkwzniu.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

/**
 * 自定义转盘布局View
 */
public class LuckDrawView extends View {
    /**
     * 点动画
     */
    public final int POINT_CHANGE = 10000;

    /**
     * 当前数字选中变化
     */
    public final int CURRENT_CHANGE = 10001;
    /**
     * Alpha, out of 255, of the overlay on the highlighted cell; 120 leaves the cell's color and
     * image visible beneath the colorCurrentNUm tint.
     */
    public int AlaphInt=120;//当前背景色的透明度

    /**
     * Used for resources, the Toast and Glide; every constructor sets it, and setContext can
     * replace it.
     */
    public  Context context;
    //奖品图片地址
    public List<String> prizeList;
    /**
     * Decoded prize images in URL order; index i - 1 fills cell i. A CopyOnWriteArrayList, so the
     * loader thread can append while onDraw reads sizes and items on the UI thread.
     */
    public List<Bitmap> listBitmap;

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the view, normally the main thread; all tick updates to the spin state therefore run there
     * rather than on the ticker thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // POINT_CHANGE only redraws; CURRENT_CHANGE also moves the highlight one cell.
            switch (msg.what) {
                case POINT_CHANGE:
                    // Sent every 100 ms whether or not the wheel spins, so loaded images and dot
                    // changes appear without an explicit invalidate.
                    postInvalidate();
                    break;
                case CURRENT_CHANGE:
                    // totalNumber counts ticks since the last stop, and the cell is its remainder
                    // plus one, so cells run 1 to 12 clockwise; totalNumber 13 gives 13 % 12 + 1 =
                    // 2.
                    totalNumber++;
                    currentNumbew =  totalNumber%12+1;
                    postInvalidate();
                    // The spin stops only when isGetPrizeNumber is true and the count equals
                    // targetCount exactly. Otherwise the highlight keeps cycling while isRoating
                    // stays true.
                    if(isGetPrizeNumber){
                        if(targetCount==totalNumber){
                            isRoating=false;
                            // Starting the count again from 0 is what lets the next startRoate
                            // target, 60 + prizeNumber - 1, land on the requested cell.
                            totalNumber=0;
                            // Shows whatever setPrizeName stored before the stop. It is empty
                            // if that method was never called.
                            Toast.makeText(context,prizeName,Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Set by startRoate or setIsGetPrizeNumber and read only by the handler.
     */
    private boolean isGetPrizeNumber=false;
    /**
     * 当前选中的块
     */
    private int currentNumbew = 1;

    /**
     * 转换点数字
     */
    public int CHANGENUMBER = 0;

    //颜色
    private int colorLine = Color.rgb(0xff, 0x4e, 0x51);
    /**
     * Fill colors for cells 1 to 12; each setPos method paints its cell in the matching color
     * before any image or highlight. color7 to color12 repeat color1 to color6.
     */
    private int color1 = Color.rgb(0x85, 0x87, 0xf7);
    private int color2 = Color.rgb(0x9e, 0xde, 0xff);
    private int color3 = Color.rgb(0xed, 0x9b, 0xfe);
    private int color4 = Color.rgb(0xff, 0xea, 0xa2);
    private int color5 = Color.rgb(0x85, 0x87, 0xf7);
    private int color6 = Color.rgb(0xf4, 0xe5, 0x64);

    private int color7 = Color.rgb(0x85, 0x87, 0xf7);
    private int color8 = Color.rgb(0x9e, 0xde, 0xff);
    private int color9 = Color.rgb(0xed, 0x9b, 0xfe);
    private int color10 = Color.rgb(0xff, 0xea, 0xa2);
    private int color11 = Color.rgb(0x85, 0x87, 0xf7);
    private int color12 = Color.rgb(0xf4, 0xe5, 0x64);

    /**
     * Tint of the highlight overlay; its alpha is replaced by AlaphInt at draw time.
     */
    private int colorCurrentNUm = Color.rgb(0xff, 0x4e, 0x51);

    //属性
    private Paint paint;
    /**
     * Screen width in pixels, read once in each constructor. Every coordinate of the frame, dots,
     * cells, start image and touch area comes from it, not from the view's measured size.
     */
    private int width;


    //-------------外部进行设置的属性--------//
    /**
     * 控制current 转的范围
     */
    private int totalNumber;

    /**
     * 是否正在转
     */
    public boolean isRoating = false;

    /**
     * 速度时间
     */
    public long speedTime = 200L;

    /**
     * 停止拿到的中奖品
     */
    public String prizeName="";

    /**
     * 奖品
     */
    public int PrizeNumber = 0;

    /**
     * 转盘结束的数据值
     */
    private int targetCount = 13;


    /**
     * Receives taps on the start image; while it is null such taps are still consumed but nothing
     * is called.
     */
    private OnItemSelectListener listener;

    /** The running ticker; interrupted when the view leaves its window, started again when it returns. */
    private Thread ticker;

    /** Counts setPrizeList calls; a worker whose call is no longer the last one stops. */
    private int prizeLoad;

    /**
     * 外部回调接口
     */
    public interface OnItemSelectListener {
        /**
         * Called on the UI thread for a touch down inside the start image while isRoating is
         * false.
         */
        void onItemSelect();
    }


    /**
     * 开始转动
     */
    public void startRoate(int prizeNumber, boolean isGetPrizeNUmber) {
        this.isRoating = true;
        this.isGetPrizeNumber = isGetPrizeNUmber;
        PrizeNumber = prizeNumber;
        // The (int) cast applies to Math.random() alone, which is below 1, so it becomes 0 and the
        // factor is always 5: targetCount = 60 + prizeNumber - 1. For prizeNumber 3 that is 62,
        // reached after 62 ticks, about 6.2 s, where 62 % 12 + 1 = 3, so the highlight stops on
        // cell 3 when totalNumber starts from 0.
        this.targetCount =((int) Math.random()*10+5) *12+ prizeNumber-1;
        isRoating = true;
        // Shows cell 1 only until the next tick, which recomputes currentNumbew from totalNumber.
        currentNumbew=1;
    }

    /**
     * As an inner class it reads isRoating and handler of its own view. The loop ends when
     * interrupted, either through the InterruptedException thrown by sleep or through the
     * isInterrupted check between sleeps.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (true) {
                try {
                    Thread.sleep(100);
                    handler.sendEmptyMessage(POINT_CHANGE);
                    if (isRoating) {
                        handler.sendEmptyMessage(CURRENT_CHANGE);
                    }

                    // Catches an interrupt that arrives while messages are being sent rather than
                    // during sleep.
                    if (isInterrupted()) {
                        break;
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructors already start a ticker, so this only starts one after
        // onDetachedFromWindow has cleared the field, as when the view is attached again.
        if (ticker == null) (ticker = new MyThread()).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        ticker.interrupt();
        // Clearing the field lets the next attach start a new thread, since a finished Thread
        // cannot be started again.
        ticker = null;
        super.onDetachedFromWindow();
    }

    public LuckDrawView(Context context) {
        super(context);
        // Every constructor sets up the same state: the shared Paint, the screen width, empty
        // prize lists, the context and a running ticker.
        paint = new Paint();
        width = getScreenWidth();
        prizeList = new ArrayList<>();
        listBitmap = new CopyOnWriteArrayList<>();
        this.context=context;
        // Every construction starts its own ticker thread, so each instance posts redraws every
        // 100 ms until the view leaves its window.
        (ticker = new MyThread()).start();
    }

    public LuckDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        prizeList = new ArrayList<>();
        listBitmap = new CopyOnWriteArrayList<>();
        width = getScreenWidth();
        this.context=context;
        (ticker = new MyThread()).start();
    }

    public LuckDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        width = getScreenWidth();
        prizeList = new ArrayList<>();
        listBitmap = new CopyOnWriteArrayList<>();
        this.context=context;
        (ticker = new MyThread()).start();
    }

    /**
     * Only on API 21 and up, where this four-argument View constructor exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LuckDrawView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        paint = new Paint();
        width = getScreenWidth();
        prizeList = new ArrayList<>();
        listBitmap = new CopyOnWriteArrayList<>();
        this.context=context;
        (ticker = new MyThread()).start();
    }


    @Override
    public void onDraw(Canvas canvas) {
        // The call order sets the stacking: frame and dots first, then cells 1 to 12 with their
        // images and highlight, then the start image and its dot ring on top. All steps share one
        // Paint, so each sets the color and alpha it needs.
        super.onDraw(canvas);
        //1.创建边框
        drawRectLine(canvas);

        //2.创建点
        drawPoint(canvas);

        //3.创建pos1
        setPos1(canvas);

        //4.创建pos2
        setPos2(canvas);

        //5.创建pos3
        setPos3(canvas);
        //6.创建pos4
        setPos4(canvas);
        //7.创建pos5
        setPos5(canvas);
        //8.创建pos6
        setPos6(canvas);
        //9.创建pos7
        setPos7(canvas);
        //10-14.创建pos8~pos12
        setPos8(canvas);
        setPos9(canvas);
        setPos10(canvas);
        setPos11(canvas);
        setPos12(canvas);


        //1.创建中间图
        setCenterImg(canvas);

        //2.中间的点
        setCenterPoint(canvas);

    }

    /**
     * 设置中间的点
     *
     * @param canvas
     */
    private void setCenterPoint(Canvas canvas) {
        // Four lines of 7 dots frame the start image, inset 15 px from its edges. With s =
        // width*4/5 - 100, step i adds (s/2 - 210) * i / 6 + i * 30; for width 1080, s = 764, the
        // first dot is at 364, and i = 6 adds 172 + 180 = 352, landing on 716, the far inner edge
        // minus 15.
        for (int i = 0; i < 7; i++) {
            // With CHANGENUMBER 0, even-indexed dots are white and odd ones yellow; 1 swaps them,
            // and any other value makes them all yellow.
            if (i % 2 == CHANGENUMBER) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(Color.YELLOW);
            }

            // Left line: x fixed at the start image's left edge plus 15, y stepping down.
            canvas.drawCircle(width / 10 + 50 + (width * 4 / 5 - 100) / 4 + 15, width / 10 + 50 + (width * 4 / 5 - 100) / 4 + 15 + ((width * 4 / 5 - 100) / 2 - 210) * i / 6 + i * 30, 10, paint);
        }


        for (int i = 0; i < 7; i++) {
            if (i % 2 == CHANGENUMBER) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(Color.YELLOW);
            }

            // Top line: y fixed at the start image's top edge plus 15, x stepping right.
            canvas.drawCircle(width / 10 + 50 + (width * 4 / 5 - 100) / 4 + 15 + ((width * 4 / 5 - 100) / 2 - 210) * i / 6 + i * 30, width / 10 + 50 + (width * 4 / 5 - 100) / 4 + 15, 10, paint);
        }

        for (int i = 0; i < 7; i++) {
            if (i % 2 == CHANGENUMBER) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(Color.YELLOW);
            }
            // Right line: x fixed at the start image's right edge minus 15.
            canvas.drawCircle(width / 10 + 50 + (width * 4 / 5 - 100) * 3 / 4 - 15, width / 10 + 50 + (width * 4 / 5 - 100) / 4 + 15 + ((width * 4 / 5 - 100) / 2 - 210) * i / 6 + i * 30, 10, paint);
        }


        for (int i = 0; i < 7; i++) {
            if (i % 2 == CHANGENUMBER) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(Color.YELLOW);
            }
            // Bottom line: y fixed at the start image's bottom edge minus 15.
            canvas.drawCircle(width / 10 + 50 + (width * 4 / 5 - 100) / 4+ 15+ ((width * 4 / 5 - 100) / 2 - 210) * i / 6 + i * 30, width / 10 + 50 + (width * 4 / 5 - 100)*3/4 - 15, 10, paint);
        }

    }

    /**
     * 设置中间图片
     *
     * @param canvas
     */
    private void setCenterImg(Canvas canvas) {
        // Resets the alpha that a highlight overlay may have left at AlaphInt, since drawBitmap
        // applies the paint's alpha.
        paint.setAlpha(255);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inScaled = false;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Decoded from resources on each onDraw without density scaling, then copied into a
        // mutable ARGB_8888 bitmap that takes the display's density.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.start_prize, opt);
        Bitmap bitmapnew = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmapnew.setDensity(context.getResources().getDisplayMetrics().densityDpi);
        // Stretched over the middle 2x2 cells, from s/4 to 3s/4 past the grid origin; for width
        // 1080 that is 349 to 731 on both axes, the same region onTouchEvent treats as the start
        // button.
        canvas.drawBitmap(bitmapnew, new Rect(0, 0, bitmapnew.getWidth(), bitmapnew.getHeight()), new Rect(50 +width / 10 + (width * 4 / 5 - 100) / 4, 50 +width / 10 + (width * 4 / 5 - 100) / 4, 50 + width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 + width / 10 + (width * 4 / 5 - 100) * 3 / 4), paint);
        // The copy is released right after drawing because the next frame makes a new one.
        bitmapnew.recycle();
    }

    /**
     * 设置12
     *
     * @param canvas
     */
    private void setPos12(Canvas canvas) {
        // Cell 12, left column, second row. The fill uses color12 because it is set last, and
        // Color.rgb values are opaque, so setColor also restores alpha 255.
        paint.setColor(colorCurrentNUm);
        paint.setColor(color12);
        canvas.drawRect(50 + width / 10, 50 + width / 10 + (width * 4 / 5 - 100) / 4,  50 + width / 10 + (width * 4 / 5 - 100) / 4, 50 + width / 10 + (width * 4 / 5 - 100) / 2, paint);

        // The twelfth image is drawn only once at least twelve have loaded, stretched to fill the
        // cell.
        if (listBitmap.size() >= 12) {
            Rect src = new Rect(0, 0, listBitmap.get(12-1).getWidth(), listBitmap.get(12-1).getHeight());
            Rect dst = new Rect(50 +width / 10, 50 +width / 10 + (width * 4 / 5 - 100) / 4, 50 +width / 10 + (width * 4 / 5 - 100) / 4, 50 +width / 10 + (width * 4 / 5 - 100) / 2);
            canvas.drawBitmap(listBitmap.get(12-1), src, dst, paint);
        }
        if (currentNumbew == 12) {
            paint.setColor(colorCurrentNUm);
            // setAlpha must follow setColor, because setColor replaces the alpha with that of
            // colorCurrentNUm.
            paint.setAlpha(AlaphInt);
            canvas.drawRect(50 +width / 10, 50 +width / 10 + (width * 4 / 5 - 100) / 4, 50 + width / 10 + (width * 4 / 5 - 100) / 4, 50 + width / 10 + (width * 4 / 5 - 100) / 2, paint);
        }
    }

    /**
     * 设置11
     *
     * @param canvas
     */
    private void setPos11(Canvas canvas) {
        // Cell 11, left column, third row.
        paint.setAlpha(255);
        paint.setColor(color11);
        canvas.drawRect(50 +width / 10,50 + width / 10 + (width * 4 / 5 - 100) / 2, 50 +width / 10 + (width * 4 / 5 - 100) / 4,  50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, paint);

        if (listBitmap.size() >= 11) {
            Rect src = new Rect(0, 0, listBitmap.get(11 - 1).getWidth(), listBitmap.get(11 - 1).getHeight());
            Rect dst = new Rect(50 +width / 10, 50 +width / 10 + (width * 4 / 5 - 100) / 2, 50 +width / 10 + (width * 4 / 5 - 100) / 4, 50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4);
            canvas.drawBitmap(listBitmap.get(11 - 1), src, dst, paint);
        }
        if (currentNumbew == 11) {
            paint.setColor(colorCurrentNUm);
            paint.setAlpha(AlaphInt);
            canvas.drawRect(50 +width / 10, 50 +width / 10 + (width * 4 / 5 - 100) / 2, 50 + width / 10 + (width * 4 / 5 - 100) / 4, 50 + width / 10 + (width * 4 / 5 - 100) * 3 / 4, paint);
        }
    }

    /**
     * 设置10
     *
     * @param canvas
     */
    private void setPos10(Canvas canvas) {
        // Cell 10, bottom-left corner.
        paint.setAlpha(255);
        paint.setColor(color10);
        canvas.drawRect(50 +width / 10,50 + width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10 + (width * 4 / 5 - 100) / 4, 50 +width / 10 + (width * 4 / 5 - 100), paint);

        if (listBitmap.size() >= 10) {
            Rect src = new Rect(0, 0, listBitmap.get(10 - 1).getWidth(), listBitmap.get(10 - 1).getHeight());
            Rect dst = new Rect(50 +width / 10,50 + width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10 + (width * 4 / 5 - 100) / 4, 50 + width / 10 + (width * 4 / 5 - 100));
            canvas.drawBitmap(listBitmap.get(10 - 1), src, dst, paint);
        }
        if (currentNumbew == 10) {
            paint.setColor(colorCurrentNUm);
            paint.setAlpha(AlaphInt);
            canvas.drawRect(50 +width / 10, 50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10 + (width * 4 / 5 - 100) / 4, 50 + width / 10 + (width * 4 / 5 - 100), paint);
        }
    }

    /**
     * 设置9
     *
     * @param canvas
     */
    private void setPos9(Canvas canvas) {
        // Cell 9, bottom row, second column.
        paint.setAlpha(255);
        paint.setColor(color9);
        canvas.drawRect(50 +width / 10 + (width * 4 / 5 - 100) / 4, 50 + width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 + width / 10 + (width * 4 / 5 - 100) / 2, 50 +width / 10 + (width * 4 / 5 - 100), paint);

        if (listBitmap.size() >=9) {
            Rect src = new Rect(0, 0, listBitmap.get(9 - 1).getWidth(), listBitmap.get(9 - 1).getHeight());
            Rect dst = new Rect(50 +width / 10 + (width * 4 / 5 - 100) / 4,50 + width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10 + (width * 4 / 5 - 100) / 2, 50 +width / 10 + (width * 4 / 5 - 100));
            canvas.drawBitmap(listBitmap.get(9 - 1), src, dst, paint);
        }
        if (currentNumbew == 9) {
            paint.setColor(colorCurrentNUm);
            paint.setAlpha(AlaphInt);
            canvas.drawRect(50 +width / 10 + (width * 4 / 5 - 100) / 4, 50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10 + (width * 4 / 5 - 100) / 2, 50 + width / 10 + (width * 4 / 5 - 100), paint);
        }
    }

    /**
     * 设置8
     *
     * @param canvas
     */
    private void setPos8(Canvas canvas) {
        // Cell 8, bottom row, third column.
        paint.setAlpha(255);
        paint.setColor(color8);
        canvas.drawRect(50 +width / 10 + (width * 4 / 5 - 100) / 2, 50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10 + (width * 4 / 5 - 100), paint);

        if (listBitmap.size() >=8) {
            Rect src = new Rect(0, 0, listBitmap.get(8 - 1).getWidth(), listBitmap.get(8 - 1).getHeight());
            Rect dst = new Rect(50 +width / 10 + (width * 4 / 5 - 100) / 2,50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10 + (width * 4 / 5 - 100));
            canvas.drawBitmap(listBitmap.get(8 - 1), src, dst, paint);
        }
        if (currentNumbew == 8) {
            paint.setColor(colorCurrentNUm);
            paint.setAlpha(AlaphInt);
            canvas.drawRect(50 +width / 10 + (width * 4 / 5 - 100) / 2, 50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 + width / 10 + (width * 4 / 5 - 100), paint);
        }
    }

    /**
     * 设置7
     *
     * @param canvas
     */
    private void setPos7(Canvas canvas) {
        // Cell 7, bottom-right corner.
        paint.setAlpha(255);
        paint.setColor(color7);

        canvas.drawRect(50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10 + (width * 4 / 5 - 100), 50 +width / 10 + (width * 4 / 5 - 100), paint);

        if (listBitmap.size() >=7) {
            Rect src = new Rect(0, 0, listBitmap.get(7 - 1).getWidth(), listBitmap.get(7 - 1).getHeight());
            Rect dst = new Rect(50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4,50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10 + (width * 4 / 5 - 100), 50 +width / 10 + (width * 4 / 5 - 100));
            canvas.drawBitmap(listBitmap.get(7 - 1), src, dst, paint);
        }
        if (currentNumbew == 7) {
            paint.setColor(colorCurrentNUm);
            paint.setAlpha(AlaphInt);
            canvas.drawRect(50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10 + (width * 4 / 5 - 100), 50 +width / 10 + (width * 4 / 5 - 100), paint);
        }
    }

    /**
     * 设置6
     *
     * @param canvas
     */
    private void setPos6(Canvas canvas) {
        // Cell 6, right column, third row.
        paint.setAlpha(255);
        paint.setColor(color6);
        canvas.drawRect(50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10 + (width * 4 / 5 - 100) / 2, 50 +width / 10 + (width * 4 / 5 - 100), 50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, paint);

        if (listBitmap.size() >=6) {
            Rect src = new Rect(0, 0, listBitmap.get(6 - 1).getWidth(), listBitmap.get(6 - 1).getHeight());
            Rect dst = new Rect(50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4,50 +width / 10 + (width * 4 / 5 - 100) / 2, 50 +width / 10 + (width * 4 / 5 - 100), 50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4);
            canvas.drawBitmap(listBitmap.get(6 - 1), src, dst, paint);
        }
        if (currentNumbew == 6) {
            paint.setColor(colorCurrentNUm);
            paint.setAlpha(AlaphInt);
            canvas.drawRect(50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10 + (width * 4 / 5 - 100) / 2, 50 +width / 10 + (width * 4 / 5 - 100), 50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, paint);
        }
    }

    /**
     * 设置5
     *
     * @param canvas
     */
    private void setPos5(Canvas canvas) {
        // Cell 5, right column, second row.
        paint.setAlpha(255);
        paint.setColor(color5);
        canvas.drawRect(50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10 + (width * 4 / 5 - 100) / 4, 50 +width / 10 + (width * 4 / 5 - 100), 50 +width / 10 + (width * 4 / 5 - 100) / 2, paint);

        if (listBitmap.size() >=5) {
            Rect src = new Rect(0, 0, listBitmap.get(5 - 1).getWidth(), listBitmap.get(5 - 1).getHeight());
            Rect dst = new Rect(50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4,50 +width / 10 + (width * 4 / 5 - 100) / 4, 50 +width / 10 + (width * 4 / 5 - 100), 50 +width / 10 + (width * 4 / 5 - 100) / 2);
            canvas.drawBitmap(listBitmap.get(5 - 1), src, dst, paint);
        }
        if (currentNumbew == 5) {
            paint.setColor(colorCurrentNUm);
            paint.setAlpha(AlaphInt);
            canvas.drawRect(50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4,50 +width / 10 + (width * 4 / 5 - 100) / 4, 50 +width / 10 + (width * 4 / 5 - 100), 50 +width / 10 + (width * 4 / 5 - 100) / 2, paint);
        }
    }

    /**
     * 设置4
     *
     * @param canvas
     */
    private void setPos4(Canvas canvas) {
        // Cell 4, top-right corner.
        paint.setAlpha(255);
        paint.setColor(color4);
        canvas.drawRect(50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10, 50 +width / 10 + (width * 4 / 5 - 100), 50 +width / 10 + (width * 4 / 5 - 100) / 4, paint);

        if (listBitmap.size() >=4) {
            Rect src = new Rect(0, 0, listBitmap.get(4 - 1).getWidth(), listBitmap.get(4 - 1).getHeight());
            Rect dst = new Rect(50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10, 50 +width / 10 + (width * 4 / 5 - 100), 50 +width / 10 + (width * 4 / 5 - 100) / 4);
            canvas.drawBitmap(listBitmap.get(4 - 1), src, dst, paint);
        }
        if (currentNumbew == 4) {
            paint.setColor(colorCurrentNUm);
            paint.setAlpha(AlaphInt);
            canvas.drawRect(50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10, 50 +width / 10 + (width * 4 / 5 - 100), 50 +width / 10 + (width * 4 / 5 - 100) / 4, paint);
        }
    }

    /**
     * 设置3
     *
     * @param canvas
     */
    private void setPos3(Canvas canvas) {
        // Cell 3, top row, third column.
        paint.setAlpha(255);
        paint.setColor(color3);
        canvas.drawRect(50 +width / 10 + (width * 4 / 5 - 100) / 2, 50 +width / 10, 50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10 + (width * 4 / 5 - 100) / 4, paint);

        if (listBitmap.size() >=3) {
            Rect src = new Rect(0, 0, listBitmap.get(3 - 1).getWidth(), listBitmap.get(3 - 1).getHeight());
            Rect dst = new Rect(50 +width / 10 + (width * 4 / 5 - 100) / 2, 50 +width / 10, 50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10 + (width * 4 / 5 - 100) / 4);
            canvas.drawBitmap(listBitmap.get(3 - 1), src, dst, paint);
        }
        if (currentNumbew == 3) {
            paint.setColor(colorCurrentNUm);
            paint.setAlpha(AlaphInt);
            canvas.drawRect(50 +width / 10 + (width * 4 / 5 - 100) / 2, 50 +width / 10, 50 +width / 10 + (width * 4 / 5 - 100) * 3 / 4, 50 +width / 10 + (width * 4 / 5 - 100) / 4, paint);
        }


    }

    /**
     * 设置2
     *
     * @param canvas
     */
    private void setPos2(Canvas canvas) {
        // Cell 2, top row, second column.
        paint.setAlpha(255);
        paint.setColor(color2);
        canvas.drawRect(50 +width / 10 + (width * 4 / 5-100) / 4, 50 +width / 10,50 + width / 10 + (width * 4 / 5 - 100) / 2, 50 +width / 10 + (width * 4 / 5 - 100) / 4, paint);

        // size() > 1 is the same test as >= 2, the count needed for index 1.
        if (listBitmap.size() >1) {
            Rect src = new Rect(0, 0, listBitmap.get(2 - 1).getWidth(), listBitmap.get(2 - 1).getHeight());
            Rect dst = new Rect(50 +width / 10 + (width * 4 / 5 - 100) / 4, 50 +width / 10, 50 +width / 10 + (width * 4 / 5 - 100) / 2, 50 +width / 10 + (width * 4 / 5 - 100) / 4);
            canvas.drawBitmap(listBitmap.get(2 - 1), src, dst, paint);
        }
        if (currentNumbew == 2) {
            paint.setColor(colorCurrentNUm);
            paint.setAlpha(AlaphInt);
            canvas.drawRect(50 +width / 10 + (width * 4 / 5 - 100) / 4, 50 +width / 10, 50 +width / 10 + (width * 4 / 5 - 100) / 2, 50 +width / 10 + (width * 4 / 5 - 100) / 4, paint);
        }
    }

    /**
     * 设置1
     *
     * @param canvas
     */
    private void setPos1(Canvas canvas) {
        // Cells are quarters of the square side s = width*4/5 - 100, starting at origin o = 50 +
        // width/10. For width 1080, o = 158, s = 764 and a cell is 191 px, so cell 1 spans 158 to
        // 349 on both axes. Fill, image and overlay are drawn in that order, each over the one
        // before.
        paint.setAlpha(255);
        paint.setColor(color1);

        canvas.drawRect(
                50 +width / 10,  50 +width / 10,  50 +width / 10 + (width * 4 / 5 - 100) / 4,
                50 +width / 10 + (width * 4 / 5 - 100) / 4, paint);

        if (listBitmap.size() > 0) {

            Rect src = new Rect(0, 0, listBitmap.get(1 - 1).getWidth(), listBitmap.get(1 - 1).getHeight());
            Rect dst = new Rect(50 +width / 10, 50 +width / 10, 50 +width / 10 + (width * 4 / 5 - 100) / 4, 50 +width / 10 + (width * 4 / 5 - 100) / 4);
            canvas.drawBitmap(listBitmap.get(1 - 1), src, dst, paint);
        }
        //添加当前的item
        if (currentNumbew == 1) {
            paint.setColor(colorCurrentNUm);
            paint.setAlpha(AlaphInt);
            canvas.drawRect(50 +width / 10, 50 +width / 10, 50 + width / 10 + (width * 4 / 5 - 100) / 4, 50 + width / 10 + (width * 4 / 5 - 100) / 4, paint);
        }
    }

    /**
     * 设置所有点
     *
     * @param canvas
     */
    private void drawPoint(Canvas canvas) {

        //左边
        for (int i = 0; i < 10; i++) {
            // Ten dots per side sit 15 px inside the 30 px frame bars. Step i is (width*4/5 - 300)
            // * i / 9 + i * 30 past the first dot; for width 1080, i = 9 gives 564 + 270 = 834, so
            // the last dot at 123 + 834 = 957 lands on the far bar's center line, width*9/10 - 15.
            if (i % 2 == CHANGENUMBER) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(Color.YELLOW);
            }

            // Left side: x fixed on the left bar's center line.
            canvas.drawCircle(width / 10 + 15, width / 10 + 15 + (width * 4 / 5 - 300) * i / 9 + i * 30, 10, paint);
        }

        //右边
        for (int i = 0; i < 10; i++) {
            if (i % 2 == CHANGENUMBER) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(Color.YELLOW);
            }
            // Right side: x fixed on the right bar's center line.
            canvas.drawCircle(width * 9 / 10 - 15, width / 10 + 15 + (width * 4 / 5 - 300) * i / 9 + i * 30, 10, paint);
        }

        //上边
        for (int i = 0; i < 10; i++) {
            if (i % 2 == CHANGENUMBER) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(Color.YELLOW);
            }
            // Top side: y fixed on the top bar's center line, x stepping right.
            canvas.drawCircle(width / 10 + 15 + (width * 4 / 5 - 300) * i / 9 + i * 30, width / 10 + 15, 10, paint);
        }


        //底边
        for (int i = 0; i < 10; i++) {
            if (i % 2 == CHANGENUMBER) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(Color.YELLOW);
            }
            // Bottom side: y fixed on the bottom bar's center line.
            canvas.drawCircle(width / 10 + 15 + (width * 4 / 5 - 300) * i / 9 + i * 30, width * 9 / 10 - 15, 10, paint);
        }

    }

    /**
     * 设置框框
     *
     * @param canvas
     */
    private void drawRectLine(Canvas canvas) {
        // Four 30 px bars form a square from width/10 to width*9/10; for width 1080, 108 to 972.
        // The grid starts at 158, leaving a 20 px gap inside the 138 px inner edge of the bar.
        paint.setColor(colorLine);
        // The style is set only here, so every later rect and circle is filled as well.
        paint.setStyle(Paint.Style.FILL);


        canvas.drawRect(width / 10, width / 10, width / 10 + 30, width * 9 / 10, paint);

        canvas.drawRect(width / 10, width / 10, width * 9 / 10, width / 10 + 30, paint);

        canvas.drawRect(width * 9 / 10 - 30, width / 10, width * 9 / 10, width * 9 / 10, paint);

        canvas.drawRect(width / 10, width * 9 / 10 - 30, width * 9 / 10, width * 9 / 10, paint);

    }

    /**
     * 获取宽度
     */
    private int getScreenWidth() {
        // Reads the default display's full width in pixels; getContext() already works here
        // because super(...) has run.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取中奖品拿到的
     * @return
     */
    public int getCurrent(){
        // Highlighted cell, 1 to 12. When a spin with isGetPrizeNumber true stops at targetCount
        // after counting from 0, it equals the prizeNumber given to startRoate.
        return currentNumbew;
    }

    public boolean isRoating(){
        return  isRoating;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                float x = event.getX();
                float y = event.getY();

                //点到中间的区域，告知外层调用者进行抽奖
                if (x > width / 10 + 50 + (width * 4 / 5 - 100) / 4 && x < width / 10 + 50 + (width * 4 / 5 - 100) * 3 / 4
                        && y > width / 10 + 50 + (width * 4 / 5 - 100) / 4 && y < width / 10 + 50 + (width * 4 / 5 - 100) * 3 / 4) {

                    // Only a touch down asks for a draw, and not while the wheel is spinning.
                    if (listener != null && event.getAction() == MotionEvent.ACTION_DOWN && !isRoating) {
                        listener.onItemSelect();
                    }
                    // Any down or move inside the start image is consumed, with or without a call,
                    // so the gesture stays with this view.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Up is consumed everywhere and never reaches the default View handling.
                return true;
        }
        // Down or move outside the start image falls through to the default View handling.
        return super.onTouchEvent(event);

    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }


    /**
     * 设置box
     *
     * @param list
     */
    public synchronized void setPrizeList(final List<String> list) {
        // Swapping the list and bumping prizeLoad both happen under the view's lock, which each
        // worker also takes before appending, so a worker from an earlier call sees the new count
        // and stops before adding anything.
        this.prizeList = list;
        final int load = ++prizeLoad;
        // Clearing at once returns every cell to its plain color until new images arrive.
        listBitmap.clear();
        // Loading runs off the UI thread because fetchBitmapByUrl blocks until Glide finishes each
        // image. Nothing here invalidates, so new images show on the next ticker redraw.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Iterates the parameter list; once a later setPrizeList call follows, this loop
                // stops and appends nothing more.
                for (int i = 0; i < list.size(); i++) {
                    // Images load one at a time in list order, so listBitmap index i matches URL
                    // i.
                    Bitmap bitmap = fetchBitmapByUrl(list.get(i));
                    // An image that fails to load ends the loading, so no later image takes its index.
                    if (bitmap == null) break;
                    //统一设置DPI
                    bitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);
                    synchronized (LuckDrawView.this) {
                        // Checked under the same lock as setPrizeList, so a clear and a count bump
                        // cannot fall between the check and the append.
                        if (load != prizeLoad) break;
                        listBitmap.add(bitmap);
                    }
                }

            }
        }).start();
    }

    public Bitmap fetchBitmapByUrl(String url) {
        Bitmap bitmap = null;
        try {
            // submit().get() blocks the calling thread until the load finishes, then returns the
            // decoded bitmap.
            bitmap = Glide.with(context).asBitmap().load(url).submit().get();
        } catch (InterruptedException e) {
            // On interruption or a failed load the stack trace is printed and null is returned,
            // which ends the loading loop in setPrizeList.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 设置最后一个拿到的。
     * @param prizeName
     */
    public void setPrizeName(String prizeName){
        // Becomes the Toast text at the stop tick, so set it before the spin reaches targetCount.
        this.prizeName=prizeName;
    }


    public void setContext(Context context) {
        // Replaces the context used for resources, Toasts and Glide, but not the one passed to the
        // View superclass.
        this.context = context;
    }

    /**
     * Sets whether the spin stops at its target.
     */
    public void setIsGetPrizeNumber(boolean isGetPrizeNumber) {
        // Can change mid-spin, since the handler reads it on every tick.
        this.isGetPrizeNumber=isGetPrizeNumber;
    }
}
