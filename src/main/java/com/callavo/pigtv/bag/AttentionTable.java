/*
 * Holds the SQLite table name and column names for attention rows: the user's myid, a contact, and
 * BaseColumns' _id.
 */
package com.callavo.pigtv.bag;

import android.provider.BaseColumns;

public class AttentionTable {
    public static class AttentionColumns implements BaseColumns {
        /**
         * 用户myid
         */
        public static final String MY_ID = "myid";

        /**
         * 联系人
         */
        public static final String CONTACT = "contact";

    }

    public static final String TABLE_NAME = "tb_attention";
}
