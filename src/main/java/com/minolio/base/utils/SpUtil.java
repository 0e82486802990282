/*
 * Reads and writes keys in one private preferences file, with a caller default on each read. Every
 * put and clearAll goes through the single editor made in the constructor and commits
 * synchronously; puts return whether the write was stored.
 */
package com.minolio.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

	private SharedPreferences mSpf;
	private SharedPreferences.Editor mEditor;
	public SpUtil(Context context, String fname) {
		mSpf = context.getSharedPreferences(fname,Context.MODE_PRIVATE);
		mEditor = mSpf.edit();
	}
	public String getString(String key,String defValue){
		return  mSpf.getString(key,defValue);
	}
	public boolean putString(String key,String value){
		return mEditor.putString(key,value).commit();
	}
	public int getInt(String key,int defValue){
		return mSpf.getInt(key,defValue);
	}
	public boolean putInt(String key,int value){
		return mEditor.putInt(key,value).commit();
	}
	public boolean getBoolean(String key, boolean defValue) {
		return   mSpf.getBoolean(key,defValue);
	}
	public boolean putBoolean(String key, boolean value) {
		return mEditor.putBoolean(key,value).commit();
	}
	public void clearAll(){
		// The commit result is dropped here, so a failed clear goes unreported.
		mEditor.clear().commit();
	}
}
