/*
 * Draws a fixed 600 by 400 pixel card: white background, a rectangle in the colour given to
 * setColor, a logo near the top, a wrapped phrase centred vertically and a site line near the
 * bottom. onDraw draws the phrase and site line only after setPhrase has built the phrase layout.
 * Both text layouts wrap to 500 pixels and are shifted 50 pixels right, leaving equal margins.
 */
package com.aldeno.proverb.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.ViewGroup;

import com.aldeno.proverb.R;

public class PostingView extends ViewGroup {
	public final int WIDTH = 600;
	public final int HEIGHT = 400;

	private Rect _rectangle;
	private Paint _paint;
	private TextPaint _tfPaint;
	private TextPaint _tfPaintLink;
	private Bitmap _logo;
	private StaticLayout _sl;
	private StaticLayout _slLink;
	private String _phrase;
	
	public PostingView(Context context, Bitmap logo, Typeface tf) {		
		super(context);
		_rectangle = new Rect(0, 0, WIDTH, HEIGHT);
		_paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		_tfPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		_tfPaint.setTypeface(tf);
		_tfPaint.setTextSize(34);		
		_tfPaint.setColor(Color.argb(0xff, 0x77, 0x88, 0x99));
		_tfPaintLink = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		_tfPaintLink.setTextSize(18);
		_tfPaintLink.setColor(Color.argb(200, 50, 50, 50));
		_logo = logo;
		// Without a density the bitmap is drawn at its pixel size, unscaled.
		_logo.setDensity(Bitmap.DENSITY_NONE);
		_slLink = new StaticLayout(context.getString(R.string.proverbs_site), _tfPaintLink, WIDTH - 100, Layout.Alignment.ALIGN_CENTER, 	1, 1, true);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {}
	
	public void setColor(int color) {
		_paint.setColor(color);
	}
	
	public void setPhrase(String phrase) {
		_phrase = phrase; 
		_sl = new StaticLayout(_phrase, _tfPaint, WIDTH-100, Layout.Alignment.ALIGN_CENTER, 1, 1, true);
	}
	
	public String getPhrase() {
		return _phrase;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		canvas.drawRect(_rectangle, _paint);
		// Centres a logo 168 pixels wide: (600 - 168) / 2 = 216.
		canvas.drawBitmap(_logo, (WIDTH - 168) /2, 10, _paint);
		if (_sl != null) {
			canvas.save();
			// Height of the phrase's ink bounds measured as one line, used as the per-line height.
			float h = getTextHeight(_phrase);		
			// For 2 lines at h = 30: 190 - 30 = 160, so the block centres 10 pixels above
			// mid-height.
			float y = (HEIGHT / 2.0f - 10) - _sl.getLineCount() * h / 2.0f;		
			canvas.translate(50, y);  
			_sl.draw(canvas);
			canvas.restore();
			
			canvas.save();
			canvas.translate(50, 345);
			_slLink.draw(canvas);
			canvas.restore();
		}
	}
	
	private float getTextHeight(String text) {
		Rect bounds = new Rect();
		_tfPaint.getTextBounds(text, 0, text.length(), bounds);
		return bounds.height();
	}
}
