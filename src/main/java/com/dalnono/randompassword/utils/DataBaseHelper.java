package com.dalnono.randompassword.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the password database for DataBaseAdapter and creates the mypassword table on first use.
 */
public class DataBaseHelper extends SQLiteOpenHelper
{
	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(DataBaseAdapter.CREATE_TABLE_PASSWORD);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Only version 1 exists, so there is nothing to migrate.
	}
}
