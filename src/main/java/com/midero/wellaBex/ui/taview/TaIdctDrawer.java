/*
 * Static helpers that paint technical-analysis charts onto an Android Canvas: a KD band filled
 * between two indicator series, cross markers, an area chart, dots, polylines, value bars, bars
 * around a middle value, and candlesticks with extreme-price labels and dividend markers. Every
 * public method takes the same window arguments. The visible bars run from iSIdx to iEIdx, vX
 * holds each bar's x offset from the rect's left edge (bar i at vX[i - iSIdx]), and dbUpV/dbDnV
 * set the value range that TaIdctUtil.getTransLoc turns into pixel rows. The caller's Paint is
 * shared: most methods reset it and then change its style, colour, shader or stroke, and do not
 * restore it afterwards.
 */
package com.midero.wellaBex.ui.taview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.midero.aBkManager.symbol.DividendData;
import com.midero.aBkManager.symbol.HistoryData;
import com.midero.wellaBex.FGManager.FGDefine;

import java.util.Vector;

/**
 * Stateless drawing routines; the only private helper is getIntersection, which drawKDGradient
 * uses to find where its K and D polylines cross.
 */
public class TaIdctDrawer {

    /**
     * Returns where the two infinite lines through (L1P1, L1P2) and (L2P1, L2P2) meet, or null for
     * parallel lines or an infinite result; the point is not limited to either segment. Example:
     * lines (0,0)-(2,2) and (0,2)-(2,0) give a denominator of -8 and a numerator of -4, so U = 0.5
     * and the point is (1,1).
     */
    private static PointF getIntersection(PointF L1P1, PointF L1P2, PointF L2P1, PointF L2P2) {
        float L1DX, L2DX, L1DY, L2DY, FX, FY;
        float U, L1D, L2D, AD;
        PointF IP;
        L1DX = L1P2.x - L1P1.x;
        L2DX = L2P2.x - L2P1.x;
        L1DY = L1P2.y - L1P1.y;
        L2DY = L2P2.y - L2P1.y;
        FX = L1P1.x - L2P1.x;
        FY = L1P1.y - L2P1.y;
        L1D = (float) Math.sqrt(L1DX * L1DX + L1DY * L1DY);
        L2D = (float) Math.sqrt(L2DX * L2DX + L2DY * L2DY);
        // AD is the cosine of the angle between the two direction vectors, so it equals ±1 exactly
        // when the lines are parallel or anti-parallel.
        AD = (L1DX * L2DX + L1DY * L2DY) / (L1D * L2D);

        // Only an exact ±1 is rejected here; nearly parallel lines whose cosine rounds to
        // something else continue and are handled by the infinity test below.
        if (Math.abs(AD) == 1) {
            return null;
        } else {
            IP = new PointF(0, 0);

            U = L2DY * L1DX - L2DX * L1DY;
            U = (L2DX * FY - L2DY * FX) / U;

            IP.x = L1P1.x + U * L1DX;
            IP.y = L1P1.y + U * L1DY;

            // A zero cross product divides to an infinite U, which turns up here as an infinite
            // coordinate.
            if ((IP.x == Float.NEGATIVE_INFINITY) || (IP.x == Float.POSITIVE_INFINITY) || (IP.y == Float.NEGATIVE_INFINITY) || (IP.y == Float.POSITIVE_INFINITY)) {
                return null;
            } else {
                return IP;
            }
        }
    }

    /**
     * Fills the area between the K and D polylines one stretch at a time, where a stretch ends at
     * each bar where K and D swap order and at the last visible bar. The stretch where K was on or
     * above D gets KD_GAIN_GRADIENT; the stretch where K was below gets KD_LOSS_GRADIENT. Points
     * pile up in m_vKLoc/m_vDLoc until a stretch is flushed. After that only the last point, or
     * the crossing point plus the last point, is kept, so the next stretch starts at the cross.
     */
    public static void drawKDGradient(Canvas canvas, Paint paint, Rect boundRect, Vector<Float> vX, int iSIdx, int iEIdx,
                                      double dbUpV, double dbDnV, TaIdctDataObj dataK, TaIdctDataObj dataD) {
        int i;
        float fKChartX;
        double dKValue, dDValue;
        float fBarWidth = 0.0f;
        boolean bIsKGreater = true;
        boolean bDrawPath = false;
        boolean bUseGreaterShader = false;
        boolean bLastIdxCross = false;

        int iCnt = vX.size();
        PointF ptIntersection = null;
        PointF pt1 = new PointF(0, 0), pt2 = new PointF(0, 0), pt3 = new PointF(0, 0), pt4 = new PointF(0, 0);
        Vector<PointF> m_vDLoc = new Vector<PointF>();
        Vector<PointF> m_vKLoc = new Vector<PointF>();
        Path path = new Path();

        // fBarWidth is the gap between the last two x offsets. It bounds how far left of the last
        // bar a crossing point may lie and still be used. With a single visible bar it stays 0.
        if (iEIdx - iSIdx > 0) {
            if (iEIdx - iSIdx >= iCnt)
                return;
            float fVal1 = vX.get(iEIdx - iSIdx).floatValue();
            if (iEIdx - iSIdx - 1 >= iCnt)
                return;
            float fVal2 = vX.get(iEIdx - iSIdx - 1).floatValue();
            fBarWidth = fVal1 - fVal2;
        }

        // Seeds the K-above-D state from the bar just before the window, so a cross on the first
        // visible bar is still detected; with iSIdx 0 the state starts as K above.
        if (iSIdx > 0) {
            dKValue = dataK.getDataByIdx(iSIdx - 1);
            dDValue = dataD.getDataByIdx(iSIdx - 1);
            if (dKValue >= dDValue)
                bIsKGreater = true;
            else
                bIsKGreater = false;
        }

        // The gradient spans from the row of the highest K or D value in the window to the row of
        // the lowest, so both colour ramps cover the band's whole height.
        double dKMax = TaIdctUtil.getDoubleMax(dataK, iSIdx, iEIdx);
        double dDMax = TaIdctUtil.getDoubleMax(dataD, iSIdx, iEIdx);
        double dKMin = TaIdctUtil.getDoubleMin(dataK, iSIdx, iEIdx);
        double dDMin = TaIdctUtil.getDoubleMin(dataD, iSIdx, iEIdx);
        double dMax = dKMax;
        double dMin = dKMin;
        if (dDMax > dKMax)
            dMax = dDMax;
        if (dDMin < dKMin)
            dMin = dDMin;
        // getTransLoc is given the same rect and value range as the plotted points, so the
        // gradient rows line up with them.
        int iTopLoc = TaIdctUtil.getTransLoc(boundRect.top, boundRect.bottom, dbUpV, dbDnV, dMax);
        int iBotLoc = TaIdctUtil.getTransLoc(boundRect.top, boundRect.bottom, dbUpV, dbDnV, dMin);

        // Both shaders are built once and reused for every stretch; the x values are 0 because the
        // ramp only varies vertically.
        LinearGradient lgKGreater = new LinearGradient(0, iTopLoc, 0, iBotLoc,
                TaDefine.KD_GAIN_GRADIENT,
                null, Shader.TileMode.CLAMP);

        LinearGradient lgKLess = new LinearGradient(0, iTopLoc, 0, iBotLoc,
                TaDefine.KD_LOSS_GRADIENT,
                null, Shader.TileMode.CLAMP);

        // The loop stops at iEIdx or when vX runs out, whichever is first.
        for (i = iSIdx; i <= iEIdx && i - iSIdx < vX.size(); i++) {
            dKValue = dataK.getDataByIdx(i);
            dDValue = dataD.getDataByIdx(i);

            int iKLoc = TaIdctUtil.getTransLoc(boundRect.top, boundRect.bottom, dbUpV, dbDnV, dataK.getDataByIdx(i));
            int iDLoc = TaIdctUtil.getTransLoc(boundRect.top, boundRect.bottom, dbUpV, dbDnV, dataD.getDataByIdx(i));
            fKChartX = boundRect.left + vX.get(i - iSIdx).floatValue();

            m_vKLoc.add(new PointF(fKChartX, iKLoc));
            m_vDLoc.add(new PointF(fKChartX, iDLoc));

            // A stretch closes when K crosses D: from above to strictly below, or from below to
            // strictly above. bUseGreaterShader records the side K held before the cross, which is
            // the side of the stretch being filled.
            if (bIsKGreater) {
                if (dKValue < dDValue) {
                    bDrawPath = true;
                    bUseGreaterShader = true;
                    if (i == iEIdx)
                        bLastIdxCross = true;
                }
            } else {
                if (dKValue > dDValue) {
                    bDrawPath = true;
                    bUseGreaterShader = false;
                    if (i == iEIdx)
                        bLastIdxCross = true;
                }
            }

            // At the last index without a cross, the leftover stretch is flushed too. Its side is
            // the side K held at the previous bar, since no cross happened at this one.
            if (i == iEIdx && bLastIdxCross == false) {
                bDrawPath = true;
                bUseGreaterShader = bIsKGreater;
            }

            // The state is updated after the cross test, so the test always compares against the
            // previous bar; a tie counts as K above.
            if (dKValue >= dDValue)
                bIsKGreater = true;
            else
                bIsKGreater = false;

            // Builds one closed polygon: forward along K, then back along D, then back to K's
            // first point. When the last K and D segments cross inside the final bar gap, both
            // sides end at the crossing point instead of at the last bar.
            if (bDrawPath) {
                path.moveTo(m_vKLoc.elementAt(0).x, m_vKLoc.elementAt(0).y);

                ptIntersection = null;
                boolean bIntersectionValid = false;
                // Only the final segment is tested for a crossing, because the stretch is flushed
                // as soon as the order changes.
                for (int j = 1; j < m_vKLoc.size(); j++) {
                    if (j == m_vKLoc.size() - 1) {
                        pt1.set(m_vKLoc.elementAt(j - 1).x, m_vKLoc.elementAt(j - 1).y);
                        pt2.set(m_vKLoc.elementAt(j).x, m_vKLoc.elementAt(j).y);
                        pt3.set(m_vDLoc.elementAt(j - 1).x, m_vDLoc.elementAt(j - 1).y);
                        pt4.set(m_vDLoc.elementAt(j).x, m_vDLoc.elementAt(j).y);
                        ptIntersection = getIntersection(pt1, pt2, pt3, pt4);

                        if (ptIntersection != null) {
                            // The crossing is accepted only if it lies between the last bar and
                            // one bar width to its left. Example: bars at x 10 and 20 give
                            // fBarWidth 10, so a crossing at x 14 (20 - 14 = 6) is used and one at
                            // x 25 is not.
                            if (m_vKLoc.elementAt(j).x - ptIntersection.x >= 0
                                    && m_vKLoc.elementAt(j).x - ptIntersection.x <= fBarWidth)
                                bIntersectionValid = true;
                            else
                                bIntersectionValid = false;
                        }

                        if (ptIntersection != null && bIntersectionValid)
                            path.lineTo(ptIntersection.x, ptIntersection.y);
                        else
                            path.lineTo(m_vKLoc.elementAt(j).x, m_vKLoc.elementAt(j).y);
                    } else
                        path.lineTo(m_vKLoc.elementAt(j).x, m_vKLoc.elementAt(j).y);
                }
                // With a valid crossing, the last D point is skipped, so the D side starts at the
                // second-to-last point and meets K at the crossing.
                for (int j = m_vDLoc.size() - 1; j >= 0; j--) {
                    if (j == m_vDLoc.size() - 1) {
                        if (ptIntersection == null || bIntersectionValid == false)
                            path.lineTo(m_vDLoc.elementAt(j).x, m_vDLoc.elementAt(j).y);
                    } else
                        path.lineTo(m_vDLoc.elementAt(j).x, m_vDLoc.elementAt(j).y);
                }
                // Closes the polygon at K's first point; for a stretch that began at a cross, this
                // is the crossing point inserted by the previous flush.
                path.lineTo(m_vKLoc.elementAt(0).x, m_vKLoc.elementAt(0).y);

                paint.reset();
                paint.setStyle(Paint.Style.FILL);
                // The paint is reset first, so earlier colour or stroke settings do not affect the
                // fill.
                if (bUseGreaterShader)
                    paint.setShader(lgKGreater);
                else
                    paint.setShader(lgKLess);
                canvas.drawPath(path, paint);

                // Drops every point but the last bar's, which starts the next stretch.
                while (m_vKLoc.size() > 1) {
                    m_vKLoc.removeElementAt(0);
                    m_vDLoc.removeElementAt(0);
                }
                // The crossing point is put in front of the last bar's points in both lists, so
                // the next stretch's polygon starts exactly where this one ended.
                if (ptIntersection != null && bIntersectionValid) {
                    m_vKLoc.insertElementAt(ptIntersection, 0);
                    m_vDLoc.insertElementAt(ptIntersection, 0);
                }

                path.reset();
                bDrawPath = false;
            }
        }
    }

    /**
     * Draws a small triangle at K's row on each bar where K crosses D. A red triangle points up
     * with its base below K when K moves above D; a green one points down with its base above K
     * when K moves below. Bars where K equals D are skipped outright and leave the state
     * unchanged, so K touching D and then going back does not count as a cross.
     */
    public static void drawKDCrossTriangle(Canvas canvas, Paint paint, Rect boundRect, Vector<Float> vX, int iSIdx, int iEIdx,
                                           double dbUpV, double dbDnV, TaIdctDataObj dataK, TaIdctDataObj dataD) {
        int i, iYLoc;
        float fKChartXL, fKChartXM, fKChartXR;
        double dKValue, dDValue;
        float fXExtend = 0.0f;
        float fLeftMin = 1.5f;
        boolean bIsKGreater = true;
        boolean bDrawTriangle = false;

        float fTriangleHeight = 10.0f;
        int iCnt = vX.size();
        Path path = new Path();

        // As in drawKDGradient, the state is seeded from the bar just before the window.
        if (iSIdx > 0) {
            dKValue = dataK.getDataByIdx(iSIdx - 1);
            dDValue = dataD.getDataByIdx(iSIdx - 1);
            if (dKValue >= dDValue)
                bIsKGreater = true;
            else
                bIsKGreater = false;
        }
        // fXExtend is half the last bar gap less half a pixel. Example: a gap of 12 gives 5.5, so
        // each triangle is 11 pixels wide.
        if (iEIdx - iSIdx > 0) {
            if (iEIdx - iSIdx >= iCnt)
                return;
            float fVal1 = vX.get(iEIdx - iSIdx).floatValue();
            if (iEIdx - iSIdx - 1 >= iCnt)
                return;
            float fVal2 = vX.get(iEIdx - iSIdx - 1).floatValue();
            fXExtend = (fVal1 - fVal2) / 2.0f - 0.5f;
        }

        paint.setStyle(Paint.Style.FILL);
        for (i = iSIdx; i <= iEIdx && i - iSIdx < vX.size(); i++) {
            dKValue = dataK.getDataByIdx(i);
            dDValue = dataD.getDataByIdx(i);
            // A tie neither triggers nor updates the state, unlike drawKDGradient, where a tie
            // counts as K above.
            if (dKValue == dDValue)
                continue;

            // Only a strict change of order sets bDrawTriangle.
            if (bIsKGreater) {
                if (dKValue < dDValue) {
                    bDrawTriangle = true;
                }
            } else {
                if (dKValue > dDValue) {
                    bDrawTriangle = true;
                }
            }

            // The new state also picks the triangle's colour and direction below.
            if (dKValue >= dDValue)
                bIsKGreater = true;
            else
                bIsKGreater = false;

            if (bDrawTriangle) {
                fKChartXM = boundRect.left + vX.get(i - iSIdx).floatValue();
                // The left corner is clamped to an x of at least 1.5; the middle and right corners
                // are not moved.
                fKChartXL = fKChartXM - fXExtend;
                if (fKChartXL < fLeftMin)
                    fKChartXL = fLeftMin;    // 避免最左邊的 K線移動至 boundRect 之外
                fKChartXR = fKChartXM + fXExtend;

                // The apex sits on K's own row for this bar.
                iYLoc = TaIdctUtil.getTransLoc(boundRect.top, boundRect.bottom, dbUpV, dbDnV, dataK.getDataByIdx(i));
                path.reset();
                // Screen y grows downward, so adding fTriangleHeight puts the base below the apex,
                // making the triangle point up.
                if (bIsKGreater) {
                    paint.setColor(Color.RED);
                    path.moveTo(fKChartXL, iYLoc + fTriangleHeight);
                    path.lineTo(fKChartXM, iYLoc);
                    path.lineTo(fKChartXR, iYLoc + fTriangleHeight);
                    path.lineTo(fKChartXL, iYLoc + fTriangleHeight);
                } else {
                    paint.setColor(Color.GREEN);
                    path.moveTo(fKChartXL, iYLoc - fTriangleHeight);
                    path.lineTo(fKChartXM, iYLoc);
                    path.lineTo(fKChartXR, iYLoc - fTriangleHeight);
                    path.lineTo(fKChartXL, iYLoc - fTriangleHeight);
                }
                canvas.drawPath(path, paint);
                bDrawTriangle = false;
            }
        }
    }

    /**
     * Fills the area under the closing-value line with a vertical gradient from the caller's
     * colours. The path starts one pixel inside the bottom-left corner and rises to the first
     * close at the left edge. It runs through each bar's close, runs on level to the right edge,
     * then drops to the bottom and closes. Drawing is clipped to bndRect and the canvas state is
     * restored at the end.
     */
    public static void drawKChartGradient(Canvas canvas, Paint paint, int[] arintGradientParam, Rect bndRect,
                                          Vector<Float> vX, int iSIdx, int iEIdx, double dbUpV, double dbDnV, HistoryData taData) {
        int i, iYC = 0;
        float fKChartX;
        double dbC;
        int iUpY = bndRect.top;
        int iDnY = bndRect.bottom;
        Path path = new Path();
        boolean bInit = false;

        canvas.save();
        canvas.clipRect(bndRect);
        paint.reset();
        paint.setStyle(Paint.Style.FILL);

        // The one-pixel inset keeps the outline's edges inside the clip rect.
        path.moveTo(bndRect.left + 1, iDnY - 1);

        for (i = iSIdx; i <= iEIdx && i - iSIdx < vX.size(); i++) {
            fKChartX = bndRect.left + vX.get(i - iSIdx).floatValue();
            dbC = taData.getDoubleValue(i, 3);
            iYC = TaIdctUtil.getTransLoc(iUpY, iDnY, dbUpV, dbDnV, dbC);
            // On the first bar the path first rises vertically at the left edge, so the fill
            // reaches the rect's left side even when the first bar's x is further right.
            if (bInit == false) {
                path.lineTo(bndRect.left + 1, iYC);
                bInit = true;
            }
            path.lineTo(fKChartX, iYC);
        }

        // Continues the last close level to the right edge before closing along the bottom.
        path.lineTo(bndRect.right - 1, iYC);
        path.lineTo(bndRect.right - 1, iDnY - 1);
        path.lineTo(bndRect.left + 1, iDnY - 1);

        // The ramp covers the full rect height, so the colour at a given row does not depend on
        // where the line is; with null positions the colours are spread evenly.
        LinearGradient lg = new LinearGradient(0, iUpY, 0, iDnY,
                arintGradientParam,
                null, Shader.TileMode.CLAMP);

        paint.reset();
        paint.setShader(lg);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * Plots one anti-aliased point per visible bar at the row for vVal's value, clipped to
     * bndRect.
     */
    public static void drawDot(Canvas canvas, Paint paint, int iColor, Rect bndRect,
                               Vector<Float> vX, int iSIdx, int iEIdx, double dbUpV, double dbDnV, TaIdctDataObj vVal,
                               float width) {
        int i;
        int dY;
        float dX;

        canvas.save();
        canvas.clipRect(bndRect);
        paint.reset();
        if (width > 0)            // width 為 0 代表點的大小為系統預設值 (Ex: width = 0.0f)
            paint.setStrokeWidth(5.0f);
        paint.setColor(iColor);
        paint.setAntiAlias(true);

        // The canvas is clipped, so points outside bndRect are not shown.
        for (i = iSIdx; i <= iEIdx && i - iSIdx < vX.size(); i++) {
            dX = bndRect.left + vX.get(i - iSIdx).floatValue();
            dY = TaIdctUtil.getTransLoc(bndRect.top, bndRect.bottom, dbUpV, dbDnV, vVal.getDataByIdx(i));
            canvas.drawPoint(dX, dY, paint);
        }

        canvas.restore();
    }

    /**
     * Joins consecutive vVal values with straight segments, clipped to bndRect. It needs at least
     * one entry in vX and a value at iSIdx, because the first point is read before the loop.
     */
    public static void drawLine(Canvas canvas, Paint paint, int iColor, Rect bndRect,
                                Vector<Float> vX, int iSIdx, int iEIdx, double dbUpV, double dbDnV, TaIdctDataObj vVal, float width) {
        int i, iY1, iY2;
        float fX1, fX2;

        canvas.save();
        canvas.clipRect(bndRect);

        // The first point uses vX[0] with the value at iSIdx, matching the window's index mapping.
        fX1 = bndRect.left + vX.get(0).floatValue();
        iY1 = TaIdctUtil.getTransLoc(bndRect.top, bndRect.bottom, dbUpV, dbDnV, vVal.getDataByIdx(iSIdx));

        paint.reset();
        if (width > 0)            // width 為 0 代表線寬為系統預設值(Ex: width = 0.0f)
            paint.setStrokeWidth(width);
        paint.setColor(iColor);
        paint.setAntiAlias(true);

        // Each segment reuses the previous end point as its start, so only one new point is
        // computed per bar.
        for (i = iSIdx + 1; i <= iEIdx && i - iSIdx < vX.size(); i++) {
            fX2 = bndRect.left + vX.get(i - iSIdx).floatValue();
            iY2 = TaIdctUtil.getTransLoc(bndRect.top, bndRect.bottom, dbUpV, dbDnV, vVal.getDataByIdx(i));
            canvas.drawLine(fX1, iY1, fX2, iY2, paint);
            fX1 = fX2;
            iY1 = iY2;
        }

        canvas.restore();
    }

    /**
     * Same as drawLine, except that each new end point's row is pulled one pixel inside bndRect
     * before the segment is drawn.
     */
    public static void drawLine_adjust(Canvas canvas, Paint paint, int iColor, Rect bndRect,
                                       Vector<Float> vX, int iSIdx, int iEIdx, double dbUpV, double dbDnV, TaIdctDataObj vVal, float width) {
        int i, iY1, iY2;
        float fX1, fX2;

        canvas.save();
        canvas.clipRect(bndRect);

        fX1 = bndRect.left + vX.get(0).floatValue();
        iY1 = TaIdctUtil.getTransLoc(bndRect.top, bndRect.bottom, dbUpV, dbDnV, vVal.getDataByIdx(iSIdx));

        paint.reset();
        if (width > 0)            // width 為 0 代表線寬為系統預設值(Ex: width = 0.0f)
            paint.setStrokeWidth(width);
        paint.setColor(iColor);
        paint.setAntiAlias(true);

        for (i = iSIdx + 1; i <= iEIdx && i - iSIdx < vX.size(); i++) {
            fX2 = bndRect.left + vX.get(i - iSIdx).floatValue();
            iY2 = TaIdctUtil.getTransLoc(bndRect.top, bndRect.bottom, dbUpV, dbDnV, vVal.getDataByIdx(i));
            // Example: with bottom 300, a row of 305 becomes 299; with top 50, a row of 40 becomes
            // 51. The clamped row then becomes the next segment's start.
            if (iY2 >= bndRect.bottom)
                iY2 = bndRect.bottom - 1;
            if (iY2 <= bndRect.top)
                iY2 = bndRect.top + 1;
            canvas.drawLine(fX1, iY1, fX2, iY2, paint);
            fX1 = fX2;
            iY1 = iY2;
        }

        canvas.restore();
    }

    /**
     * Draws one rounded bar per visible bar, from the row of item iItemNo's value down to the row
     * of dbDnV. Its colour follows item 3 (read as the close) against the previous bar's: red with
     * COLOR_GAIN_GRADIENT when higher, green with COLOR_LOSS_GRADIENT when lower, white with
     * COLOR_FAIR_GRADIENT when equal.
     */
    public static void drawBarChart(Canvas canvas, Paint paint, Vector<Float> vX,
                                    int iSIdx, int iEIdx, Rect bndRect, double dbUpV, double dbDnV,
                                    int iItemNo, HistoryData taData) {
        int i, iYV, iYUp, iYDn;
        float fXExtend = 0.0f, fKChartXM, fKChartXL, fKChartXR;
        double dbVal, dbPrvC = 0, dbC;
        LinearGradient lg;
        int iCnt = vX.size();
        int iUpY = bndRect.top;
        int iDnY = bndRect.bottom;
        RectF rectf = new RectF();
        float fLeftMin = 1.5f;

        // Bar half-width from the last x gap, as in drawKDCrossTriangle; returns early without
        // drawing if the window is longer than vX.
        if (iEIdx - iSIdx > 0) {
            if (iEIdx - iSIdx >= iCnt)
                return;
            float fVal1 = vX.get(iEIdx - iSIdx).floatValue();
            if (iEIdx - iSIdx - 1 >= iCnt)
                return;
            float fVal2 = vX.get(iEIdx - iSIdx - 1).floatValue();
            fXExtend = (fVal1 - fVal2) / 2.0f - 0.5f;
        }

        paint.reset();
        paint.setStyle(Paint.Style.FILL);

        for (i = iSIdx; i <= iEIdx && i - iSIdx < vX.size(); i++) {
            fKChartXM = bndRect.left + vX.get(i - iSIdx).floatValue();
            fKChartXL = fKChartXM - fXExtend;
            if (fKChartXL < fLeftMin)                    // 避免最左邊的 K線移動至 bndRect 之外
                fKChartXL = fLeftMin;
            fKChartXR = fKChartXM + fXExtend;
            dbVal = taData.getDoubleValue(i, iItemNo);
            // The previous close is re-read from index i - 1 on each bar; index 0 has no previous
            // bar.
            if (i == 0) {
                dbPrvC = 0;
            } else {
                dbPrvC = taData.getDoubleValue(i - 1, 3);
            }

            dbC = taData.getDoubleValue(i, 3);
            // iYUp is only used to detect a bar that reaches exactly the row of dbUpV.
            iYV = TaIdctUtil.getTransLoc(iUpY, iDnY, dbUpV, dbDnV, dbVal);
            iYUp = TaIdctUtil.getTransLoc(iUpY, iDnY, dbUpV, dbDnV, dbUpV);
            iYDn = TaIdctUtil.getTransLoc(iUpY, iDnY, dbUpV, dbDnV, dbDnV);
            // Moves such a bar one pixel down.
            if (iYUp == iYV)
                iYV++;

            // The gradient runs left to right across the bar, so its shading is the same on every
            // row.
            if (i == 0) {    // 最左邊的 bar chart 固定為平盤顏色
                paint.setColor(Color.WHITE);
                lg = new LinearGradient(fKChartXL, 0, fKChartXR, 0,
                        TaDefine.COLOR_FAIR_GRADIENT,
                        null, Shader.TileMode.CLAMP);
            } else if (dbC > dbPrvC) {
                paint.setColor(Color.RED);
                lg = new LinearGradient(fKChartXL, 0, fKChartXR, 0,
                        TaDefine.COLOR_GAIN_GRADIENT,
                        null, Shader.TileMode.CLAMP);
            } else if (dbC < dbPrvC) {
                paint.setColor(Color.GREEN);
                lg = new LinearGradient(fKChartXL, 0, fKChartXR, 0,
                        TaDefine.COLOR_LOSS_GRADIENT,
                        null, Shader.TileMode.CLAMP);
            } else {
                paint.setColor(Color.WHITE);
                lg = new LinearGradient(fKChartXL, 0, fKChartXR, 0,
                        TaDefine.COLOR_FAIR_GRADIENT,
                        null, Shader.TileMode.CLAMP);
            }
            // The bar spans from the value's row to the dbDnV row.
            rectf.set(fKChartXL, iYV, fKChartXR, iYDn);
            paint.setShader(lg);
            canvas.drawRoundRect(rectf, 2, 2, paint);
            dbPrvC = dbC;
        }
    }

    /**
     * Same as the item-number overload, but the bar height comes from vVal while the colour still
     * comes from taData's item 3.
     */
    public static void drawBarChart(Canvas canvas, Paint paint, Vector<Float> vX,
                                    int iSIdx, int iEIdx, Rect bndRect, double dbUpV, double dbDnV,
                                    TaIdctDataObj vVal, HistoryData taData) {
        int i, iYV, iYUp, iYDn;
        float fXExtend = 0.0f, fKChartXM, fKChartXL, fKChartXR;
        double dbVal, dbPrvC = 0, dbC;
        LinearGradient lg;

        int iCnt = vX.size();
        int iUpY = bndRect.top;
        int iDnY = bndRect.bottom;
        RectF rectf = new RectF();
        float fLeftMin = 1.5f;

        if (iEIdx - iSIdx > 0) {
            if (iEIdx - iSIdx >= iCnt)
                return;
            float fVal1 = vX.get(iEIdx - iSIdx).floatValue();
            if (iEIdx - iSIdx - 1 >= iCnt)
                return;
            float fVal2 = vX.get(iEIdx - iSIdx - 1).floatValue();
            fXExtend = (fVal1 - fVal2) / 2.0f - 0.5f;
        }
        paint.reset();
        paint.setStyle(Paint.Style.FILL);

        for (i = iSIdx; i <= iEIdx && i - iSIdx < vX.size(); i++) {
            fKChartXM = bndRect.left + vX.get(i - iSIdx).floatValue();
            fKChartXL = fKChartXM - fXExtend;
            if (fKChartXL < fLeftMin)                    // 避免最左邊的 K線移動至 bndRect 之外
                fKChartXL = fLeftMin;
            fKChartXR = fKChartXM + fXExtend;
            // Only this value source differs from the other overload; clamping, colouring and
            // shape are the same.
            dbVal = vVal.getDataByIdx(i);
            if (i == 0) {
                dbPrvC = 0;
            } else {
                dbPrvC = taData.getDoubleValue(i - 1, 3);
            }

            dbC = taData.getDoubleValue(i, 3);
            iYV = TaIdctUtil.getTransLoc(iUpY, iDnY, dbUpV, dbDnV, dbVal);
            iYUp = TaIdctUtil.getTransLoc(iUpY, iDnY, dbUpV, dbDnV, dbUpV);
            iYDn = TaIdctUtil.getTransLoc(iUpY, iDnY, dbUpV, dbDnV, dbDnV);
            if (iYUp == iYV) {
                iYV++;
            }

            if (i == 0) {    // 最左邊的 bar chart 固定為平盤顏色
                paint.setColor(Color.WHITE);
                lg = new LinearGradient(fKChartXL, 0, fKChartXR, 0,
                        TaDefine.COLOR_FAIR_GRADIENT,
                        null, Shader.TileMode.CLAMP);
            } else if (dbC > dbPrvC) {
                paint.setColor(Color.RED);
                lg = new LinearGradient(fKChartXL, 0, fKChartXR, 0,
                        TaDefine.COLOR_GAIN_GRADIENT,
                        null, Shader.TileMode.CLAMP);
            } else if (dbC < dbPrvC) {
                paint.setColor(Color.GREEN);
                lg = new LinearGradient(fKChartXL, 0, fKChartXR, 0,
                        TaDefine.COLOR_LOSS_GRADIENT,
                        null, Shader.TileMode.CLAMP);
            } else {
                paint.setColor(Color.WHITE);
                lg = new LinearGradient(fKChartXL, 0, fKChartXR, 0,
                        TaDefine.COLOR_FAIR_GRADIENT,
                        null, Shader.TileMode.CLAMP);
            }
            rectf.set(fKChartXL, iYV, fKChartXR, iYDn);
            paint.setShader(lg);
            canvas.drawRoundRect(rectf, 2, 2, paint);
            dbPrvC = dbC;
        }
    }

    /**
     * Draws bars that start at dbMid's row and grow up or down to each value. A bar at or above
     * the middle is red with COLOR_GAIN_GRADIENT; one below is green with COLOR_LOSS_GRADIENT.
     */
    public static void drawMidBarChart(Canvas canvas, Paint paint, double dbMid, Rect bndRect, Vector<Float> vX,
                                       int iSIdx, int iEIdx, double dbUpVal, double dbDnVal, TaIdctDataObj vVal) {
        int i, iYVal, iYMid;
        float fKChartXL, fKChartXR, fXExtend = 0.0f, fKChartXM;
        double dbVal;
        int iUpY = bndRect.top;
        int iDnY = bndRect.bottom;
        int iCnt = vX.size();
        RectF rectf = new RectF();
        float fLeftMin = 1.5f;

        if (iEIdx - iSIdx > 0) {
            if (iEIdx - iSIdx >= iCnt)
                return;
            float fVal1 = vX.get(iEIdx - iSIdx).floatValue();
            if (iEIdx - iSIdx - 1 >= iCnt)
                return;
            float fVal2 = vX.get(iEIdx - iSIdx - 1).floatValue();
            fXExtend = (fVal1 - fVal2) / 2.0f - 0.5f;
        }
        paint.reset();
        paint.setStyle(Paint.Style.FILL);

        // Unlike the other bar loops, this one is bounded by the iCnt snapshot of vX's size.
        for (i = iSIdx; i <= iEIdx && i - iSIdx < iCnt; i++) {
            fKChartXM = bndRect.left + vX.get(i - iSIdx).floatValue();
            fKChartXL = fKChartXM - fXExtend;
            if (fKChartXL < fLeftMin)                    // 避免最左邊的 K線移動至 bndRect 之外
                fKChartXL = fLeftMin;
            fKChartXR = fKChartXM + fXExtend;
            dbVal = vVal.getDataByIdx(i);
            iYVal = TaIdctUtil.getTransLoc(iUpY, iDnY, dbUpVal, dbDnVal, dbVal);
            // The middle row is shifted one pixel down.
            iYMid = TaIdctUtil.getTransLoc(iUpY, iDnY, dbUpVal, dbDnVal, dbMid) + 1;

            // Keeps the value end strictly inside the rect, one pixel from the top or bottom edge.
            if (iYVal <= iUpY) {
                iYVal = iUpY + 1;
            } else if (iYVal >= iDnY) {
                iYVal = iDnY - 1;
            }

            LinearGradient lg;
            // Smaller rows are higher on screen. Example: a middle row of 100 becomes 101; a value
            // row of 80 gives a red bar from 80 to 101, and a value row of 130 gives a green bar
            // from 101 to 130.
            if (iYMid >= iYVal) {
                paint.setColor(Color.RED);
                lg = new LinearGradient(fKChartXL, 0, fKChartXR, 0,
                        TaDefine.COLOR_GAIN_GRADIENT,
                        null, Shader.TileMode.CLAMP);
                rectf.set(fKChartXL, iYVal, fKChartXR, iYMid);
            } else {
                paint.setColor(Color.GREEN);
                lg = new LinearGradient(fKChartXL, 0, fKChartXR, 0,
                        TaDefine.COLOR_LOSS_GRADIENT,
                        null, Shader.TileMode.CLAMP);
                rectf.set(fKChartXL, iYMid, fKChartXR, iYVal);
            }
            paint.setShader(lg);
            canvas.drawRoundRect(rectf, 2, 2, paint);
        }
    }

    /**
     * Draws candlesticks for the visible bars, clipped to bndRect. Along the way it tracks the
     * highest high and lowest low, and labels them afterwards. When dividend data is given and the
     * data type is 0, bars whose date has a dividend also get a boxed "D" at the bottom. Items 9,
     * 10, 11 and 3 are read as open, high, low and close, matching the variable names.
     */
    public static void drawKChart(Canvas canvas, Paint paint, Rect bndRect, Vector<Float> vX,
                                  int iSIdx, int iEIdx, double dbUpV, double dbDnV, HistoryData taData, DividendData dData) {
        int i, iYO, iYH, iYC, iYL;
        float fXExtend = 0.0f;
        float fKChartXM, fKChartXL, fKChartXR;
        double dbO, dbH, dbL, dbC;
        double dbHighest = -99.9, dbLowest = 99999.99;
        int iHighestFlag = -1, iLowestFlag = -1;
        int iTextSize = 30;
        String strText = null;
        Rect rect;
        float fXPos, fHighestXPos = 1, fLowestXPos = 1, fHighestYPos = 1, fLowestYPos = 1;
        int iUpY = bndRect.top;
        int iDnY = bndRect.bottom;
        int iCnt = vX.size();
        RectF rectf = new RectF();
        String strArrow = "D";
        float fLeftMin = 1.5f;

        // Every exit after this save, including both early returns, restores the canvas.
        canvas.save();
        canvas.clipRect(bndRect);
        // Bar half-width from the last x gap; returns early, after restoring, when the window is
        // longer than vX.
        if (iEIdx > iSIdx) {
            if (iEIdx - iSIdx >= iCnt) {
                canvas.restore();
                return;
            }
            float fVal1 = vX.get(iEIdx - iSIdx).floatValue();
            if (iEIdx - iSIdx - 1 >= iCnt) {
                canvas.restore();
                return;
            }
            float fVal2 = vX.get(iEIdx - iSIdx - 1).floatValue();
            fXExtend = (fVal1 - fVal2) / 2.0f - 0.5f;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        for (i = iSIdx; i <= iEIdx && i - iSIdx < vX.size(); i++) {
            fKChartXM = bndRect.left + vX.get(i - iSIdx).floatValue();
            fKChartXL = fKChartXM - fXExtend;
            if (fKChartXL < fLeftMin)                    // 避免最左邊的 K線移動至 bndRect 之外
                fKChartXL = fLeftMin;
            fKChartXR = fKChartXM + fXExtend;
            // Each price is converted to a row once and reused for the body, the wicks and the
            // extreme labels.
            dbO = taData.getDoubleValue(i, 9);
            dbH = taData.getDoubleValue(i, 10);
            dbL = taData.getDoubleValue(i, 11);
            dbC = taData.getDoubleValue(i, 3);
            iYO = TaIdctUtil.getTransLoc(iUpY, iDnY, dbUpV, dbDnV, dbO);
            iYH = TaIdctUtil.getTransLoc(iUpY, iDnY, dbUpV, dbDnV, dbH);
            iYL = TaIdctUtil.getTransLoc(iUpY, iDnY, dbUpV, dbDnV, dbL);
            iYC = TaIdctUtil.getTransLoc(iUpY, iDnY, dbUpV, dbDnV, dbC);

            // Strict comparisons keep the first bar when several share the same extreme.
            if (dbHighest < dbH) {
                dbHighest = dbH;
                iHighestFlag = i;
                fHighestXPos = fKChartXM;
                fHighestYPos = iYH;
            }

            if (dbLowest > dbL) {
                dbLowest = dbL;
                iLowestFlag = i;
                fLowestXPos = fKChartXM;
                fLowestYPos = iYL;
            }
            // Falling bar: the body runs from the open row (higher on screen) down to the close
            // row. The white upper wick goes from the high to the open; the lower wick from the
            // close to the low is drawn only when the low is strictly below the close.
            if (dbC < dbO) { // 跌
                paint.setColor(Color.GREEN);
                LinearGradient lg = new LinearGradient(fKChartXL, 0, fKChartXR, 0,
                        TaDefine.COLOR_LOSS_GRADIENT,
                        null, Shader.TileMode.CLAMP);
                rectf.set(fKChartXL, iYO, fKChartXR, iYC);
                paint.setShader(lg);
                canvas.drawRoundRect(rectf, 2, 2, paint);
                paint.setShader(null);
                paint.setColor(Color.WHITE);
                canvas.drawLine(fKChartXM, iYH, fKChartXM, iYO, paint);
                if (dbL < dbC) {
                    canvas.drawLine(fKChartXM, iYC, fKChartXM, iYL, paint);
                }
            } else if (dbC > dbO) { // 漲
                // Rising bar: the body runs from the close row down to the open row. The upper
                // wick is drawn only when the high exceeds the close; the lower wick from the open
                // to the low is always drawn.
                paint.setColor(Color.RED);
                LinearGradient lg = new LinearGradient(fKChartXL, 0, fKChartXR, 0,
                        TaDefine.COLOR_GAIN_GRADIENT,
                        null, Shader.TileMode.CLAMP);
                rectf.set(fKChartXL, iYC, fKChartXR, iYO);
                paint.setShader(lg);
                canvas.drawRoundRect(rectf, 2, 2, paint);
                paint.setShader(null);
                paint.setColor(Color.WHITE);
                // The shader is cleared before the wicks so they are drawn in plain white, not
                // with the body's gradient.
                if (dbH > dbC) {
                    canvas.drawLine(fKChartXM, iYH, fKChartXM, iYC, paint);
                }
                canvas.drawLine(fKChartXM, iYO, fKChartXM, iYL, paint);
            } else { // 開盤價等於收盤價
                // When open equals close there is no body: a horizontal tick at the close plus one
                // line from the high to the low.
                paint.setColor(Color.WHITE);
                canvas.drawLine(fKChartXL, iYC, fKChartXR, iYC, paint);
                canvas.drawLine(fKChartXM, iYH, fKChartXM, iYL, paint);
            }

            // Item 32 is cast to int and used as the date key for the dividend lookup.
            if (dData != null && (taData.getDataType() == 0)) {
                int iDate = (int) taData.getDoubleValue(i, 32);
                if (dData.IsExistTheDate(iDate)) {
                    Rect rectArrow = new Rect();
                    paint.setTextSize(iTextSize);
                    paint.getTextBounds(strArrow, 0, strArrow.length(), rectArrow);

                    paint.setColor(FGDefine.QuoteYellowColor);
                    paint.setStrokeWidth(2);
                    paint.setStyle(Paint.Style.STROKE);
                    // The "D" glyph is centred on the bar by measuring it at size 30.
                    fXPos = fKChartXM - (rectArrow.width()) / 2.0f;
                    // getTextBounds gives a box relative to the text baseline. inset(-4, -4) grows
                    // it by 4 pixels on each side, and the offset moves it onto the baseline 9
                    // pixels above the bottom edge.
                    rectArrow.inset(-4, -4);
                    rectArrow.offset((int) fXPos - 2, bndRect.bottom - 9);

                    // A yellow connector runs from 5 pixels below the low down to the top of the
                    // box. The paint is left with stroke width 2 after this block.
                    canvas.drawLine(fKChartXM, iYL + 5, fKChartXM, bndRect.bottom - rectArrow.height() - 9, paint);
                    canvas.drawRect(rectArrow, paint);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(FGDefine.QuoteWhiteColor);
                    canvas.drawText(strArrow, fXPos - 1, bndRect.bottom - 9, paint);
                }
            }
        }

        // 標注最高、最低價
        if (iHighestFlag != -1) {
            // Label size is 45% of the gap between the high's row and the top edge, with a minimum
            // of 20. Example: a high at 100 pixels below the top gives size 45.
            iTextSize = (int) ((fHighestYPos - bndRect.top) * 0.45f);
            if (iTextSize < 20)
                iTextSize = 20;
            strText = taData.getDoubleAsString(iHighestFlag, 10);
            rect = new Rect();
            paint.setColor(FGDefine.QuoteRedColor);
            paint.setTextSize(iTextSize);
            paint.getTextBounds(strText, 0, strText.length(), rect);
            // The label is centred on its bar. If it would spill past the left edge it is moved to
            // left + 3; if it would spill past the right edge, its right side is put 6 pixels
            // inside.
            fXPos = fHighestXPos - (rect.width()) / 2.0f;
            if (fXPos < bndRect.left) {
                fXPos = bndRect.left + 3;
            } else if ((fXPos + rect.width()) > bndRect.right) {
                fXPos = bndRect.right - (rect.width()) - 6;
            }
            // The baseline sits a third of the text size above the high's row; integer division,
            // so size 45 gives 15 pixels.
            canvas.drawText(strText, fXPos, fHighestYPos - iTextSize / 3, paint);
        }
        if (iLowestFlag != -1) {
            // The low label is sized from the gap between the low's row and the bottom edge, with
            // the same 45% rule and minimum of 20.
            iTextSize = (int) ((bndRect.bottom - fLowestYPos) * 0.45f);
            if (iTextSize < 20)
                iTextSize = 20;
            strText = taData.getDoubleAsString(iLowestFlag, 11);
            rect = new Rect();
            paint.setColor(FGDefine.QuoteGreenColor);
            paint.setTextSize(iTextSize);
            paint.getTextBounds(strText, 0, strText.length(), rect);
            fXPos = fLowestXPos - (rect.width()) / 2.0f;
            if (fXPos < bndRect.left) {
                fXPos = bndRect.left + 3;
            } else if ((fXPos + rect.width()) > bndRect.right) {
                fXPos = bndRect.right - (rect.width()) - 6;
            }
            // The low label is placed below the low's row: text height plus a third of the size.
            canvas.drawText(strText, fXPos, fLowestYPos + rect.height() + iTextSize / 3, paint);
        }
        // Anti-aliasing is turned off on the shared paint before returning; no other paint
        // settings are put back.
        paint.setAntiAlias(false);
        canvas.restore();
    }
}
