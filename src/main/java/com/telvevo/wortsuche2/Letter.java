/*
 * Holds one grid cell: its character, grid position, top-left pixel, precomputed centre for
 * drawing circles and lines, and an optional paint for found words.
 */
package com.telvevo.wortsuche2;

import android.graphics.Paint;

public class Letter 
{  
   public char Chr;  
   public int Row;
   public int Column;
   public int X, Y;  
   public int CenterX, CenterY;
   public Paint LetterPaint;
   
   public Letter(char Chr, int Row, int Column, int X, int Y, float cellWidth, float cellHeight)
   {  
	 this.Chr = Chr;
	 this.Row = Row; 
	 this.Column = Column;
	 this.X = X;
	 this.Y = Y;  
	 // The centre is truncated to whole pixels; with X 0 and 108-pixel cells, CenterX is 54.
	 this.CenterX = (int)(this.X + cellWidth / 2.0f);
	 this.CenterY = (int)(this.Y + cellHeight / 2.0f);
   }
}
