/*
 * A circular pop-up of image buttons: initData wraps each image resource in a hidden LinearLayout
 * child, onLayout stacks every child in one box centred on the stored size, and an Animations
 * helper plays the show and hide animations. Most state is static and shared by every instance:
 * context, the showing flag, the child array, the duration, the size and the helper. As a result,
 * the static open() acts on the layout that last called initData. initData must run before
 * setLocType, open, collapse or expand, because they use the helper it creates. While showing,
 * onDraw paints a filled circle and an outlined circle behind the children.
 */
package com.teldalia.kt.res.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teldalia.kt.loc.R;

/**
 * 泡泡部件长按修改候选项界面
 */
@SuppressLint({ "ViewConstructor", "DrawAllocation" })
public class ComposerLayout extends RelativeLayout {
	private static Context context;//上下文对象
	// The static open() flips this flag; collapse() and expand() set it directly. onDraw reads it
	// to decide whether to paint the background circles.
	private static boolean areButtonsShowing;
    // Holds one wrapper per image in mImages order. Each initData call rebuilds the array.
    public static LinearLayout[] llayouts;
    private int radius;               //半径
    private static int durationMillis;//动画播放时间
    private Paint paint;//画笔
    private static Animations myani;//动画类
    private static int mWidth;      //场景的宽度
	private static int mHight;

	// Rounds to the nearest pixel by adding 0.5 before truncating. For example, 11 dp at density
	// 1.5 gives (int)(16.5 + 0.5) = 17.
	public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

	// Constructor
	public ComposerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stored statically; initData uses it to build the child views and onDraw uses it to read
		// colours.
		this.context = context.getApplicationContext();
        areButtonsShowing = false;//动画未显示
        paint = new Paint();//初始化画笔
		paint.setAntiAlias(true);
		this.setWillNotDraw(false);//重写onDraw方法时,需要调用这个方法来清除flag
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();//获得父视图中所有的view
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);//重新测量父视图中所有view的大小
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
		setMeasuredDimension(mWidth, mHight);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
    
    // Needs an earlier initData call, since myani is only created there.
    public void setLocType(int locType){
    	myani.setLocType(locType);
    	invalidate();
    }
    
    //初始化数据
    public void initData(int[] mImages,int locType, int Radius, int duration,int oWidth,int oHight,int nearbyNumber) {
        radius = Radius;
        durationMillis = duration;
        mWidth = oWidth;
        mHight = oHight;
        // Clears the old buttons, so repeated calls replace them instead of stacking more.
        removeAllViews();
        llayouts = new LinearLayout[mImages.length];
    	for (int i = 0; i < mImages.length; i++) {
    		ImageView imageview = new ImageView(context);
			imageview.setImageResource(mImages[i]);
			imageview.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			llayouts[i]=new LinearLayout(context);
			// Ids run 100, 101, … by image index, so a click listener can tell the buttons apart
			// through v.getId().
			llayouts[i].setId(100+i);
			llayouts[i].addView(imageview);
			llayouts[i].setVisibility(View.INVISIBLE);
			addView(llayouts[i]);
		}
        myani=new Animations(this, locType, Radius,nearbyNumber);
    	invalidate();//将当前的view重新绘制布局
	}
    
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {//重写ondraw 绘制背景图
		int layoutCenterX = this.getWidth() / 2;
		int layoutCenterY = this.getHeight() / 2;
		// The circle radius is a quarter of mWidth plus 20 px, using integer division. For
		// example, mWidth 400 gives 100 + 20 = 120. Both circles are drawn 10 px above the centre.
		int w =  (mWidth / 2) / 2 + 20;
		if(areButtonsShowing){
			//setStyle设置画笔类型。两种状态，空心STROKE和实心FILL。如果是填充状态则画出来的圆形是实心的，如果是空心则画出来的圆形是边框线。 
			paint.setStyle(Paint.Style.FILL);
			//setStrokeWidth设置画笔的宽度,单位为px
			paint.setStrokeWidth(2);
			paint.setColor(context.getResources().getColor(R.color.transparent));
			canvas.drawCircle(layoutCenterX, layoutCenterY-10, w, paint);
			
			//空心背景圆
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(context.getResources().getColor(R.color.color_babyband));
			canvas.drawCircle(layoutCenterX, layoutCenterY-10, w, paint);
		}
		super.onDraw(canvas);
	}
    
	//切换展开/收缩动画
	public static void open() {
		// Picks the out or in animation from the current flag, then flips the flag, so repeated
		// calls alternate.
		if (areButtonsShowing) {
			//播放动画视图隐藏
			myani.startAnimationsOut(durationMillis);
		} else {
			//播放动画视图显示
			myani.startAnimationsIn(durationMillis);
		}
		//设置动画显示方向
		areButtonsShowing = !areButtonsShowing;
	}
	
	//当view的大小尺寸大小发生变化时onLayout就会被回调。view在onMesaure()被回调后可能大小尺寸就会发生了变化，
	//view的大小尺寸变化了，那么就意味着view的布局位置结构就得重新刷新。
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	/*mWidth / 2 - radius / 2 + llayout.getMeasuredWidth() / 3 x:原来坐标——原来坐标偏离(3分之一,距离列)*/
	/*mHight / 2 - radius / 2 + llayout.getMeasuredHeight() / 4 y:原来坐标——原来坐标偏离(四分之一,距离行)*/
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View llayout = getChildAt(i);//重新定位布局位置
			int childWidth = llayout.getMeasuredWidth();//获得view的宽度
			int childHeight = llayout.getMeasuredHeight();//获得view的长度
			// Every child gets the same box, centred on mWidth/2 and mHight/2 rather than on l, t,
			// r and b. For example, mWidth = mHight = 400, radius 200 and a 60×60 child give the
			// box 120, 115, 285, 315.
			llayout.layout(mWidth / 2 - radius / 2 + childWidth / 3,
					mHight / 2 - radius / 2 + childHeight / 4, 
					mWidth / 2 + radius / 2 - childWidth / 4,
					mHight / 2 + radius / 2 + childHeight / 4
					);
		}
	}
	
	//收缩动画
	public void collapse(){
		// Unlike open(), this ignores the current state, so two calls in a row play the out
		// animation twice.
		myani.startAnimationsOut(durationMillis);
		areButtonsShowing = false;
	}
	
	//展开
	public void expand(){
		myani.startAnimationsIn(durationMillis);
		areButtonsShowing = true;
	}
	
	//是否展开
	public boolean isShow(){
		return areButtonsShowing;
	}
	
	// Passes the clicked wrapper as v to l. Calling this before initData does nothing because
	// llayouts is still null, and buttons rebuilt later by initData get no listener.
	public void setButtonsOnClickListener(final OnClickListener l) {
		if (llayouts != null) {
			for (int i = 0; i < llayouts.length; i++) {
				if (llayouts[i] != null) {
					llayouts[i].setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							l.onClick(v);
						}
					});
				}
			}
		}
	}
}
