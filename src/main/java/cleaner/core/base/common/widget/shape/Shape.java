/*
 * Contract for drawing a figure into outer and inner bounds, plus a stroke flag.
 */
package cleaner.core.base.common.widget.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public interface Shape {
    void draw(Canvas canvas, Paint paint, RectF bounds, RectF innerBounds);

    boolean isStroke();
}
