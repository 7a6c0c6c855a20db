/*
 * Narrows the bounds to a square before drawing, and innerBounds plays no part.
 */
package cleaner.core.base.common.widget.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class SquareShape implements Shape {

    // Draws the largest centered square that fits into the bounds
    @Override
    public void draw(Canvas canvas, Paint paint, RectF bounds, RectF innerBounds) {
        // E.g. 100 wide by 60 high: 20 is cut from each side, giving 60 by 60. Equal sides skip
        // both branches and draw the bounds as given. A new RectF is made, so the caller's bounds
        // stay unchanged.
        if (bounds.width() > bounds.height()) {
            bounds = new RectF(bounds.left + (bounds.width() - bounds.height()) / 2.0F, bounds.top, bounds.right - (bounds.width() - bounds.height()) / 2.0F, bounds.bottom);
        } else if (bounds.width() < bounds.height()) {
            bounds = new RectF(bounds.left, bounds.top + (bounds.height() - bounds.width()) / 2.0F, bounds.right, bounds.bottom - (bounds.height() - bounds.width()) / 2.0F);
        }

        canvas.drawRect(bounds, paint);
    }

    @Override
    public boolean isStroke() {
        return false;
    }
}
