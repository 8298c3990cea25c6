/*
 * Animates one bitmap, picked at random by SpotsPicker, along two cubic Bezier curves whose six
 * anchor points are jittered at construction. Each draw call places the bitmap, then advances a
 * time factor by 0.01. It follows a rising curve from endPoint to startPoint first, then a falling
 * curve back toward endPoint while alpha drops.
 */
package com.callavo.pigtv.bean;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;

import com.callavo.pigtv.common.widget.SpotView;
import com.callavo.pigtv.level.SpotsPicker;

import java.util.Random;

public class SpotBean {
	
	// 起始点
	public Point startPoint = new Point(300, 300);
	// 控制点1
	public Point cPoint1 = new Point(0, 100);
	// 控制点2
	public Point cPoint2 = new Point(-50, 300);
	// 控制点3
	public Point cPoint3 = new Point(600, 100);
	// 控制点4
	public Point cPoint4 = new Point(650, 300);
	// 结束点
	public Point endPoint = new Point(300, 900);
	// 当前点
	public Point point;
	// 总透明度
	public int alpha = 255;

	private Matrix matrix = new Matrix();
	private Context mContext;
	private Bitmap bitmap;
	public boolean isEnd = false;
	private Random random;
	private int speedA = 1;
	// 透明加速度
	private int stepA = 0;
	private boolean direction = true;
	private int width = 0;
	private int height = 0;
	private int left = 0;
	private int right = 0;
	// 时间系数
	private double interpose = 0d;


	/**
	 * The view size is read only here, so a view not yet laid out gives width 0 and the spot ends
	 * on its first falling frame with x above 0.
	 */
	public SpotBean(Context context, SpotView view) {
		this.mContext = context;
		random = new Random();
		bitmap=BitmapFactory.decodeResource(context.getResources(), SpotsPicker.getInstance().getRandomSpot());
		init(view.getWidth(), view.getHeight());
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init(int width, int height) {
		// 随机得到6点坐标
		startPoint = getRandomPoint(startPoint);
		cPoint1 = getRandomPoint(cPoint1);
		cPoint2 = getRandomPoint(cPoint2);
		cPoint3 = getRandomPoint(cPoint3);
		cPoint4 = getRandomPoint(cPoint4);
		endPoint = getRandomPoint(endPoint);
		direction = true;
		point = endPoint;
		left = bitmap.getWidth() / 2;
		right = width - bitmap.getWidth() / 2;
		this.width = width;
		this.height = height;
		alpha = 255;
	}

	public void stop() {
	}

	public void draw(Canvas canvas, Paint paint) {
		if(bitmap == null || alpha <= 0) {
			isEnd = true;
			return;
		};
		paint.setAlpha(alpha);
		// 得到当前贝赛尔曲线坐标
		matrix.setScale(1, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// setScale(1,1) resets the matrix, so this translation is absolute; it centres the bitmap
		// on the point from the previous call, and the point computed below is drawn next frame.
		matrix.postTranslate(point.x - bitmap.getWidth() / 2, point.y - bitmap.getHeight() / 2);
		if(direction) {
			// 从下向上
			interpose = interpose + 0.01d;
			point = bezier(endPoint, cPoint2, cPoint1, startPoint, interpose);
			if(interpose > 1.0d) {
				direction = false;
				interpose = 0d;
			}
		} else {
			interpose = interpose + 0.01d;
			// 从上向下
			if(stepA < 1){
				// 计算加速度
				int len = width - point.x - bitmap.getWidth() - 10;
				// stepA is computed once, on the first falling frame, from the gap between point.x
				// and the right edge; clamping len to 1 avoids division by zero.
				if(len < 1) len = 1;
				// Integer division, kept at least 1. len 100 gives a step of 2, and any len above 255
				// gives 1, so alpha always falls and the spot fades out.
				stepA = Math.max(1, 255/len);
			}
			// With stepA 1 the fade takes 255 frames; once alpha is 0 or less, the next draw sets
			// isEnd but does not recycle the bitmap.
			alpha = alpha - stepA;
			point = bezier(startPoint, cPoint3, cPoint4, endPoint, interpose);
			// Passing the right edge ends the spot at once, frees the bitmap and skips drawing
			// this frame.
			if(point.x > width){
				isEnd = true;
				alpha = 0;
				release();
				return;
			}
		}
		canvas.drawBitmap(bitmap, matrix, paint);
	}
	
	/**
	 * 三阶贝塞尔曲线
	 * @param firstPoint 起始点
	 * @param controlPoint1 控制点1
	 * @param controlPoint2 控制点2
	 * @param endPoint 结束点
	 * @param t 时间系数
	 * @return 当前坐标
	 */
	private Point bezier(Point firstPoint, Point controlPoint1, Point controlPoint2, Point endPoint, double t) {
		// At t 0 this gives firstPoint and at t 1 endPoint; the int casts truncate toward zero.
		int x = (int) (Math.pow((1d - t), 3) * firstPoint.x + 3 * controlPoint1.x * t * Math.pow(1 - t, 2) + 3 * controlPoint2.x * t * t * (1 - t) + Math.pow(t, 3) * endPoint.x);
		int y = (int) (Math.pow((1d - t), 3) * firstPoint.y + 3 * controlPoint1.y * t * Math.pow(1 - t, 2) + 3 * controlPoint2.y * t * t * (1 - t) + Math.pow(t, 3) * endPoint.y);
		return new Point(x,y);
	}
	
	/**
	 * 返回一个随机坐标
	 * @param cp 初始坐标
	 * @return 随机坐标
	 */
	private Point getRandomPoint(Point cp) {
		return new Point(getRandom(cp.x), getRandom(cp.y));
	}
	
	/**
	 * 随机一个范围的坐标
	 * @param cenX 中心点坐标
	 * @return 随机坐标
	 */
	private int getRandom(int cenX) {
		// For 300, left is 250 and right 350, so nextInt(350) mod 101 plus 250 falls in 250..350.
		// For 0, left becomes 50 with sign -1 and right is 50, so the modulus is 1 and the result
		// is always -50.
		int sub = 1;
		int tmp = 0;
		// 随机范围
		int range = 50;
		// 范围左值坐标
		int left = cenX - range;
		// 范围右值坐标
		int right = cenX + range;
		if(left < 0) {
			// left取绝对值，结果取负
			left = Math.abs(left);
			sub = sub * -1;
		}
		if(right < 0) {
			// 第二次绝对值取值，值比left小
			tmp = Math.abs(right);
			if(tmp > left) {
				// right取最大值
				right = tmp;
			} else  {
				right = left + 1;
			}
		}
		// nextInt needs a positive bound; cenX -50 gives right 0 and returns 0 directly.
		if(right == 0) return 0;
		if(random == null) random = new Random();
		int ran = random.nextInt(right);
		// 随机范围内的值
		return (ran%(right-left + 1) + left)*sub;
	}
	
	/** 释放资源 */
	public void release() {
		// Nulling the field makes a repeat call a no-op and makes the next draw set isEnd.
		if(bitmap != null) bitmap.recycle();
		bitmap = null;
	}
}
