package cleaner.core.base.common.widget.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class LineShape implements Shape {
    @Override
    public void draw(Canvas canvas, Paint paint, RectF bounds, RectF innerBounds) {
        // The line runs through the middle of the bounds and extends half the inner width past
        // each side, e.g. 40..80 becomes 20..100.
        canvas.drawLine(innerBounds.left - innerBounds.width() / 2.0F, bounds.centerY(), innerBounds.right + innerBounds.width() / 2.0F, bounds.centerY(), paint);
    }

    @Override
    public boolean isStroke() {
        return true;
    }
}
