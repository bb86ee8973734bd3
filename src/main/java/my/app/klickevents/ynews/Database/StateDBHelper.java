/*
 * Keeps states, each linked to a country by countryid, in a State table inside db_State, and maps
 * rows to ModelState objects. onCreate builds the table on first open, and each method opens the
 * database itself. Lookups and updates key on stateid; name lists and bulk deletes key on
 * countryid. No column is unique, so repeated inserts add rows that matching updates and deletes
 * affect together.
 */
package my.app.klickevents.ynews.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import my.app.klickevents.ynews.Model.ModelState;

public class StateDBHelper extends SQLiteOpenHelper
{
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "db_State";

    /**
     * Deletes the db_State file with all its states; the country and district files stay.
     */
    public void deleteDatabase(Context context)
    {
        context.deleteDatabase(DATABASE_NAME);
    }

    public StateDBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // stateid and countryid carry no constraints, so countryid may name a country that is
        // absent from db_Country.
        String CREATE_STATE_TABLE = "CREATE TABLE State(stateid INTEGER,countryid INTEGER,statename TEXT)";
        db.execSQL(CREATE_STATE_TABLE);
    }

    /**
     * Runs when DATABASE_VERSION rises, and discards every state instead of migrating it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drop table if exist
        db.execSQL("DROP TABLE IF EXISTS State");
        // Create tables again
        onCreate(db);

    }


    /**
     * Returns the SQLite rowid of the inserted row, or -1 on failure; the rowid differs from
     * stateid.
     */
    public long insertStates(int stateid,int countryid,String statename)
    {
        SQLiteDatabase db=getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("stateid",stateid);
        contentValues.put("countryid",countryid);
        contentValues.put("statename",statename);
        long ID=db.insert("State",null,contentValues);
        db.close();
        return ID;
    }

    /**
     * Needs an existing stateid, because the row is read straight after moveToFirst; with
     * duplicates, only the first row is returned.
     */
    public ModelState getState(long id)
    {
        // get readable database as we are not inserting anything
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("State", new String[] { "stateid",
                        "countryid", "statename" }, "stateid=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        ModelState modelState = new ModelState(
                cursor.getInt(cursor.getColumnIndex("stateid")),
                cursor.getInt(cursor.getColumnIndex("countryid")),
                cursor.getString(cursor.getColumnIndex("statename")));

        cursor.close();
        return modelState;
    }

    /**
     * Returns a country's distinct state names in stateid order; e.g. countryid 1 with rows
     * (4,1,"P"), (2,1,"Q") yields ["Q","P"]. A country with no states gives an empty list.
     */
    public List<String> getStateNames(int countryid)
    {
        List<String> state = new ArrayList<String>();
        String selectQuery = "SELECT  DISTINCT statename  FROM State WHERE countryid = "+countryid+" ORDER BY stateid ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                String temp = cursor.getString(cursor.getColumnIndex("statename"));

                state.add(temp);

            } while (cursor.moveToNext());
        }
        cursor.close();
        // closing connection
        db.close();
        return state;
    }


    /**
     * Returns all states of all countries as ModelState objects in ascending stateid, with
     * duplicates kept.
     */
    public ArrayList<ModelState> getAllStates()
    {
        ArrayList<ModelState> allStateList = new ArrayList<ModelState>();
        // Select All Query
        String selectQuery = "SELECT  *  FROM State ORDER BY stateid ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ModelState modelState = new ModelState();
                modelState.setStateid(cursor.getInt(cursor.getColumnIndex("stateid")));
                modelState.setCountryid(cursor.getInt(cursor.getColumnIndex("countryid")));
                modelState.setStatename(cursor.getString(cursor.getColumnIndex("statename")));

                allStateList.add(modelState);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // closing connection
        db.close();
        return allStateList;

    }

    /**
     * Updates countryid and name on every row with the model's stateid, so a state can be moved to
     * another country; returns the number of rows changed, 0 if none.
     */
    public int updateState(ModelState modelState)
    {
        SQLiteDatabase db=getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("countryid",modelState.getCountryid());
        contentValues.put("statename",modelState.getStatename());
        return db.update("State",contentValues,"stateid = ?",new String[]{String.valueOf(modelState.getStateid())});
    }

    /**
     * Deletes every row having this stateid; the state's districts remain in db_District.
     */
    public void deleteState(int stateid)
    {
        SQLiteDatabase db=getWritableDatabase();
        db.delete("State", "stateid = ?",new String[]{String.valueOf(stateid)});
        db.close();
    }

    /**
     * Removes every state of one country at once. Their stateid values are gone afterwards, so any
     * per-state cleanup through DistrictDBHelper.deleteAllDistricts has to read them first.
     */
    public void deleteAllStates(int countryid)
    {
        SQLiteDatabase db=getWritableDatabase();
        db.delete("State", "countryid = ?",new String[]{String.valueOf(countryid)});
        db.close();
    }
}
