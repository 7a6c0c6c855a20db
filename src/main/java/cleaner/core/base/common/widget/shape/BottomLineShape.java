/*
 * Draws a horizontal line along the bottom edge of the bounds, reaching half the inner width past
 * each side, e.g. inner 40..80 gives 20..100.
 */
package cleaner.core.base.common.widget.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class BottomLineShape implements Shape {
    @Override
    public void draw(Canvas canvas, Paint paint, RectF bounds, RectF innerBounds) {
        canvas.drawLine(innerBounds.left - innerBounds.width() / 2.0F, bounds.bottom, innerBounds.right + innerBounds.width() / 2.0F, bounds.bottom, paint);
    }

    @Override
    public boolean isStroke() {
        return false;
    }
}
