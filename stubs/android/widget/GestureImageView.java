/*
 * Stand-in for the gesture image widget that GestureImageActivity imports and its layout inflates;
 * no registry serves it. An ImageView that moves its picture with one finger and zooms it with two
 * (pinch), through its image matrix.
 */
package android.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GestureImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private float lastX, lastY, lastSpan;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The fingers' centre moves the picture; their mean distance from it scales it. A finger
		// that is lifting counts no more, so the picture does not jump when the count changes.
		int lifting = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float x = 0, y = 0, span = 0;
		int fingers = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != lifting) {
				x += event.getX(i);
				y += event.getY(i);
				fingers++;
			}
		}
		x /= fingers;
		y /= fingers;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != lifting) {
				span += (float) Math.hypot(event.getX(i) - x, event.getY(i) - y);
			}
		}
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			matrix.postTranslate(x - lastX, y - lastY);
			if (fingers > 1 && lastSpan > 0) {
				matrix.postScale(span / lastSpan, span / lastSpan, x, y);
			}
			setImageMatrix(matrix);
		}
		lastX = x;
		lastY = y;
		lastSpan = span;
		return true;
	}
}
