/*
 * Keeps country id and name pairs in a Country table inside its own db_Country SQLite file, and
 * converts rows to and from ModelCountry. SQLiteOpenHelper runs onCreate the first time the file
 * is opened, and every other method opens the database itself, so callers need no setup call.
 * Reads, updates and deletes all pick rows by countryid. The table does not make that column
 * unique, so inserting one id twice gives two rows, and later updates and deletes affect both.
 */
package my.app.klickevents.ynews.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import my.app.klickevents.ynews.Model.ModelCountry;

public class CountryDBHelper extends SQLiteOpenHelper
{
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "db_Country";

    /**
     * Removes the whole db_Country file through the given Context, which drops every country at
     * once; the state, district, type and preference files are separate and stay.
     */
    public void deleteDatabase(Context context)
    {
        context.deleteDatabase(DATABASE_NAME);
    }

    public CountryDBHelper(Context context)
    {
        super(context, DATABASE_NAME, null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Neither column has a key or UNIQUE constraint, so duplicate countryid values are
        // allowed.
        String CREATE_COUNTRY_TABLE = "CREATE TABLE Country(countryid INTEGER,countryname TEXT)";
        db.execSQL(CREATE_COUNTRY_TABLE);
    }

    /**
     * Runs only after DATABASE_VERSION is raised, and then throws away all stored countries
     * instead of migrating them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drop table if exist
        db.execSQL("DROP TABLE IF EXISTS Country");
        // Create tables again
        onCreate(db);

    }


    /**
     * Returns SQLite's rowid for the new row, or -1 when the insert fails; this is not countryid,
     * e.g. inserting (91, "India") into an empty table returns 1.
     */
    public long insertCountries(int countryid,String countryname)
    {
        SQLiteDatabase db=getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("countryid",countryid);
        contentValues.put("countryname",countryname);
        long ID=db.insert("Country",null,contentValues);
        db.close();
        return ID;
    }

    /**
     * Callers must pass a countryid that is present, because the row is read straight after
     * moveToFirst; if several rows share the id, only the first comes back.
     */
    public ModelCountry getCountry(long id)
    {
        // get readable database as we are not inserting anything
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Country", new String[] { "countryid",
                        "countryname" }, "countryid=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        ModelCountry modelCountry = new ModelCountry(
                cursor.getInt(cursor.getColumnIndex("countryid")),
                cursor.getString(cursor.getColumnIndex("countryname")));

        cursor.close();
        return modelCountry;
    }

    /**
     * Gives the distinct names stored under one countryid, or an empty list when none match; rows
     * (5,"A"), (5,"A"), (5,"B") give the two names "A" and "B".
     */
    public List<String> getCountryNames(int countryid)
    {
        List<String> country = new ArrayList<String>();
        String selectQuery = "SELECT  DISTINCT countryname  FROM Country WHERE countryid = "+countryid+" ORDER BY countryid ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                String temp = cursor.getString(cursor.getColumnIndex("countryname"));

                country.add(temp);

            } while (cursor.moveToNext());
        }
        cursor.close();
        // closing connection
        db.close();
        return country;
    }


    /**
     * Builds one ModelCountry per row in countryid order and keeps duplicates; an empty table
     * gives an empty list.
     */
    public ArrayList<ModelCountry> getAllCountries()
    {
        ArrayList<ModelCountry> allCountryList = new ArrayList<ModelCountry>();
        // Select All Query
        String selectQuery = "SELECT  *  FROM Country ORDER BY countryid ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ModelCountry modelCountry = new ModelCountry();
                modelCountry.setCountryid(cursor.getInt(cursor.getColumnIndex("countryid")));
                modelCountry.setCountryname(cursor.getString(cursor.getColumnIndex("countryname")));

                allCountryList.add(modelCountry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // closing connection
        db.close();
        return allCountryList;

    }

    /**
     * Only the name is rewritten, because countryid is the match key; returns the number of rows
     * changed, which is 0 for an unknown id.
     */
    public int updateCountry(ModelCountry mc)
    {
        SQLiteDatabase db=getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("countryname",mc.getCountryname());
        return db.update("Country",contentValues,"countryid = ?",new String[]{String.valueOf(mc.getCountryid())});
    }

    /**
     * Removes every row carrying this countryid and reports nothing back; states in db_State that
     * point at it remain.
     */
    public void deleteCountry(int countryid)
    {
        SQLiteDatabase db=getWritableDatabase();
        db.delete("Country", "countryid = ?",new String[]{String.valueOf(countryid)});
        db.close();
    }
}
