/*
 * A plain holder for one record's time, open, high, low, close and volume, each paired with a
 * float Degree field.
 */
package com.midero.wellaBex.ui.tendencyview;

public class TendencyViewData {
    public int time;
	public double close;
	public double open;
	public double high;
	public double low;
	public double vol;

    public float closeDegree;
    public float openDegree;
    public float volDegree;
    public float lowDegree;
    public float highDegree;
    public float timeDegree;

}
