/*
 * Keeps districts, each tied to a state through stateid, in a District table inside db_District,
 * and maps rows to ModelDistrict objects. onCreate builds the table on first open, and every
 * method opens the database on its own. Single-row lookups and updates match on districtid, while
 * bulk deletes and name lists match on stateid. Neither column is unique, so duplicate inserts
 * create extra rows that matching updates and deletes all touch.
 */
package my.app.klickevents.ynews.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import my.app.klickevents.ynews.Model.ModelDistrict;

/**
 * Districts live in their own db_District file. stateid is a plain column with nothing checking
 * that the state exists, so deleting a state elsewhere leaves its districts here until
 * deleteAllDistricts(stateid) is called.
 */
public class DistrictDBHelper extends SQLiteOpenHelper
{
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "db_District";

    /**
     * Deletes the whole db_District file and every district in it, leaving the other helpers'
     * files alone.
     */
    public void deleteDatabase(Context context)
    {
        context.deleteDatabase(DATABASE_NAME);
    }

    public DistrictDBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // No key constraints, so districtid and stateid may both repeat.
        String CREATE_DISTRICT_TABLE = "CREATE TABLE District(districtid INTEGER,stateid INTEGER,districtname TEXT)";
        db.execSQL(CREATE_DISTRICT_TABLE);
    }

    /**
     * Triggered by raising DATABASE_VERSION; drops every district instead of migrating the rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drop table if exist
        db.execSQL("DROP TABLE IF EXISTS District");
        // Create tables again
        onCreate(db);

    }


    /**
     * Returns the new row's SQLite rowid, or -1 on failure; the rowid is not districtid.
     */
    public long insertDistricts(int districtid,int stateid,String districtname)
    {
        SQLiteDatabase db=getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("districtid",districtid);
        contentValues.put("stateid",stateid);
        contentValues.put("districtname",districtname);
        long ID=db.insert("District",null,contentValues);
        db.close();
        return ID;
    }

    /**
     * Expects an existing districtid, since the first row is read right after moveToFirst; with
     * duplicates, only the first row is returned.
     */
    public ModelDistrict getDistrict(long id)
    {
        // get readable database as we are not inserting anything
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("District", new String[] { "districtid",
                        "stateid", "districtname" }, "districtid=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        ModelDistrict modelDistrict = new ModelDistrict(
                cursor.getInt(cursor.getColumnIndex("districtid")),
                cursor.getInt(cursor.getColumnIndex("stateid")),
                cursor.getString(cursor.getColumnIndex("districtname")));

        cursor.close();
        return modelDistrict;
    }

    /**
     * Returns each distinct name under the given stateid in districtid order; e.g. rows
     * (10,2,"X"), (11,2,"Y"), (12,3,"Z") with stateid 2 give ["X","Y"]. No match gives an empty
     * list.
     */
    public List<String> getDistrictNames(int stateid)
    {
        List<String> district = new ArrayList<String>();
        String selectQuery = "SELECT  DISTINCT districtname  FROM District WHERE stateid = "+stateid+" ORDER BY districtid ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                String temp = cursor.getString(cursor.getColumnIndex("districtname"));

                district.add(temp);

            } while (cursor.moveToNext());
        }
        cursor.close();
        // closing connection
        db.close();
        return district;
    }


    /**
     * Returns every district of every state as ModelDistrict objects sorted by districtid,
     * duplicates included.
     */
    public ArrayList<ModelDistrict> getAllDistricts()
    {
        ArrayList<ModelDistrict> allDistrictList = new ArrayList<ModelDistrict>();
        // Select All Query
        String selectQuery = "SELECT  *  FROM District ORDER BY districtid ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ModelDistrict modelDistrict = new ModelDistrict();
                modelDistrict.setDistrictid(cursor.getInt(cursor.getColumnIndex("districtid")));
                modelDistrict.setStateid(cursor.getInt(cursor.getColumnIndex("stateid")));
                modelDistrict.setDistrictname(cursor.getString(cursor.getColumnIndex("districtname")));

                allDistrictList.add(modelDistrict);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // closing connection
        db.close();
        return allDistrictList;

    }

    /**
     * Rewrites stateid and name on all rows whose districtid matches, which can also move a
     * district to another state; returns the number of rows changed.
     */
    public int updateDistrict(ModelDistrict modelDistrict)
    {
        SQLiteDatabase db=getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("stateid",modelDistrict.getStateid());
        contentValues.put("districtname",modelDistrict.getDistrictname());
        return db.update("District",contentValues,"districtid = ?",new String[]{String.valueOf(modelDistrict.getDistrictid())});
    }

    /**
     * Removes every row with this districtid, whatever its state.
     */
    public void deleteDistrict(int districtid)
    {
        SQLiteDatabase db=getWritableDatabase();
        db.delete("District", "districtid = ?",new String[]{String.valueOf(districtid)});
        db.close();
    }

    /**
     * Clears every district whose stateid matches in a single delete; nothing is returned, so an
     * unknown stateid passes silently.
     */
    public void deleteAllDistricts(int stateid)
    {
        SQLiteDatabase db=getWritableDatabase();
        db.delete("District", "stateid = ?",new String[]{String.valueOf(stateid)});
        db.close();
    }
}
