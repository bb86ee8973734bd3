package my.app.klickevents.ynews.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import my.app.klickevents.ynews.Model.ModelUserGenre;

/**
 * Holds one row per user and news type pair in db_UserGenrePreferences: the types the user ticked
 * on the type screen. type is stored as its own text column beside typeid.
 */
public class UserGenreDBHelper extends SQLiteOpenHelper
{
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "db_UserGenrePreferences";

    public UserGenreDBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE UserGenrePreference(userid INTEGER,typeid INTEGER,type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drop table if exist
        db.execSQL("DROP TABLE IF EXISTS UserGenrePreference");
        // Create tables again
        onCreate(db);
    }

    /**
     * Returns the SQLite row ID or -1 on failure, not userid or typeid.
     */
    public long insertUserGenre(int userid, int typeid, String type)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("userid", userid);
        contentValues.put("typeid", typeid);
        contentValues.put("type", type);
        long ID = db.insert("UserGenrePreference", null, contentValues);
        db.close();
        return ID;
    }

    /**
     * Rows from all users, ordered by typeid.
     */
    public ArrayList<ModelUserGenre> getAllUserGenre()
    {
        ArrayList<ModelUserGenre> allGenreList = new ArrayList<ModelUserGenre>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM UserGenrePreference ORDER BY typeid ASC", null);
        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ModelUserGenre modelUserGenre = new ModelUserGenre();
                modelUserGenre.setUserid(cursor.getInt(cursor.getColumnIndex("userid")));
                modelUserGenre.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
                modelUserGenre.setType(cursor.getString(cursor.getColumnIndex("type")));

                allGenreList.add(modelUserGenre);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return allGenreList;
    }

    /**
     * Removes this type for every user, not just one.
     */
    public void deleteUserGenre(int typeid)
    {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("UserGenrePreference", "typeid = ?", new String[]{String.valueOf(typeid)});
        db.close();
    }

    /**
     * Clears all of one user's types.
     */
    public void deleteAllUserGenre(int userid)
    {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("UserGenrePreference", "userid = ?", new String[]{String.valueOf(userid)});
        db.close();
    }

    /**
     * True when any user has this type, since userid is not checked.
     */
    public boolean checkUserGenreExists(int typeid)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM UserGenrePreference WHERE typeid = ?",
                new String[]{String.valueOf(typeid)});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }
}
