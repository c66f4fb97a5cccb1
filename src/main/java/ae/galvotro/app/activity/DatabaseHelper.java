/*
 * Keeps cart rows in one SQLite table, each tagged with the username stored in preferences at
 * insert time. Reads, counts and bulk deletes filter by the current value of that same preference,
 * so each signed-in user sees only their own rows. The helper creates the table on first use. On
 * upgrade it adds the months column, then reruns the create statement, which does nothing if the
 * table exists.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.CartModel;
import ae.galvotro.app.util.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Logcat tag
    private static final String LOG = "DatabaseHelper";

    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "galvotro.db";

    // Table Names
    private static final String TABLE_CART = "cart_mst";

    // Common column names
    private static final String KEY_ID = "id";
    private static final String KEY_CREATED_DATE = "created_date";

    // Cart_Mst Table - column names
    private static final String KEY_NAME = "name";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_QTY = "qty";
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_DESC = "description";
    private static final String KEY_TYPE = "type";
    private static final String KEY_MONTHS = "months";
    private static final String KEY_JSON_REQUEST = "jsonrequest";


    // Table Create Statements
    private static final String CREATE_TABLE_CART = "CREATE TABLE IF NOT EXISTS "
            + TABLE_CART + "("
            + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_NAME + " TEXT,"
            + KEY_QTY + " INTEGER,"
            + KEY_AMOUNT + " TEXT,"
            + KEY_DESC + " TEXT,"
            + KEY_MONTHS + " TEXT,"
            + KEY_USER_NAME + " TEXT,"
            + KEY_TYPE + " INTEGER,"
            + KEY_JSON_REQUEST + " TEXT,"
            + KEY_CREATED_DATE + " DATETIME" + ")";


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE_CART);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade from version 1 adds the months column. The following onCreate uses IF NOT
        // EXISTS, so it leaves the existing table and its rows alone.
        if (newVersion > oldVersion) {
            String sqlQuery = "ALTER TABLE cart_mst ADD COLUMN months TEXT ";
            db.execSQL(sqlQuery);
        }

        // create new tables
        onCreate(db);
    }


    /**
     * Stores the row under the current username with a fresh timestamp. It returns the new row id
     * assigned by SQLite, or -1 if the insert fails.
     */
    public long insertToCart(CartModel cartModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NAME, cartModel.getName());
        contentValues.put(KEY_AMOUNT, cartModel.getAmount());
        contentValues.put(KEY_QTY, cartModel.getQuantity());
        contentValues.put(KEY_USER_NAME, GalvoTroApplication.getPreferenceManager().getString("username"));
        contentValues.put(KEY_DESC, cartModel.getDescription());
        contentValues.put(KEY_CREATED_DATE, getDateTime());
        contentValues.put(KEY_TYPE, cartModel.getType());
        contentValues.put(KEY_JSON_REQUEST, cartModel.getJsonrequest());

        // insert row
        return db.insert(TABLE_CART, null, contentValues);
    }

    /**
     * Returns the current user's rows with no ORDER BY, as an empty list when there are none.
     */
    public ArrayList<CartModel> getAllItems() {
        ArrayList<CartModel> cartList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_CART + " where " + KEY_USER_NAME + " = ?";
        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery,
                new String[]{String.valueOf(GalvoTroApplication.getPreferenceManager().getString("username"))});

        if (c.moveToFirst()) {
            do {
                CartModel cartModel = new CartModel();
                cartModel.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                cartModel.setName(c.getString(c.getColumnIndex(KEY_NAME)));
                // qty is declared INTEGER but is read back as a string.
                cartModel.setQuantity(c.getString(c.getColumnIndex(KEY_QTY)));
                cartModel.setAmount(c.getString(c.getColumnIndex(KEY_AMOUNT)));
                cartModel.setType(c.getInt(c.getColumnIndex(KEY_TYPE)));
                cartModel.setMonths(c.getString(c.getColumnIndex(KEY_MONTHS)));
                cartModel.setJsonrequest(c.getString(c.getColumnIndex(KEY_JSON_REQUEST)));

                cartList.add(cartModel);

            } while (c.moveToNext());
        }
        c.close();
        return cartList;
    }

    public int getCartItemsCount() {
        int count = 0;
        // Count() always yields exactly one row, so the loop runs once and gives 0 when the user
        // has no rows.
        String countQuery = "select Count() as count from " + TABLE_CART + " where " + KEY_USER_NAME + " = ?";
        Log.e(LOG, countQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(countQuery,
                new String[]{String.valueOf(GalvoTroApplication.getPreferenceManager().getString("username"))});

        try {
            if (c.moveToFirst()) {

                do {
                    count = c.getInt(c.getColumnIndex("count"));
                    Utils.showLog("count:", String.valueOf(count));

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();
        return count;
    }

    /**
     * Formats the current time in the device's default time zone and locale, for example
     * "2000-01-31 14:05:09".
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }


    /**
     * Deletes one row by id and returns the number of rows removed, which is 0 if no row has that
     * id.
     */
    public long deleteCartItem(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_CART, KEY_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Removes every row for the current username and returns how many were removed.
     */
    public long deleteUserCartData() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_CART, KEY_USER_NAME + " = ?",
                new String[]{String.valueOf(GalvoTroApplication.getPreferenceManager().getString("username"))});
    }

    // closing database
    public void closeDB() {
        // Closes the shared connection only if it is still open.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }
}
