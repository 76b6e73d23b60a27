/*
 * Holds one int per category and persists it in sp as "lastpos0", "lastpos1" and so on, with
 * missing keys loading as 0. Page25 writes the array directly when a story is tapped.
 */
package com.lorvator.story;

import android.content.SharedPreferences;
import android.util.Log;

public class LastPos {
	static int[] lastPosInCategory = new int[Var.CATEGORY];
	static SharedPreferences sp;
	
	public static void saveOption(){
		Log.d("over", "save last pos");
		SharedPreferences.Editor editor = sp.edit();
		for (int i=0;i<lastPosInCategory.length;i++){
			  editor.putInt("lastpos"+Integer.toString(i), lastPosInCategory[i]);
		}
	    editor.commit();		
	}
	
	public static void loadOption(){
	
		for (int i=0;i<lastPosInCategory.length;i++){
			lastPosInCategory[i] = sp.getInt("lastpos"+Integer.toString(i), 0);
		}
		Log.d("over", "load last pos");
	}
}
