/*
 * Holds a segment's start and stop points in integer coordinates, plus the Paint used to draw it.
 */
package com.telvevo.wortsuche2;

import android.graphics.Paint;

public class Line {
	public int StartX;
	public int StartY;
	public int StopX;
	public int StopY;
	public Paint LinePaint;
	
	public Line(int tX1, int tY1, int tX2, int tY2, Paint paint){
		StartX = tX1;
		StartY= tY1;
		StopX = tX2;
		StopY = tY2;
		LinePaint = paint;
	}
}
