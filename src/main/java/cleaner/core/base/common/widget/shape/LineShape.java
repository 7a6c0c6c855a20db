package cleaner.core.base.common.widget.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class LineShape implements Shape {
    @Override
    public void draw(Canvas canvas, Paint paint, RectF bounds, RectF innerBounds) {
        // Here y is half the height and not offset by bounds.top. The line extends half the inner
        // width past each side, e.g. 40..80 becomes 20..100.
        canvas.drawLine(innerBounds.left - innerBounds.width() / 2.0F, bounds.height() / 2.0F, innerBounds.right + innerBounds.width() / 2.0F, bounds.height() / 2.0F, paint);
    }

    @Override
    public boolean isStroke() {
        return true;
    }
}
