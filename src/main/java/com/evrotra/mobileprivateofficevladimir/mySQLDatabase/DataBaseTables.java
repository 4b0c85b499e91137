/*
 * Names of the two SQLite tables and their columns. Each enum constant's name() is used as the
 * column name, so renaming a constant renames that column in every query.
 */
package com.evrotra.mobileprivateofficevladimir.mySQLDatabase;

public class DataBaseTables {
    static class User {
        static final String name = "users";
        public enum Columns {
            phone,
            pass,
            auto,
            _id,
            pinCode
        }
    }

    static class AppParameters {
        static final String name = "parameters";
        public enum Columns {
            /**
             * Spelled exactly as stored in existing databases; changing the spelling would stop
             * queries from matching the column.
             */
            previosVersion,
            offerFingerprintEntry
        }
    }
}
