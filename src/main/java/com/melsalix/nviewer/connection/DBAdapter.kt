/*
 * Stores saved device connection records in a local SQLite database and reads them back as
 * cursors, JSON text and update results. The table layout comes from three CREATE statements, and
 * the private DatabaseHelper creates those tables or rebuilds rows on a version change. Each
 * instance opens the writable database lazily on first access and keeps it until close() clears
 * it. The fetch methods add missing columns or tables when a query fails with the matching error,
 * so older database files can still be read. Credentials pass through ITX.GseedEncrypt before they
 * are written, and the returned array is stored as its Arrays.toString text.
 */
package com.melsalix.nviewer.connection

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.os.Environment
import com.dorvero.bigbrother.common.ITX
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Arrays
import org.json.JSONArray
import org.json.JSONException

class DBAdapter (private val mCtx: Context) {
    companion object {
        /**
         * Defines connecting_info, the local device table. Column names here must match the KEY_
         * constants, because every query and insert refers to columns by those constants.
         */
        private const val DATABASE_CREATE: String = "create table connecting_info (_id integer primary key autoincrement,dvr_server_name TEXT not null,url TEXT not null,http_port INTEGER not null,rtsp_port INTEGER,user_id TEXT,user_pw TEXT,auto_login INTEGER,device_type INTEGER,mac TEXT,sequrinet_id TEXT,idx INTEGER);"
        private const val DATABASE_CREATE_FOR_SEQURINET: String = "create table user_info (_id integer primary key autoincrement,mac TEXT not null,user_id TEXT,user_pw TEXT,auto_login INTEGER,device_type INTEGER,idx not null,dvr_server_name TEXT not null,contract_no TEXT,sequrinet_id TEXT);"
        /**
         * Defines the per-device connection priority table. It is run both from onCreate and from
         * fetchSequrinetDevicePriority when the table is missing.
         */
        private const val DATABASE_CREATE_FOR_SEQURINET_DEVICE_PRIORITY: String = "create table user_device_connect_priority (_id integer primary key autoincrement,priority INTEGER,idx not null);"
        private const val DATABASE_NAME: String = "itxsec"
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database file
         * instead of onCreate.
         */
        private const val DATABASE_VERSION: Int = 6
        private const val LOCAL_DATABASE_TABLE: String = "connecting_info"
        private const val SEQURINET_DATABASE_TABLE: String = "user_info"
        private const val SEQURINET_DEVICE_PRIORITY_DATABASE_TABLE: String = "user_device_connect_priority"

        const val KEY_ROW_ID: String = "_id"
        const val KEY_DVR_SERVER_NAME: String = "dvr_server_name"
        const val KEY_URL:String = "url"
        const val KEY_HTTP_PORT: String = "http_port"
        const val KEY_RTSP_PORT: String = "rtsp_port"
        const val KEY_USER_ID: String       = "user_id"
        const val KEY_USER_PW: String       = "user_pw"
        const val KEY_AUTO_LOGIN: String     = "auto_login"
        const val KEY_DEVICE_TYPE: String     = "device_type"
        const val KEY_MAC_ADDRESS: String     = "mac"
        const val KEY_IDX:String             = "idx"
        const val KEY_SEQURINET_ID: String     = "sequrinet_id"
        const val KEY_CONTRACT_NO: String        = "contract_no"
        const val KEY_PRIORITY: String = "priority"

        /**
         * Builds one JSON object from the current cursor row, skipping _id. Numeric columns are
         * written bare, and all other types are written in quotes. For example, name "Cam",
         * http_port 80 and a NULL mac give {"dvr_server_name":"Cam","http_port":80,"mac":"null"}.
         */
        private fun convertServerInfoToJsonString(cursor: Cursor): String {
            return "{" + cursor.columnNames
                .filter { it != KEY_ROW_ID }
                .map { cols ->
                    val colIdx = cursor.getColumnIndex(cols)
                    val type = cursor.getType(colIdx)
                    val value = when (type) {
                        Cursor.FIELD_TYPE_FLOAT   -> cursor.getFloat(colIdx)
                        Cursor.FIELD_TYPE_INTEGER -> cursor.getInt(colIdx)
                        Cursor.FIELD_TYPE_STRING  -> cursor.getString(colIdx)
                        else -> "null"
                    }

                    when (type) {
                        Cursor.FIELD_TYPE_FLOAT, Cursor.FIELD_TYPE_INTEGER -> "\"$cols\":$value"
                        else -> "\"$cols\":\"$value\""
                    }
                }
                .joinToString(",") + "}"
        }

        /**
         * Reads one column by name, using T to pick the getter. It returns defaultValue when the
         * column is absent (index -1), when the value is SQL NULL, or when T is not Int, String or
         * Long. For example, fetchFromCursor(c, KEY_HTTP_PORT, 0) gives 0 for a NULL port.
         */
        inline fun <reified T> fetchFromCursor(cursor: Cursor, key: String, defaultValue: T): T {
            val colIdx = cursor.getColumnIndex(key)
            var ans: T = defaultValue

            if (colIdx >= 0 && !cursor.isNull(colIdx)) {
                when (T::class) {
                    Int::class    -> ans = cursor.getInt(colIdx) as T
                    String::class -> ans = cursor.getString(colIdx) as T
                    Long::class   -> ans = cursor.getLong(colIdx) as T
                }
            }

            return ans
        }


        /**
         * Opens a short-lived adapter, serializes every row of both device tables and closes the
         * database before returning. With both tables empty, the result is
         * {"local":[],"sequrinet":[]}.
         */
        fun fetchServerListToJsonString(context: Context): String {
            var ddb = DBAdapter(context)
            ddb.open()

            var cursor = ddb.fetchAllLocalDevice()
            var cursorSeq = ddb.fetchAllSequrinetDevice()

            var localTotalArr = arrayListOf<String>()
            var localConnectionArr = arrayListOf<String>()

            // A null cursor means the fetch failed with an error it could not repair, so that list
            // simply stays empty.
            while (cursor != null && cursor.moveToNext()) {
                localConnectionArr.add(this.convertServerInfoToJsonString(cursor))
            }

            // Rows from user_info are collected here and emitted under the "sequrinet" key. Rows
            // from connecting_info go under "local".
            while (cursorSeq != null && cursorSeq.moveToNext()) {
                localTotalArr.add(this.convertServerInfoToJsonString(cursorSeq))
            }
            ddb.close()
            return "{\"local\":[" + localConnectionArr.joinToString(",") + "],\"sequrinet\":[" + localTotalArr.joinToString(",") + "]}"
        }
    }

    private var mDbHelper: DatabaseHelper? = null
    private var mDb: SQLiteDatabase? = null

    /**
     * Creates the helper only on first use, and again after close() has cleared it.
     */
    private val dbHelper: DatabaseHelper
        get() {
            if (mDbHelper == null) {
                mDbHelper = DatabaseHelper(mCtx)
            }
            return mDbHelper!!
        }

    /**
     * The first access opens or creates the database, which may run onCreate or onUpgrade. Later
     * accesses reuse the cached handle until close().
     */
    private val db: SQLiteDatabase
        @Throws(SQLException::class)
        get() {
            if (mDb == null) {
                mDb = dbHelper.writableDatabase
            }
            return mDb!!
        }

    @Throws(SQLException::class)
    fun open(): DBAdapter {
        db

        return this
    }

    /**
     * Clearing both fields means the next db access reopens through a new helper. The adapter
     * therefore remains usable after close.
     */
    fun close() {
        try {
            if (mDbHelper != null) {
                mDbHelper!!.close()
            }
            mDbHelper = null
            mDb = null
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun addLocalDevice(
        deviceName: String?,
        url: String?,
        httpPort: Int,
        rtspPort: Int,
        userId: String,
        userPw: String,
        autoLogin: Int,
        deviceType: Int,
        macAddress: String?,
        sequrinetID:String?,
        idx:Int): Long
    {
        val initialValues = ContentValues()
        initialValues.put(KEY_DVR_SERVER_NAME, deviceName)
        initialValues.put(KEY_URL, url)
        initialValues.put(KEY_HTTP_PORT, httpPort)
        initialValues.put(KEY_RTSP_PORT, rtspPort)
        // If the encrypt call returns null, the column gets an empty string instead.
        var enc = ITX.GseedEncrypt(userId.toByteArray(), userId.length)
        initialValues.put(KEY_USER_ID, enc?.let { Arrays.toString(it) } ?: "")
        enc = ITX.GseedEncrypt(userPw.toByteArray(), userPw.length)
        initialValues.put(KEY_USER_PW, enc?.let { Arrays.toString(it) } ?: "")
        initialValues.put(KEY_AUTO_LOGIN, autoLogin)
        initialValues.put(KEY_DEVICE_TYPE, deviceType)
        initialValues.put(KEY_MAC_ADDRESS, macAddress)
        initialValues.put(KEY_SEQURINET_ID, sequrinetID)
        initialValues.put(KEY_IDX, idx)
        return db.insert(LOCAL_DATABASE_TABLE, null, initialValues)
    }

    fun addSequrinetDevice(macAddress: String?, userId: String, userPw: String,
                           autoLogin: Int, idx: Int, deviceName: String?, sequrinetID:String?,
                           contractNo:String?): Long
    {
        val initialValues = ContentValues()
        initialValues.put(KEY_MAC_ADDRESS, macAddress)
        // Unlike addLocalDevice, a null result is not replaced here; Arrays.toString of null
        // yields the text null.
        initialValues.put(KEY_USER_ID, Arrays.toString(ITX.GseedEncrypt(userId.toByteArray(), userId.length)))
        initialValues.put(KEY_USER_PW, Arrays.toString(ITX.GseedEncrypt(userPw.toByteArray(), userPw.length)))
        initialValues.put(KEY_AUTO_LOGIN, autoLogin)
        initialValues.put(KEY_IDX, idx)
        initialValues.put(KEY_DVR_SERVER_NAME, deviceName)
        initialValues.put(KEY_SEQURINET_ID, sequrinetID)
        initialValues.put(KEY_CONTRACT_NO, contractNo)
        return db.insert(SEQURINET_DATABASE_TABLE, null, initialValues)
    }
    /**
     * Returns true only if at least one row matched the row id.
     */
    fun deleteLocalDeviceByRowID(rowID: Long): Boolean {
        return db.delete(LOCAL_DATABASE_TABLE, "$KEY_ROW_ID=$rowID", null) > 0
    }
    /**
     * Deletes every user_info row with this idx, which may be more than one row.
     */
    fun deleteSequrinetDeviceByIndex(idx: Int): Boolean {
        return db.delete(SEQURINET_DATABASE_TABLE, "$KEY_IDX=$idx", null) > 0
    }
    //    removeAll
    fun deleteAllLocalConnection():Boolean {
        // Returns false when the table was already empty.
        return db.delete(LOCAL_DATABASE_TABLE, null, null) > 0
    }
    fun deleteAllSequrinetConnection():Boolean {
        return db.delete(SEQURINET_DATABASE_TABLE, null, null) > 0
    }
    //    USERLIST READ
    fun localDeviceDbMigrationBeforeFetch(): Cursor {
        db.execSQL("alter table $LOCAL_DATABASE_TABLE add column $KEY_DEVICE_TYPE INTEGER")
        return db.query(
            LOCAL_DATABASE_TABLE,
            arrayOf(
                KEY_ROW_ID,
                KEY_DVR_SERVER_NAME,
                KEY_URL,
                KEY_HTTP_PORT,
                KEY_RTSP_PORT,
                KEY_USER_ID,
                KEY_USER_PW,
                KEY_AUTO_LOGIN,
                KEY_DEVICE_TYPE,
                KEY_MAC_ADDRESS,
                KEY_SEQURINET_ID,
                KEY_IDX),
            null,
            null,
            null,
            null,
            null)
    }
    /**
     * Returns all local rows, or null when the query fails with an error other than a missing
     * column.
     */
    fun fetchAllLocalDevice(): Cursor? {
        var mCursor: Cursor? = null
        try {
            mCursor = db.query(
                LOCAL_DATABASE_TABLE,
                arrayOf(
                    KEY_ROW_ID,
                    KEY_DVR_SERVER_NAME,
                    KEY_URL,
                    KEY_HTTP_PORT,
                    KEY_RTSP_PORT,
                    KEY_USER_ID,
                    KEY_USER_PW,
                    KEY_AUTO_LOGIN,
                    KEY_DEVICE_TYPE,
                    KEY_MAC_ADDRESS,
                    KEY_SEQURINET_ID,
                    KEY_IDX),
                null,
                null,
                null,
                null,
                null)
        } catch (e: SQLiteException) {
            // Recovers the name of the missing column from SQLite's message text. For "no such
            // column: idx (code 1 SQLITE_ERROR): ...", the substring between the two markers is
            // idx.
            val errMsg = e.message!!
            mCursor = if (errMsg.contains("no such column: ") && errMsg.contains(" (code 1 SQLITE_ERROR")) {
                val targetCol = errMsg.substring(
                        errMsg.indexOf("no such column: ") + "no such column: ".length,
                        errMsg.indexOf(" (code 1 SQLITE_ERROR"),
                    )

                // Every recovered column is added as INTEGER, whatever type the CREATE statement
                // gives it.
                db.execSQL("alter table $LOCAL_DATABASE_TABLE add column $targetCol INTEGER")

                // Only one missing column is repaired per call. If the retry fails again, the
                // exception leaves this catch and propagates to the caller.
                db.query(
                    LOCAL_DATABASE_TABLE,
                    arrayOf(
                        KEY_ROW_ID,
                        KEY_DVR_SERVER_NAME,
                        KEY_URL,
                        KEY_HTTP_PORT,
                        KEY_RTSP_PORT,
                        KEY_USER_ID,
                        KEY_USER_PW,
                        KEY_AUTO_LOGIN,
                        KEY_DEVICE_TYPE,
                        KEY_MAC_ADDRESS,
                        KEY_SEQURINET_ID,
                        KEY_IDX),
                    null,
                    null,
                    null,
                    null,
                    null)
            } else {
                null
            }
        }
        return mCursor
    }
    /**
     * Looks up a single local row by row id and moves the cursor to it. When no row matches,
     * moveToFirst returns false, and the cursor holds no row to read.
     */
    @Throws(SQLException::class)
    fun fetchLocalDevice(rowID: Long): Cursor {
        val mCursor = db.query(
            true,
            LOCAL_DATABASE_TABLE,
            arrayOf(
                KEY_ROW_ID,
                KEY_DVR_SERVER_NAME,
                KEY_URL,
                KEY_HTTP_PORT,
                KEY_RTSP_PORT,
                KEY_USER_ID,
                KEY_USER_PW,
                KEY_AUTO_LOGIN,
                KEY_DEVICE_TYPE,
                KEY_MAC_ADDRESS,
                KEY_SEQURINET_ID,
                KEY_IDX),
            KEY_ROW_ID + "=" + rowID,
            null,
            null,
            null,
            null,
            null)
        mCursor!!.moveToFirst()

        return mCursor
    }
    /**
     * Same repair logic as fetchAllLocalDevice, but for user_info. Here contract_no is added as
     * TEXT and any other missing column as INTEGER.
     */
    fun fetchAllSequrinetDevice(): Cursor? {
        var mCursor: Cursor? = null
        try {
            mCursor = db.query(
                SEQURINET_DATABASE_TABLE,
                arrayOf(
                    KEY_ROW_ID,
                    KEY_MAC_ADDRESS,
                    KEY_USER_ID,
                    KEY_USER_PW,
                    KEY_AUTO_LOGIN,
                    KEY_IDX,
                    KEY_SEQURINET_ID,
                    KEY_DVR_SERVER_NAME,
                    KEY_CONTRACT_NO),
                null,
                null,
                null,
                null,
                null)
        } catch (e: SQLiteException) {
            val errMsg = e.message!!
            // For example, a file created before contract_no existed fails with "no such column:
            // contract_no (code 1 SQLITE_ERROR...". The code then runs ALTER TABLE user_info ADD
            // COLUMN contract_no TEXT and repeats the query.
            mCursor = if (errMsg.contains("no such column: ") && errMsg.contains(" (code 1 SQLITE_ERROR")) {
                val targetCol = errMsg.substring(
                    errMsg.indexOf("no such column: ") + "no such column: ".length,
                    errMsg.indexOf(" (code 1 SQLITE_ERROR"),
                )
                val type = when (targetCol) {
                    KEY_CONTRACT_NO -> "TEXT"
                    else -> "INTEGER"
                }

                db.execSQL("alter table $SEQURINET_DATABASE_TABLE add column $targetCol $type")

                db.query(
                    SEQURINET_DATABASE_TABLE,
                    arrayOf(
                        KEY_ROW_ID,
                        KEY_MAC_ADDRESS,
                        KEY_USER_ID,
                        KEY_USER_PW,
                        KEY_AUTO_LOGIN,
                        KEY_IDX,
                        KEY_SEQURINET_ID,
                        KEY_DVR_SERVER_NAME,
                        KEY_CONTRACT_NO),
                    null,
                    null,
                    null,
                    null,
                    null)
            } else {
                null
            }
        }
        return mCursor
    }
    @Throws(SQLException::class)
    fun fetchSequrinetDevice(rowID: Long, idx: Int): Cursor? {
        val mCursor = db.query(
            SEQURINET_DATABASE_TABLE,
            arrayOf(
                KEY_ROW_ID,
                KEY_MAC_ADDRESS,
                KEY_USER_ID,
                KEY_USER_PW,
                KEY_AUTO_LOGIN,
                KEY_IDX,
                KEY_DVR_SERVER_NAME,
                KEY_SEQURINET_ID,
                KEY_CONTRACT_NO),
            "$KEY_IDX=$idx",
            null,
            null,
            null,
            null)

        return mCursor
    }
    @Throws(SQLException::class)
    fun fetchLocalDevice(deviceServerName: String): Cursor {
        val whereArgs: Array<String?> = arrayOfNulls(1)
        whereArgs[0] = deviceServerName.replace(Regex("'"), "\'");
        val mCursor = db.query(
            true,
            LOCAL_DATABASE_TABLE,
            arrayOf(
                KEY_ROW_ID,
                KEY_DVR_SERVER_NAME,
                KEY_URL,
                KEY_HTTP_PORT,
                KEY_RTSP_PORT,
                KEY_USER_ID,
                KEY_USER_PW,
                KEY_AUTO_LOGIN,
                KEY_DEVICE_TYPE),
            "$KEY_DVR_SERVER_NAME= ? ",
            whereArgs,
            null,
            null,
            null,
            null)

        return mCursor
    }
    @Throws(SQLException::class)
    fun fetchSequrinetDevicePriority(deviceIdx: Int): Cursor? {
        var mCursor: Cursor? = null

        try {
            mCursor = db.query(
                SEQURINET_DEVICE_PRIORITY_DATABASE_TABLE,
                arrayOf(KEY_PRIORITY),
                "$KEY_IDX = $deviceIdx",
                null,
                null,
                null,
                null
            )
        } catch (e: Exception) {
            val message = e.message
            // The check ignores case. Any other failure leaves mCursor null, and null is returned.
            if (
                message != null &&
                message.lowercase().contains("no such table")
            ) {
                db.execSQL(DATABASE_CREATE_FOR_SEQURINET_DEVICE_PRIORITY)
                mCursor = db.query(
                    SEQURINET_DEVICE_PRIORITY_DATABASE_TABLE,
                    arrayOf(KEY_PRIORITY),
                    "$KEY_IDX = $deviceIdx",
                    null,
                    null,
                    null,
                    null
                )
            }
        }

        return mCursor
    }
    /**
     * Adds a new row without checking for an existing one, so calling it twice for the same idx
     * stores two rows.
     */
    fun insertSequrinetDevicePriority(deviceIdx: Int, connType: Int): Long {
        val initialValues = ContentValues()
        initialValues.put(KEY_IDX, deviceIdx)
        initialValues.put(KEY_PRIORITY, connType)
        return db.insert(SEQURINET_DEVICE_PRIORITY_DATABASE_TABLE, null, initialValues)
    }
    /**
     * Returns false when no row exists yet for deviceIdx, which lets the caller tell an update
     * apart from a missing entry.
     */
    fun updateSequrinetDevicePriority(deviceIdx: Int, connType: Int): Boolean {
        val updateValues = ContentValues()
        updateValues.put(KEY_PRIORITY, connType)
        return db.update(
            SEQURINET_DEVICE_PRIORITY_DATABASE_TABLE,
            updateValues,
            "$KEY_IDX=$deviceIdx",
            null
        ) > 0
    }
    //    update records.
    fun updateLocalDevice(
        rowID: Long,
        deviceName: String?,
        url: String?,
        httpPort: Int,
        rtspPort: Int,
        userId: String,
        userPw: String,
        autoLogin: Int,
        deviceType: Int,
        mac: String?,
        sequrinetID:String?,
        idx:Int
    ): Boolean
    {
        val updateValues = ContentValues()
        updateValues.put(KEY_DVR_SERVER_NAME, deviceName)
        updateValues.put(KEY_URL, url)
        updateValues.put(KEY_HTTP_PORT, httpPort)
        updateValues.put(KEY_RTSP_PORT, rtspPort)
        updateValues.put(KEY_USER_ID, Arrays.toString(ITX.GseedEncrypt(userId.toByteArray(), userId.length)))
        updateValues.put(KEY_USER_PW, Arrays.toString(ITX.GseedEncrypt(userPw.toByteArray(), userPw.length)))
        updateValues.put(KEY_AUTO_LOGIN, autoLogin)
        updateValues.put(KEY_DEVICE_TYPE, deviceType)
        updateValues.put(KEY_MAC_ADDRESS, mac)
        updateValues.put(KEY_SEQURINET_ID, sequrinetID)
        updateValues.put(KEY_IDX, idx)

        // Uses mDb directly rather than the db getter. The database must already be open through
        // open() or an earlier access, or this line throws.
        return mDb!!.update(LOCAL_DATABASE_TABLE, updateValues, "$KEY_ROW_ID=$rowID", null) > 0
    }
    /**
     * Writes the connection fields into connecting_info rows that share this idx, and contract_no
     * into user_info rows with the same idx. The return value reflects only the connecting_info
     * update.
     */
    fun updateSequrinetDevice(
        dvrServerName: String?,
        url: String?,
        httpPort: Int,
        rtspPort: Int,
        userId: String,
        userPw: String,
        autoLogin: Int,
        mac: String?,
        sequrinetID:String?,
        idx:Int,
        contractNo: String?): Boolean
    {
        val updateValues0 = ContentValues()
        updateValues0.put(KEY_DVR_SERVER_NAME, dvrServerName)
        updateValues0.put(KEY_URL, url)
        updateValues0.put(KEY_HTTP_PORT, httpPort)
        updateValues0.put(KEY_RTSP_PORT, rtspPort)
        updateValues0.put(KEY_USER_ID, Arrays.toString(ITX.GseedEncrypt(userId.toByteArray(), userId.length)))
        updateValues0.put(KEY_USER_PW, Arrays.toString(ITX.GseedEncrypt(userPw.toByteArray(), userPw.length)))
        updateValues0.put(KEY_AUTO_LOGIN, autoLogin)
        updateValues0.put(KEY_MAC_ADDRESS, mac)
        updateValues0.put(KEY_SEQURINET_ID, sequrinetID)

        val updateValues1 = ContentValues()
        updateValues1.put(KEY_CONTRACT_NO, contractNo)

        val localUpdateRes = db.update(LOCAL_DATABASE_TABLE, updateValues0, "$KEY_IDX=$idx", null) > 0
        db.update(SEQURINET_DATABASE_TABLE, updateValues1, "$KEY_IDX=$idx", null)
        return localUpdateRes
    }

    /**
     * Changes only credentials and auto-login for user_info rows with this idx.
     */
    fun updateSequrinetDevice(
        mac: String?,
        userId: String,
        userPw: String,
        autoLogin: Int,
        idx: Int): Boolean
    {
        val updateValues1 = ContentValues()
        updateValues1.put(KEY_USER_ID, Arrays.toString(ITX.GseedEncrypt(userId.toByteArray(), userId.length)))
        updateValues1.put(KEY_USER_PW, Arrays.toString(ITX.GseedEncrypt(userPw.toByteArray(), userPw.length)))
        updateValues1.put(KEY_AUTO_LOGIN, autoLogin)
        val seqUpdateRes = db.update(SEQURINET_DATABASE_TABLE, updateValues1, "$KEY_IDX=$idx", null) > 0
        return seqUpdateRes
    }
    /**
     * Writes the shared fields first, then the table-specific ones. For a Sequrinet device it adds
     * contract_no and matches on idx. For a local device it adds ports and host and matches on row
     * id. Like updateLocalDevice, it needs the database already open.
     */
    fun updateDeviceInfo(conn: Connection): Boolean {
        val updateValues = ContentValues()
        updateValues.put(KEY_DVR_SERVER_NAME, conn.dvrServerName)
        updateValues.put(KEY_USER_ID, Arrays.toString(ITX.GseedEncrypt(conn.userId.toByteArray(), conn.userId.length)))
        updateValues.put(KEY_USER_PW, Arrays.toString(ITX.GseedEncrypt(conn.userPw.toByteArray(), conn.userPw.length)))
        updateValues.put(KEY_AUTO_LOGIN, conn.autoLogin)
        updateValues.put(KEY_DEVICE_TYPE, conn.deviceType)
        updateValues.put(KEY_MAC_ADDRESS, conn.mac)

        return when(conn.isSequrinet){
            true -> {
                updateValues.put(KEY_CONTRACT_NO, conn.contractNo)
                mDb!!.update(SEQURINET_DATABASE_TABLE, updateValues, "$KEY_IDX=${conn.sequrinetCamIdx}", null) > 0
            }
            false -> {
                updateValues.put(KEY_HTTP_PORT, conn.httpPort)
                updateValues.put(KEY_RTSP_PORT, conn.rtspPort)
                updateValues.put(KEY_URL, conn.host)
                mDb!!.update(LOCAL_DATABASE_TABLE, updateValues, "$KEY_ROW_ID=${conn.rowId}", null) > 0
            }
        }
    }
    /**
     * key is put into the WHERE clause through its toString. For example, key 5L with isSequrinet
     * false gives _id=5. Needs an already open database.
     */
    fun updateAutoLogin(isSequrinet: Boolean, key: Number, autoLogin: Int): Boolean {
        val updateValue = ContentValues()
        updateValue.put(KEY_AUTO_LOGIN, autoLogin)
        return when(isSequrinet) {
            true  -> mDb!!.update(SEQURINET_DATABASE_TABLE, updateValue, "$KEY_IDX=$key", null) > 0
            false -> mDb!!.update(LOCAL_DATABASE_TABLE, updateValue, "${KEY_ROW_ID}=${key}", null) > 0
        }
    }

    private class DatabaseHelper(itxCtx: Context?) : SQLiteOpenHelper(itxCtx, DATABASE_NAME, null, DATABASE_VERSION) {
        /**
         * Creates all three tables on a fresh database. The version number is not consulted here.
         */
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(DATABASE_CREATE_FOR_SEQURINET_DEVICE_PRIORITY)
            db.execSQL(DATABASE_CREATE)
            db.execSQL(DATABASE_CREATE_FOR_SEQURINET)
        }

        /**
         * Writes every connecting_info row as a JSON array to backuplist.txt under
         * Environment.getRootDirectory(). IO failures only print a stack trace, so the upgrade
         * continues without a backup file.
         */
        private fun makeBackupList(db: SQLiteDatabase){
            try {
                val path = Environment.getRootDirectory().absolutePath
                val file = File(path)
                if (!file.exists()) {
                    file.mkdir() // if not exist the folder, create folder.
                }
                val outFile = File(path, "backuplist.txt")
                val output = FileOutputStream(outFile)

                val cursor: Cursor = db.query(
                    LOCAL_DATABASE_TABLE,
                    arrayOf(KEY_ROW_ID, KEY_DVR_SERVER_NAME, KEY_URL, KEY_HTTP_PORT, KEY_RTSP_PORT, KEY_USER_ID, KEY_USER_PW),
                    null,
                    null,
                    null,
                    null,
                    null
                )

                var dataArr = arrayListOf<String>()

                while (cursor.moveToNext()) {
                    dataArr.add("{" + cursor.columnNames
                        .map {cols ->
                            val colIdx = cursor.getColumnIndex(cols)
                            val type = cursor.getType(colIdx)
                            // Renames columns to the backup keys that onUpgrade reads back. _id
                            // has no mapping, so it is written under the key null.
                            val idx = when (cols) {
                                KEY_DVR_SERVER_NAME -> "servername"
                                KEY_URL -> "url"
                                KEY_HTTP_PORT -> "httpport"
                                KEY_RTSP_PORT -> "rtspport"
                                KEY_USER_ID -> "user"
                                KEY_USER_PW -> "pw"
                                KEY_AUTO_LOGIN -> "autoLogin"
                                KEY_DEVICE_TYPE -> "device_type"
                                else -> null
                            }
                            val v = when (type) {
                                Cursor.FIELD_TYPE_FLOAT   -> cursor.getFloat(colIdx)
                                Cursor.FIELD_TYPE_INTEGER -> cursor.getInt(colIdx)
                                Cursor.FIELD_TYPE_STRING  -> cursor.getString(colIdx)
                                else -> "null"
                            }
                            "\"$idx\":\"$v\""
                        }
                        .joinToString(",") + "}"
                    )
                }

                cursor.close()

                val dataStr = "[" + dataArr.joinToString(",") + "]"
                output.write(dataStr.toByteArray())

                output.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        /**
         * Writes the backup first, then reads the same file back and inserts each record into
         * connecting_info. Existing tables are neither dropped nor recreated at this point.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

            makeBackupList(db)

            //데이터 복구
            try {
                var path = Environment.getRootDirectory().absolutePath
                var file = File(path)
                if (!file.exists()) {
                    file.mkdir() // if not exist the folder, create folder.
                }
                var size = File(path, "backuplist.txt").length()
                var input = FileInputStream("$path/backuplist.txt")
                // The file length sizes the buffer, so the whole file is read in one call.
                var strBuffer = ByteArray(size.toInt())
                input.read(strBuffer)
                input.close()
                var str = String(strBuffer, Charsets.UTF_8)
                var jsonArr = JSONArray(str)
                val jsonSize = jsonArr.length()

                for (i in 0 until jsonSize) {
                    var initialValues = ContentValues()
                    initialValues.put(KEY_DVR_SERVER_NAME, jsonArr.getJSONObject(i).getString("servername"))
                    initialValues.put(KEY_URL, jsonArr.getJSONObject(i).getString("url"))
                    // org.json converts the quoted numeric text from the backup into an Int, so
                    // "80" becomes 80.
                    initialValues.put(KEY_HTTP_PORT, jsonArr.getJSONObject(i).getInt("httpport"))
                    initialValues.put(KEY_RTSP_PORT, jsonArr.getJSONObject(i).getInt("rtspport"))
                    // The stored user text is passed through ITX.GseedEncrypt again before it is
                    // inserted.
                    initialValues.put(KEY_USER_ID, Arrays.toString(ITX.GseedEncrypt(jsonArr.getJSONObject(i).getString("user").toByteArray(), jsonArr.getJSONObject(i).getString("user").length)))
                    initialValues.put(KEY_USER_PW, Arrays.toString(ITX.GseedEncrypt(jsonArr.getJSONObject(i).getString("pw").toByteArray(), jsonArr.getJSONObject(i).getString("pw").length)))
                    // A JSONException or NumberFormatException from any record ends the whole
                    // loop. Rows inserted before the failing record remain in the table. Only the
                    // JSONException is caught below; a NumberFormatException escapes it.
                    initialValues.put(KEY_AUTO_LOGIN, jsonArr.getJSONObject(i).getString("autoLogin").toInt())
                    initialValues.put(KEY_DEVICE_TYPE, jsonArr.getJSONObject(i).getString("device_type").toInt())
                    db.insert(LOCAL_DATABASE_TABLE, null, initialValues)

                }

            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }// end DatabaseHelper

}
