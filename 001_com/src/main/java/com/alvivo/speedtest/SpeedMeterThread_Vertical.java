/*
 * Runs a background thread that keeps repainting a speed-test dial onto a SurfaceHolder's surface,
 * about every 10 ms plus drawing time. A caller builds it with a holder and a context, then calls
 * setDisplaySize to fix the centre and radius. It must do that before start, because run builds
 * its sweep gradients from the centre only once. Other threads then push readings through
 * setInstantThroughput and setAverageThroughput and switch the public step and type fields. The
 * render loop reads all of these on every frame: step 1 shows a start button, step 2 a spinning
 * "Connecting" ring, and step 3 a 270-degree gauge. Readings are stored as fractions of mMaxKbps,
 * and the drawn value eases toward them a little on each frame.
 */
package com.alvivo.speedtest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.Locale;

public class SpeedMeterThread_Vertical extends Thread {
	private static final String TAG = "SpeedMeterThread_Vertical";

	/**
	 * These values of type choose the unit label ("Mbps" or "ms") and the icon drawn under the
	 * number in step 3.
	 */
	public static final int DOWNLOAD = 0;
	public static final int UPLOAD = 1;
	public static final int LATENCY = 2;

	// msec
	private static final int DELAY = 10;

	// color
	private static final int COLOR_BACKGROUND_TOP = Color.rgb(0, 154, 233);
	private static final int COLOR_BACKGROUND_BOTTOM = Color.rgb(153, 216, 255);
	private static final int COLOR_BACKGROUND_CENTER = Color.rgb(18, 79, 130);
	private static final int COLOR_BACKGROUND_SIDE = Color.rgb(5, 37, 77);
	private static final int COLOR_BACKGROUND = Color.rgb(0, 0, 0);
	private static final int COLOR_INNER_ARC_1 = Color.rgb(0, 0, 0);
	private static final int COLOR_INNER_ARC_2 = Color.rgb(255, 255, 255);
	private static final int COLOR_INNER_ARC_3 = Color.rgb(72, 106, 174);
	private static final int COLOR_PIN_INSTANT = Color.rgb(255, 102, 0);
	private static final int COLOR_INSTANT_ARC = Color.rgb(255, 102, 0);
	private static final int COLOR_PIN_AVERAGE_1 = Color.rgb(178, 235, 244);
	private static final int COLOR_PIN_AVERAGE_2 = Color.rgb(61, 183, 204);
	private static final int COLOR_MARK_AVERAGE = Color.rgb(0, 216, 255);
	private static final int COLOR_OUTER_ARC_1 = Color.rgb(255, 255, 255);
	private static final int COLOR_OUTER_ARC_2 = Color.rgb(255, 102, 0);
	private static final int COLOR_OUTER_ARC_3 = Color.rgb(34, 140, 255);
	private static final int COLOR_OUTER_ARC_4 = Color.rgb(68, 75, 81);
	private static final int COLOR_SCALE_TEXT = Color.rgb(255, 102, 0);
	private static final int COLOR_THROUGHPUT = Color.rgb(50, 180, 255);

	private int view_width;
	private int view_height;
	private int center_x, center_y;

	private int xPos, yPos;
	private int cRadius = 100;
	/**
	 * Full-scale reading: a value is drawn as value / mMaxKbps of the 270-degree sweep.
	 * check_MaxValue only ever raises it.
	 */
	private double mMaxKbps = 100;
	private double mDegreeGap = 5;
	/**
	 * Screen density, used to turn the fixed sizes in the draw methods into pixels.
	 */
	private float mScale = 0;
	/**
	 * Target fraction from the latest average reading, capped at 1; xAvgRate_ed is the eased value
	 * that moves toward it.
	 */
	private double xAvgRate = 0.0;
	private double xAvgRate_ed;

	/**
	 * xInstRate is the capped target fraction, xInstValue is the raw reading shown as text, and
	 * xInstRate_ed is the eased fraction that drives the arc, the needle and the tick test.
	 */
	private double xInstRate = 0.0;
	private double xInstValue;
	private double xInstRate_ed;
	private String mUnit = "";

	private SurfaceHolder sHolder = null;
	/**
	 * Written by the controlling thread and read by the render loop, so volatile makes a stop
	 * request visible to the loop.
	 */
	private volatile boolean isRunnable = false;

	private Shader mGradient;
	private Shader mStep2Gradient;

	/**
	 * Read on every frame without locking, so a change shows on the next frame.
	 */
	public int type = DOWNLOAD;
	public int step = 1;

	/**
	 * Spinner state for step 2: a zero timestamp means the spinner has not drawn yet, and its
	 * angle then starts at 0.
	 */
	long tempTimeStamp = 0;
	float startAngle = 0f;

	/**
	 * Half the side of the square that the dial fits into; every ring radius is a fraction of it.
	 */
	private int totalRadius;

	private Bitmap dnIcon;
	private Bitmap upIcon;
	private Bitmap rttIcon;

	private Context context;

	public SpeedMeterThread_Vertical(SurfaceHolder sHolder, Context context) {
		this.sHolder = sHolder;
		this.context = context;
		init(context);
		this.setName("SpeedMeterThread");
	}

	private void init(Context context) {
		xPos = 0;
		yPos = 0;
		cRadius = 100;
		mMaxKbps = 100;
		mDegreeGap = 5;
		xAvgRate = 0;
		xInstRate = 0;
		mScale = context.getResources().getDisplayMetrics().density;

		// The icons are decoded once here. In step 3 they are drawn scaled into a rectangle sized
		// from the download icon.
		dnIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.download);
		upIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.upload);
		rttIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ping);
	}

	public void setMaxKbps(double maxKbps, int degreeGap, String unit) {
		mMaxKbps = maxKbps;
		mDegreeGap = degreeGap;
		mUnit = unit;
	}

	/**
	 * Example: portrait 1080x1920 gives a radius of 540 and a centre of (540, 960). Landscape
	 * 1920x1080 gives new_height 1350, which fits the width, so the radius is 675 and center_y is
	 * 675 - 54 = 621, pulling the dial up. For 1000x900, 1125 > 1000, so the radius falls back to
	 * 500 and the dial stays centred.
	 */
	public void setDisplaySize(int width, int height, boolean rotated) {
		Log.d(App.Name, App.Function() + ", width = " + width + ", height = " + height);

		view_width = width;
		view_height = height;
		center_x = (int) (width / 2);

		if(rotated)
			center_y = (int) (height / 2);
		else
			center_y = (int) (height / 2);

		if(width < height)
			totalRadius = (width / 2);
		else
		{
			// Lets the dial grow 25% past the view height in landscape, as long as the width can
			// still hold it.
			int new_height = (int) (height * 1.25);

			if(new_height > width)
			{
				totalRadius = width / 2;
			}
			else
			{
				totalRadius= new_height / 2;
				center_y = totalRadius - (int) (height * 0.05);
			}
		}
	}

	public void setRunnable(boolean r) {
		isRunnable = r;
	}

	/**
	 * Draws with one Paint and one RectF for every frame, so each draw method sets every paint
	 * property it relies on.
	 */
	public void run() {
		Canvas c = null;
		Paint p = new Paint();
		RectF rectF = new RectF();

		int[] ggColors = new int[]{Color.rgb(0, 255, 255), Color.rgb(34, 140, 255)};
		// A position of 0.75 is 270 of 360 degrees, so the colour blend spans exactly the gauge's
		// sweep and then holds the last colour.
		float[] ggPos = new float[]{0f, 0.75f};

		mGradient = new SweepGradient(center_x, center_y, ggColors, ggPos);
		Matrix mx = new Matrix();
		// A SweepGradient starts at 3 o'clock. Rotating it 135 degrees lines its start up with the
		// arcs that begin at 135 degrees (down-left, since y grows downward).
		mx.preRotate(135, center_x, center_y);
		mGradient.setLocalMatrix(mx);

		int[] ggColors2 = new int[]{Color.rgb(50, 221, 6), Color.rgb(5, 213, 169)};

		mStep2Gradient = new SweepGradient(center_x, center_y, ggColors2, ggPos);
		Matrix mx2 = new Matrix();
		// With no rotation the step 2 gradient starts at 3 o'clock, while the spinner's wedge
		// moves through it.
		mx2.preRotate(0, center_x, center_y);
		mStep2Gradient.setLocalMatrix(mx2);

		while (isRunnable) {
			try {
				// A null rectangle locks the whole surface. The result is null while no surface
				// exists.
				c = sHolder.lockCanvas(null);
				// Any other code that synchronizes on the same holder has to wait until a whole
				// frame is drawn.
				synchronized (sHolder) {
					// no surface yet: retry without sleeping
					if (c == null)
						continue;

					draw_BackGround(c, p);

					// Any step other than 1, 2 or 3 leaves only the cleared background.
					if(step == 1)
					{
						draw_step1_CenterCircleLine(c, p, rectF);
						draw_step1_Text(c, p);
					}
					else if(step == 2)
					{
						draw_step2_CenterCircleLine(c, p, rectF);
						draw_step2_Text(c, p);
					}
					else if(step == 3)
					{
						draw_step3_Arc_SpeedGage(c, p, rectF);
						draw_Arc_Delimiters_Text(c, p);
						draw_step3_SpeedGage_Needle(c, p);
						draw_step3_Text(c, p);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// A canvas is only unlocked when it was locked, and posting it shows the frame.
				if (c != null) {
					try {
						sHolder.unlockCanvasAndPost(c);
					} catch (Exception e) {
						Log.e(TAG, "Error : " + e.getMessage());
					}
				}
			}

			// The pause also runs after a failed frame, so a repeating error does not spin the
			// thread at full speed.
			try {
				sleep(DELAY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Paints over the whole view first so nothing from the previous frame stays on screen.
	 */
	private void draw_BackGround(Canvas c, Paint p) {
		p.setColor(Color.rgb(245, 247, 249));
		c.drawRect(0, 0, view_width, view_height, p);
	}

	/**
	 * Both stops use the same colour, so this radial shader fills the canvas with a single flat
	 * colour.
	 */
	private void draw_GradientBackGround(Canvas c, Paint p) {
		Shader psh = new RadialGradient(center_x, view_height, view_height,
				COLOR_BACKGROUND, COLOR_BACKGROUND, Shader.TileMode.CLAMP);

		p.setShader(psh);
		c.drawPaint(p);
		p.setShader(null);
	}

	/**
	 * When a reading exceeds the scale, the scale is set to 120% of it. Example: with max 100, a
	 * reading of 150 makes max 180 and the fraction 0.83. The scale never shrinks.
	 */
	private void check_MaxValue(double pKbps) {
		if (pKbps > mMaxKbps)
			mMaxKbps = pKbps * 1.2;
	}

	/**
	 * The previous target becomes the eased value, so easing restarts from the last target instead
	 * of the last drawn position.
	 */
	public void setAverageThroughput(double pKbps) {
		check_MaxValue(pKbps);
		xAvgRate_ed = xAvgRate;
		xAvgRate = pKbps / mMaxKbps;
		if (xAvgRate > 1.0)
			xAvgRate = 1.0;
	}

	/**
	 * The raw reading is kept for the text, and only the fraction is capped.
	 */
	public void setInstantThroughput(double pKbps) {
		check_MaxValue(pKbps);
		xInstValue = pKbps;
		xInstRate_ed = xInstRate;
		xInstRate = pKbps / mMaxKbps;
		if (xInstRate > 1.0)
			xInstRate = 1.0;
	}

	/**
	 * Draws nine ticks, from 150 to 390 degrees every 30 degrees, between 0.9 of the radius and 10
	 * density units inside it. The integer division rounds first: a radius of 545 gives 54 * 9 =
	 * 486.
	 */
	private void draw_Arc_Delimiters_Line(Canvas c, Paint p, RectF rectF) {
		p.setAntiAlias(true);

		int radius = totalRadius / 10 * 9;
		double inner_radius = totalRadius / 10 * 9 - mScale * 10;

		for (int xDegree = 150; xDegree <= 390; xDegree+=30) {
			double sx = (center_x + (Math.cos(Math.toRadians(xDegree)) * radius));
			double sy = (center_y + (Math.sin(Math.toRadians(xDegree)) * radius));
			double spx = (center_x + (Math.cos(Math.toRadians(xDegree)) * inner_radius));
			double spy = (center_y + (Math.sin(Math.toRadians(xDegree)) * inner_radius));

			boolean is_inner = isInnerDegree(xDegree);

			if(is_inner)
			{
				p.setColor(COLOR_OUTER_ARC_3);
				p.setStrokeWidth((float) (mScale * 4));
			}
			else
			{
				p.setColor(COLOR_OUTER_ARC_3);
				p.setStrokeWidth((float) (mScale * 4));
			}

			c.drawLine((float) sx, (float) sy, (float) spx, (float) spy, p);
		}
	}

	/**
	 * Maps a tick angle to a fraction, (deg - 180) / 180, and compares it with the eased value.
	 * Example: 210 degrees gives 0.167, which counts as reached once the eased fraction is above
	 * that. 150 degrees gives -0.167 and 180 degrees always returns true.
	 */
	private boolean isInnerDegree(int xDegree) {
		int sub_deg = xDegree - 180;

		if(sub_deg == 0)
			return true;

		double float_deg = sub_deg / 180.0;

		if(float_deg < xInstRate_ed)
			return true;

		return false;
	}

	/**
	 * Draws the raw reading with two decimals, using the default locale, at the centre. The unit
	 * label goes 15 units below it, chosen by type.
	 */
	private void draw_ThroughputTextValue(Canvas c, Paint p) {
		int yDeg = center_y;
		int cWidth = 0;

		p.setAntiAlias(true);
		p.setTextSize((float) (mScale * 28));
		p.setStrokeWidth((float) (mScale * 0.2f));
		p.setStyle(Paint.Style.FILL);
		p.setColor(COLOR_THROUGHPUT);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		c.drawText(String.format("%.2f", xInstValue), center_x, (int) (yDeg + cWidth), p);

		p.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
		p.setTextSize((float) (mScale * 12));

		if(type == LATENCY)
			c.drawText("ms", center_x, (int) (yDeg + cWidth + (mScale * 15)), p);
		else
			c.drawText("Mbps", center_x, (int) (yDeg + cWidth + (mScale * 15)), p);
	}

	/**
	 * Each call moves the stored eased value 1/16 of the way to its target. Example: from 0 toward
	 * 1 it goes 0.0625, 0.121, 0.176 and so on. The call changes state, so step 3 calls it twice
	 * per frame (arc, then needle) and the needle uses the second step. In mode 2, a NaN sum
	 * resets the eased value to 0. Other params return 0 and change nothing.
	 */
	private double getSpeedGage_Gap(int param) {
		double result = 0;

		if (param == 1) {
			result = (xAvgRate + 15 * xAvgRate_ed) / 16;
			xAvgRate_ed = result;
		}
		else if (param == 2) {
			double calculated = xInstRate + 15 * xInstRate_ed;

			if(!Double.isNaN(calculated))
				result = calculated / 16;
			xInstRate_ed = result;
		}

		return result;
	}

	/**
	 * Layers three pie wedges that all start at 135 degrees: a blue 270-degree wedge, a grey one 5
	 * units smaller, and a gradient wedge whose sweep is the eased fraction times 270.
	 */
	private void draw_Arc_SpeedGage(Canvas c, Paint p, RectF rectF) {
		int radius = totalRadius / 10 * 9;

		p.setAntiAlias(true);
		p.setStrokeWidth(1f);

		p.setStyle(Paint.Style.FILL);

		p.setColor(COLOR_OUTER_ARC_3);
		rectF.set(center_x - radius, center_y - radius, center_x + radius, center_y + radius);
		c.drawArc(rectF, 135, 270, true, p);

		p.setColor(COLOR_OUTER_ARC_4);
		int inner_radius = radius - ((int) (mScale * 5));
		rectF.set(center_x - inner_radius, center_y - inner_radius, center_x + inner_radius, center_y + inner_radius);
		c.drawArc(rectF, 135, 270, true, p);

		p.setShader(mGradient);
		inner_radius = radius - ((int)(mScale * 5));
		rectF.set(center_x - inner_radius, center_y - inner_radius, center_x + inner_radius, center_y + inner_radius);
		c.drawArc(rectF, 135, (float)(getSpeedGage_Gap(2)*270), true, p);
		p.setShader(null);
	}

	/**
	 * Writes nine scale labels on a circle at 0.77 of the radius minus two text heights. Each
	 * label is text_max / 18 times the integer (deg - 135) / 15: 150 degrees gives 1/18 of the
	 * maximum and 390 gives 17/18. Labels at or below the raw reading turn opaque black.
	 */
	private void draw_Arc_Delimiters_Text(Canvas c, Paint p) {
		float tWidth = mScale * 18;

		p.setAntiAlias(true);
		p.setTextSize(tWidth);
		p.setStrokeWidth((float) (mScale * 0.5f));
		p.setStyle(Paint.Style.FILL);

		p.setColor(Color.argb(102, 26, 54, 79));
		p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		p.setTextAlign(Paint.Align.CENTER);

		double draw_radius = totalRadius / 10.0 * 7.7 - (tWidth * 2);

		double text_max = mMaxKbps;

		// A maximum above 1000 is divided by 1000 for the labels only.
		if(text_max > 1000)
			text_max = text_max / 1000;

		for (int xDegree = 150; xDegree <= 390 ; xDegree+=30) {
			double sx = (center_x + (Math.cos(Math.toRadians(xDegree)) * draw_radius));
			double sy = (center_y + (Math.sin(Math.toRadians(xDegree)) * draw_radius));

			// steps of the scale
			double val = text_max / 18 * ((xDegree - 135) / 15);

			if(val <= xInstValue)
				p.setColor(Color.argb(255, 0, 0, 0));
			else
				p.setColor(Color.argb(102, 26, 54, 79));

			// Labels that come out as zero or less are skipped.
			if(val > 0)
				c.drawText(String.format(Locale.getDefault(), "%.1f", val), (float) sx, (float) sy, p);
		}

		// Makes the paint opaque again after the translucent label colour.
		p.setAlpha(255);
	}

	// CenterCircle
	private void draw_GradientCenterCircle(Canvas c, Paint p) {
		// The gradient radius is only 5 pixels, and CLAMP holds the end colour, so drawPaint
		// covers nearly the whole canvas with the outer colour.
		Shader psh = new RadialGradient(center_x, center_y, 5, COLOR_INNER_ARC_1, COLOR_INNER_ARC_3, Shader.TileMode.CLAMP);

		p.setShader(psh);
		c.drawPaint(p);
		p.setShader(null);
	}

	/**
	 * Fills a full disc of about 0.45 of the radius, since the 360-degree sweep closes it.
	 */
	private void draw_CenterCircle(Canvas c, Paint p, RectF rectF) {
		int radius = totalRadius / 20 * 9;

		p.setAntiAlias(true);
		p.setColor(COLOR_INNER_ARC_1);
		p.setStrokeWidth(1f);

		p.setStyle(Paint.Style.FILL);
		rectF.set(center_x - radius, center_y - radius, center_x + radius, center_y + radius);
		c.drawArc(rectF, 180, 360, true, p);
	}

	/**
	 * Draws a thick translucent ring at 0.8 of the radius, then a thin opaque ring 15 units inside
	 * it.
	 */
	private void draw_step1_CenterCircleLine(Canvas c, Paint p, RectF rectF) {
		int radius = totalRadius / 10 * 8;

		p.setAntiAlias(true);
		p.setStrokeWidth((int) (mScale * 10));
		p.setStyle(Paint.Style.STROKE);

		p.setColor(Color.argb(76, 103, 159, 255));
		c.drawCircle(center_x, center_y, radius, p);

		p.setColor(Color.rgb(103, 159, 255));
		p.setStrokeWidth((int) (mScale * 2));
		radius -= (int)(mScale * 15);
		rectF.set(center_x - radius, center_y - radius, center_x + radius, center_y + radius);
		c.drawCircle(center_x, center_y, radius, p);
	}

	private void draw_step1_Text(Canvas c, Paint p) {
		int yDeg = center_y;
		int cWidth = 0;

		p.setAntiAlias(true);
		p.setTextSize((float) (mScale * 28));
		p.setStrokeWidth((float) (mScale * 0.2f));
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.rgb(103, 159, 255));
		p.setTextAlign(Paint.Align.CENTER);
		p.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
		// Moves the baseline down by half the text size so the word sits near the vertical centre.
		c.drawText("START", center_x, (int) (yDeg + cWidth) + (mScale * 14), p);
	}

	/**
	 * Fills a translucent disc, then lays a rotating 270-degree gradient wedge over it. A
	 * background-coloured disc 10 units smaller turns the wedge into a spinning band, and a thin
	 * circle is drawn 20 units in.
	 */
	private void draw_step2_CenterCircleLine(Canvas c, Paint p, RectF rectF) {
		int radius = totalRadius / 10 * 8;

		p.setAntiAlias(true);
		p.setStrokeWidth((int) (mScale * 10));
		p.setStyle(Paint.Style.FILL);

		p.setColor(Color.argb(76, 50, 221, 6));
		rectF.set(center_x - radius, center_y - radius, center_x + radius, center_y + radius);
		c.drawCircle(center_x, center_y, radius, p);

		// Restores full opacity so the gradient wedge is not drawn translucent.
		p.setAlpha(255);

		if(tempTimeStamp == 0) {
			tempTimeStamp = SystemClock.elapsedRealtime();
			startAngle = 0f;
		}
		else
		{
			long tempMs = SystemClock.elapsedRealtime();

			// Turns by elapsed milliseconds / 8 degrees: one second adds 125 degrees, so a full
			// turn takes 2.88 s whatever the frame rate.
			startAngle += ((tempMs - tempTimeStamp) / 8f);
			startAngle = startAngle % 360;
			tempTimeStamp = tempMs;
		}

		p.setShader(mStep2Gradient);
		c.drawArc(rectF, startAngle, 270, true, p);
		p.setShader(null);

		//----
		p.setColor(Color.rgb(245, 247, 249));
		int inner_radius = radius - (int) (mScale * 10);
		rectF.set(center_x - inner_radius, center_y - inner_radius, center_x + inner_radius, center_y + inner_radius);
		c.drawCircle(center_x, center_y, inner_radius, p);

		p.setStyle(Paint.Style.STROKE);

		//---
		p.setColor(Color.rgb(50, 221, 6));
		p.setStrokeWidth((int) (mScale * 2));
		int line_radius = radius - (int)(mScale * 20);
		rectF.set(center_x - line_radius, center_y - line_radius, center_x + line_radius, center_y + line_radius);
		c.drawCircle(center_x, center_y, line_radius, p);
	}

	private void draw_step2_Text(Canvas c, Paint p) {
		int yDeg = center_y;
		int cWidth = 0;

		p.setAntiAlias(true);
		p.setTextSize((float) (mScale * 28));
		p.setStrokeWidth((float) (mScale * 0.2f));
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.rgb(50, 221, 6));
		p.setTextAlign(Paint.Align.CENTER);
		p.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
		c.drawText("Connecting....", center_x, (int) (yDeg + cWidth), p);
	}

	/**
	 * Draws a faint 270-degree backdrop and then the gradient wedge for the eased fraction; 0.5
	 * sweeps 135 degrees and ends straight up. A background-coloured disc 20 units smaller hides
	 * the wedge centres and leaves a band.
	 */
	private void draw_step3_Arc_SpeedGage(Canvas c, Paint p, RectF rectF) {
		int radius = totalRadius / 10 * 8;

		p.setAntiAlias(true);
		p.setStrokeWidth(1f);

		p.setStyle(Paint.Style.FILL);

		//---
		p.setColor(Color.argb(30, 26, 54, 79));
		rectF.set(center_x - radius, center_y - radius, center_x + radius, center_y + radius);
		c.drawArc(rectF, 135, 270, true, p);
		p.setAlpha(255);

		p.setShader(mStep2Gradient);
		rectF.set(center_x - radius, center_y - radius, center_x + radius, center_y + radius);
		c.drawArc(rectF, 135, (float)(getSpeedGage_Gap(2)*270), true, p);
		p.setShader(null);
		//----

		p.setColor(Color.rgb(245, 247, 249));
		radius -= (int) (mScale * 20);
		rectF.set(center_x - radius, center_y - radius, center_x + radius, center_y + radius);
		c.drawArc(rectF, 180, 360, true, p);
	}

	/**
	 * Needle angle is 135 plus the eased fraction times 270, so 0 points down-left and 1 reaches
	 * 405 (down-right). Its length is 0.4 of the radius, and the shader overrides the paint
	 * colour.
	 */
	private void draw_step3_SpeedGage_Needle(Canvas c, Paint p) {
		p.setAntiAlias(true);
		p.setColor(COLOR_OUTER_ARC_3);
		p.setStrokeWidth((float) (mScale * 10));
		p.setColor(Color.argb(102, 26, 54, 79));

		Shader psh = new RadialGradient(center_x, center_y, 80, Color.WHITE, Color.DKGRAY, Shader.TileMode.CLAMP);

		p.setShader(psh);

		int degree = (int)(getSpeedGage_Gap(2)*270) + 135;

		double radius = totalRadius / 10.0 * 4;
		double sx = (center_x + (Math.cos(Math.toRadians(degree)) * radius));
		double sy = (center_y + Math.sin(Math.toRadians(degree)) * radius);

		c.drawLine((float) center_x, (float) center_y, (float) sx, (float) sy, p);
		p.setShader(null);
		p.setAlpha(255);
	}

	/**
	 * Writes the raw reading at 0.6 of the radius below the centre, with the unit 17 units lower.
	 * The icon is placed left of centre and vertically centred on the unit's baseline, raised by 2
	 * units.
	 */
	private void draw_step3_Text(Canvas c, Paint p) {
		int yDeg = center_y;

		p.setAntiAlias(true);
		p.setTextSize((float) (mScale * 28));
		p.setStrokeWidth((float) (mScale * 0.2f));
		p.setStyle(Paint.Style.FILL);

		p.setColor(Color.rgb(26, 54, 79));
		p.setTextAlign(Paint.Align.CENTER);
		int yPos = (int)((float)yDeg + (totalRadius / 10 * 6));

		p.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
		c.drawText(String.format("%.2f", xInstValue), center_x, (int) (yPos), p);

		p.setTextSize((float) (mScale * 12));
		yPos += mScale * 17;

		switch(type)
		{
			case DOWNLOAD:
			{
				c.drawText("Mbps", center_x, yPos, p);

				Rect srcRect = new Rect((int) (center_x - mScale * 30), (int)(yPos - dnIcon.getHeight()/2 - (mScale * 2)), (int) ((center_x - mScale * 30) + dnIcon.getWidth()), (int)(yPos + dnIcon.getHeight()/2 - (mScale * 2)));
				c.drawBitmap(dnIcon, null, srcRect, null);

				break;
			}

			case UPLOAD:
			{
				c.drawText("Mbps", center_x, yPos, p);

				Rect srcRect = new Rect((int) (center_x - mScale * 30), (int)(yPos - dnIcon.getHeight()/2 - (mScale * 2)), (int) ((center_x - mScale * 30) + dnIcon.getWidth()), (int)(yPos + dnIcon.getHeight()/2 - (mScale * 2)));
				c.drawBitmap(upIcon, null, srcRect, null);

				break;
			}

			case LATENCY:
			{
				c.drawText("ms", center_x, yPos, p);

				Rect srcRect = new Rect((int) (center_x - mScale * 25), (int)(yPos - dnIcon.getHeight()/2 - (mScale * 2)), (int) ((center_x - mScale * 25) + dnIcon.getWidth()), (int)(yPos + dnIcon.getHeight()/2 - (mScale * 2)));
				c.drawBitmap(rttIcon, null, srcRect, null);

				break;
			}
		}
	}
}
