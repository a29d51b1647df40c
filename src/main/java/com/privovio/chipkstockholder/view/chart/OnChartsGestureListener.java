package com.privovio.chipkstockholder.view.chart;

import android.graphics.Matrix;

import com.github.mikephil.charting.charts.BarLineChartBase;

import java.util.ArrayList;
import java.util.List;

/**
 * One gesture listener shared by charts that scroll and zoom together along x. The chart the user
 * touches is the interact chart (set by the charts' touch listeners); syncChartsMatrix copies its
 * x scale and x translation to the other charts, each keeping its own y.
 */
public abstract class OnChartsGestureListener extends ChartGestureListener {

    private final List<BarLineChartBase<?>> charts;

    private BarLineChartBase<?> interactChart;

    public OnChartsGestureListener(List<? extends BarLineChartBase<?>> charts) {
        this.charts = new ArrayList<>(charts);
    }

    public BarLineChartBase<?> getInteractChart() {
        return interactChart;
    }

    public void setInteractChart(BarLineChartBase<?> interactChart) {
        this.interactChart = interactChart;
    }

    public List<BarLineChartBase<?>> getCharts() {
        return charts;
    }

    /**
     * Copies the interact chart's x scale and x translation to the other charts; nothing happens
     * before a chart is touched.
     */
    public void syncChartsMatrix() {
        BarLineChartBase<?> source = interactChart;
        if (source == null) {
            return;
        }
        float[] sourceValues = new float[9];
        source.getViewPortHandler().getMatrixTouch().getValues(sourceValues);
        for (BarLineChartBase<?> target : charts) {
            if (target == source) {
                continue;
            }
            Matrix targetMatrix = target.getViewPortHandler().getMatrixTouch();
            float[] targetValues = new float[9];
            targetMatrix.getValues(targetValues);
            targetValues[Matrix.MSCALE_X] = sourceValues[Matrix.MSCALE_X];
            targetValues[Matrix.MTRANS_X] = sourceValues[Matrix.MTRANS_X];
            targetMatrix.setValues(targetValues);
            target.getViewPortHandler().refresh(targetMatrix, target, true);
        }
    }
}
