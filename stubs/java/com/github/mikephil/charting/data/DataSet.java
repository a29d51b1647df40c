// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting): a data set's entries (sorted by x) and their x/y range; finds entries by x.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> extends BaseDataSet<T> {
    protected List<T> mEntries;
    protected float mYMax = -Float.MAX_VALUE;
    protected float mYMin = Float.MAX_VALUE;
    protected float mXMax = -Float.MAX_VALUE;
    protected float mXMin = Float.MAX_VALUE;

    public enum Rounding {
        UP, DOWN, CLOSEST
    }

    public DataSet(List<T> entries, String label) {
        super(label);
        mEntries = entries == null ? new ArrayList<>() : entries;
        calcMinMax();
    }

    @Override
    public void calcMinMax() {
        mYMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;
        if (mEntries == null || mEntries.isEmpty()) return;
        for (T e : mEntries) calcMinMax(e);
    }

    /** The y range of the entries between two x values. */
    @Override
    public void calcMinMaxY(float fromX, float toX) {
        mYMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        if (mEntries == null || mEntries.isEmpty()) return;
        int from = getEntryIndex(fromX, Float.NaN, Rounding.DOWN);
        int to = getEntryIndex(toX, Float.NaN, Rounding.UP);
        if (to < from) return;
        for (int i = from; i <= to; i++) calcMinMaxY(mEntries.get(i));
    }

    protected void calcMinMax(T e) {
        if (e == null) return;
        // Math.min and Math.max make the range NaN once any x or y is NaN (y through calcMinMaxY
        // below); the library compares with < and >, which skip NaN values.
        mXMin = Math.min(mXMin, e.getX());
        mXMax = Math.max(mXMax, e.getX());
        calcMinMaxY(e);
    }

    protected void calcMinMaxY(T e) {
        mYMin = Math.min(mYMin, e.getY());
        mYMax = Math.max(mYMax, e.getY());
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    public List<T> getValues() {
        return mEntries;
    }

    public void setValues(List<T> values) {
        mEntries = values == null ? new ArrayList<>() : values;
        notifyDataSetChanged();
    }

    public abstract DataSet<T> copy();

    protected void copy(DataSet<?> dataSet) {
        super.copy(dataSet);
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("DataSet, label: ").append(getLabel() == null ? "" : getLabel())
                .append(", entries: ").append(mEntries.size()).append("\n");
        for (T e : mEntries) buffer.append(e.toString()).append(" ");
        return buffer.toString();
    }

    @Override
    public float getYMin() {
        return mYMin;
    }

    @Override
    public float getYMax() {
        return mYMax;
    }

    @Override
    public float getXMin() {
        return mXMin;
    }

    @Override
    public float getXMax() {
        return mXMax;
    }

    @Override
    public void clear() {
        mEntries.clear();
        notifyDataSetChanged();
    }

    @Override
    public T getEntryForXValue(float xValue, float closestToY, Rounding rounding) {
        int index = getEntryIndex(xValue, closestToY, rounding);
        return index > -1 ? mEntries.get(index) : null;
    }

    @Override
    public T getEntryForXValue(float xValue, float closestToY) {
        return getEntryForXValue(xValue, closestToY, Rounding.CLOSEST);
    }

    @Override
    public T getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    /**
     * The index of the entry at xValue, else of the one before (DOWN), after (UP) or nearest
     * (CLOSEST); among entries at the same x, the one nearest closestToY (when not NaN).
     */
    @Override
    public int getEntryIndex(float xValue, float closestToY, Rounding rounding) {
        if (mEntries == null || mEntries.isEmpty()) return -1;
        int low = 0;
        int high = mEntries.size() - 1;
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (mEntries.get(mid).getX() < xValue) low = mid + 1;
            else high = mid;
        }
        // low: the first entry with x >= xValue, or the last entry
        int closest = low;
        float x = mEntries.get(closest).getX();
        if (x != xValue) {
            if (rounding == Rounding.DOWN) {
                if (x > xValue && closest > 0) closest--;
            } else if (rounding == Rounding.CLOSEST) {
                if (x > xValue && closest > 0
                        && xValue - mEntries.get(closest - 1).getX() <= x - xValue) {
                    closest--;
                }
            } else if (rounding == Rounding.UP) {
                if (x < xValue && closest < mEntries.size() - 1) closest++;
            }
        }
        if (!Float.isNaN(closestToY)) {
            float atX = mEntries.get(closest).getX();
            int best = closest;
            for (int i = closest; i < mEntries.size() && mEntries.get(i).getX() == atX; i++) {
                if (Math.abs(mEntries.get(i).getY() - closestToY) < Math.abs(mEntries.get(best).getY() - closestToY)) {
                    best = i;
                }
            }
            closest = best;
        }
        return closest;
    }

    @Override
    public int getEntryIndex(T e) {
        return mEntries.indexOf(e);
    }

    @Override
    public List<T> getEntriesForXValue(float xValue) {
        List<T> found = new ArrayList<>();
        for (T e : mEntries) if (e.getX() == xValue) found.add(e);
        return found;
    }
}
