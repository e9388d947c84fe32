/*
 * Declares the contract a chart view implements to lay itself out and draw. Implementations give
 * edge offsets and label padding, report whether each label area sits inside the chart, measure
 * label sizes, choose grid, animation and label-count settings, and draw each region onto a Canvas
 * through its own method. FenShiChart overrides several of these methods.
 */
package com.sylarix.mobile.cnfin.chart;

import android.graphics.Canvas;

public interface ChartLayoutInterface {
    float chartOffsetLeft();

    float chartOffsetTop();

    float chartOffsetRight();

    float chartOffsetBottom();

    boolean isDrawTopLabelInside();

    boolean isDrawBorder();

    boolean isDrawLeftLabelInside();

    boolean isDrawRightLabelInside();

    boolean isDrawInfoLabelInside();

    float labelPaddingHorizontal();

    float labelPaddingVertical();

    float calcTopLabelMaxHeight();

    float calcLeftLabelMaxWidth();

    float calcRightLabelMaxWidth();

    public float calcBottomLabelMaxHeight();

    float calcInfoLabelMaxHeight();

    float calcMainChartRectWeight();

    boolean isDrawSubChat();

    float calcTimeLabelMaxHeight();

    boolean isDrawGridLinesHorizontal();

    boolean isDrawGridLinesVertical();

    boolean isDrawDashGridLines();

    boolean isShowFirstAnimation();

    int mainLabelCount();

    int xAxisLabelCount();

    int subLabelCount();

    /**
     * Each draw method paints one region onto the Canvas passed in and returns nothing.
     */
    void drawMainChartBackground(Canvas canvas);

    void drawSubChatBackground(Canvas canvas);

    void drawMainChat(Canvas canvas);

    void drawSubChart(Canvas canvas);

    void drawTimeLabel(Canvas canvas);

    void drawTopLabel(Canvas canvas);

    void drawLeftLabel(Canvas canvas);

    void drawRightLabel(Canvas canvas);

    void drawBottomLabel(Canvas canvas);

    void drawInfoLabel(Canvas canvas);

    void drawIndex(Canvas canvas);
}
