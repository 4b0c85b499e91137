/*
 * Wraps AppDataBase with the operations the app needs on the stored user (login, password, pin)
 * and on the parameters row (previous app version, fingerprint prompt flag). Each method opens the
 * database, runs one query or write, and closes it through try-with-resources. Updates have no
 * where clause, so they apply to every row in their table. addUser inserts only when getUser finds
 * nothing, which keeps the users table to one row through this class. Pin and parameter writes
 * update existing rows, so they change nothing until a row exists.
 */
package com.evrotra.mobileprivateofficevladimir.mySQLDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrotra.mobileprivateofficevladimir.common.Logger;
import com.evrotra.mobileprivateofficevladimir.models.User;

public class DataBaseHelper {

    /**
     * Opened fresh in each method and closed at the end of its try block.
     */
    private AppDataBase appDataBase = null;

    public DataBaseHelper(Context context) {
        appDataBase = new AppDataBase(context);
    }

    /**
     * Reads the first row by _id, or returns null when the table is empty. The column order
     * matters, because cursorToUser reads index 1 as phone and index 2 as pass.
     */
    public User getUser() {
        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            Cursor cursor = db.query(DataBaseTables.User.name, new String[]{
                            DataBaseTables.User.Columns._id.name(),
                            DataBaseTables.User.Columns.phone.name(),
                            DataBaseTables.User.Columns.pass.name()},
                    null, null, null, null,
                    DataBaseTables.User.Columns._id.name());
            return cursorToUser(cursor);
        }
    }

    /**
     * Inserts when no user is stored and otherwise overwrites the existing one. auto is written as
     * 0 in both paths.
     */
    public void addUser(User user) {
        if (getUser() == null) {
            try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(DataBaseTables.User.Columns.phone.name(), user.getLogin());
                contentValues.put(DataBaseTables.User.Columns.pass.name(), user.getPassword());
                contentValues.put(DataBaseTables.User.Columns.auto.name(), 0);
                // SQLiteDatabase.insert returns -1 when the row could not be inserted, and that
                // value is what gets logged.
                long insertRowId = db.insert(DataBaseTables.User.name, null, contentValues);

                Logger.LogInfo("Пользователь добавлен, его ID = " + insertRowId);
            }
        } else
            updateUser(user);
    }

    private void updateUser(User user) {
        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DataBaseTables.User.Columns.phone.name(), user.getLogin());
            contentValues.put(DataBaseTables.User.Columns.pass.name(), user.getPassword());
            contentValues.put(DataBaseTables.User.Columns.auto.name(), 0);
            // A null where clause means every user row takes the new login and password.
            int updRowsCount = db.update(DataBaseTables.User.name, contentValues, null, null);

            Logger.LogInfo("Пользователь изменен, строк изменено = " + updRowsCount);
        }
    }

    /**
     * Walks all user rows and deletes each one by its phone value, adding up the counts for the
     * log.
     */
    public void deleteUser() {
        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            Cursor cursor = db.query(DataBaseTables.User.name, new String[]{
                            DataBaseTables.User.Columns._id.name(),
                            DataBaseTables.User.Columns.phone.name(),
                            DataBaseTables.User.Columns.pass.name()},
                    null, null, null, null,
                    DataBaseTables.User.Columns._id.name());

            // On an empty table moveToFirst fails and isAfterLast is already true, so the loop
            // does not run and 0 is logged.
            cursor.moveToFirst();
            int totalRowsDeleted = 0;
            int rowsDeleted;
            User user;
            String whereClause;
            String[] whereArgs;
            while (!cursor.isAfterLast()) {
                user = new User();
                user.setLogin(cursor.getString(1));
                user.setPassword(cursor.getString(2));
                whereClause = DataBaseTables.User.Columns.phone.name() + " = ?";
                whereArgs = new String[]{user.getLogin()};
                rowsDeleted = db.delete(DataBaseTables.User.name, whereClause, whereArgs);
                totalRowsDeleted += rowsDeleted;
                cursor.moveToNext();
            }
            cursor.close();

            Logger.LogInfo("Пользователи удалены, строк удалено = " + totalRowsDeleted);
        }
    }

    /**
     * Closes the cursor in both branches, so callers must not use it afterward.
     */
    private User cursorToUser(Cursor cursor) {
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            User user = new User();
            user.setLogin(cursor.getString(1));
            user.setPassword(cursor.getString(2));
            cursor.close();

            return user;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Writes the pin on every user row. With no user row, 0 rows change and the pin is not kept,
     * so a user has to be added first.
     */
    public void savePinCode(String pinCode) {
        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DataBaseTables.User.Columns.pinCode.name(), pinCode);
            int updRowsCount = db.update(DataBaseTables.User.name, contentValues, null, null);

            Logger.LogInfo("Пин-код изменен, строк изменено = " + updRowsCount);
        }
    }

    public void updatePinCode(String pinCode) {
        savePinCode(pinCode);
    }

    /**
     * Stores NULL, which getPinCode then returns as null.
     */
    public void deletePinCode() {
        updatePinCode(null);
    }

    /**
     * Returns the first row's pin. It returns null when there is no user row, and also when the
     * stored pin is NULL.
     */
    public String getPinCode() {
        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            Cursor cursor = db.query(DataBaseTables.User.name, new String[]{
                            DataBaseTables.User.Columns.pinCode.name()},
                    null, null, null, null, null);

            String pinCode;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                pinCode = cursor.getString(0);
                cursor.close();
            } else {
                cursor.close();
                return null;
            }

            return pinCode;
        }
    }

    /**
     * Returns -1 when the parameters table has no row; updateVersion uses that to choose insert
     * over update.
     */
    public long getPreviousVersion() {
        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            Cursor cursor = db.query(DataBaseTables.AppParameters.name, new String[]{
                            DataBaseTables.AppParameters.Columns.previosVersion.name()},
                    null, null, null, null, null);

            int previousVersion;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Only one column is queried, so with the single row this class writes, getCount()
                // - 1 is 0 and reads previosVersion.
                previousVersion = cursor.getInt(cursor.getCount() - 1);
                cursor.close();
            } else {
                cursor.close();
                return -1;
            }

            return previousVersion;
        }
    }

    public void updateVersion(long ver) {
        // Read before the write so the method knows whether a parameters row exists yet.
        long previousVersion = getPreviousVersion();
        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DataBaseTables.AppParameters.Columns.previosVersion.name(), ver);
            long modCount;
            if (previousVersion == -1) {
                // The inserted row sets only previosVersion, so offerFingerprintEntry takes its
                // default of 1.
                modCount = db.insert(DataBaseTables.AppParameters.name, null, contentValues);
            } else
                modCount = db.update(DataBaseTables.AppParameters.name, contentValues, null, null);

            Logger.LogInfo("После версии обновлено = " + modCount);
        }
    }

    /**
     * Returns false when there is no parameters row, and true only when the stored value is 1.
     */
    public boolean isOfferFingerprintEntry() {
        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            Cursor cursor = db.query(DataBaseTables.AppParameters.name, new String[]{
                            DataBaseTables.AppParameters.Columns.offerFingerprintEntry.name()},
                    null, null, null, null, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // As in getPreviousVersion, one row makes the column index 0.
                boolean offerFingerprintEntry = cursor.getInt(cursor.getCount() - 1) == 1;
                cursor.close();

                return offerFingerprintEntry;
            } else {
                cursor.close();
                return false;
            }
        }
    }

    public void updateOfferFingerprintEntry(boolean isOfferFingerprintEntry) {
        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            ContentValues contentValues = new ContentValues();
            // Android binds a Boolean as 1 or 0, which is the value isOfferFingerprintEntry
            // compares with 1.
            contentValues.put(DataBaseTables.AppParameters.Columns.offerFingerprintEntry.name(), isOfferFingerprintEntry);
            // With no parameters row yet, nothing is updated; updateVersion is the method that
            // creates the row.
            long modCount = db.update(DataBaseTables.AppParameters.name, contentValues, null, null);

            Logger.LogInfo("После offerFingerprintEntry обновлено = " + modCount);
        }
    }
}
