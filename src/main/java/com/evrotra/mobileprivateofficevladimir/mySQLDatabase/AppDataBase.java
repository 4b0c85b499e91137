/*
 * SQLite helper for the app's local database, which has a users table for the saved login and pin
 * and a parameters table for app settings. onCreate builds the version 9 schema in one step.
 * onUpgrade brings older databases forward, and each step adds what that version lacked. Table and
 * column names come from the DataBaseTables enums, so the SQL here and the queries in
 * DataBaseHelper share one set of names.
 */
package com.evrotra.mobileprivateofficevladimir.mySQLDatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrotra.mobileprivateofficevladimir.common.Logger;

public class AppDataBase extends SQLiteOpenHelper {

    private static final String NAME = "MobilePrivateOffice.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when this number is above the stored version, so a schema
     * change needs a higher number and a matching step in onUpgrade.
     */
    private static final int VERSION = 9;

    /**
     * Package-private; DataBaseHelper creates it.
     */
    AppDataBase(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.LogDebug("onCreate called");

        // pinCode has no not-null constraint, so a user row can exist without a pin.
        db.execSQL("create table " + DataBaseTables.User.name + "( " + DataBaseTables.User.Columns._id + " integer primary key autoincrement, "
                + DataBaseTables.User.Columns.phone + " text not null, " + DataBaseTables.User.Columns.pass + " text not null, " + DataBaseTables.User.Columns.auto + " integer,"
                + DataBaseTables.User.Columns.pinCode + " text );");
        Logger.LogDebug("Таблица User создана!");

        // offerFingerprintEntry defaults to 1, which DataBaseHelper.isOfferFingerprintEntry reads
        // as true.
        db.execSQL("create table " + DataBaseTables.AppParameters.name + "( " + DataBaseTables.AppParameters.Columns.previosVersion + " integer, " +
                DataBaseTables.AppParameters.Columns.offerFingerprintEntry + " integer default 1" +
                ")");
        Logger.LogDebug("Таблица AppParameters создана!");

        Logger.LogDebug("Database CREATED");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.LogDebug("onUpgrade called");

        // Databases before version 7 had no parameters table. It is created here with
        // previosVersion only, and the fingerprint column comes from the later step.
        if (oldVersion < 7) {
            db.execSQL("create table " + DataBaseTables.AppParameters.name + "( " + DataBaseTables.AppParameters.Columns.previosVersion + " integer )");
            Logger.LogDebug("Таблица AppParameters создана!");
        }

        if (oldVersion < 8) {
            db.execSQL("alter table " + DataBaseTables.User.name + " add column " + DataBaseTables.User.Columns.pinCode + " text");
            Logger.LogDebug("Поле " + DataBaseTables.User.Columns.pinCode + " в таблице users создано!");
        }

        // This step depends on the target version, not the old one. An upgrade from 6 to 9 runs
        // all three steps in order: the table, then pinCode, then the fingerprint column.
        if (newVersion == 9) {
            db.execSQL("alter table " + DataBaseTables.AppParameters.name + " add column " + DataBaseTables.AppParameters.Columns.offerFingerprintEntry + " integer default 1");
            Logger.LogDebug("Поле " + DataBaseTables.AppParameters.Columns.offerFingerprintEntry + " в таблице parameters создано!");
        }

        Logger.LogDebug("Database UPGRADED");
    }
}
