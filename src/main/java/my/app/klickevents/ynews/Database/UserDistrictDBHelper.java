/*
 * Records which districts a user has chosen. Each choice is a userid, districtid and district name
 * row in UserDistrictPreference inside db_UserDistrictPreferences, mapped to ModelUserDistrict
 * objects. onCreate builds the table on first open, and each method opens the database itself.
 * Only getUserDistrict and deleteAllUserDistrict work by user; updates, single deletes, name lists
 * and the existence check match on districtid alone, across every user. No column is unique, so
 * saving the same district twice for a user makes two rows.
 */
package my.app.klickevents.ynews.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import my.app.klickevents.ynews.Model.ModelUserDistrict;

public class UserDistrictDBHelper extends SQLiteOpenHelper
{
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "db_UserDistrictPreferences";

    /**
     * Deletes the db_UserDistrictPreferences file, dropping every user's saved districts.
     */
    public void deleteDatabase(Context context)
    {
        context.deleteDatabase(DATABASE_NAME);
    }

    public UserDistrictDBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // No key constraints, so one user may hold many districts, and one district may appear
        // under many users or twice for the same user.
        String CREATE_USER_DISTRICT_TABLE = "CREATE TABLE UserDistrictPreference(userid INTEGER,districtid INTEGER,district TEXT)";
        db.execSQL(CREATE_USER_DISTRICT_TABLE);
    }

    /**
     * A raised DATABASE_VERSION brings control here; all saved preferences are dropped rather than
     * migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drop table if exist
        db.execSQL("DROP TABLE IF EXISTS UserDistrictPreference");
        // Create tables again
        onCreate(db);

    }


    /**
     * Returns SQLite's rowid for the new row, or -1 on failure; nothing here stops a districtid
     * already saved for this user from being added again.
     */
    public long insertUserDistrict(int userid,int districtid,String district)
    {
        SQLiteDatabase db=getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("userid",userid);
        contentValues.put("districtid",districtid);
        contentValues.put("district",district);
        long ID=db.insert("UserDistrictPreference",null,contentValues);
        db.close();
        return ID;
    }

    /**
     * Needs at least one row for this userid, since the first row is read right after moveToFirst;
     * a user with several districts gets only the first one back.
     */
    public ModelUserDistrict getUserDistrict(long userid)
    {
        // get readable database as we are not inserting anything
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("UserDistrictPreference", new String[] { "userid",
                        "districtid", "district" }, "userid=?",
                new String[] { String.valueOf(userid) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        ModelUserDistrict modelUserDistrict = new ModelUserDistrict(
                cursor.getInt(cursor.getColumnIndex("userid")),
                cursor.getInt(cursor.getColumnIndex("districtid")),
                cursor.getString(cursor.getColumnIndex("district")));

        cursor.close();
        return modelUserDistrict;
    }

    /**
     * Returns the distinct names saved under one districtid across all users, or an empty list
     * when none match.
     */
    public List<String> getUserDistrictNames(int districtid)
    {
        List<String> district = new ArrayList<String>();
        String selectQuery = "SELECT  DISTINCT district  FROM UserDistrictPreference WHERE districtid = "+districtid+" ORDER BY districtid ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                String temp = cursor.getString(cursor.getColumnIndex("district"));

                district.add(temp);

            } while (cursor.moveToNext());
        }
        cursor.close();
        // closing connection
        db.close();
        return district;
    }


    /**
     * Lists every saved preference of every user in districtid order as ModelUserDistrict objects.
     */
    public ArrayList<ModelUserDistrict> getAllUserDistrict()
    {
        ArrayList<ModelUserDistrict> allDistrictList = new ArrayList<ModelUserDistrict>();
        // Select All Query
        String selectQuery = "SELECT  *  FROM UserDistrictPreference ORDER BY districtid ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ModelUserDistrict modelUserDistrict = new ModelUserDistrict();
                modelUserDistrict.setUserid(cursor.getInt(cursor.getColumnIndex("userid")));
                modelUserDistrict.setDistrictid(cursor.getInt(cursor.getColumnIndex("districtid")));
                modelUserDistrict.setDistrict(cursor.getString(cursor.getColumnIndex("district")));

                allDistrictList.add(modelUserDistrict);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // closing connection
        db.close();
        return allDistrictList;

    }

    /**
     * Counts the rows of all users by loading them with SELECT * and reading the cursor size; an
     * empty table gives 0.
     */
    public int getUserDistrictCount()
    {
        String countQuery = "SELECT  * FROM UserDistrictPreference";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Matches on districtid alone, so every row for that district, under any user, receives the
     * model's userid and name; returns the number of rows changed.
     */
    public int updateUserDistrict(ModelUserDistrict modelUserDistrict)
    {
        SQLiteDatabase db=getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("userid",modelUserDistrict.getUserid());
        contentValues.put("district",modelUserDistrict.getDistrict());
        return db.update("UserDistrictPreference",contentValues,"districtid = ?",new String[]{String.valueOf(modelUserDistrict.getDistrictid())});
    }

    /**
     * Removes this district from every user's preferences, not just one user's.
     */
    public void deleteUserDistrict(int districtid)
    {
        SQLiteDatabase db=getWritableDatabase();
        db.delete("UserDistrictPreference", "districtid = ?",new String[]{String.valueOf(districtid)});
        db.close();
    }

    /**
     * Clears all saved districts of one user; other users' rows stay.
     */
    public void deleteAllUserDistrict(int userid)
    {
        SQLiteDatabase db=getWritableDatabase();
        db.delete("UserDistrictPreference", "userid = ?",new String[]{String.valueOf(userid)});
        db.close();
    }

    /**
     * Returns true as soon as one row under any user has this districtid; e.g. after
     * insertUserDistrict(1, 5, name), checkUserDistrictExists(5) is true for every caller.
     */
    public boolean checkUserDistrictExists(int districtid)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String Query = "Select * from UserDistrictPreference where districtid = " + districtid;

        Cursor cursor = db.rawQuery(Query, null);
        if(cursor.getCount() <= 0)
        {
            cursor.close();
            return false;
        }
        else
        {
            cursor.close();
            return true;
        }
    }
}
