/*
 * Manages SQLite database files, named by id, in the directory given by MorpheusConfig, and
 * reports outcomes as status strings or JSON. Open handles live in the static openDatabases map
 * keyed by id. openDatabase adds an entry and closeDatabase closes and removes it. executeQuery
 * works only on ids in the map, and deleteDatabase refuses any id still in it. createDatabase only
 * makes the file and closes it, so openDatabase must follow before queries.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SqliteHelper
{
  /**
   * One handle per database id for the whole process; an id missing from the map counts as closed.
   */
  static HashMap<String, SQLiteDatabase> openDatabases = new HashMap<String, SQLiteDatabase>();

  public static String createDatabase(Context context, String databaseId)
  {
    String callResult = "SUCCESS";
    String databasePath = getDatabaseDir();
    String databaseName = databasePath + File.separator + databaseId;
    File dbFile = new File(databaseName);
    if(dbFile.exists())
	{
		callResult = "LOCAL BD FILE (" + databaseId + ") ALREADY EXIST";
	}
    else
    {
      // The new file is closed at once and is not registered as open.
      SQLiteDatabase openedDb = SQLiteDatabase.openOrCreateDatabase(databaseName, null);
      openedDb.close();
    }
    return callResult;
  }
  
  public static String deleteDatabase(Context context, String databaseId)
  {
    String callResult = "SUCCESS";
    String databasePath = getDatabaseDir();
    String databaseName = databasePath + File.separator + databaseId;
    File dbFile = new File(databaseName);
    File dbFileJnl = new File(databaseName + "-journal");
    if(!dbFile.exists())
	{
		callResult = "LOCAL BD FILE NOT FOUND (" + databaseId + ") " + " FILE";
	}
    else
    {
      // A database still open through this class is left on disk; otherwise the file and its
      // -journal file are removed.
      SQLiteDatabase openedDb = openDatabases.get(databaseId);
      if(openedDb == null)
      {
         dbFile.delete();
         if(dbFileJnl.exists())
         {
        	 dbFileJnl.delete();
         }
      }
      else
      {
        callResult = "LOCAL BD FILE (" + databaseId + ") IN USE";
      }
    }
    return callResult;
  }
  
  public static String openDatabase(Context context, String databaseId)
  {
    String callResult = "SUCCESS";
    String databasePath = getDatabaseDir();
    String databaseName = databasePath + File.separator + databaseId;
    File dbFile = new File(databaseName);
    if(dbFile.exists())
    {
      SQLiteDatabase openedDb = openDatabases.get(databaseId);
      // Opening an id that is already open reuses its handle and still reports SUCCESS; a missing
      // file is reported, not created.
      if(openedDb == null)
	  {
		openedDb = SQLiteDatabase.openDatabase(databaseName, null, SQLiteDatabase.OPEN_READWRITE);
	    openDatabases.put(databaseId, openedDb);
      }
    }
    else
    {
    	callResult = "LOCAL BD NOT FOUND (" + databaseId + ") " + "FILE";
    }
    return callResult;
  }
  
  public static String closeDatabase(Context context, String databaseId)
  {
    String callResult = "SUCCESS";
    SQLiteDatabase openedDb = openDatabases.get(databaseId);
    if(openedDb == null)
    {
      callResult = "LOCAL BD NOT OPEN";
    }
    else
    {
    	openedDb.close();
    	openDatabases.remove(databaseId);
    }
    return callResult;
  }
  
  public static JSONObject executeQuery(Context context, String databaseId, String query)
  {
	JSONObject result = new JSONObject();
	SQLiteDatabase openedDb = openDatabases.get(databaseId);
	try
	{
	  if(openedDb != null)
	  {
		  String queryLc = query.toLowerCase();
		  if(queryLc.matches("(?s)select.*") || queryLc.matches("(?s)pragma.*"))
		  {
			Cursor cursor = openedDb.rawQuery(query, null);
			try {
			// On an empty result, moveToFirst fails and isAfterLast is already true, so row_list
			// stays empty.
			cursor.moveToFirst();
			// Counts are stored as strings. Example: "SELECT id, name FROM t" over two rows gives
			// row_count "2", column_count "2", column_list ["id","name"] and row_list
			// [["1","a"],["2","b"]], with every cell read through getString.
			result.put("row_count", cursor.getCount() + "");
			result.put("column_count", cursor.getColumnCount() + "");
			
			JSONArray colNames = new JSONArray();
			for (int i = 0; i < cursor.getColumnCount(); i++) 
			{
				colNames.put(cursor.getColumnName(i));  
			}
			
			JSONArray allRows = new JSONArray();
			while (!cursor.isAfterLast()) 
			{
				JSONArray row = new JSONArray();
				for (int i = 0; i < cursor.getColumnCount(); i++) 
				{
					row.put(cursor.getString(i));  
				}
				allRows.put(row);
				cursor.moveToNext();
			}
			result.put("column_list", colNames);
			result.put("row_list",    allRows);
			result.put("status",      "SUCCESS");
			} finally {
			cursor.close();
			}
		  }
		  else
		  {
			// Other statements return the same keys with zero counts and empty lists.
			openedDb.execSQL(query);
			result.put("row_count",    "0");
			result.put("column_count", "0");
			JSONArray colNames = new JSONArray();
			result.put("column_list", colNames);
			JSONArray allRows = new JSONArray();
			result.put("row_list",    allRows);
			result.put("status",      "SUCCESS");
		  }
	  }
	  else
	  {
		result.put("status", "LOCAL BD FILE NOT OPEN");
	  }
	} catch (JSONException e) 
	   {
		  // A JSONException is logged and the partly filled object is returned.
		  Log2.logException(e);
	   } 
	  catch (SQLiteException e) 
	  {
		  Log2.logException(e);
	      // The status becomes the message text before its first colon, e.g. "no such table: t"
	      // gives "no such table".
	      String[] exceptionErrorArray = e.getMessage().split(":");
	      try
	      {
			if(exceptionErrorArray != null && exceptionErrorArray.length > 0)
			{
			  result.put("status", exceptionErrorArray[0]);
			}
			else
			{
			  result.put("status", "SQLiteDatabase FAIL");
			}
		  } catch (JSONException e1) 
		    {
			  Log2.logException(e1);
		    }
	   }
	return result;
  }

  /**
   * Base directory for every database file, read from the config's externalRoot.
   */
  public static String getDatabaseDir()
  {
	MorpheusConfig config = MorpheusConfig.getInstance();
    return config.externalRoot;
  }
}
