/*
 * Draws the largest circle centered in the bounds, filled or outlined as the paint's style sets,
 * ignoring the inner bounds; e.g. 100 by 60 bounds give radius 30.
 */
package cleaner.core.base.common.widget.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class CircleShape implements Shape {
    @Override
    public void draw(Canvas canvas, Paint paint, RectF bounds, RectF innerBounds) {
        float radius = Math.min(bounds.width(), bounds.height()) / 2.0F;
        canvas.drawCircle(bounds.left + bounds.width() / 2.0F, bounds.top + bounds.height() / 2.0F, radius, paint);
    }

    @Override
    public boolean isStroke() {
        return false;
    }
}
