/*
 * Runs a drag-to-select word-search game on a square letter grid: the constructor copies the
 * puzzle table and word list, computes the layout and starts a one-second timer. onTouchEvent
 * grows selectedLetters along adjacent cells while the finger moves, and on release checks the
 * spelled word against listAdapter. A match is kept as coloured circles and lines in
 * allDrawingLetters and allDrawingLines, the score is raised and the word is removed from the
 * list. onDraw repaints everything from those lists plus the live selection. Finding the last word
 * stops the timer and hands score and time to the activity.
 */
package com.telvevo.wortsuche2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class GameView extends RelativeLayout
{
	private MainActivity activity;
	
	private int numRows;
	private int numColumns;
	private Paint textPaint;
	private Paint curWordTextPaint;
	private Paint curWordBoldTextPaint;
	private Paint mainPaint;
	private Paint selectPaint;
	private Paint nextPaint;
	private int point = 0;
	private boolean isGameFinished = false;  
	private TextView timeText;
	private TextView pointText;
	
	private char[][] table;
	
	private int wordTitleHeight;
	private ArrayList<String> wordsList;  
	
	private int width;
	private int height;
	private float topMargin;
	private float cellWidth;
	private float cellHeight;
	
	private TextView wordTitleText;
	private ArrayAdapter<String> listAdapter;
	
	private GridView gridView;
	
	private ArrayList<Letter> letters;
	private ArrayList<Letter> allDrawingLetters;
	private ArrayList<Line>   allDrawingLines;	
	
	private Letter lastLetter;
	private Locale locale;
	
	private final String TIME;
	private final String SCORE;
	private String lastWord;
	private Handler mHandler; 
	
	private int currentTime = 0;
	
	public GameView(Context context, PuzzleInfo pInfo, int row, int col)   
	{   
	  super(context);
	  
	  // The cast requires that this view is only ever created from a MainActivity.
	  activity = (MainActivity)context;
	  
	  table = pInfo.table;
	  numRows = row;
	  numColumns = col;
	  wordsList = pInfo.words;
	  locale = new Locale("de","DE");
	  // This changes the default locale for the whole process, not just this view.
	  Locale.setDefault(locale);
	  setWillNotDraw(false);
	  
	  TIME = activity.getString(R.string.time);
	  SCORE = activity.getString(R.string.your_point);
	  lastWord = activity.getString(R.string.game_title).toUpperCase(locale);
	  
	  DisplayMetrics displaymetrics = new DisplayMetrics();
	  activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	  width = displaymetrics.widthPixels;
      height = displaymetrics.heightPixels;
      // The grid is a width-by-width square centred vertically, so the space above and below it is
      // half the leftover height; for example 1080x1920 gives topMargin 420.
      topMargin = (float)((height - width) / 2.0);
      cellWidth = (float)width / numColumns;
      // Both cell sizes divide the screen width, which keeps the grid square; 1080 pixels over 10
      // rows gives cells 108 pixels tall.
      cellHeight = (float)width / numRows;
      
      // The order matters: InitPaints also fills Colors, InitViews needs width and topMargin, and
      // InitLetters needs the cell sizes computed above.
      InitPaints();
      InitViews();   
      InitLetters();
      
      mHandler = new Handler();
      mHandler.removeCallbacks(UpdateTimeTask);
      // The first tick comes one second after construction; each tick then schedules the next one
      // itself.
      mHandler.postDelayed(UpdateTimeTask, 1000); 
	}
	
		
	private void InitLetters()
	{
	    letters = new ArrayList<Letter>();
		
		for(int i=0;i<numRows;i++)
		{
		  for(int j=0;j<numColumns;j++)
		  {
			// Letters are added row by row, so the cell at (row, col) sits at index row *
			// numColumns + col, which is the lookup onTouchEvent relies on. X and Y are the cell's
			// top-left pixel.
			letters.add( new Letter( table[i][j], i, j, (int)(cellWidth * j), (int)(topMargin + cellHeight * i) , cellWidth, cellHeight) );
		  }
		}
		
	
		allDrawingLetters = new ArrayList<Letter>();
		
		allDrawingLines  = new ArrayList<Line>();
	}
	
	private void InitPaints()
	{
		InitColors();  
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStyle(Paint.Style.STROKE);
		float scaledDensity = getContext().getResources().getDisplayMetrics().density;
        // 50 density-independent units, so the letters keep the same physical size across screen
        // densities.
        textPaint.setTextSize(50 * scaledDensity);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        
        curWordTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curWordTextPaint.setStyle(Paint.Style.STROKE);
        curWordTextPaint.setTextSize(20 * scaledDensity);
        curWordTextPaint.setAntiAlias(true);
        curWordTextPaint.setDither(true);
        curWordTextPaint.setColor(Color.DKGRAY);
        curWordTextPaint.setTextAlign(Paint.Align.CENTER);
        
        curWordBoldTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curWordBoldTextPaint.setStyle(Paint.Style.STROKE);
        curWordBoldTextPaint.setTextSize(20 * scaledDensity);
        curWordBoldTextPaint.setAntiAlias(true);
        curWordBoldTextPaint.setDither(true);
        curWordBoldTextPaint.setColor(Color.DKGRAY);
        curWordBoldTextPaint.setTextAlign(Paint.Align.CENTER);
        curWordBoldTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        
        
        // Highlights the live selection; its stroke width sets the thickness of the connecting
        // lines drawn in onDraw.
        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
       	selectPaint.setStyle(Paint.Style.FILL );
		selectPaint.setColor( Color.rgb(0, 255, 0) );
		selectPaint.setStrokeWidth(15 * scaledDensity);
		selectPaint.setAntiAlias(true);
		selectPaint.setDither(true);
		
		mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mainPaint.setStyle(Paint.Style.FILL );
		mainPaint.setColor( Color.rgb(47, 186, 186) );
		mainPaint.setStrokeWidth(15 * scaledDensity);
		mainPaint.setAntiAlias(true);
		mainPaint.setDither(true);
	}
	
	/**
	 * Persists between calls, so each found word takes the next colour.
	 */
	int colorIndex = 0;
	private Paint GetNextPaint()
	{
		// Cycles through the colours in Colors.
		colorIndex = colorIndex % Colors.size();
		
		float scaledDensity = getContext().getResources().getDisplayMetrics().density;
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.FILL );
		p.setColor(Colors.get(colorIndex++) );
		p.setStrokeWidth(15 * scaledDensity);
		p.setAntiAlias(true);
		p.setDither(true);
		
		return p;
	}
	
	private void InitViews()
	{ 
		gridView = new GridView(activity);
		gridView.setNumColumns(3);
		ArrayList<String> wordList = new ArrayList<String>();
		listAdapter = new ArrayAdapter<String>(activity, R.layout.simple_row, wordList );
		
		// Words are upper-cased with the same German locale as GetWord, so the adapter lookups in
		// onDraw and onTouchEvent compare like with like.
		for(String s : wordsList)
		   listAdapter.add(s.toUpperCase(locale));
		
		gridView.setAdapter(listAdapter);
		gridView.setBackgroundColor(Color.argb(25,  47, 186, 186));
		
		// The title bar takes 30% of the top margin and the word grid fills the rest; with
		// topMargin 420 the title is 126 pixels tall and the list 294 pixels tall, starting at
		// 126.
		wordTitleHeight = (int)(topMargin * 0.3);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( width, (int)topMargin - wordTitleHeight);
		param.topMargin = wordTitleHeight;
		param.leftMargin = 0;
		addView(gridView, param);
		
		param = new RelativeLayout.LayoutParams( width, wordTitleHeight);
		param.topMargin = 0;
		param.leftMargin = 0;
		
		//Time Text
		RelativeLayout.LayoutParams timeTextParams = new RelativeLayout.LayoutParams( width / 2, wordTitleHeight);
		// height - topMargin equals topMargin + width, the first pixel row below the letter grid;
		// the time and score bars each take half the screen width there.
		timeTextParams.topMargin = (int)(height - topMargin);
		timeTextParams.leftMargin = 0;
		timeText = new TextView(activity);
		timeText.setText(TIME+" : 0:00");
		timeText.setPadding(timeText.getPaddingLeft() + 30 , timeText.getPaddingTop(), timeText.getPaddingRight(), timeText.getPaddingBottom());
		timeText.setBackgroundColor(Color.argb(150, 47, 186, 186));
		timeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		timeText.setTypeface(Typeface.DEFAULT_BOLD);
		addView(timeText, timeTextParams);
		
		//Point Text
		RelativeLayout.LayoutParams pointTextParams = new RelativeLayout.LayoutParams( width / 2, wordTitleHeight);
		pointTextParams.topMargin = (int)(height - topMargin);
		pointTextParams.leftMargin = width / 2;
		pointText = new TextView(activity);
		pointText.setText(SCORE+": 0");
		pointText.setPadding(pointText.getPaddingLeft() , pointText.getPaddingTop(), pointText.getPaddingRight() + 30, pointText.getPaddingBottom());
		pointText.setBackgroundColor(Color.argb(150, 47, 186, 186));
		pointText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		pointText.setTypeface(Typeface.DEFAULT_BOLD);
		addView(pointText, pointTextParams);
		
		//Admob
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
     	// Pinned to the bottom centre, independent of the pixel-margin layout used for the other
     	// children.
     	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
     	params.addRule(RelativeLayout.CENTER_HORIZONTAL);
     	
		AdView adView;
	       // Create an ad.
	    adView = new AdView(activity);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);
		 // Add the AdView to the view hierarchy.
	    addView(adView,params);

	    // Create an ad request.
	    AdRequest adRequest = new AdRequest.Builder().build();

	    // Start loading the ad in the background.
	    adView.loadAd(adRequest);
	}
	
	@Override
    protected void onDraw(Canvas canvas)
    {
		canvas.drawRect(new Rect(0,0,width, wordTitleHeight), mainPaint);
		
		Paint wPaint = curWordTextPaint;
		// The title is drawn bold only while the current spelling matches a word still waiting to
		// be found. It starts as the game title.
		if( listAdapter.getPosition(lastWord) >= 0 )
		  wPaint = curWordBoldTextPaint;
		Rect wordBounds = new Rect();
		wPaint.getTextBounds(lastWord, 0, lastWord.length(), wordBounds);
		// Centres the text vertically by shifting the baseline down by half of its measured
		// height.
		canvas.drawText(lastWord, width / 2, wordTitleHeight / 2 + (wordBounds.bottom - wordBounds.top) / 2, wPaint);	
			
		// Layer order: found-word lines, then the selection path, then found-word circles, then
		// selection circles, and the letters last so they stay readable on top.
		for(int i=0;i< allDrawingLines.size();i++)
		{
			Line line = allDrawingLines.get(i);
			canvas.drawLine(line.StartX, line.StartY, line.StopX, line.StopY, line.LinePaint );
		}
		
		Letter prevLetter = null;
		for(int i=0;i<selectedLetters.size();i++)
		{
			Letter letter = selectedLetters.get(i);
			if( prevLetter != null)
			{
				canvas.drawLine(prevLetter.CenterX, prevLetter.CenterY, letter.CenterX, letter.CenterY, selectPaint );
			}
			prevLetter = letter;
		}
		
		for(int i=0;i<allDrawingLetters.size();i++)
		{
			Letter letter = allDrawingLetters.get(i);
			// The radius is 80% of half a cell, which leaves a gap between neighbouring circles.
			canvas.drawCircle(letter.CenterX, letter.CenterY, (float)((cellHeight / 2.0f) * 0.8), letter.LetterPaint);
		}
		
		for(int i=0;i<selectedLetters.size();i++)
		{
			Letter letter = selectedLetters.get(i);
			canvas.drawCircle(letter.CenterX, letter.CenterY, (float)((cellHeight / 2.0f) * 0.8), selectPaint);
		}
		
		for(int i=0;i<numRows;i++)
		{ 
			for(int j=0;j<numColumns;j++)
			{
				// Letters are drawn straight from table, not from the Letter objects.
				String textToDraw = String.valueOf(table[i][j]).toUpperCase(locale);
				
				Rect bounds = new Rect();
				textPaint.getTextBounds(textToDraw, 0, textToDraw.length(), bounds);
				canvas.drawText(textToDraw, j * cellWidth + cellWidth / 2.0f , ( topMargin) + i * cellHeight + cellHeight / 2.0f + (bounds.bottom - bounds.top) / 2, textPaint );				
			}
		}
    }
	
	/**
	 * Holds the cells of the current drag in the order they were touched; GetWord builds the
	 * spelled word from it.
	 */
	ArrayList<Letter> selectedLetters = new ArrayList<Letter>();
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
	  int eventaction = event.getAction(); 
      int X = (int)event.getX();
      int Y = (int)event.getY();       
      // Once the game is finished, touches are consumed without any effect.
      if( isGameFinished == true)
      {
    	  invalidate();
    	  return true;
      }
      	  
      switch (eventaction ) 
      { 
        case MotionEvent.ACTION_DOWN:    	
        case MotionEvent.ACTION_MOVE:
        	// Example: with 108-pixel cells and topMargin 420, a touch at (250, 700) maps to
        	// column 2, row 2. The int cast truncates toward zero, so a touch less than one cell
        	// above the grid also lands in row 0, and the centre check below then rejects it.
        	int target_column = (int)(X / cellWidth);  
        	int target_row = (int)((Y - topMargin) / cellHeight);
        	
        	// Sliding off the grid drops the whole selection.
        	if( target_row < 0 || target_column < 0  || target_row >= numRows || target_column >= numColumns )
        	{
        		selectedLetters.clear();
        		lastLetter = null;
        		return true;
        	}
        	
        	// Matches the row-major order used to fill letters.
        	int target_index = target_row * numColumns + target_column;
        	
			Letter tempLetter = letters.get( target_index );   
			
			// Re-entering a selected cell is ignored, so moving back over the path does not
			// shorten it.
			if( selectedLetters.contains(tempLetter) )
			  break;
				
			int letterX = tempLetter.X;
			int letterY = tempLetter.Y;
			
			boolean isMoveTouch = false;
			
			// Only accept touches near the center of the cell
			if ( X > letterX + (cellWidth * 0.2) && Y > letterY + (cellHeight * 0.2) && X < letterX + (cellWidth * 0.8) && Y < letterY + (cellHeight * 0.8) )
			{
				boolean isOK = false;
				
				if( lastLetter == null )
					isOK = true;
				else if( lastLetter != null && isNeighbor(lastLetter, tempLetter))
					isOK = true;
				
				// The first cell of a drag is always accepted; after that, only one of the eight
				// cells around the last accepted cell is.
				if( isOK )
				{
					selectedLetters.add(tempLetter);
					lastLetter = tempLetter;
					
					isMoveTouch = true;
				}
				else
				{
					// A jump to a non-adjacent cell empties the selection, and that cell does not
					// start a new one.
					selectedLetters.clear();
					lastLetter = null;
				}
			}
        	
			if( isMoveTouch )
			{		
				// The title follows the spelling only when a cell is actually added.
				lastWord = GetWord();
			}
			
	
	        break;
	
	        case MotionEvent.ACTION_UP:
	        	
	        	String wordToFind = GetWord();
	        	if( listAdapter.getPosition(wordToFind) >= 0 )
	        	{
	        		// One new colour is used for all circles and lines of this word.
	        		nextPaint = GetNextPaint();
	        		for(int i=0;i<selectedLetters.size();i++)
	        		{
	        			Letter tempLetter2 = selectedLetters.get(i);
	        			// Copies are stored with their own paint, so each found word keeps its
	        			// colour even though the grid letters are shared.
	        			Letter newLetter1 = new Letter(tempLetter2.Chr , tempLetter2.Row, tempLetter2.Column, tempLetter2.X, tempLetter2.Y, cellWidth, cellHeight);
	        			newLetter1.LetterPaint = nextPaint;
	        			allDrawingLetters.add(newLetter1);
	        		}
	        		
	        		Letter prevLetter = null;
					for(int i=0;i<selectedLetters.size();i++)
					{
						Letter letter = selectedLetters.get(i);
						if( prevLetter != null)
						{
							Line line = new Line(prevLetter.CenterX, prevLetter.CenterY, letter.CenterX, letter.CenterY, nextPaint);
							allDrawingLines.add(line);
						}
						prevLetter = letter;
					}
					
					// Word score shrinks with every 15 seconds elapsed
	        		point = (int)(point + wordToFind.length() * (1.0 / (currentTime / 15 + 1)) * 1000.0);
        			pointText.setText(SCORE+": "+point);
        			// wordToFind is already upper case, so it matches the stored entry.
        			listAdapter.remove(wordToFind.toUpperCase(locale));
        			
        			if( listAdapter.isEmpty() )
        			{
        				isGameFinished = true;
        				// Stops the timer before submitting, so the reported time is final.
        				RemoveHandler();
        				
        				activity.SubmitScore(point,CalculateTime(currentTime));
        			}
	        	}
	        	else
	        	{
	        		// A release that spelled a wrong word blanks the title; a release with no
	        		// selection leaves it as it was.
	        		if(wordToFind.length() > 0)
	        		   lastWord = "";
	        	}
	        	
	        	 // Every release ends the drag, whether or not a word was found.
	        	 selectedLetters.clear();
	        	 lastLetter = null;
	        	
	        break;
      }
      
      invalidate();
      return true;
	}
	
	private String GetWord()
	{
		String word = "";
		for(int i=0;i<selectedLetters.size();i++)
			word += selectedLetters.get(i).Chr;
		// An empty selection gives an empty string, which never matches a listed word.
		return word.toUpperCase(locale);
	}
	
	/**
	 * True for the eight cells around letter1 and false for the cell itself, so paths may bend in
	 * any direction.
	 */
	private boolean isNeighbor(Letter letter1, Letter letter2)
	{
		int letter1RowIndex = letter1.Row;
		int letter1ColIndex = letter1.Column;
		
		int letter2RowIndex = letter2.Row;   
		int letter2ColIndex = letter2.Column;
		
		if( letter2RowIndex == letter1RowIndex - 1 )
		{
			if( letter2ColIndex >= letter1ColIndex - 1 && letter2ColIndex <= letter1ColIndex + 1)
				return true;
			return false;
		}
		else if( letter2RowIndex == letter1RowIndex)
		{
			if( letter2ColIndex == letter1ColIndex - 1 || letter2ColIndex == letter1ColIndex + 1)
				return true;
			return false;
		}
		else if (letter2RowIndex == letter1RowIndex + 1)
		{
			if( letter2ColIndex >= letter1ColIndex - 1 && letter2ColIndex <= letter1ColIndex + 1)
				return true;
			return false;
		}
		
		return false;
	}
	
	/**
	 * Counts elapsed seconds and reschedules itself each second until the game is finished.
	 */
	private Runnable UpdateTimeTask = new Runnable() {
		   public void run() {
			   
			   if( isGameFinished == false )
			   {
				   currentTime++;
				   timeText.setText( TIME+" "+CalculateTime(currentTime) );
				   mHandler.postDelayed(UpdateTimeTask, 1000);
				   invalidate();
			   }
			   else
				   mHandler.removeCallbacks(UpdateTimeTask);
		   }
		};
		
		public void RemoveHandler()
		{
			mHandler.removeCallbacks(UpdateTimeTask);
		}
		
		/**
		 * Formats seconds as m:ss; 75 gives "1:15" and 65 gives "1:05".
		 */
		public String CalculateTime(int totalSecond)
		{
			int minute = totalSecond / 60;
			int second = totalSecond % 60;
			
			if( second < 10)
				return minute + ":0" + second;
			else
			   return minute + ":" + second;
		}
		
		/**
		 * Twelve colours, filled by InitColors from InitPaints during construction.
		 */
		private  ArrayList<Integer> Colors; 
		private void InitColors()
		{
			Colors = new ArrayList<Integer>();
			Colors.add(Color.rgb(255, 222, 0));
			Colors.add(Color.rgb(248, 154, 126));
			Colors.add(Color.rgb(84, 209, 241));
			Colors.add(Color.rgb(242, 202, 133));
			Colors.add(Color.rgb(215, 75, 75));
			Colors.add(Color.rgb(197, 81, 134));
			Colors.add(Color.rgb(175, 129, 201));
			Colors.add(Color.rgb(204, 204, 0));
			Colors.add(Color.rgb(128, 212, 223));
			Colors.add(Color.rgb(255, 186, 210));
			Colors.add(Color.rgb(242, 0, 86));
			Colors.add(Color.rgb(255, 153, 0));
		}
		
		public int GetRandomColor()
		{
			// Needs InitColors to have run; otherwise Colors is null.
			Random rnd = new Random();
			int index = rnd.nextInt(Colors.size());
			
			return Colors.get(index);
		}
}
