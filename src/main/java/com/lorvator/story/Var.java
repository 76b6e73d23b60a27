/*
 * Holds joke texts for seven categories in a static 7 by 100 table that is filled lazily from raw
 * resources. openFiles must run first, because it creates the table with empty strings.
 * fromFileToString then loads a category on its first request and sets currentCategory, which
 * getJokeFromPosX reads. The position helpers turn an offset x into a slot index by dividing it by
 * sizeX.
 */
package com.lorvator.story;

import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Var {
	
	static final int CATEGORY = 7;
	static final int JOKES_IN_THE_CATEGORY = 100;
	
	
	/**
	 * Indexed [category][joke]; an empty first slot marks a category that is not yet loaded.
	 */
	static String[][] sAnekdots;
	/**
	 * Per-category count of divider lines read; it stays 0 until the category is loaded.
	 */
	static int[] jokesInTheCat = new int[CATEGORY];
	
	static int currentCategory = 0;
	/**
	 * Any line containing this run of underscores ends the current joke.
	 */
	static final String divider = "_____________________________________";
	
	public static void openFiles(){
		sAnekdots = new String[CATEGORY][JOKES_IN_THE_CATEGORY];
		
		for(int c = 0; c < CATEGORY; c++){
			for(int n = 0; n < JOKES_IN_THE_CATEGORY; n++){
				
				sAnekdots[c][n] = new String();
			}
		}
		
		Log.v("over", "open file");
	}
	
/**
 * Returns true in every case, including after a read error; it needs openFiles to have run first.
 */
public static boolean fromFileToString(int category, Resources resources) {
		
		currentCategory = category;
		
		// Only the first slot is checked, so a file whose first joke has no text is read again on
		// every call.
		if(sAnekdots[category][0].length() > 0){
			
			// joke alredy here dont need load from file
			Log.v("over", "no need load from file");
			
		} else {
			// one time load from file
			// this one time during use this program in this session
			
			InputStream iFile;	
			
			
				switch(category){
				
				case 0:
					iFile = resources.openRawResource(R.raw.c1city);
					Log.v("over", "file01");
					break;
				case 1:
					iFile = resources.openRawResource(R.raw.c2camp);
					Log.v("over", "file02");
					break;
				case 2:
					iFile = resources.openRawResource(R.raw.c3legend);
					Log.v("over", "file03");
					break;
				case 3:
					iFile = resources.openRawResource(R.raw.c4mystic);
					Log.v("over", "file04");
					break;
				case 4:
					iFile = resources.openRawResource(R.raw.c5poltergeist);
					Log.v("over", "file05");
					break;
				case 5:
					iFile = resources.openRawResource(R.raw.c6realstroy);
					Log.v("over", "file06");
					break;
				case 6:
					iFile = resources.openRawResource(R.raw.c7bestofthebest);
					Log.v("over", "file07");
					break;
				
				default: 
					iFile = resources.openRawResource(R.raw.c1city);
					Log.v("over", "default file open");
				}
				
				try {
					
					// The raw files are decoded as Windows-1251 text.
					BufferedReader dataIO = new BufferedReader(new InputStreamReader(iFile, "CP1251") );
					
					String strLine;
				
					int n = 0;
					sAnekdots[category][n] = "";
					jokesInTheCat[currentCategory] = 0;
					
					// jokes are separated by divider lines; once the category is full
					// the remaining lines are appended to the last joke
					while((strLine = dataIO.readLine()) != null){
						
						// Empty lines are dropped, so the "\n" added at 210 is the only blank line
						// left between jokes.
						if(strLine.length() > 0 && !strLine.contains(divider) ){
							sAnekdots[category][n] += strLine + "\n";
						}
						
						
						if(strLine.contains(divider)){
							
							// The count goes up per divider, so text after the last divider is
							// stored but not counted.
							jokesInTheCat[currentCategory] += 1;
							
							sAnekdots[category][n] += "\n";
							
							// Example: the 100th divider makes n 100, which is set back to 99, so
							// every later line is appended to joke 99.
							if(++n < JOKES_IN_THE_CATEGORY){
								sAnekdots[category][n] = ""; // delete and reset befor add
							} else {
								n = JOKES_IN_THE_CATEGORY - 1;
							}
						}
						
					}
					
					dataIO.close();
					iFile.close();
					
				} catch (IOException e) {

					e.printStackTrace();
					Log.v("over","ERROR OPEN FILE");
				}
			}
		
		return true;
	}

	public static void logAllJokes(){
		
		
		
		Log.v("over","LOG:");
		
		for(int c = 0; c < CATEGORY; c++){
			for(int n = 0; n < JOKES_IN_THE_CATEGORY; n++){
				
			} 
		}
	}

	public static int getJokesInCategory(int i) {
		
		// Returns the divider count for category i, or 0 if that category is unloaded.
		return jokesInTheCat[i];
	}

	/**
	 * The slot is found by integer division: x 950 with sizeX 480 gives slot 1. An x of 0 gives
	 * slot 0 without dividing, so sizeX may then be 0.
	 */
	public static String getJokeFromPosX(int x, int sizeX) {
		
		int jokePos = 0;
		
		if(x != 0){
			
			jokePos = x / sizeX;
			
		} 
		
		return sAnekdots[currentCategory][jokePos];
		
		
	}
	
	/**
	 * Computes the same index as getJokeFromPosX without fetching the text.
	 */
	public static int getJokePos(int x, int sizeX) {
		
		int jokePos = 0;
		
		if(x != 0){
			
			jokePos = x / sizeX;
			
		} 
		
		return jokePos;
		
		
	}

	
	
}
