/*
 * A line chart drawn entirely on Canvas. setData copies labels and series into the view's own
 * lists and invalidates. onDraw then finds the value range over every non-null, non-NaN value,
 * lays out the legend at the top, and derives the plot rectangle from padding, tick label width
 * and legend height. It then draws the grid, axes, up to three X labels and each series path, in
 * that order. The paints and the Path are fields reused on every draw. onDraw changes textPaint's
 * alignment as it goes, so each section sets the alignment it needs.
 */
package dornera.com.environmentcloudcontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 简单折线图：坐标轴、横向网格和刻度、X 轴时间标签、多条折线和图例，全部用 Canvas 画。
 * 值为 Float.NaN 的点不画（折线在此断开）。没有数据时居中显示 emptyText。
 */
public class LineChartView extends View {

    /**
     * Series colors by index, shared by the legend swatches and the lines through colorAt.
     */
    private static final int[] COLORS = {
            0xFF1E88E5, 0xFFE53935, 0xFF43A047, 0xFFFB8C00,
            0xFF8E24AA, 0xFF00897B, 0xFF6D4C41, 0xFF546E7A
    };
    /**
     * Number of Y intervals; six grid lines are drawn, from min to max.
     */
    private static final int Y_STEPS = 5;

    /**
     * 一条折线：名称和每个 X 位置上的值（与 X 标签一一对应）。
     */
    public static class Series {
        public final String name;
        /**
         * May be shorter or longer than the label list; only the first min(values, labels) points
         * are drawn. A null value counts as a gap, like NaN.
         */
        public final List<Float> values;

        public Series(String name, List<Float> values) {
            this.name = name;
            this.values = values;
        }
    }

    private final List<String> xLabels = new ArrayList<>();
    private final List<Series> seriesList = new ArrayList<>();
    private String emptyText = "";

    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reset before each series, so one Path serves every line.
     */
    private final Path path = new Path();
    /**
     * Prints up to two decimals without trailing zeros: 12.5 stays 12.5 and 3.0 prints as 3.
     */
    private final DecimalFormat valueFormat = new DecimalFormat("#0.##");

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        axisPaint.setColor(Color.DKGRAY);
        axisPaint.setStrokeWidth(dp(1));
        gridPaint.setColor(0xFFE0E0E0);
        gridPaint.setStrokeWidth(dp(1));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(sp(10));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2));
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置数据并重画。xLabels 的个数就是每条折线的点数。
     */
    public void setData(List<String> labels, List<Series> series) {
        // The lists are refilled by copying references. Later changes to the caller's label list
        // do not show, but the Series objects and their value lists are the caller's own.
        xLabels.clear();
        seriesList.clear();
        if (labels != null) xLabels.addAll(labels);
        if (series != null) seriesList.addAll(series);
        invalidate();
    }

    public void setEmptyText(String text) {
        emptyText = text == null ? "" : text;
        invalidate();
    }

    public static int colorAt(int index) {
        // Wraps around: with eight colors, index 9 uses color 1.
        return COLORS[index % COLORS.length];
    }

    /**
     * True if any series has at least one value that is neither null nor NaN.
     */
    private boolean hasValues() {
        for (Series s : seriesList) {
            for (Float v : s.values) {
                if (v != null && !Float.isNaN(v)) return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn before the view has a size.
        if (width <= 0 || height <= 0) return;

        if (xLabels.isEmpty() || !hasValues()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(emptyText, width / 2f, height / 2f, textPaint);
            return;
        }

        // 值范围
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (Series s : seriesList) {
            for (Float v : s.values) {
                if (v == null || Float.isNaN(v)) continue;
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        // A flat range would divide by zero in the Y mapping, so it is widened by 1 each way: all
        // values 5 give 4 to 6. Otherwise 10% of the range is added at both ends, so 0..100
        // becomes -10..110.
        if (max - min < 1e-6f) {
            max += 1;
            min -= 1;
        } else {
            float pad = (max - min) * 0.1f;
            max += pad;
            min -= pad;
        }

        // 图例（顶部，按宽度换行）
        float textHeight = textPaint.getTextSize();
        float legendTop = getPaddingTop() + dp(4);
        float x = getPaddingLeft() + dp(8);
        float y = legendTop + textHeight;
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < seriesList.size(); i++) {
            String name = seriesList.get(i).name == null ? "" : seriesList.get(i).name;
            float itemWidth = dp(14) + textPaint.measureText(name) + dp(12);
            // A new row starts when an item would pass the right padding, unless the item is
            // already first in its row. A name wider than the view is therefore still drawn rather
            // than wrapping forever.
            if (x + itemWidth > width - getPaddingRight() && x > getPaddingLeft() + dp(8)) {
                x = getPaddingLeft() + dp(8);
                y += textHeight + dp(4);
            }
            dotPaint.setColor(colorAt(i));
            // The swatch is 10dp square, with its top 0.8 text heights above the baseline.
            canvas.drawRect(x, y - textHeight * 0.8f, x + dp(10), y - textHeight * 0.8f + dp(10), dotPaint);
            canvas.drawText(name, x + dp(14), y, textPaint);
            x += itemWidth;
        }

        // 绘图区
        float left = getPaddingLeft() + textPaint.measureText(valueFormat.format(max)) + dp(12);
        left = Math.max(left, getPaddingLeft() + textPaint.measureText(valueFormat.format(min)) + dp(12));
        // The plot starts 12dp below the last legend row's baseline, so more legend rows make the
        // plot shorter.
        float top = y + dp(12);
        float right = width - getPaddingRight() - dp(16);
        // Leaves room below the X axis for the tick marks and one line of time labels.
        float bottom = height - getPaddingBottom() - textHeight - dp(10);
        // If the view is too small for a plot rectangle, the grid, axes and lines are skipped; the
        // legend has already been drawn.
        if (right <= left || bottom <= top) return;

        // 横向网格和 Y 刻度
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= Y_STEPS; i++) {
            // Grid line i has the value min + (max - min) * i / 5. The range -10..110 gives ticks
            // -10, 14, 38, 62, 86 and 110.
            float value = min + (max - min) * i / Y_STEPS;
            float gy = bottom - (bottom - top) * i / Y_STEPS;
            canvas.drawLine(left, gy, right, gy, gridPaint);
            // Lowering the baseline by a third of the text height roughly centers the label on its
            // grid line.
            canvas.drawText(valueFormat.format(value), left - dp(4), gy + textHeight / 3, textPaint);
        }

        // 坐标轴
        canvas.drawLine(left, top, left, bottom, axisPaint);
        canvas.drawLine(left, bottom, right, bottom, axisPaint);

        int count = xLabels.size();
        // With a single label, stepX is 0 and points are placed at the horizontal center instead.
        float stepX = count > 1 ? (right - left) / (count - 1) : 0;

        // X 标签：首、中、尾
        int[] labelIndexes = count > 2 ? new int[]{0, (count - 1) / 2, count - 1}
                : (count == 2 ? new int[]{0, 1} : new int[]{0});
        // At most three labels are drawn. Seven labels give indexes 0, 3 and 6; two labels give
        // both ends; one label gives index 0.
        for (int k = 0; k < labelIndexes.length; k++) {
            int idx = labelIndexes[k];
            float lx = count > 1 ? left + stepX * idx : (left + right) / 2;
            // The first label is left-aligned and the last right-aligned so they stay over the
            // plot's ends. A middle label or a lone label is centered.
            if (k == 0 && count > 1) {
                textPaint.setTextAlign(Paint.Align.LEFT);
            } else if (k == labelIndexes.length - 1 && count > 1) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
            }
            canvas.drawLine(lx, bottom, lx, bottom + dp(4), axisPaint);
            canvas.drawText(shortTime(xLabels.get(idx)), lx, bottom + textHeight + dp(6), textPaint);
        }

        // 折线
        for (int i = 0; i < seriesList.size(); i++) {
            List<Float> values = seriesList.get(i).values;
            linePaint.setColor(colorAt(i));
            dotPaint.setColor(colorAt(i));
            path.reset();
            boolean penDown = false;
            // A series shorter than the labels ends early, and values beyond the label count are
            // ignored.
            int points = Math.min(values.size(), count);
            for (int j = 0; j < points; j++) {
                Float v = values.get(j);
                // A missing value lifts the pen, so the next valid point starts a new segment with
                // moveTo.
                if (v == null || Float.isNaN(v)) {
                    penDown = false;
                    continue;
                }
                float px = count > 1 ? left + stepX * j : (left + right) / 2;
                // Maps min to bottom and max to top. In the range 0..100, a value of 25 on a 200
                // px tall plot lands 50 px above bottom.
                float py = bottom - (bottom - top) * (v - min) / (max - min);
                if (penDown) {
                    path.lineTo(px, py);
                } else {
                    path.moveTo(px, py);
                    penDown = true;
                }
                // Dots are drawn only when a series has 60 points or fewer.
                if (points <= 60) {
                    canvas.drawCircle(px, py, dp(2), dotPaint);
                }
            }
            canvas.drawPath(path, linePaint);
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 只显示 "MM-dd HH:mm"。
     */
    private static String shortTime(String time) {
        if (time == null) return "";
        // Only strings at least 16 characters long with a dash at index 4 are cut to characters 5
        // through 15; anything else is shown as given.
        if (time.length() >= 16 && time.charAt(4) == '-') {
            return time.substring(5, 16);
        }
        return time;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
