/*
 * Builds a 5x5 letter-search grid from a dictionary asset. The constructor loads and shuffles
 * words of 3 to 10 characters. GeneratePuzzle then clears the shared table and asks SeedWord to
 * lay words down one at a time as chains of adjacent cells, stopping at 12 placed words. SeedWord
 * steps onto neighbours that already hold the next letter (found by nextPosition) when it can,
 * otherwise onto a random neighbour, and it undoes its own writes if it fails. Cells left empty
 * get random lowercase letters, and the result pairs the placed words with the table.
 */
package com.telvevo.wortsuche2;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class PuzzleGenerator {  

	/**
	 * Number of loop passes SeedWord allows per word; a pass either places one letter or only
	 * moves to another cell, so a word of n letters needs at least n passes.
	 */
	private final int MAX_ATTEMPT = 50;
	Context context; 
	ArrayList<String> words;
	Random rnd;
	
	// Table to create the puzzle  
	char[][] table;   
	/**
	 * Marks an unfilled cell; SeedWord treats a cell equal to the current letter as reusable, so
	 * this value must differ from every letter a word can contain.
	 */
	char emptyChar = 0x30; 
	char[] alphabet = 
		{'a', 'b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z'}; 
	
	public PuzzleGenerator(Context context) { 	
			
		this.context = context;
		rnd = new Random(System.currentTimeMillis());
		table = new char[5][5];
		for(int i=0; i<5; i++) {
			for(int j=0; j<5; j++) {
				table[i][j] = emptyChar; 
			}
		}
		LoadDictionary(); 
	} 	
	
	//Load words from the file to the arraylist
	private void LoadDictionary() { 
		words = new ArrayList<String>(); 
		InputStream is = null; 
		try {  
	    
	    	is = context.getAssets().open("words.txt"); 
	    } catch (IOException e1) {  
		 e1.printStackTrace(); 
		}     
		 
		BufferedReader br;  
	    try {  
	    	// Lines are decoded as ISO-8859-9 and kept only if they are 3 to 10 chars long.
	    	br = new BufferedReader(new InputStreamReader(is, "ISO-8859-9")); 
	    	String sLine = br.readLine(); 
			while (sLine != null) { 
				if(sLine.length() >= 3 && sLine.length() <= 10)
					words.add(sLine); 
				sLine = br.readLine(); 
			} 
			is.close(); 
	    } catch (IOException e) {  
		 e.printStackTrace(); 
		}
	    // Shuffled once per generator, so each instance scans in its own order, while the random
	    // start index in GeneratePuzzle varies it per call.
	    Collections.shuffle(words); 
	} 
	
	//Generate puzzle 
	public PuzzleInfo GeneratePuzzle() {    		
		// The same array is reused and handed to PuzzleInfo, so clearing it here also wipes the
		// grid held by any PuzzleInfo returned earlier.
		for(int i=0; i<5; i++) {
			for(int j=0; j<5; j++) {
				table[i][j] = emptyChar; 
			}
		}
		
		ArrayList<String> placedWords = new ArrayList<String>(); 
		// Words are tried from a random start to the end, then from start-1 back down to 0; for
		// example, with 100 words and index 40 the order is 40..99, then 39..0.
		int index = rnd.nextInt(words.size());   
	    
		for(int i=index; i < words.size(); i++) { 
	    	
	    	// Skips a repeat of an already placed word; SeedWord returns the word unchanged on
	    	// success, so this comparison matches.
	    	if(placedWords.contains(words.get(i))) continue;  
	    	String word = SeedWord(words.get(i)); 
	    	// A trailing '-' means SeedWord gave up and already rolled back its cells, so the word
	    	// is dropped.
	    	if(word.charAt(word.length()-1) != '-') { 
				placedWords.add(word);
				if(placedWords.size() == 12) break; 
			}
	    }     
	    		
	    if(placedWords.size() < 12) { 
		    for(int i=index-1; i >= 0; i--) {  
		    	if(placedWords.contains(words.get(i))) continue; 		    	 
		    	
		    	String word = SeedWord(words.get(i)); 
		    	if(word.charAt(word.length()-1) != '-') {
		    		placedWords.add(word);
		    		if(placedWords.size() == 12) break;
		    	}		    	
		    }
	    }   
	    
	    for(int i=0; i<5; i++) {
	    	for(int j=0; j<5; j++) {
	    		if(table[i][j] == emptyChar) {
	    			table[i][j] = alphabet[rnd.nextInt(alphabet.length)]; 
	    		}
	    	}
	    }
	    
	    return new PuzzleInfo(placedWords, table);
	}
	//Seed word to the puzzle table
	private String SeedWord(String word) {
		
		// The start cell is random unless some cell already holds the first letter, in which case
		// the last such cell in row-major order wins.
		Random rnd = new Random(); 
		int x = rnd.nextInt(5); 
	    int y = rnd.nextInt(5);	            	    
	    for(int i=0; i<5; i++) {
	    	for(int j=0; j<5; j++) {
	    		if(table[i][j] == word.charAt(0)) {
	    			x = i; 
	    			y = j;
	    		}
	    	}
	    }
	    
	    int charIndex = 0;
	    char curChar = word.charAt(charIndex);
	    
	    int choosenX = x; 
	    int choosenY = y; 
	    int attempt = 0;
	    
	    ArrayList<Integer> xPositions = new ArrayList<Integer>(); 
	    ArrayList<Integer> yPositions = new ArrayList<Integer>();
	    
	    ArrayList<Integer> resetX = new ArrayList<Integer>(); 
	    ArrayList<Integer> resetY = new ArrayList<Integer>();
	    
	    for(attempt=0; attempt < MAX_ATTEMPT; attempt++) {
	    	// A letter goes only on an empty cell or on one already holding that letter, and only
	    	// if this word has not used that cell; in 'noon', the second 'o' cannot reuse the
	    	// first 'o' cell.
	    	if(this.table[choosenX][choosenY] == emptyChar || this.table[choosenX][choosenY] == curChar) { //Cell is empty or already holds the char
	    		boolean alreadyInTable = false;
	    		for(int k=0; k<xPositions.size(); k++) {
	    			int curX = xPositions.get(k); 
	    			int curY = yPositions.get(k); 
	    			
	    			if(choosenX == curX && choosenY == curY) {
	    				alreadyInTable = true; 
	    				break;
	    			}
	    		}
	    		
	    		if(!alreadyInTable) {
		    		if(this.table[choosenX][choosenY] == emptyChar) {
		    			// Only cells this word filled from empty are recorded, so a rollback
		    			// leaves the shared letters of earlier words in place.
		    			resetX.add(choosenX); 
		    			resetY.add(choosenY);
		    		}
		    		this.table[choosenX][choosenY] = curChar; 
			    		
		    		xPositions.add(choosenX);
		    		yPositions.add(choosenY);
		    		
			    	// The chain grows from the last placed cell; when a pass places nothing, x and
			    	// y stay put and only the candidate changes.
			    	x = choosenX;
			    	y = choosenY; 
		    		charIndex++; 
			    		
			    	if(charIndex == word.length()) break; 
			    	curChar = word.charAt(charIndex);
		    	}
	    		 
	    	}
	    	
	    	// A neighbour that already has the next letter is preferred; if none exists, -1 forces
	    	// the random step below.
	    	int[] position = nextPosition(x, y, curChar, this.table); 
	    	if(position != null) { 
    			choosenX = position[0]; 
    			choosenY = position[1];
	    	}
	    	else {
	    		choosenX = -1;
	    		choosenY = -1;
	    	}
	    	
	    	int neighborAttempt = 0; 
		    // Draws one of the eight neighbours until one lies inside the grid, with at most 100
		    // draws; at (0,0) only cases 4, 6 and 7 qualify. A drawn cell holding another letter
		    // costs the next pass.
		    while((choosenX < 0 || choosenY < 0 || choosenX > 4 || choosenY > 4) && neighborAttempt < 100) {  
		    	
		    	int nextpos = rnd.nextInt(8); 
		    	
		    	switch(nextpos){
		    	case 0: {
		    		choosenX = x-1;
		    		choosenY = y-1; 
		    			break; 
		    		}
		    	case 1:  {choosenX = x-1; choosenY = y; break; }
		    	case 2:  {choosenX = x-1; choosenY = y+1; break; }
		    	case 3:  {choosenX = x; choosenY = y-1; break; }
		    	case 4:  {choosenX = x; choosenY = y+1; break; }
		    	case 5:  {choosenX = x+1; choosenY = y-1; break; }
		    	case 6:  {choosenX = x+1; choosenY = y; break; }
		    	case 7:  {choosenX = x+1; choosenY = y+1; break; }
		    	}
		    	
		    	neighborAttempt++;
		    } 
	    	 
	    }
	     
	    // Reached only when every pass ran without placing the last letter; the undo clears
	    // exactly the cells in resetX and resetY.
	    if(attempt == MAX_ATTEMPT) { 
	    	//Reset grid
	    	for(int i=0; i<resetX.size(); i++) {
	    		int curX = resetX.get(i); 
	    		int curY = resetY.get(i); 
	    		this.table[curX][curY] = emptyChar; 
	    	}
	    	//Trailing '-' marks a word that could not be placed
	    	word = word + "-"; 
	    } 
	    return word;
	}  
	
	/**
	 * Gathers each in-bounds neighbour of (x, y), in all eight directions, whose cell equals
	 * curChar, and returns one at random as {row, column}, or null if none matches. It does not
	 * check cells the current word already used; SeedWord rejects those.
	 */
	private int[] nextPosition(int x, int y, char curChar, char[][] table) {   
		
		ArrayList<int[]> list = new ArrayList<int[]>(); 
		
		//vertical 
		if(x>0 && table[x-1][y] == curChar) { 
			int[] position = new int[2]; 
			position[0] = x-1;
			position[1] = y; 
			list.add(position);
		}   
		if(x < 4 && table[x+1][y] == curChar) {  
			int[] position = new int[2];
			position[0] = x+1;
			position[1] = y; 
			list.add(position);
		} 

		//diagonal 
		if(x > 0 && y>0 && table[x-1][y-1] == curChar) {  
			int[] position = new int[2];
			position[0] = x-1;
			position[1] = y-1; 
			list.add(position);
		} 
		if(x < 4 && y < 4 && table[x+1][y+1] == curChar) {  
			int[] position = new int[2];
			position[0] = x+1;
			position[1] = y+1; 
			list.add(position);
		} 
		
		if(x < 4 && y > 0 && table[x+1][y-1] == curChar) {  
			int[] position = new int[2];
			position[0] = x+1;
			position[1] = y-1; 
			list.add(position);
		} 

		if(x > 0 && y < 4 && table[x-1][y+1] == curChar) {  
			int[] position = new int[2];
			position[0] = x-1;
			position[1] = y+1; 
			list.add(position);
		} 
		
		//horizontal 
		if(y>0 && table[x][y-1] == curChar) { 
			int[] position = new int[2]; 
			position[0] = x;
			position[1] = y-1; 
			list.add(position);
		}   
		if(y < 4 && table[x][y+1] == curChar) {  
			int[] position = new int[2];
			position[0] = x;
			position[1] = y+1; 
			list.add(position);
		} 
		
		int[] position = null;
		if(list.size() > 0) {
			int i = rnd.nextInt(list.size());
			position = list.get(i);
		} 
		
		return position;
	}
}
