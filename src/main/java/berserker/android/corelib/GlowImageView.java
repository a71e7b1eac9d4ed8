/*
 * Image view that draws a translucent rounded rectangle behind its image while it is pressed.
 * onTouchEvent turns the glow on at ACTION_DOWN and off at ACTION_UP or ACTION_CANCEL, and redraws
 * only when that state changes. onDraw paints the glow first and then the image on top of it.
 */
package berserker.android.corelib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class GlowImageView extends ImageView {

	private boolean glowing = false;
	private Paint glowPaint = null;
	
	private int glowColor = Color.YELLOW;
	/**
	 * Alpha runs from 0 to 255; 60 gives a faint tint of the glow color.
	 */
	private int glowAlpha = 60;
	/**
	 * Inset on each side; e.g. a margin of 4 in a 100x50 view gives a rectangle from 4,4 to 96,46.
	 */
	private int glowMargin = 0;
	
	public GlowImageView(Context context) {
		super(context);
	}

	public GlowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GlowImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onDraw(Canvas canvas) {
		// The paint is created once, on the first draw, and reused after that.
		if (glowPaint == null) {
			glowPaint = new Paint();
			glowPaint.setAntiAlias(true);
		}
		
		if (glowing) {
			glowPaint.setColor(glowColor);
			glowPaint.setAlpha(glowAlpha);
			
			RectF rect = new RectF(glowMargin, glowMargin, getWidth() - glowMargin, getHeight() - glowMargin);
			canvas.drawRoundRect(rect, 5.0F, 5.0F, glowPaint);
		}
		
		// Drawing the image after the glow keeps the image above it.
		super.onDraw(canvas);
	}

	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		boolean wasGlowing = glowing;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
	    	glowing = true;
	    	break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			glowing = false;
	        break;
		}
		
	    if (glowing != wasGlowing) {
	    	invalidate();
	    }
	    
	    // Returning true keeps this view receiving the rest of the gesture, so the UP or CANCEL
	    // that ends the glow arrives here.
	    return true;
	}

	public void setGlowAlpha(int alpha) {
		glowAlpha = alpha;
	}
	
	public void setGlowColor(int color) {
		glowColor = color;
	}
	
	public void setGlowMargin(int margin) {
		glowMargin = margin;
	}

}
