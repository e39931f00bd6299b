/*
 * Stores saved passwords in a local SQLite table `mypassword` and reads them back into four
 * parallel static lists on MyFunctions. A caller constructs the adapter, calls open() to get a
 * writable database, then uses the insert, query, update, delete or count methods, and finally
 * close(). Every data method goes through the db field, so calling one before open() fails. Both
 * list loaders replace the shared lists on each call, which discards anything loaded earlier.
 */
package com.dalnono.randompassword.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.dalnono.randompassword.MyFunctions;

import java.sql.SQLException;
import java.util.ArrayList;

public class DataBaseAdapter
{
	static final String DATABASE_NAME = "comdenniscabarandom.db";
	static final int DATABASE_VERSION = 1;
	  

	
	//CREATE TABLE
	//-----------------------------------------------------------------------------
	static final String CREATE_TABLE_PASSWORD ="CREATE TABLE `mypassword` ("+
										"`id` INTEGER PRIMARY KEY AUTOINCREMENT, "+//0
										"`pass` TEXT, "+						//1
										"`nickname` TEXT, "+					//2
										"`datesaved` TEXT "+				    //3
										")";
	
	
	
	
	public static final int NAME_COLUMN = 1;

	// Variable to hold the database instance
	public  SQLiteDatabase db;
	// Context of the application using the database.
	private final Context context;
	// Database open/upgrade helper
	private DataBaseHelper dbHelper; 

	public DataBaseAdapter(Context _context) 
	{
		context = _context; 
		// The helper only receives the file name and version here; no connection exists until
		// open() is called.
		dbHelper = new DataBaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public DataBaseAdapter open() throws SQLException 
	{
		// Sets the shared db field that every query method, close() and getDatabaseInstance()
		// depend on.
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() 
	{
		db.close();
	}

	public SQLiteDatabase getDatabaseInstance()
	{
		return db;
	}
	
	

	
	/***
	 * mypassword is where the saved password
	 * are located.
	 */
	public void setPassword(String pass,String nickname,String datesaved){
		ContentValues newValues = new ContentValues();
		   // Assign values for each row. 
		   newValues.put("pass"      ,pass);
		   newValues.put("nickname"   ,nickname);
		   newValues.put("datesaved"   ,datesaved);
		   // Exceptions from the insert are shown to the user as a long toast instead of
		   // propagating, so the caller gets no result either way.
		   try{db.insert("mypassword", null, newValues);}
		   catch (Exception e){
           Toast.makeText(context, "An error has occurred while performing your query!", Toast.LENGTH_LONG).show(); 
		   }
	}
	/***
	 * List all saved pass in the database
	 */
	public void getPasswordList(){
		   int eRow = 0;
           // Newest first: index 0 of each list is the most recently inserted password.
           String sql = "SELECT * FROM `mypassword` ORDER BY id DESC";
       	   Cursor cursor = db.rawQuery(sql, null);
           // Fresh lists are assigned before reading, so an empty table leaves four empty lists
           // rather than stale results.
           MyFunctions.lstID = new ArrayList<Integer>();
       	   MyFunctions.lstPass = new ArrayList<String>();
       	   MyFunctions.lstNickName = new ArrayList<String>();
       	   MyFunctions.lstDateSaved = new ArrayList<String>();
           if (cursor.getCount()<1){
           }
           else if(cursor.moveToFirst()){
        	  
        	   // Each pass appends one row at position eRow to all four lists, keeping them
        	   // aligned. For ids 7, 5 and 2, lstID becomes [7, 5, 2], and index 1 of every list
        	   // describes id 5.
        	   for (int i = 0; i < cursor.getCount(); i++) {
           		    int index0 = cursor.getColumnIndex("id");
                    int index1 = cursor.getColumnIndex("pass");
                    int index2 = cursor.getColumnIndex("nickname");
                    int index3 = cursor.getColumnIndex("datesaved");
                 
                    MyFunctions.lstID.add(eRow, cursor.getInt(index0));
                    MyFunctions.lstPass.add(eRow, cursor.getString(index1));
                    MyFunctions.lstNickName.add(eRow, cursor.getString(index2));
                    MyFunctions.lstDateSaved.add(eRow, cursor.getString(index3));
                    
                 
                    eRow++;
                    cursor.moveToNext();
           	   }
           }
           cursor.close();
	}
	/***
	 * List saved pass whose nickname contains the search text
	 */
	public void getPasswordList(String search){
		   int eRow = 0;
           String sql = "SELECT * FROM `mypassword` WHERE nickname LIKE ? ORDER BY id DESC";
       	   // The search text is wrapped in % wildcards and bound as a parameter, so "bank" matches
       	   // "my bank pin". An empty search matches every non-null nickname.
       	   Cursor cursor = db.rawQuery(sql, new String[] { "%"+search+"%" });
           MyFunctions.lstID = new ArrayList<Integer>();
       	   MyFunctions.lstPass = new ArrayList<String>();
       	   MyFunctions.lstNickName = new ArrayList<String>();
       	   MyFunctions.lstDateSaved = new ArrayList<String>();
           if (cursor.getCount()<1){
           }
           else if(cursor.moveToFirst()){
        	  
        	   for (int i = 0; i < cursor.getCount(); i++) {
           		    int index0 = cursor.getColumnIndex("id");
                    int index1 = cursor.getColumnIndex("pass");
                    int index2 = cursor.getColumnIndex("nickname");
                    int index3 = cursor.getColumnIndex("datesaved");
                 
                    MyFunctions.lstID.add(eRow, cursor.getInt(index0));
                    MyFunctions.lstPass.add(eRow, cursor.getString(index1));
                    MyFunctions.lstNickName.add(eRow, cursor.getString(index2));
                    MyFunctions.lstDateSaved.add(eRow, cursor.getString(index3));
                    
                 
                    eRow++;
                    cursor.moveToNext();
           	   }
           }
           cursor.close();
	}
	//updatePassword
	
	public void updatePassword(int id,String nickname){
		ContentValues cv = new ContentValues();
		cv.put("nickname", nickname);
		// Only the nickname changes, and an id with no matching row updates nothing.
		db.update("mypassword", cv, "id=" + id, null);
	}
	
	/***
	 * Clean up the list pass
	 */
	public void deletePasswordList()
	{   
         // AUTOINCREMENT ids start at 1, so id > 0 matches every row and empties the table.
         db.delete("mypassword", "id > ?",new String[] { "0" });
	}
	/***
	 * Delete selected pass
	 */
	public void deletePassword(int id){
		db.delete("mypassword", " id = ?", new String[] {String.valueOf(id)});
	}
	/**
	 * Number of saved pass
	 * @return the count
	 */
	public int getPasswordCount()
	{
        int ctr=0;
        // The aggregate returns exactly one row, so the loop runs once, and ctr is 0 for an empty
        // table.
        String sql = "SELECT COUNT(id) AS ctr FROM mypassword WHERE id >= 1";
		Cursor cursor = db.rawQuery(sql, null);

        if(cursor.moveToFirst()){			   
			   for (int i = 0; i < cursor.getCount(); i++) {
               //pick up the values to variables
                int index0 = cursor.getColumnIndex("ctr");
                ctr = cursor.getInt(index0);
                cursor.moveToNext();
			   }
        }
        cursor.close();
		return ctr;
	}
	


}
