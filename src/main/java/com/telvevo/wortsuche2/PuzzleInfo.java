/*
 * Pairs the placed word list with the grid, keeping both references as passed in.
 */
package com.telvevo.wortsuche2;

import java.util.ArrayList;

public class PuzzleInfo { 
	
	public ArrayList<String> words;  
	public char[][] table;            
	
	public PuzzleInfo(ArrayList<String> words, char[][] table) { 
		this.words = words; 
		this.table = table;		
	}
}
