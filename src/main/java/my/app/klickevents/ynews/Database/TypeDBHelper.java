/*
 * Stores type id and name pairs in a table named Types inside db_Type, and maps rows to ModelType
 * objects. onCreate builds the table on first open, and each method opens the database itself.
 * Every lookup, name list, update and delete matches on typeid, which the table does not make
 * unique.
 */
package my.app.klickevents.ynews.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import my.app.klickevents.ynews.Model.ModelType;

public class TypeDBHelper extends SQLiteOpenHelper
{
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "db_Type";

    /**
     * Deletes the db_Type file along with every stored type.
     */
    public void deleteDatabase(Context context)
    {
        context.deleteDatabase(DATABASE_NAME);
    }

    public TypeDBHelper(Context context)
    {
        super(context, DATABASE_NAME, null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // typeid has no key or UNIQUE constraint, so the same id can be inserted more than once.
        String CREATE_TYPE_TABLE = "CREATE TABLE Types(typeid INTEGER,typename TEXT)";
        db.execSQL(CREATE_TYPE_TABLE);
    }

    /**
     * Raising DATABASE_VERSION leads here, which drops all types and recreates an empty table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drop table if exist
        db.execSQL("DROP TABLE IF EXISTS Types");
        // Create tables again
        onCreate(db);

    }


    /**
     * Returns the new row's SQLite rowid, or -1 if the insert fails; the rowid is unrelated to
     * typeid.
     */
    public long insertTypes(int typeid,String typename)
    {
        SQLiteDatabase db=getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("typeid",typeid);
        contentValues.put("typename",typename);
        long ID=db.insert("Types",null,contentValues);
        db.close();
        return ID;
    }

    /**
     * Requires an existing typeid, since the row is read right after moveToFirst; if several rows
     * share the id, the first is returned.
     */
    public ModelType getTypes(long id)
    {
        // get readable database as we are not inserting anything
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Types", new String[] { "typeid",
                        "typename" }, "typeid=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        ModelType modelType = new ModelType(
                cursor.getInt(cursor.getColumnIndex("typeid")),
                cursor.getString(cursor.getColumnIndex("typename")));

        cursor.close();
        return modelType;
    }

    /**
     * All returned rows share one typeid, so the result is the distinct names recorded for that
     * id; e.g. two rows (7,"News") give ["News"], and no rows give an empty list.
     */
    public List<String> getTypeNames(int typeid)
    {
        List<String> type = new ArrayList<String>();
        String selectQuery = "SELECT  DISTINCT typename  FROM Types WHERE typeid = "+typeid+" ORDER BY typeid ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                String temp = cursor.getString(cursor.getColumnIndex("typename"));

                type.add(temp);

            } while (cursor.moveToNext());
        }
        cursor.close();
        // closing connection
        db.close();
        return type;
    }


    /**
     * Returns one ModelType per row ordered by typeid, duplicates included, or an empty list for
     * an empty table.
     */
    public ArrayList<ModelType> getAllTypes()
    {
        ArrayList<ModelType> allTypeList = new ArrayList<ModelType>();
        // Select All Query
        String selectQuery = "SELECT  *  FROM Types ORDER BY typeid ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ModelType modelType = new ModelType();
                modelType.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
                modelType.setTypename(cursor.getString(cursor.getColumnIndex("typename")));

                allTypeList.add(modelType);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // closing connection
        db.close();
        return allTypeList;

    }

    /**
     * Changes only the name of each row matching typeid, and returns how many rows changed.
     */
    public int updateTypes(ModelType modelType)
    {
        SQLiteDatabase db=getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("typename",modelType.getTypename());
        return db.update("Types",contentValues,"typeid = ?",new String[]{String.valueOf(modelType.getTypeid())});
    }

    /**
     * Deletes all rows carrying this typeid; an unknown id changes nothing and is not reported.
     */
    public void deleteTypes(int typeid)
    {
        SQLiteDatabase db=getWritableDatabase();
        db.delete("Types", "typeid = ?",new String[]{String.valueOf(typeid)});
        db.close();
    }
}
