/*
 * Keeps up to FAV_LIMIT favorite strings in a static array, with an empty string marking a free
 * slot, and mirrors the array into sp under the keys "0" to "99". sp has to be assigned before
 * loadOption runs, and loadOption has to run before the other methods, because its first call
 * creates the array. addToFav and delFav write the whole array back through saveOption right after
 * each change.
 */
package com.lorvator.story;

import android.content.SharedPreferences;
import android.util.Log;

public class Fav {
	
	static int FAV_LIMIT = 100;
	static boolean initOnce = false;
	static int countfav;
	static int countfav_Page3;
	static SharedPreferences sp;
	static String[] sFav;
	
	static void init(){
		sFav = new String[FAV_LIMIT];
		for (int c=0;c<FAV_LIMIT;c++){
			sFav[c] = "";
		}		
	}

	
	public static void saveOption(){
		printFav();
		Log.d("over", "save options");
		SharedPreferences.Editor editor = sp.edit();
		for (int i = 0;i<FAV_LIMIT;i++){
			editor.putString(Integer.toString(i), sFav[i]);
		}
		editor.commit();		
	}
	
	public static void loadOption(){
		if (initOnce==false){
			init();
			initOnce = true;
		}
		countfav = 0;
		for (int i = 0;i<FAV_LIMIT;i++){
			sFav[i] = sp.getString(Integer.toString(i), "");
			if (!sFav[i].equals("")) {
				countfav++;
			}
		}
		printFav();
		countfav_Page3=countfav;
		Log.d("over", "load options");
	}
	
	/**
	 * Finds the first empty slot. Index 99 and running past the end both count as full, so this
	 * method only ever fills slots 0 to 98.
	 */
	public static boolean addToFav (String favTxt){
		int i = 0;
		boolean retOk = true;
		while (!sFav[i].equals("")) {
			i++;
			if (i>=FAV_LIMIT) {
				i=FAV_LIMIT-1;
				break;
			}
		}
		if ((i+1)>=FAV_LIMIT){
			Log.v("over", "FAV FULL");
			retOk = false;
		} else {
			sFav[i]=favTxt;
			countfav++;
			saveOption();
		}
		return retOk;
	}
	
	static void printFav(){
	}
	
	/**
	 * Returns the snapshot taken by loadOption or setCount, not countfav, so addToFav and delFav
	 * don't change it until setCount runs again.
	 */
	static int countFav(){
		return countfav_Page3;
	}
	
	/**
	 * Each pass moves a string one place left into an empty slot before it, so after FAV_LIMIT
	 * passes the entries are packed at the front in their original order.
	 */
	static void sort(){
		for (int i = 0;i<FAV_LIMIT;i++){
			for (int n = 0;n<FAV_LIMIT-2;n++){
				if (sFav[n].equals("")) {
					sFav[n] = sFav[n+1];
					sFav[n+1] = "";
				}
			}
		}
	}
	
	static void delFav (int i){
		sFav[i]="";
		countfav--;
		saveOption();
	}
	
	static void setCount(){
		countfav = 0;
		countfav_Page3 = 0;
		for (int i = 0;i<FAV_LIMIT;i++){
			if (!sFav[i].equals("")) {
				countfav++;
			}
		}
		countfav_Page3=countfav;
	}
	
	static void resetAll(){
		for (int i = 0;i<FAV_LIMIT;i++){
			sFav[i] = "";
		}
		saveOption();

	}
	
}
