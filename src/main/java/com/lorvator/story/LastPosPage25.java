/*
 * Keeps the list scroll position for each category, persisted in sp as "lastpospage250" and so on.
 * The getter and setter use the slot of Var.currentCategory, so that value has to be valid when
 * they are called.
 */
package com.lorvator.story;

import android.content.SharedPreferences;
import android.util.Log;

public class LastPosPage25 {
	private static int [] lastItem = new int [Var.CATEGORY];
	static SharedPreferences sp;
	
	public static void saveOption(){
		Log.d("over", "#save last pos 2.5");
		SharedPreferences.Editor editor = sp.edit();
		for (int i=0;i<lastItem.length;i++){
			  editor.putInt("lastpospage25"+Integer.toString(i), lastItem[i]);
		}
	    editor.commit();		
	}
	
	public static void loadOption(){
	
		for (int i=0;i<lastItem.length;i++){
			lastItem[i] = sp.getInt("lastpospage25"+ Integer.toString(i), 0);
		}
		Log.d("over", "page 2.5 load last pos");
	}
	
	static public int getLastPosY (){
		return lastItem[Var.currentCategory];
	}
	  
	/**
	 * A negative position is stored as 0. The method returns true on every path.
	 */
	public static boolean setLastItem (int pos){
  		if (pos>=0) lastItem[Var.currentCategory] = pos;
  		else lastItem[Var.currentCategory] = 0;
  		return true;
  	}
}
