/*
 * A text view that paints its own label. The string from setBarText is drawn twice at a fixed
 * 30-pixel bold size: first as a 4-pixel outline with a one-pixel shadow, then filled on top. The
 * text starts 10 pixels from the left and is centred vertically.
 */
package jp.melvoza.game.common.foundation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import jp.melvoza.game.common.foundation.R;
import jp.melvoza.game.common.foundation.util.LogUtil;

public class SideBarCustomTextView extends TextView {
	private Paint textPaint;
	private Paint strokePaint;
	/**
	 * The empty default means nothing extra is painted until setBarText is called. super.onDraw
	 * still draws any ordinary TextView text underneath.
	 */
	private String txt = "";
	
	public SideBarCustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LogUtil.d("dev@ debug SideBarCustomTextView");
		
		setPaint();
	}
	
	private void setPaint() {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(30);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setColor(getResources().getColor(R.color.sidebar_cell_text_color));
		textPaint.setStrokeWidth(0);
		textPaint.setStyle(Paint.Style.FILL);
		
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setTextSize(30);
		strokePaint.setTypeface(Typeface.DEFAULT_BOLD);
		strokePaint.setColor(getResources().getColor(R.color.sidebar_cell_outline_color));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(4);
		strokePaint.setShadowLayer(1, 1, 1, getResources().getColor(R.color.sidebar_cell_shade_color));
	}
	
	public void setBarText(String text) {
        txt = text;
        // invalidate schedules a redraw, so the new text appears on the next frame.
        invalidate();
    }
	
	@Override 
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
		
		if(!txt.equals("")) {
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// The ascent is negative, so negating half of ascent plus descent gives the offset
			// from the middle down to a baseline that centres the glyphs. Example: ascent -28 and
			// descent 8 give 10.
			final float center = -1 * (fm.ascent + fm.descent) / 2;
						
			final float x = 10;
			final float y = getHeight() / 2 + center;
			
			// The stroke is drawn first so the fill covers its inner half, leaving a visible
			// outline around the letters.
			canvas.drawText(txt, x, y, strokePaint);
			canvas.drawText(txt, x, y, textPaint);
		}
    }
}
