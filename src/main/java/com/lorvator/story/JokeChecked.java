/*
 * Stores a 0/1 read flag for every joke in every category and persists each flag in sp under
 * "checked<category>:<joke>", for example "checked2:15". Missing keys load as 0. The getter and
 * setter work on the row of Var.currentCategory.
 */
package com.lorvator.story;

import android.content.SharedPreferences;
import android.util.Log;

/*
 * 0 - not cheked
 * 1 - cheked
 */

public class JokeChecked {
	private static int [][] jokeStatus = new int[Var.CATEGORY][Var.JOKES_IN_THE_CATEGORY]; 
	static SharedPreferences sp;
	
	public static void saveOption(){
		Log.d("over", "save last pos");
		SharedPreferences.Editor editor = sp.edit();
		for (int c=0;c<Var.CATEGORY;c++){
			for (int i=0;i<Var.JOKES_IN_THE_CATEGORY;i++){
				  editor.putInt("checked"+Integer.toString(c)+ ":" + Integer.toString(i), jokeStatus[c][i]);
			}
		}
	    editor.commit();		
	}
	
	public static void loadOption(){
		for (int c=0;c<Var.CATEGORY;c++){
			for (int i=0;i<Var.JOKES_IN_THE_CATEGORY;i++){
				jokeStatus[c][i] = sp.getInt("checked"+Integer.toString(c)+ ":" + Integer.toString(i), 0);
			}
		}
		Log.d("over", "load joke cheked");
	}
	
	/**
	 * An index outside 0..JOKES_IN_THE_CATEGORY-1 reads as 0 (unchecked) instead of throwing.
	 */
	static public int getStatus (int joke) {
			if (joke>=0 && joke<Var.JOKES_IN_THE_CATEGORY) 
				return jokeStatus[Var.currentCategory][joke];
			else return 0;
	}
	
	static public void setStatusCheked (int joke){
		if (joke>=0 && joke<Var.JOKES_IN_THE_CATEGORY) jokeStatus[Var.currentCategory][joke] = 1;
	}
	
}
