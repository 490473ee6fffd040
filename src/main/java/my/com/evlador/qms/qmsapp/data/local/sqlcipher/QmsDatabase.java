/*
 * Keeps the app's queue tickets, appointments, favourite branches, per-branch service waiting
 * counts and organisation records in an SQLCipher-encrypted SQLite database, and moves older files
 * up through staged schema steps. The constructor loads the native libraries, re-exports any
 * existing file under the key read from preferences, then builds an open helper at schema version
 * 8 whose onUpgrade runs upgradeSchema. Most public methods open a keyed connection through the
 * helper, store it in the shared database field, query or write, then call closeDatabase, so calls
 * are meant to run one after another. Private cursor mappers turn rows into model objects, and the
 * writers must put the same column names those mappers read. Some organisation methods reuse
 * whatever connection is already in the field instead of opening their own.
 */
package my.com.evlador.qms.qmsapp.data.local.sqlcipher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.xml.model.Branch;
import app.xml.model.IndBranch;
import app.xml.model.IndService;
import app.xml.model.Service;
import app.xml.model.ServiceStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.model.Appointment;
import my.com.evlador.qms.qmsapp.model.Booking;
import my.com.evlador.qms.qmsapp.model.Ticket;
import my.com.evlador.qms.qmsapp.utils.DateUtil;
import my.com.evlador.utils.CHelper;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

public class QmsDatabase {
    /**
     * The single column of the Version table. Values are stored as text, since
     * buildCreateTableScript declares every column varchar(255), and getVersion turns them back
     * into an int with Integer.parseInt.
     */
    private final String[]  versionColumns = {"Version"};
    /**
     * Columns of the older TicketInfo table. They are created and extended only in the version 2
     * step. The Ticket table that every ticket method and ticketFromCursor use is created
     * separately in the version 3 step, with its own column list.
     */
    private final String[]  ticketColumns = {"BranchCode", "BranchName", "TicketNo", "TicketStr", "ServiceNo", "ServiceName", "CounterNo", "CallerName", "IssuedTime"};
    private final String[]  custInfoColumns = {"CustName", "HandphoneNo", "SyncId"};
    private final String[]  branchListColumns = {"BranchCode", "BranchName", "OrganisationCode", "BranchIp", "Latitude", "Longitude"};
    private final String[]  branchHisColumns = {"BranchCode", "BranchName", "OrganisationCode"};
    /**
     * Used both to create OrganisationList and as the projection in getOrganisationByCode and
     * getAllOrganisations. organisationFromCursor looks up each of these names with
     * getColumnIndexOrThrow, so a column added to the mapper must also be added here, or every
     * organisation read throws.
     */
    private final String[]  organisationColumns = {"OrganisationCode", "OrganisationName", "OrganisationIp", "CountryCode", "BranchListXmlStr", "MntStartTime", "MntEndTime", "MntMessage"};

    /**
     * The one connection handle shared by almost every method. Each call overwrites it, and
     * closeDatabase closes it. During onUpgrade it points at the upgrade connection instead.
     */
    private SQLiteDatabase    database;
    private SchemaHelper      schemaHelper;

    /**
     * Static, so loadLibs runs once per process no matter how many QmsDatabase instances are
     * built. SQLCipher calls, including encryptDatabase below, need the libraries loaded first.
     */
    private static boolean libsLoaded;
    private AppPreferences appPreferences;
    /**
     * Set inside upgradeSchema from the Version table, or to latestVersion. It drives the version
     * 2 to 5 steps there.
     */
    private int currentVersion = 1;
    private int latestVersion = 4;

    /**
     * Key passed to every getReadableDatabase/getWritableDatabase call and to encryptDatabase. It
     * is read once in the constructor and stays fixed for this instance.
     */
    private String password = "";

    public QmsDatabase(Context context) {
        if (!libsLoaded) {
            SQLiteDatabase.loadLibs(context);
            libsLoaded = true;
        }

        appPreferences = new AppPreferences(context);
        // The key comes from preferences once per instance. A change in preferences only takes
        // effect for a newly built QmsDatabase.
        password = appPreferences.getSettingP("");

        try {
            // Runs on every construction whenever the file exists, exporting it again under the
            // key. Any exception from the open, the export or the file swap is only printed, so
            // construction goes on and the helper below opens whatever file is then on disk.
            QmsDatabase.encryptDatabase(context, "QMS_APP_DATABASE", password);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        // Building the helper does not open the file. SQLiteOpenHelper compares version 8 with the
        // file's stored version on the first get*Database call, then calls onCreate for a new file
        // or onUpgrade for a lower version.
        schemaHelper = new SchemaHelper(context, "QMS_APP_DATABASE", null, 8);

        // Create the tables if there was no database to open
        String[] databaseList = context.databaseList();
        // context.databaseList() covers every database file of the app, so this first-time path
        // runs only when none exist at all. upgradeSchema(0) opens the file (onCreate runs there),
        // creates the Version table and then walks every step, because no onUpgrade will follow
        // for a file created at version 8.
        if (databaseList.length == 0) {
            schemaHelper.upgradeSchema(0);
        }
    }

    // Converts an existing plain database into an encrypted one protected by the given key
    public static int encryptDatabase(Context context, String dbName, String key) throws IOException
    {
        File databasePath = context.getDatabasePath(dbName);
        boolean exists = databasePath.exists();
        // Stays 0 when the file does not exist, so the caller gets 0 and nothing on disk changes.
        int version = 0;
        if (exists)
        {
            SQLiteDatabase plainDatabase = SQLiteDatabase.openDatabase(databasePath.getAbsolutePath(), "", null, 0);
            // The export target is a temporary file in the cache directory. It replaces the
            // original only after the export and the version copy both finish.
            File tempFile = File.createTempFile("sqlcipherutils", "tmp", context.getCacheDir());
            version = plainDatabase.getVersion();
            // The key is spliced into an SQL string literal, so each single quote is doubled. For
            // example, a key ab'c becomes ab''c inside KEY '...'.
            String escapedKey = key != null ? key.replace("'", "''") : null;
            // Attaches the temporary file under the given key, copies every table into it with
            // sqlcipher_export, then detaches. The plain handle is closed before the copy is
            // reopened.
            plainDatabase.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s';", tempFile.getAbsolutePath(), escapedKey));
            plainDatabase.rawExecSQL("SELECT sqlcipher_export('encrypted')");
            plainDatabase.rawExecSQL("DETACH DATABASE encrypted;");
            plainDatabase.close();

            // Reopened with the key, so the version written next lands in the encrypted copy.
            SQLiteDatabase encryptedDatabase = SQLiteDatabase.openDatabase(tempFile.getAbsolutePath(), key, null, 0);
            encryptedDatabase.setVersion(version);
            encryptedDatabase.close();

            // The original is deleted first, then the temporary file is renamed onto its path, so
            // the helper later finds the encrypted copy under the usual database name.
            databasePath.delete();
            tempFile.renameTo(databasePath);
        }
        return version;
    }

    /**
     * Tries an ALTER TABLE ADD for every listed column of the five legacy tables. Columns that
     * already exist make execSQL throw inside addColumns, which swallows it, so the net effect is
     * that only missing columns are added.
     */
    private void addTableColumns()
    {
        database = openSchemaDatabase(true);

        addColumns("CustInfo", custInfoColumns);
        addColumns("TicketInfo", ticketColumns);

        addColumns("BranchList", branchListColumns);
        addColumns("BranchHisList", branchHisColumns);
        addColumns("OrganisationList", organisationColumns);
    }

    /**
     * Each CREATE has its own try, so a table that already exists, such as BranchList from
     * onCreate, does not stop the rest from being created.
     */
    private void createTables()
    {
        database = openSchemaDatabase(true);

        try
        {
            database.execSQL(buildCreateTableScript("CustInfo", custInfoColumns));
        } catch (Exception e) {
        }

        try
        {
            database.execSQL(buildCreateTableScript("TicketInfo", ticketColumns));
        } catch (Exception e) {
        }

        try
        {
            database.execSQL(buildCreateTableScript("BranchList", branchListColumns));
        } catch (Exception e) {
        }

        try
        {
            database.execSQL(buildCreateTableScript("BranchHisList", branchHisColumns));
        } catch (Exception e) {
        }

        try
        {
            database.execSQL(buildCreateTableScript("OrganisationList", organisationColumns));
        } catch (Exception e) {
        }
    }

    private void insertVersionRow()
    {
        ContentValues values = new ContentValues();
        // Seeds the Version table with the text "1". getVersion then reads 1, and upgradeSchema
        // runs every step from 2 onward.
        values.put(versionColumns[0], "1");

        database = openSchemaDatabase(true);
        if (database.isOpen())
        {
            database.insert("Version", null, values);
            // Inside onUpgrade this returns at once, because closeDatabase leaves the helper's
            // upgrade connection open.
            closeDatabase();
        }
    }

    /**
     * Returns the connection handed to onUpgrade while an upgrade runs, since the helper cannot be
     * reopened then; otherwise opens one with the key.
     */
    private SQLiteDatabase openSchemaDatabase(boolean writable)
    {
        if (schemaHelper.database != null) {
            return schemaHelper.database;
        }
        return writable ? schemaHelper.getWritableDatabase(password) : schemaHelper.getReadableDatabase(password);
    }

    /**
     * Non-static inner class, so onCreate and upgradeSchema can use the outer column arrays,
     * password, openSchemaDatabase and QmsDatabase.this.database directly.
     */
    public class SchemaHelper extends SQLiteOpenHelper
    {
        /**
         * Non-null only while onUpgrade runs. openSchemaDatabase hands it out and closeDatabase
         * refuses to close while it is set. Inside upgradeSchema, the bare name database refers to
         * this field, not the outer one.
         */
        private SQLiteDatabase database;

        public SchemaHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int dbVersion)
        {
            super(context, dbName, factory, dbVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            System.out.println("*********************************");
            System.out.println("***************onCreate SQLiteHelper******************");
            System.out.println("*********************************");

            db.execSQL(buildCreateTableScript("CustInfo", custInfoColumns));
            db.execSQL(buildCreateTableScript("TicketInfo", ticketColumns));

            db.execSQL(buildCreateTableScript("BranchList", branchListColumns));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion)
        {
            // Publishing db first lets the nested opens in upgradeSchema reuse it instead of
            // calling getWritableDatabase again, which the helper refuses while it is upgrading.
            // upgradeSchema catches every exception itself, so the reset to null below always
            // runs.
            database = db;
            upgradeSchema(oldVersion);
            database = null;
        }

        /**
         * Two gates decide which steps run. Steps 2 to 5 test currentVersion, taken from the
         * Version table, while steps 6 to 8 test the helper's oldVersion. For example, an upgrade
         * from 6 to 8 sets currentVersion to 4, so step 5's ALTER fails quietly on the existing
         * column, step 6 is skipped, step 7 creates Service and step 8 adds the three maintenance
         * columns.
         */
        private void upgradeSchema(int oldVersion)
        {
            try
            {
                // Check version information
                if (oldVersion < 2)
                {
                    try
                    {
                        QmsDatabase.this.database = openSchemaDatabase(false);
                        // A probe query whose rows are discarded. It exists only to make a missing
                        // Version table throw.
                        QmsDatabase.this.database.query("Version", null, null, null, null, null, null).close();
                    } catch (SQLiteException e)
                    {
                        // Matches SQLite's error text for a missing table. Any other SQLite error
                        // skips creating the table and goes straight on to reading the version.
                        if (e.getMessage().toString().contains("no such table"))
                        {
                            // Version table not present
                            System.out.println("Create Version Table");

                            QmsDatabase.this.database = openSchemaDatabase(true);
                            QmsDatabase.this.database.execSQL(buildCreateTableScript("Version", versionColumns));
                            // The new table gets one row holding 1, so getVersion below returns 1
                            // and steps 2 to 4 all run.
                            insertVersionRow();
                        }
                    }

                    // getVersion ends with closeDatabase. Outside onUpgrade that closes the
                    // helper, so each following step reopens through openSchemaDatabase. Inside
                    // onUpgrade it leaves the connection alone.
                    currentVersion = QmsDatabase.this.getVersion();
                }
                else
                {
                    // Later helper versions assume the Version table already says latestVersion
                    // (4), so steps 2 to 4 are skipped.
                    currentVersion = latestVersion;
                }

                System.out.println("m_CurrentVersion " + currentVersion);

                // upgrade to version 2
                if (currentVersion < 2)
                {
                    System.out
                            .println("Upgrade database to version 2");
                    QmsDatabase.this.database = openSchemaDatabase(true);

                    // Creates any missing legacy tables and then adds any of their missing
                    // columns. Both calls tolerate objects that already exist.
                    createTables();
                    addTableColumns();
                }

                // upgrade to version 3
                if (currentVersion < 3)
                {
                    System.out
                            .println("Upgrade database to version 3");
                    QmsDatabase.this.database = openSchemaDatabase(true);

                    // The three creates share one try, so an exception from an earlier CREATE
                    // skips the ones after it. RowId is the autoincrement key that
                    // ticketFromCursor and apptFromCursor map to the model ids, and Status is the
                    // integer that the status filters elsewhere test.
                    try
                    {
                        QmsDatabase.this.database.execSQL("CREATE TABLE Ticket (RowId INTEGER PRIMARY KEY AUTOINCREMENT,"
                                +"BranchCode TEXT,"
                                +"BranchName TEXT,"
                                +"OrganisationCode TEXT,"
                                +"OrganisationName TEXT,"
                                +"OrganisationIp TEXT,"
                                +"TicketNo TEXT,"
                                +"TicketStr TEXT,"
                                +"ServiceNo TEXT,"
                                +"ServiceName TEXT,"
                                +"IssuedTime TEXT,"
                                +"EstimatedCallTime TEXT,"
                                +"CurrServiceTicketStr TEXT,"
                                +"TicketStatus TEXT,"
                                +"TotalWaitingAhead TEXT,"
                                +"CounterNo TEXT,"
                                +"TellerName TEXT,"
                                +"ApptRowId TEXT,"
                                +"Status INTEGER )");

                        QmsDatabase.this.database.execSQL("CREATE TABLE Appt (RowId INTEGER PRIMARY KEY AUTOINCREMENT,"
                                +"BranchCode TEXT,"
                                +"BranchName TEXT,"
                                +"OrganisationCode TEXT,"
                                +"OrganisationName TEXT,"
                                +"OrganisationIp TEXT,"
                                +"ApptId TEXT,"
                                +"ApptSlotId TEXT,"
                                +"ApptCode TEXT,"
                                +"ServiceNo TEXT,"
                                +"ServiceName TEXT,"
                                +"ApptDateTime TEXT,"
                                +"UpdateTimeStamp TEXT,"
                                +"ApptStatus TEXT,"
                                +"Status INTEGER )");

                        QmsDatabase.this.database.execSQL("CREATE TABLE Favourite (RowId INTEGER PRIMARY KEY AUTOINCREMENT,"
                                +"BranchCode TEXT,"
                                +"BranchName TEXT,"
                                +"OrganisationCode TEXT,"
                                +"OrganisationName TEXT,"
                                +"OrganisationIp TEXT )");
                    } catch (Exception e) {
                    }
                }

                // upgrade to version 4
                if (currentVersion < 4)
                {
                    System.out.println("Upgrade database to version 4");
                    QmsDatabase.this.database = openSchemaDatabase(true);

                    // ticketFromCursor reads SequenceNo and IssueSource with
                    // getColumnIndexOrThrow, so every read of a Ticket table without them throws.
                    addColumns("Ticket", new String[] {"SequenceNo", "IssueSource"});
                }

                // upgrade to version 5
                if (currentVersion < 5)
                {
                    System.out.println("Upgrade database to version 5");
                    // On the constructor's path this database is null, but OrganisationList was
                    // just built from organisationColumns and already has CountryCode. Inside
                    // onUpgrade it is the upgrade connection.
                    addColumns(database, "OrganisationList", new String[] {"CountryCode"});
                }

                // upgrade to version 6
                if (oldVersion < 6)
                {
                    System.out.println("Upgrade database to version 6");
                    addColumns(database, "OrganisationList", new String[] {"BranchListXmlStr"});
                }

                // upgrade to version 7
                if (oldVersion < 7)
                {
                    System.out.println("Upgrade database to version 7");

                    try
                    {
                        // Inside onUpgrade the table goes onto the upgrade connection. On the
                        // constructor's path the else branch opens a keyed connection, because no
                        // earlier step creates Service.
                        if (database != null) {
                            database.execSQL("CREATE TABLE Service (RowId INTEGER PRIMARY KEY AUTOINCREMENT,"
                                    + "BranchCode TEXT,"
                                    + "BranchName TEXT,"
                                    + "OrganisationCode TEXT,"
                                    + "OrganisationName TEXT,"
                                    + "ServiceNo INTEGER,"
                                    + "ServiceName TEXT,"
                                    + "TotalTicketWaiting INTEGER,"
                                    + "CreateTimeStamp TEXT )");
                        }
                        else
                        {
                            QmsDatabase.this.database = schemaHelper.getWritableDatabase(password);
                            QmsDatabase.this.database.execSQL("CREATE TABLE Service (RowId INTEGER PRIMARY KEY AUTOINCREMENT,"
                                    + "BranchCode TEXT,"
                                    + "BranchName TEXT,"
                                    + "OrganisationCode TEXT,"
                                    + "OrganisationName TEXT,"
                                    + "ServiceNo INTEGER,"
                                    + "ServiceName TEXT,"
                                    + "TotalTicketWaiting INTEGER,"
                                    + "CreateTimeStamp TEXT )");
                        }
                    }
                    catch(Exception e)
                    {}
                }

                // upgrade to version 8
                if (oldVersion < 8)
                {
                    System.out.println("Upgrade database to version 8");
                    // Skipped on the constructor's path, where these maintenance columns already
                    // exist from organisationColumns. Only files upgraded through onUpgrade need
                    // them added.
                    if (database != null)
                    {
                        addColumns(database, "OrganisationList", new String[]{"MntStartTime"});
                        addColumns(database, "OrganisationList", new String[]{"MntEndTime"});
                        addColumns(database, "OrganisationList", new String[]{"MntMessage"});
                    }
                }

                if (oldVersion < 2)
                {
                    QmsDatabase.this.setVersion(latestVersion);
                }

            }
            catch (Exception e)
            {
                // Every failure in the steps is absorbed here. A step that throws outside its own
                // try ends the walk and leaves the later steps undone.
                e.getMessage();
            }
        }
    }

    /**
     * Works on the outer field and opens a keyed connection only when the field is null. Each
     * ALTER gets its own try, so an existing column does not stop the next one. A null table name
     * or an empty array does nothing, but the array itself must not be null.
     */
    private void addColumns(String tableName, String[] columns)
    {
        if (database == null) {
            database = schemaHelper.getWritableDatabase(password);
        }

        if (tableName != null && columns.length > 0)
        {
            for(int i=0; i < columns.length; i++)
            {
                try
                {
                    database.execSQL(buildAlterTableScript(tableName, columns[i]));
                }
                catch (Exception e)
                {}
            }
        }
    }

    /**
     * Same loop on a given connection. A null db makes each execSQL throw inside the try, so
     * nothing is added and nothing propagates.
     */
    private void addColumns(SQLiteDatabase db, String tableName, String[] columns)
    {
        if (tableName != null && columns.length > 0)
        {
            for(int i=0; i < columns.length; i++)
            {
                try
                {
                    db.execSQL(buildAlterTableScript(tableName, columns[i]));
                }
                catch (Exception e)
                {}
            }
        }
    }

    /**
     * Builds a bare ADD with no declared type. For example, OrganisationList with MntMessage gives
     * "ALTER TABLE OrganisationList ADD MntMessage". A null column leaves "ALTER TABLE
     * OrganisationList", which fails in execSQL and is swallowed by addColumns.
     */
    private String buildAlterTableScript(String tableName, String columnName)
    {
        String script = "ALTER TABLE "+tableName;

        if (columnName != null)
        {
            try
            {
                // add
                script += " ADD "+columnName;
            }
            catch (Exception e)
            {}
        }
        System.out.println("script : "+script);

        return script;
    }

    /**
     * Every column becomes varchar(255) with no key. For example, Version with {"Version"} gives
     * "CREATE TABLE Version (Version varchar(255) )". An empty array gives "CREATE TABLE X ( )",
     * which SQLite rejects.
     */
    private String buildCreateTableScript(String tableName, String[] columns)
    {
        String script = "CREATE TABLE "+tableName+" (";

        for (int i=0; i < columns.length; i++)
        {
            if (i > 0) script += ", ";
            script += columns[i]+" varchar(255)";
        }

        script += " )";
        System.out.println("script : "+script);

        return script;
    }

    /**
     * Returns 1 when the table has no rows. Otherwise it parses the first row's text, so a missing
     * Version table throws from the query, and a non-numeric value throws NumberFormatException.
     */
    public int getVersion()
    {
        int version = 1;

        database = openSchemaDatabase(false);
        Cursor cursor = database.query("Version", versionColumns, null, null, null, null, null);

        if (cursor.getCount() > 0) {
            int nameColumn = cursor.getColumnIndex(versionColumns[0]);
            cursor.moveToFirst();
            String str = cursor.getString(nameColumn);
            version = Integer.parseInt(str);
        }
        cursor.close();

        closeDatabase();
        return version;
    }

    /**
     * The update has no WHERE clause, so it rewrites every row. insertVersionRow adds just one,
     * and if none exists nothing changes.
     */
    public void setVersion(int newVersion)
    {
        ContentValues values = new ContentValues();
        values.put(versionColumns[0], newVersion);

        database = openSchemaDatabase(true);
        if (database.isOpen())
        {
            database.update("Version", values, null, null);
            closeDatabase();
        }
    }

    /**
     * Closes both the stored handle and the helper. The next get*Database call opens and keys the
     * file again.
     */
    public void closeDatabase()
    {
        // The connection handed to onUpgrade is left to the helper while the upgrade runs.
        if (schemaHelper != null && schemaHelper.database != null)
        {
            return;
        }

        if (database != null)
        {
            try
            {
                database.close();
            }
            catch (Exception e)
            {}
        }

        if (schemaHelper != null)
        {
            schemaHelper.close();
        }
    }

    /**
     * Must be paired with endTransaction(boolean) on the same instance. Methods that end in
     * closeDatabase close this connection, so only work that leaves the field open belongs between
     * the two calls.
     */
    public void beginTransaction()
    {
        try {
            database = schemaHelper.getWritableDatabase(password);
            database.beginTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With success the transaction is marked successful and then ended, so it commits. Without it,
     * the endTransaction call rolls it back. Either way the helper is closed afterwards.
     */
    public void endTransaction(boolean success)
    {
        if (success)
        {
            try {
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
                closeDatabase();
            }
        }
        else
        {
            database.endTransaction();
            closeDatabase();
        }
    }

    public Vector<Booking> getWaitingTickets()
    {
        Vector<Booking> ticketList = new Vector<>();
        System.out.println("getWaitingTicketGroupByBranch all ");

        database = schemaHelper.getReadableDatabase(password);
        // Keeps Status=2 rows and groups them by branch and organisation, so each pair yields one
        // Booking. With SELECT * and no aggregate, SQLite takes the other column values from one
        // row of each group. For example, three waiting tickets at one branch give one entry.
        String selection = "Status=2";
        String groupBy = "BranchCode,OrganisationCode";
        net.sqlcipher.Cursor cursor = database.query("Ticket", null, selection, null, groupBy, null, null);
        if (cursor != null)
        {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Booking ticket = ticketFromCursor(cursor);
                    ticketList.add(ticket);
                }
            }
            cursor.close();
        }

        closeDatabase();
        return ticketList;
    }

    public Booking getTicketByApptRowId(long apptRowId)
    {
        System.out.println("getTicketByApptRowId ");

        Booking ticket = null;
        database = schemaHelper.getReadableDatabase(password);

        String selection = "ApptRowId="+apptRowId;
        net.sqlcipher.Cursor cursor = database.query("Ticket", null, selection, null, null, null, null);
        if (cursor != null)
        {
            // Returns a ticket only when exactly one row matches. No match or several matches both
            // give null.
            if (cursor.getCount() == 1) {
                cursor.moveToNext();
                ticket = ticketFromCursor(cursor);
            }
            cursor.close();
        }

        closeDatabase();

        return ticket;
    }

    public Booking getTicketByRowId(long rowId)
    {
        System.out.println("getTicketByRowId ");

        Booking ticket = null;
        database = schemaHelper.getReadableDatabase(password);

        // RowId is the table's autoincrement key, so the query finds at most one row and null
        // means the id is absent.
        String selection = "RowId="+rowId;
        net.sqlcipher.Cursor cursor = database.query("Ticket", null, selection, null, null, null, null);
        if (cursor != null)
        {
            if (cursor.getCount() == 1) {
                cursor.moveToNext();
                ticket = ticketFromCursor(cursor);
            }
            cursor.close();
        }

        closeDatabase();

        return ticket;
    }

    /**
     * Ordered by ApptDateTime. Any exception is printed, and whatever was collected so far is
     * returned.
     */
    public Vector<Ticket> getAllAppts()
    {
        Vector<Ticket> apptList = new Vector<>();

        try {
            System.out.println("getAppt all ");

            database = schemaHelper.getReadableDatabase(password);

            String sortOrder = "ApptDateTime";
            net.sqlcipher.Cursor cursor = database.query("Appt", null, null, null, null, null, sortOrder);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Ticket appt = apptFromCursor(cursor);
                        apptList.add(appt);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return apptList;
    }

    public Ticket getApptByRowId(long rowId)
    {
        System.out.println("getAppt ");

        Ticket appt = null;
        database = schemaHelper.getReadableDatabase(password);

        String selection = "RowId="+rowId;
        net.sqlcipher.Cursor cursor = database.query("Appt", null, selection, null, null, null, null);
        if (cursor != null)
        {
            if (cursor.getCount() == 1) {
                cursor.moveToNext();
                appt = apptFromCursor(cursor);
            }
            cursor.close();
        }

        closeDatabase();
        return appt;
    }

    public Ticket getApptByCode(String apptCode)
    {
        System.out.println("getAppt ");

        Ticket appt = null;
        database = schemaHelper.getReadableDatabase(password);

        String selection = "ApptCode=?";
        // String.valueOf on a null code yields the text "null", so a null argument matches only
        // rows whose ApptCode is that text, not SQL NULL.
        String[] args = {String.valueOf(apptCode)};
        net.sqlcipher.Cursor cursor = database.query("Appt", null, selection, args, null, null, null);
        if (cursor != null)
        {
            if (cursor.getCount() == 1) {
                cursor.moveToNext();
                appt = apptFromCursor(cursor);
            }
            cursor.close();
        }

        closeDatabase();
        return appt;
    }

    public Ticket getApptByOrgBranchCode(String orgCode, String branchCode, String apptCode)
    {
        System.out.println("getAppt ");

        Ticket appt = null;
        database = schemaHelper.getReadableDatabase(password);

        // All three keys must match. insertOrUpdateActiveAppt uses this lookup to choose between
        // insert and update.
        String selection = "OrganisationCode=? AND BranchCode=? AND ApptCode=?";
        String[] args = {String.valueOf(orgCode), String.valueOf(branchCode), String.valueOf(apptCode)};
        net.sqlcipher.Cursor cursor = database.query("Appt", null, selection, args, null, null, null);
        if (cursor != null)
        {
            if (cursor.getCount() == 1) {
                cursor.moveToNext();
                appt = apptFromCursor(cursor);
            }
            cursor.close();
        }

        closeDatabase();
        return appt;
    }

    public boolean isNonActiveAppt(String aptCode, String orgCode, String branchCode, Calendar apptDate)
    {
        System.out.println("isNonActiveAppt ");

        boolean isNonActive = false;
        database = schemaHelper.getReadableDatabase(password);
        String[] appointmentTableColumns = {
                "RowId", "BranchCode", "BranchName", "OrganisationCode", "OrganisationName", "OrganisationIp",
                "ApptId", "ApptSlotId", "ApptCode", "ServiceNo", "ServiceName", "ApptDateTime", "UpdateTimeStamp",
                "ApptStatus", "Status"
        };

        // Statuses 2, 3 and 4 count as non-active, and ApptDateTime must equal the calendar's
        // exact millisecond value. An appointment stored one second apart therefore does not
        // match, and apptDate must not be null.
        String selection = "BranchCode=? AND OrganisationCode=?"
                +" AND ApptDateTime="+apptDate.getTimeInMillis()
                +" AND ApptCode=?"
                +" AND (Status=2 OR Status=3 OR Status=4)";
        String[] args = {String.valueOf(branchCode), String.valueOf(orgCode), String.valueOf(aptCode)};
        Cursor cursor = database.query("Appt", appointmentTableColumns, selection, args, null, null, null);
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                isNonActive = true;
            }
            cursor.close();
        }

        closeDatabase();
        return isNonActive;
    }

    public Vector<ServiceStatus> getServiceList(String orgCode, String branchCode)
    {
        Vector<ServiceStatus> serviceList = new Vector<>();
        System.out.println("getServiceList");

        database = schemaHelper.getReadableDatabase(password);
        String[] serviceTableColumns = {
                "RowId", "BranchCode", "BranchName", "OrganisationCode", "OrganisationName", "ServiceNo",
                "ServiceName", "TotalTicketWaiting", "CreateTimeStamp"
        };
        String selection = "OrganisationCode = ? AND BranchCode = ?";
        // The codes go straight in as arguments. Rows come back sorted by RowId, which is the
        // order replaceServices inserted them.
        String[] args = {orgCode, branchCode};
        String sortOrder = "RowId";

        net.sqlcipher.Cursor cursor = database.query("Service", serviceTableColumns, selection, args, null, null, sortOrder);
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    ServiceStatus service = serviceFromCursor(cursor);
                    serviceList.add(service);
                }
            }
            cursor.close();
        }

        closeDatabase();
        return serviceList;
    }

    public Appointment getOrganisationByCode(String orgCode)
    {
        System.out.println("getOrganisationByOrgCode ");

        Appointment organisation = null;
        String[] selection = organisationColumns;

        String where = "OrganisationCode=?";
        String[] args = {String.valueOf(orgCode)};
        // No connection is opened here. The query runs on whatever the database field already
        // holds, and it is left open afterwards. The field must hold an open connection, and
        // insertOrUpdateOrganisation and insertOrUpdateBranchListXml go on to write through that
        // same handle.
        net.sqlcipher.Cursor cursor = database.query("OrganisationList", selection, where, args, null, null, null);
        if (cursor != null)
        {
            if (cursor.getCount() == 1) {
                cursor.moveToNext();
                organisation = organisationFromCursor(cursor);
            }
            cursor.close();
        }

        return organisation;
    }

    public Vector<Ticket> getActiveApptsByOrganisation()
    {
        Vector<Ticket> appointmentList = new Vector<>();
        System.out.println("getActiveApptGroupByOrganisation all ");

        database = schemaHelper.getReadableDatabase(password);

        String[] appointmentTableColumns = {
                "RowId", "BranchCode", "BranchName", "OrganisationCode", "OrganisationName", "OrganisationIp",
                "ApptId", "ApptSlotId", "ApptCode", "ServiceNo", "ServiceName", "ApptDateTime", "UpdateTimeStamp",
                "ApptStatus", "Status"
        };

        // Active appointments (Status=1) grouped by organisation, giving one entry per
        // organisation built from one row of its group. The mapping below repeats apptFromCursor
        // field by field, so a column change must be made in both.
        String selection = "Status=1";
        String groupBy = "OrganisationCode";
        Cursor cursor = database.query("Appt", appointmentTableColumns, selection, null, groupBy, null, null);
        if (cursor != null)
        {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext())
                {
                    long rowId = cursor.getLong(cursor.getColumnIndexOrThrow("RowId"));
                    String organisationName = cursor.getString(cursor.getColumnIndexOrThrow("OrganisationName"));
                    String organisationCode = cursor.getString(cursor.getColumnIndexOrThrow("OrganisationCode"));
                    String organisationIp = cursor.getString(cursor.getColumnIndexOrThrow("OrganisationIp"));
                    String branchName = cursor.getString(cursor.getColumnIndexOrThrow("BranchName"));
                    String branchCode = cursor.getString(cursor.getColumnIndexOrThrow("BranchCode"));
                    int apptid = cursor.getInt(cursor.getColumnIndexOrThrow("ApptId"));
                    int apptSlotId = cursor.getInt(cursor.getColumnIndexOrThrow("ApptSlotId"));
                    String apptCode = cursor.getString(cursor.getColumnIndexOrThrow("ApptCode"));
                    String serviceName = cursor.getString(cursor.getColumnIndexOrThrow("ServiceName"));
                    int serviceNo = cursor.getInt(cursor.getColumnIndexOrThrow("ServiceNo"));
                    long apptDateTime = cursor.getLong(cursor.getColumnIndexOrThrow("ApptDateTime"));
                    String updateTimeStamp = cursor.getString(cursor.getColumnIndexOrThrow("UpdateTimeStamp"));
                    int apptStatus = cursor.getInt(cursor.getColumnIndexOrThrow("ApptStatus"));
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow("Status"));

                    my.com.evlador.qms.qmsapp.model.Branch indBranch = new my.com.evlador.qms.qmsapp.model.Branch();
                    indBranch.setOrganisationName(organisationName);
                    indBranch.setOrganisationCode(organisationCode);
                    indBranch.setOrganisationIp(organisationIp);
                    indBranch.setBranchName(branchName);
                    indBranch.setBranchCode(branchCode);

                    Ticket appt = new Ticket();
                    appt.setTicketId(rowId);
                    appt.setBranch(indBranch);
                    appt.setApptId(apptid);
                    appt.setApptSlotId(apptSlotId);
                    appt.setApptCode(apptCode);
                    appt.setServiceName(serviceName);
                    appt.setServiceNo(serviceNo);
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(apptDateTime);
                    appt.setAppointmentTime(cal);
                    appt.setUpdateTimeStamp(updateTimeStamp );
                    appt.setApptStatus(apptStatus);
                    appt.setStatus(status);

                    appointmentList.add(appt);
                }
            }
            cursor.close();
        }

        closeDatabase();
        return appointmentList;
    }

    public Vector<Booking> getAllTickets()
    {
        Vector<Booking> ticketList = new Vector<>();
        System.out.println("getTicket all ");

        try {
            database = schemaHelper.getReadableDatabase(password);

            // Returns every Ticket row. An exception is printed and yields the entries read so
            // far.
            net.sqlcipher.Cursor cursor = database.query("Ticket", null, null, null, null, null, null);
            if (cursor != null)
            {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Booking ticket = ticketFromCursor(cursor);
                        ticketList.add(ticket);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ticketList;
    }

    public Branch getBranchByCode(String branchCode)
    {
        System.out.println("getBranchByBranchCode ");

        Branch branch = null;

        database = schemaHelper.getReadableDatabase(password);
        String selection = null;
        // Reads every BranchList row and walks from last to first, comparing column 0 (BranchCode,
        // the first name in branchListColumns) case-insensitively. Each match overwrites the
        // result, so the row nearest the start of the cursor wins. An empty table leaves the
        // cursor before the first row, and null comes back.
        Cursor cursor = database.query("BranchList", branchListColumns, selection, null, null, null, null);
        cursor.moveToLast();//Latest record
        while (!cursor.isBeforeFirst()) {
            if (cursor.getString(0).equalsIgnoreCase(branchCode)) {
                branch = new Branch();
                IndBranch indBranch = new IndBranch();
                // The returned code is the argument as given, not the stored text, which may
                // differ in letter case.
                indBranch.setBranchCode(branchCode);
                indBranch.setBranchName(cursor.getString(1));
                branch.setIndBranch(indBranch);
            }
            cursor.moveToPrevious();
        }
        cursor.close();

        closeDatabase();
        return branch;
    }

    /**
     * Maps OrganisationList columns onto the Appointment setters of the same names.
     * insertOrUpdateOrganisation and updateOrganisation read them back through the matching
     * getters, so all three must change together. Maintenance times are stored as text in
     * "yyyy-MM-dd HH:mm:ss" and stay null when the column is null.
     */
    private Appointment organisationFromCursor(net.sqlcipher.Cursor cursor) {
        String organisationName = cursor.getString(cursor.getColumnIndexOrThrow("OrganisationName"));
        String organisationCode = cursor.getString(cursor.getColumnIndexOrThrow("OrganisationCode"));
        String organisationIp = cursor.getString(cursor.getColumnIndexOrThrow("OrganisationIp"));
        String countryCode = cursor.getString(cursor.getColumnIndexOrThrow("CountryCode"));
        String branchListXmlStr = cursor.getString(cursor.getColumnIndexOrThrow("BranchListXmlStr"));
        String mntStartTime = cursor.getString(cursor.getColumnIndexOrThrow("MntStartTime"));
        String mntEndTime = cursor.getString(cursor.getColumnIndexOrThrow("MntEndTime"));
        String mntMessage = cursor.getString(cursor.getColumnIndexOrThrow("MntMessage"));

        Calendar mntStartCal = null;
        if (mntStartTime != null)
        {
            mntStartCal = CHelper.formatCalendar(mntStartTime, "yyyy-MM-dd HH:mm:ss");
        }
        Calendar mntEndCal = null;
        if (mntEndTime != null)
        {
            mntEndCal = CHelper.formatCalendar(mntEndTime, "yyyy-MM-dd HH:mm:ss");
        }

        Appointment organisation = new Appointment();
        organisation.setOrganisationName(organisationName);
        organisation.setOrganisationCode(organisationCode);
        organisation.setOrganisationIp(organisationIp);
        organisation.setCountryCode(countryCode);
        organisation.setBranchListXmlStr(branchListXmlStr);
        organisation.setMntStartTime(mntStartCal);
        organisation.setMntEndTime(mntEndCal);
        organisation.setMntMessage(mntMessage);

        return organisation;
    }

    /**
     * Requires RowId in the projection. getFavouriteByCodes and getAllFavourites both list it.
     */
    private my.com.evlador.qms.qmsapp.model.Branch favouriteFromCursor(net.sqlcipher.Cursor cursor) {
        my.com.evlador.qms.qmsapp.model.Branch branch = new my.com.evlador.qms.qmsapp.model.Branch();

        long rowId = cursor.getLong(cursor.getColumnIndexOrThrow("RowId"));
        String organisationCode = cursor.getString(cursor.getColumnIndexOrThrow("OrganisationCode"));
        String organisationName = cursor.getString(cursor.getColumnIndexOrThrow("OrganisationName"));
        String organisationIp = cursor.getString(cursor.getColumnIndexOrThrow("OrganisationIp"));
        String branchName = cursor.getString(cursor.getColumnIndexOrThrow("BranchName"));
        String branchCode = cursor.getString(cursor.getColumnIndexOrThrow("BranchCode"));

        branch.setRowId(rowId);
        branch.setOrganisationName(organisationName);
        branch.setOrganisationCode(organisationCode);
        branch.setOrganisationIp(organisationIp);
        branch.setBranchName(branchName);
        branch.setBranchCode(branchCode);

        return branch;
    }

    /**
     * Shared with getActiveApptsByOrganisation and read back by the Appt writers; RowId goes to
     * the ticket id.
     */
    private Ticket apptFromCursor(net.sqlcipher.Cursor cursor) {
        Ticket appointment = new Ticket();

        int id = cursor.getInt(cursor.getColumnIndexOrThrow("RowId"));
        String organisationName = cursor.getString(cursor.getColumnIndexOrThrow("OrganisationName"));
        String organisationCode = cursor.getString(cursor.getColumnIndexOrThrow("OrganisationCode"));
        String organisationIp = cursor.getString(cursor.getColumnIndexOrThrow("OrganisationIp"));
        String branchName = cursor.getString(cursor.getColumnIndexOrThrow("BranchName"));
        String branchCode = cursor.getString(cursor.getColumnIndexOrThrow("BranchCode"));
        int apptId = cursor.getInt(cursor.getColumnIndexOrThrow("ApptId"));
        int apptSlotId = cursor.getInt(cursor.getColumnIndexOrThrow("ApptSlotId"));
        String apptCode = cursor.getString(cursor.getColumnIndexOrThrow("ApptCode"));
        String serviceName = cursor.getString(cursor.getColumnIndexOrThrow("ServiceName"));
        int serviceNo = cursor.getInt(cursor.getColumnIndexOrThrow("ServiceNo"));
        long apptDateTime = cursor.getLong(cursor.getColumnIndexOrThrow("ApptDateTime"));
        String updateTimeStamp = cursor.getString(cursor.getColumnIndexOrThrow("UpdateTimeStamp"));
        int apptStatus = cursor.getInt(cursor.getColumnIndexOrThrow("ApptStatus"));
        int status = cursor.getInt(cursor.getColumnIndexOrThrow("Status"));

        my.com.evlador.qms.qmsapp.model.Branch indBranch = new my.com.evlador.qms.qmsapp.model.Branch();
        indBranch.setOrganisationName(organisationName);
        indBranch.setOrganisationCode(organisationCode);
        indBranch.setOrganisationIp(organisationIp);
        indBranch.setBranchName(branchName);
        indBranch.setBranchCode(branchCode);

        appointment.setTicketId((long) id);
        appointment.setBranch(indBranch);
        appointment.setApptId(apptId);
        appointment.setApptSlotId(apptSlotId);
        appointment.setApptCode(apptCode);
        appointment.setServiceName(serviceName);
        appointment.setServiceNo(serviceNo);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(apptDateTime);
        appointment.setAppointmentTime(cal);
        appointment.setUpdateTimeStamp(updateTimeStamp );
        appointment.setApptStatus(apptStatus);
        appointment.setStatus(status);

        return appointment;
    }

    /**
     * Read back by insertOrUpdateTicket and updateTicket. CounterNo and TellerName go into the
     * Service as its id and title.
     */
    private Booking ticketFromCursor(net.sqlcipher.Cursor cursor) {
        Booking ticket = new Booking();

        long rowId = cursor.getLong(cursor.getColumnIndexOrThrow("RowId"));
        String organisationName = cursor.getString(cursor.getColumnIndexOrThrow("OrganisationName"));
        String organisationCode = cursor.getString(cursor.getColumnIndexOrThrow("OrganisationCode"));
        String organisationIp = cursor.getString(cursor.getColumnIndexOrThrow("OrganisationIp"));
        String branchName = cursor.getString(cursor.getColumnIndexOrThrow("BranchName"));
        String branchCode = cursor.getString(cursor.getColumnIndexOrThrow("BranchCode"));
        int ticketNo = cursor.getInt(cursor.getColumnIndexOrThrow("TicketNo"));
        String ticketStc = cursor.getString(cursor.getColumnIndexOrThrow("TicketStr"));
        String currServiceTicketStr = cursor.getString(cursor.getColumnIndexOrThrow("CurrServiceTicketStr"));
        long ectime = cursor.getLong(cursor.getColumnIndexOrThrow("EstimatedCallTime"));
        long issuedTime = cursor.getLong(cursor.getColumnIndexOrThrow("IssuedTime"));
        String serviceName = cursor.getString(cursor.getColumnIndexOrThrow("ServiceName"));
        int serviceNo = cursor.getInt(cursor.getColumnIndexOrThrow("ServiceNo"));
        int ticketStatus = cursor.getInt(cursor.getColumnIndexOrThrow("TicketStatus"));
        int totalWaitingAhead = cursor.getInt(cursor.getColumnIndexOrThrow("TotalWaitingAhead"));
        int counterNo = cursor.getInt(cursor.getColumnIndexOrThrow("CounterNo"));
        String tellerName = cursor.getString(cursor.getColumnIndexOrThrow("TellerName"));
        long apptRowId = cursor.getLong(cursor.getColumnIndexOrThrow("ApptRowId"));
        int status = cursor.getInt(cursor.getColumnIndexOrThrow("Status"));
        int seqNo = cursor.getInt(cursor.getColumnIndexOrThrow("SequenceNo"));
        int issueSource = cursor.getInt(cursor.getColumnIndexOrThrow("IssueSource"));

        my.com.evlador.qms.qmsapp.model.Branch indBranch = new my.com.evlador.qms.qmsapp.model.Branch();
        indBranch.setOrganisationName(organisationName);
        indBranch.setOrganisationCode(organisationCode);
        indBranch.setOrganisationIp(organisationIp);
        indBranch.setBranchName(branchName);
        indBranch.setBranchCode(branchCode);

        ticket.setBookingId(rowId);
        ticket.setBranch(indBranch);
        ticket.setTicketNo(ticketNo);
        ticket.setTicketStr(ticketStc);
        ticket.setCurrServiceTicketStr(currServiceTicketStr);
        // The estimated call time and the issued time are rebuilt from the millisecond values that
        // insertOrUpdateTicket and updateTicket store.
        Calendar calectime = Calendar.getInstance();
        calectime.setTimeInMillis(ectime);
        ticket.setEstimatedCallTime(calectime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(issuedTime);
        ticket.setIssuedTime(calendar);
        ticket.setServiceName(serviceName);
        ticket.setServiceNo(serviceNo);
        ticket.setTicketStatus(ticketStatus);
        ticket.setTotalWaitingAhead(totalWaitingAhead);
        ticket.setApptRowId(apptRowId);
        ticket.setStatus(status);
        ticket.setSequenceNo(seqNo);
        ticket.setIssueSource(issueSource);

        my.com.evlador.qms.qmsapp.model.Service service = new my.com.evlador.qms.qmsapp.model.Service();
        service.setServiceTitle(tellerName);
        service.setServiceId(counterNo);
        ticket.setService(service);

        return ticket;
    }

    /**
     * Only ServiceNo, ServiceName and TotalTicketWaiting reach the returned ServiceStatus. The
     * number and name are wrapped as an IndService inside a Service.
     */
    private ServiceStatus serviceFromCursor(net.sqlcipher.Cursor cursor) {
        ServiceStatus serviceStatus = new ServiceStatus();

        cursor.getLong(cursor.getColumnIndexOrThrow("RowId"));
        cursor.getString(cursor.getColumnIndexOrThrow("OrganisationCode"));
        cursor.getString(cursor.getColumnIndexOrThrow("OrganisationName"));
        cursor.getString(cursor.getColumnIndexOrThrow("BranchName"));
        cursor.getString(cursor.getColumnIndexOrThrow("BranchCode"));
        int serviceNo = cursor.getInt(cursor.getColumnIndexOrThrow("ServiceNo"));
        String serviceName = cursor.getString(cursor.getColumnIndexOrThrow("ServiceName"));
        int totalTicketWaiting = cursor.getInt(cursor.getColumnIndexOrThrow("TotalTicketWaiting"));
        String createTimeStamp = cursor.getString(cursor.getColumnIndexOrThrow("CreateTimeStamp"));

        Service service = new Service();
        IndService indService = new IndService();
        indService.setServiceNo(Integer.valueOf(serviceNo));
        indService.setServiceName(serviceName);
        service.setIndService(indService);
        serviceStatus.setService(service);
        CHelper.formatCalendar(createTimeStamp, "yyyyMMddHHmmssSSSSS");
        Calendar.getInstance();
        serviceStatus.setTotalTicketWaiting(Integer.valueOf(totalTicketWaiting));

        return serviceStatus;
    }

    public String getBranchListXmlByCode(String orgCode)
    {
        String branchListXmlStr = null;

        String[] columns = {"BranchListXmlStr"};

        // Unlike getOrganisationByCode, this opens its own connection and closes it. Zero or
        // several matching rows give null.
        database = schemaHelper.getReadableDatabase(password);

        String where = "OrganisationCode=?";
        String[] args = {String.valueOf(orgCode)};
        Cursor cursor = database.query("OrganisationList", columns, where, args, null, null, null);
        if (cursor != null)
        {
            if (cursor.getCount() == 1)
            {
                cursor.moveToNext();
                branchListXmlStr = cursor.getString(cursor.getColumnIndexOrThrow("BranchListXmlStr"));
            }
            cursor.close();
        }

        closeDatabase();
        return branchListXmlStr;
    }

    public void setBranchList(Branch branch) {

        ContentValues values = new ContentValues();
        values.put("BranchCode", branch.getIndBranch().getBranchCode());
        values.put("BranchName", branch.getIndBranch().getBranchName());
        database = schemaHelper.getWritableDatabase(password);
        if (database.isOpen())
        {
            String[] args = {String.valueOf(branch.getIndBranch().getBranchCode())};
            // Updates the name of every row with this BranchCode. The returned count goes only to
            // the log.
            int rowId = database.update("BranchList", values, branchListColumns[0] + "=?", args);
            System.out.println("updated branch row : " + rowId);
            closeDatabase();
        }
    }

    public long updateTicketStatus(long rowId, int status)
    {
        System.out.println("updateTicketStatusByRowId ");

        ContentValues values = new ContentValues();
        values.put("Status", status);

        int updatedRowId = -1;
        database = schemaHelper.getWritableDatabase(password);
        if (database.isOpen())
        {
            // update returns the number of rows changed, so this is 0 for an unknown id, or -1
            // when the connection was not open. The helper is closed on both paths.
            updatedRowId = database.update("Ticket", values, "RowId="+rowId, null);
            System.out.println("updated ticket row : " + updatedRowId);
        }

        closeDatabase();
        return updatedRowId;
    }

    public long updateApptStatus(long rowId, int status)
    {
        System.out.println("updateApptStatusByRowId ");

        ContentValues values = new ContentValues();
        values.put("Status", status);

        int updatedRowId = -1;
        database = schemaHelper.getWritableDatabase(password);
        if (database.isOpen())
        {
            // Same pattern on Appt. The returned value is the count of rows changed, not a row id.
            updatedRowId = database.update("Appt", values, "RowId="+rowId, null);
            System.out.println("updated appoinment row : " + updatedRowId);
        }

        closeDatabase();
        return updatedRowId;
    }

    /**
     * Matches on RowId using getTicketId, which apptFromCursor fills from RowId, so the argument
     * should be an appointment read from this table. A null appointment time leaves the stored
     * ApptDateTime unchanged. getBranch must not return null.
     */
    public long updateApptByRowId(Ticket appt)
    {
        System.out.println("updateApptByRowId ");

        ContentValues values = new ContentValues();
        values.put("BranchCode", appt.getBranch().getBranchCode());
        values.put("BranchName", appt.getBranch().getBranchName());
        values.put("OrganisationCode", appt.getBranch().getOrganisationCode());
        values.put("OrganisationName", appt.getBranch().getOrganisationName());
        values.put("OrganisationIp", appt.getBranch().getOrganisationIp());
        values.put("ApptId", appt.getApptId());
        values.put("ApptSlotId", appt.getApptSlotId());
        values.put("ApptCode", appt.getApptCode());
        values.put("ServiceNo", appt.getServiceNo());
        values.put("ServiceName", appt.getServiceName());
        if (appt.getAppointmentTime() != null) {
            values.put("ApptDateTime", appt.getAppointmentTime().getTimeInMillis());
        }
        values.put("UpdateTimeStamp", appt.getUpdateTimeStamp());
        values.put("ApptStatus", appt.getApptStatus());
        values.put("Status", appt.getStatus());

        int rowId = -1;
        database = schemaHelper.getWritableDatabase(password);
        if (database.isOpen())
        {
            rowId = database.update("Appt", values, "RowId="+appt.getTicketId(), null);
            System.out.println("updated appt row : " + rowId);
        }

        closeDatabase();
        return rowId;
    }

    public long updateApptByCorpBranchApptCode(Ticket ticket)
    {
        System.out.println("updateApptByCorpBranchApptCode ");

        // BranchName and Status are not written, so a Status set by updateApptStatus survives an
        // update from fresh appointment data.
        ContentValues values = new ContentValues();
        values.put("BranchCode", ticket.getBranch().getBranchCode());
        values.put("OrganisationCode", ticket.getBranch().getOrganisationCode());
        values.put("OrganisationName", ticket.getBranch().getOrganisationName());
        values.put("OrganisationIp", ticket.getBranch().getOrganisationIp());
        values.put("ApptId", ticket.getApptId());
        values.put("ApptSlotId", ticket.getApptSlotId());
        values.put("ApptCode", ticket.getApptCode());
        values.put("ServiceNo", ticket.getServiceNo());
        values.put("ServiceName", ticket.getServiceName());
        if (ticket.getAppointmentTime() != null) {
            values.put("ApptDateTime", ticket.getAppointmentTime().getTimeInMillis());
        }
        values.put("UpdateTimeStamp", ticket.getUpdateTimeStamp());
        values.put("ApptStatus", ticket.getApptStatus());

        int rowId = -1;
        database = schemaHelper.getWritableDatabase(password);
        if (database.isOpen())
        {
            String[] args = {String.valueOf(ticket.getBranch().getBranchCode()),
                    String.valueOf(ticket.getBranch().getOrganisationCode()),
                    String.valueOf(ticket.getApptCode())};
            rowId = database.update("Appt", values, "BranchCode=? AND OrganisationCode=? AND ApptCode=?", args);
            System.out.println("updated appt row : " + rowId);
        }

        closeDatabase();
        return rowId;
    }

    public long updateTicket(Booking ticket)
    {
        System.out.println("updateTicketByCorpBranchCodeSeqNoIssuedTimeTicketNo ");

        // A null estimated call time, a null serving ticket string or a missing service leaves its
        // columns unchanged. ApptRowId is only written when positive, so a ticket without a link keeps the stored
        // one.
        ContentValues values = new ContentValues();

        if (ticket.getEstimatedCallTime() != null) {
            values.put("EstimatedCallTime", ticket.getEstimatedCallTime().getTimeInMillis());
        }
        if (ticket.getCurrServiceTicketStr() != null) {
            values.put("CurrServiceTicketStr", ticket.getCurrServiceTicketStr());
        }
        values.put("TicketStatus", ticket.getTicketStatus());
        values.put("TotalWaitingAhead", ticket.getTotalWaitingAhead());
        values.put("Status", ticket.getStatus());
        values.put("SequenceNo", ticket.getSequenceNo());
        values.put("IssueSource", ticket.getIssueSource());
        if (ticket.getApptRowId() > 0)
            values.put("ApptRowId", ticket.getApptRowId());
        if (ticket.getService() != null) {
            values.put("CounterNo", ticket.getService().getServiceId());
            values.put("TellerName", ticket.getService().getServiceTitle());
        }

        int rowId = -1;
        boolean ticketFound = false;
        String where = "";
        List<String> whereArgs = new ArrayList<>();
        // The codes present add their equality conditions with placeholders. For example, both
        // codes plus a day match give "OrganisationCode=? AND BranchCode=? AND TicketNo=7 AND
        // (IssuedTime>=s AND IssuedTime<e)" with arguments [org, branch].
        if (ticket.getBranch() != null)
        {
            if (ticket.getBranch().getOrganisationCode() != null) {
                where = "OrganisationCode=? AND ";
                whereArgs.add(ticket.getBranch().getOrganisationCode());
            }
            if (ticket.getBranch().getBranchCode() != null)
            {
                where += "BranchCode=? AND ";
                whereArgs.add(ticket.getBranch().getBranchCode());
            }
            Booking selTicket = getTicketByNo(ticket.getBranch().getOrganisationCode(), ticket.getBranch().getBranchCode(), ticket.getSequenceNo(), null, 0);
            if (selTicket != null) {
                ticketFound = true;
            }
        }

        // With a match by sequence number, the row is picked by SequenceNo. Otherwise it is picked
        // by ticket number within the day of the issued time.
        if (ticketFound)
        {
            where += "SequenceNo="+ticket.getSequenceNo();
        }
        else
        {
            // Without an issued time or a positive ticket number there is nothing to match, so -1
            // is returned before any write connection is opened.
            if (ticket.getIssuedTime() == null || ticket.getTicketNo() <= 0)
            {
                return rowId;
            }

            // Both bounds start from DateUtil.startOfDay of the issued time, and the end is moved
            // one DATE forward. A stored IssuedTime matches when start <= IssuedTime < end, so two
            // same-numbered tickets on different days stay apart.
            Calendar start = DateUtil.startOfDay(ticket.getIssuedTime());
            Calendar end = DateUtil.startOfDay(ticket.getIssuedTime());
            end.add(Calendar.DATE, 1);

            where += "TicketNo="+ticket.getTicketNo()
            +" AND ("+"IssuedTime>="+start.getTimeInMillis()+" AND IssuedTime<"+end.getTimeInMillis()+")";
        }

        database = schemaHelper.getWritableDatabase(password);
        if (database.isOpen())
        {
            // Returns the count of rows changed, which can be more than one when several rows
            // share the ticket number on that day.
            rowId = database.update("Ticket", values, where, whereArgs.toArray(new String[0]));
            System.out.println("updated ticket row : " + rowId);
        }

        closeDatabase();
        return rowId;
    }

    /**
     * An unknown org/branch/code triple is inserted with Status 1 and its new row id is returned.
     * A known one is updated through updateApptByCorpBranchApptCode, which leaves Status alone,
     * and the method returns -1.
     */
    public long insertOrUpdateActiveAppt(Ticket appointment)
    {
        String orgCode = appointment.getBranch().getOrganisationCode();
        String branchCode = appointment.getBranch().getBranchCode();
        String apptCode = appointment.getApptCode();

        ContentValues values = new ContentValues();
        values.put("BranchCode", branchCode);
        values.put("BranchName", appointment.getBranch().getBranchName());
        values.put("OrganisationCode", orgCode);
        values.put("OrganisationName", appointment.getBranch().getOrganisationName());
        values.put("OrganisationIp", appointment.getBranch().getOrganisationIp());
        values.put("ApptId", appointment.getApptId());
        values.put("ApptSlotId", appointment.getApptSlotId());
        values.put("ApptCode", apptCode);
        values.put("ServiceNo", appointment.getServiceNo());
        values.put("ServiceName", appointment.getServiceName());
        if (appointment.getAppointmentTime() != null) {
            values.put("ApptDateTime", appointment.getAppointmentTime().getTimeInMillis());
        }
        values.put("UpdateTimeStamp", appointment.getUpdateTimeStamp());
        values.put("ApptStatus", appointment.getApptStatus());

        long rowId = -1;
        Ticket existingApt = getApptByOrgBranchCode(orgCode, branchCode, apptCode);
        if (existingApt == null) // new appointment
        {
            database = schemaHelper.getWritableDatabase(password);
            if (database.isOpen())
            {
                values.put("Status", 1); // active status
                rowId = database.insert("Appt", null, values);
            }

            closeDatabase();
        } else {
            // update the old one
            updateApptByCorpBranchApptCode(appointment);
        }

        System.out.println("insert insertOrUpdateActiveAppt : " + rowId);

        return rowId;
    }

    /**
     * Returns the new row id after an insert, -1 if insert reports failure, -999 if it throws, and
     * 0 when an existing ticket was updated instead. TicketStatus, TotalWaitingAhead,
     * CurrServiceTicketStr, CounterNo and TellerName are not inserted here. updateTicket writes
     * them later.
     */
    public long insertOrUpdateTicket(Booking ticket)
    {
        ContentValues values = new ContentValues();

        my.com.evlador.qms.qmsapp.model.Branch branch = ticket.getBranch();

        values.put("BranchCode", branch.getBranchCode());
        values.put("BranchName", branch.getBranchName());
        values.put("OrganisationCode", branch.getOrganisationCode());
        values.put("OrganisationName", branch.getOrganisationName());
        values.put("OrganisationIp", branch.getOrganisationIp());

        values.put("TicketNo", ticket.getTicketNo());
        values.put("TicketStr", ticket.getTicketStr());
        values.put("ServiceNo", ticket.getServiceNo());
        values.put("ServiceName", ticket.getServiceName());

        values.put("Status", ticket.getStatus());
        values.put("SequenceNo", ticket.getSequenceNo());
        values.put("IssueSource", ticket.getIssueSource());

        if (ticket.getIssuedTime() != null) {
            values.put("IssuedTime", ticket.getIssuedTime().getTimeInMillis());
        }

        if (ticket.getEstimatedCallTime() != null) {
            values.put("EstimatedCallTime", ticket.getEstimatedCallTime().getTimeInMillis());
        }

        values.put("ApptRowId", ticket.getApptRowId());

        long rowId = 0;
        // getTicketByNo matches on the codes, the issued day and the ticket number. Without an
        // issued time or a positive number it finds nothing, and the ticket is inserted.
        Booking existingTic = getTicketByNo(ticket.getBranch().getOrganisationCode(), ticket.getBranch().getBranchCode(), ticket.getSequenceNo(),
                ticket.getIssuedTime(), ticket.getTicketNo());
        if (existingTic == null) // new ticket
        {
            try {

                database = schemaHelper.getWritableDatabase(password);

                if (database.isOpen()) {
                    rowId = database.insert("Ticket", null, values);
                }
            }
            catch(Exception e)
            {
               rowId = -999;
            }

            closeDatabase();
        }
        else
        {
            // update the old one
            updateTicket(ticket);
        }
        return rowId;
    }

    /**
     * Returns the number of rows deleted, or 0 when the connection did not open.
     */
    public int deleteAllOrganisations(){
        database = schemaHelper.getWritableDatabase(password);
        if (database.isOpen())
        {
            int rowId = database.delete("OrganisationList", null, null);
            closeDatabase();
            return rowId;
        }
        return 0;
    }

    public int deleteAllTickets(){
        database = schemaHelper.getWritableDatabase(password);
        if (database.isOpen())
        {
            int rowId = database.delete("Ticket", null, null);
            closeDatabase();
            return rowId;
        }
        return 0;
    }

    public int deleteAllAppts(){
        database = schemaHelper.getWritableDatabase(password);
        if (database.isOpen())
        {
            int rowId = database.delete("Appt", null, null);
            return rowId;
        }
        return 0;
    }

    /**
     * The cutoff is now minus numOfDays days at the same clock time. For example, 7 deletes
     * tickets issued before this moment seven days ago, 0 deletes everything issued before now,
     * and a negative value moves the cutoff into the future.
     */
    public int deleteTicketsOlderThan(int numOfDays){
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, numOfDays * -1);

        database = schemaHelper.getWritableDatabase(password);
        if (database.isOpen())
        {
            int rowId = database.delete("Ticket", "IssuedTime<"+String.valueOf(cal.getTimeInMillis()), null);
            closeDatabase();
            return rowId;
        }
        return 0;
    }

    /**
     * Same cutoff rule applied to ApptDateTime. The row count is returned straight from delete.
     */
    public int deleteApptsOlderThan(int numOfDays){
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, numOfDays * -1);

        database = schemaHelper.getWritableDatabase(password);
        if (database.isOpen())
        {
            return database.delete("Appt", "ApptDateTime<"+String.valueOf(cal.getTimeInMillis()), null);
        }
        return 0;
    }

    public int deleteServices(String orgCode, String branchCode){
        database = schemaHelper.getWritableDatabase(password);

        if (database.isOpen())
        {
            String where = "BranchCode=? AND OrganisationCode=?";
            // The arguments are listed branch first, then organisation, matching the placeholder
            // order in the WHERE clause. Swapping them would match nothing.
            String[] args = {String.valueOf(branchCode), String.valueOf(orgCode)};
            int rowId = database.delete("Service", where, args);
            closeDatabase();
            return rowId;
        }
        return 0;
    }

    public int deleteFavourite(String orgCode, String branchCode){
        database = schemaHelper.getWritableDatabase(password);
        if (database.isOpen())
        {
            String where = "BranchCode=? AND OrganisationCode=?";
            String[] args = {String.valueOf(branchCode), String.valueOf(orgCode)};
            int rowId = database.delete("Favourite", where, args);
            closeDatabase();
            return rowId;
        }
        return 0;
    }

    /**
     * Opens no connection of its own. The lookup and the insert both use the database field, which
     * must already hold an open connection that allows writes. For an existing code the values
     * built here are not used, because updateOrganisation builds its own from the same object, and
     * -1 is returned.
     */
    public long insertOrUpdateOrganisation(Appointment organisation)
    {
        long rowId = -1;

        String orgCode = organisation.getOrganisationCode();
        String orgIp = organisation.getOrganisationIp();
        String orgName = organisation.getOrganisationName();
        String orgCountryCode = organisation.getCountryCode();
        String orgBranchListXmlStr = organisation.getBranchListXmlStr();
        Calendar mntStart = organisation.getMntStartTime();
        Calendar mntEnd = organisation.getMntEndTime();
        String mntMessage = organisation.getMntMessage();

        ContentValues values = new ContentValues();
        values.put("OrganisationCode", orgCode);
        values.put("OrganisationName", orgName);
        values.put("CountryCode", orgCountryCode);
        values.put("OrganisationIp", orgIp);
        values.put("BranchListXmlStr", orgBranchListXmlStr);
        if (mntStart != null) {
            try {
                // Maintenance times are stored as text in the same "yyyy-MM-dd HH:mm:ss" pattern
                // that organisationFromCursor parses. A null time leaves the column out, so an
                // insert stores NULL.
                values.put("MntStartTime", CHelper.formatDate(mntStart, "yyyy-MM-dd HH:mm:ss"));
            } catch (Exception e) {
                e.getMessage();
            }
        }
        if (mntEnd != null) {
            values.put("MntEndTime", CHelper.formatDate(mntEnd, "yyyy-MM-dd HH:mm:ss"));
        }
        values.put("MntMessage", mntMessage);

        // only insert a non-existing organisation
        Appointment existing = getOrganisationByCode(orgCode);
        if (existing == null) // new organisation
        {
            if (database.isOpen())
            {
                rowId = database.insert("OrganisationList", null, values);
            }
        } else {
            updateOrganisation(organisation);
        }

        System.out.println("insert insertOrUpdateOrganisation : " + rowId);

        return rowId;
    }

    public long updateOrganisation(Appointment organisation)
    {
        System.out.println("updateOrganisationByCode ");

        ContentValues values = new ContentValues();
        values.put("OrganisationCode", organisation.getOrganisationCode());
        values.put("OrganisationName", organisation.getOrganisationName());
        values.put("OrganisationIp", organisation.getOrganisationIp());
        values.put("CountryCode", organisation.getCountryCode());
        values.put("BranchListXmlStr", organisation.getBranchListXmlStr());
        if (organisation.getMntStartTime() != null)
        {
            values.put("MntStartTime", CHelper.formatDate(organisation.getMntStartTime(), "yyyy-MM-dd HH:mm:ss"));
        }
        if (organisation.getMntEndTime() != null) {
            values.put("MntEndTime", CHelper.formatDate(organisation.getMntEndTime(), "yyyy-MM-dd HH:mm:ss"));
        }
        // A null maintenance message clears the stored one, while null maintenance times leave the stored
        // ones in place.
        values.put("MntMessage", organisation.getMntMessage());

        int rowId = -1;
        // Uses the connection already in the field, like getOrganisationByCode. It returns the
        // count of rows changed, or -1 when that connection is closed.
        if (database.isOpen())
        {
            String[] args = {String.valueOf(organisation.getOrganisationCode())};
            rowId = database.update("OrganisationList", values, "OrganisationCode=?", args);
            System.out.println("updated organisation row : " + rowId);
        }

        return rowId;
    }

    public long insertOrUpdateBranchListXml(String orgCode, String branchListXmlStr)
    {
        long rowId = -1;

        ContentValues values = new ContentValues();
        values.put("OrganisationCode", orgCode);
        values.put("BranchListXmlStr", branchListXmlStr);

        // only insert a non-existing organisation
        Appointment existing = getOrganisationByCode(orgCode);
        // A new row gets only the code and the XML, so its other columns stay NULL.
        // organisationFromCursor then yields null maintenance times for it.
        if (existing == null) // new
        {
            if (database.isOpen())
            {
                rowId = database.insert("OrganisationList", null, values);
            }
        } else {
            updateBranchListXml(orgCode, branchListXmlStr);
        }

        return rowId;
    }

    public long updateBranchListXml(String orgCode, String branchListXmlStr)
    {
        ContentValues values = new ContentValues();
        values.put("OrganisationCode", orgCode);
        values.put("BranchListXmlStr", branchListXmlStr);

        // Rewrites the XML of the row with this code on the connection already in the field, and
        // returns the count or -1 when it is closed.
        if (database.isOpen())
        {
            String[] args = {String.valueOf(orgCode)};
            int rowId = database.update("OrganisationList", values, "OrganisationCode=?", args);
            System.out.println("updated branch list xml str row : " + rowId);
            return rowId;
        }

        return -1;
    }

    public long insertFavourite(my.com.evlador.qms.qmsapp.model.Branch branch)
    {
        // At most one favourite is kept per organisation and branch pair. A pair already present
        // returns -1 without writing. The lookup closes its connection before the writable one
        // below is opened.
        my.com.evlador.qms.qmsapp.model.Branch existingFavourite = getFavouriteByCodes(branch.getOrganisationCode(), branch.getBranchCode());
        long rowId = -1;
        if (existingFavourite != null)
        {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("BranchCode", branch.getBranchCode());
        values.put("BranchName", branch.getBranchName());
        values.put("OrganisationCode", branch.getOrganisationCode());
        values.put("OrganisationName", branch.getOrganisationName());
        values.put("OrganisationIp", branch.getOrganisationIp());

        database = schemaHelper.getWritableDatabase(password);
        if (database.isOpen())
        {
            rowId = database.insert("Favourite", null, values);
            System.out.println("insert insertFavourite : " + rowId);
        }

        closeDatabase();
        return rowId;
    }

    public long replaceServices(String orgCode, String orgName, String branchCode, String branchName,
                                Vector<ServiceStatus> services) {
        long rowId = -1;

        // deleteServices ends with closeDatabase, so it must run before the writable connection
        // below is opened, or it would close that connection.
        deleteServices(orgCode, branchCode);

        database = schemaHelper.getWritableDatabase(password);
        if (database.isOpen())
        {
            for(ServiceStatus eachService : services)
            {
                Integer serviceNo = null;
                String serviceName = null;
                Integer totalTicketWaiting = 0;
                // A null entry, or one missing a service number or name, is skipped. A missing
                // waiting count is stored as 0.
                if (eachService != null)
                {
                    if (eachService.getService() != null)
                    {
                        if (eachService.getService().getIndService() != null) {
                            if (eachService.getService().getIndService().getServiceNo() != null) {
                                serviceNo = eachService.getService().getIndService().getServiceNo();
                            }
                            if (eachService.getService().getIndService().getServiceName() != null) {
                                serviceName = eachService.getService().getIndService().getServiceName();
                            }
                        }
                    }

                    if (eachService.getTotalTicketWaiting() != null)
                    {
                        totalTicketWaiting = eachService.getTotalTicketWaiting();
                    }
                }

                if (serviceNo != null && serviceName != null)
                {
                    ContentValues values = new ContentValues();
                    values.put("ServiceNo", serviceNo);
                    values.put("ServiceName", serviceName);
                    values.put("TotalTicketWaiting", totalTicketWaiting);
                    values.put("CreateTimeStamp", CHelper.getCurrentTimestamp());

                    values.put("OrganisationCode", orgCode);
                    values.put("OrganisationName", orgName);
                    values.put("BranchCode", branchCode);
                    values.put("BranchName", branchName);

                    // rowId ends as the id of the last inserted service, or stays -1 when none
                    // qualified or the connection was closed.
                    rowId = database.insert("Service", null, values);
                }
            }
            System.out.println("deleteInsertServiceList : " + rowId);
        }

        closeDatabase();

        return rowId;
    }

    public Booking getTicketByNo(String orgCode, String branchCode, int seqNo, Calendar issuedTime, int ticketNo) {
        System.out.println("getTicket ");

        database = schemaHelper.getReadableDatabase(password);

        String where = "";
        List<String> whereArgs = new ArrayList<>();
        // Null or empty codes drop their condition, so the match widens to every organisation or
        // branch.
        if (orgCode != null && orgCode.length() > 0) {
            where = "OrganisationCode=? AND ";
            whereArgs.add(orgCode);
        }
        if (branchCode != null && branchCode.length() > 0) {
            where += "BranchCode=? AND ";
            whereArgs.add(branchCode);
        }

        Booking finalTicket = null;
        // The query runs only with an issued time and a positive ticket number. Otherwise null is
        // returned without a query and without closing. The match spans the issued day as in
        // updateTicket, and exactly one row must match.
        if (issuedTime != null && ticketNo > 0)
        {
            Calendar start = DateUtil.startOfDay(issuedTime);
            Calendar end = DateUtil.startOfDay(issuedTime);
            end.add(Calendar.DATE, 1);

            where += "TicketNo="+ticketNo
                +" AND ("+"IssuedTime>="+start.getTimeInMillis()+" AND IssuedTime<"+end.getTimeInMillis()+")";
            net.sqlcipher.Cursor cursor = database.query("Ticket", null, where, whereArgs.toArray(new String[0]), null, null, null);
            if (cursor != null)
            {
                if (cursor.getCount() == 1) {
                    cursor.moveToNext();
                    finalTicket = ticketFromCursor(cursor);
                }
                cursor.close();
            }

            closeDatabase();
        }

        return finalTicket;
    }

    public void insertBranchList(final Branch branch) {

        System.out.println("insertBranchListTable ");

        ContentValues values = new ContentValues();

        try {
            if (branch != null && branch.getIndBranch() != null) {
                // Looked up twice: the first lookup decides whether to fill values, the second
                // sends any existing code to setBranchList for an update and returns. Only a code
                // still absent reaches the insert.
                Branch existingBranch = getBranchByCode(branch.getIndBranch().getBranchCode());
                if (existingBranch == null) // new branch
                {
                    values.put(branchListColumns[0], branch.getIndBranch().getBranchCode());
                    values.put(branchListColumns[1], branch.getIndBranch().getBranchName());
                }
                existingBranch = getBranchByCode(branch.getIndBranch().getBranchCode());
                if (existingBranch != null) // existing branch
                {
                    //just need to update
                    setBranchList(branch);
                    return;
                }
            } else {
                // With no branch data, a row with both columns set to empty text is inserted.
                values.put(branchListColumns[0], "");
                values.put(branchListColumns[1], "");
            }

            database = schemaHelper.getWritableDatabase(password);
            if (database.isOpen()) {
                long rowId = database.insert("BranchList", null, values);
                System.out.println("insert branch : " + rowId);

                closeDatabase();
            }
        } catch (Exception e) {
            // Exceptions from the lookups or the insert are printed and not rethrown, so callers
            // get no sign of failure.
            e.printStackTrace();
        }
    }

    public my.com.evlador.qms.qmsapp.model.Branch getFavouriteByCodes(String orgCode, String branchCode)
    {
        System.out.println("getFavourite ");
        my.com.evlador.qms.qmsapp.model.Branch branch = null;

        database = schemaHelper.getReadableDatabase(password);
        String[] columns = {
                "RowId", "BranchCode", "BranchName", "OrganisationCode", "OrganisationName", "OrganisationIp"
        };

        String selection = "BranchCode=? AND OrganisationCode=?";
        String[] args = {String.valueOf(branchCode), String.valueOf(orgCode)};
        net.sqlcipher.Cursor cursor = database.query("Favourite", columns, selection, args, null, null, null);
        if (cursor != null) {
            // Exactly one row must match. Because insertFavourite refuses duplicates, a pair
            // normally has at most one row.
            if (cursor.getCount() == 1) {
                cursor.moveToNext();
                branch = favouriteFromCursor(cursor);
            }
            cursor.close();
        }

        closeDatabase();
        return branch;
    }

    public Vector<my.com.evlador.qms.qmsapp.model.Branch> getAllFavourites()
    {
        Vector<my.com.evlador.qms.qmsapp.model.Branch> cursor = new Vector<>();
        System.out.println("getFavourite all");

        database = schemaHelper.getReadableDatabase(password);
        String[] columns = {
                "RowId", "BranchCode", "BranchName", "OrganisationCode", "OrganisationName", "OrganisationIp"
        };

        // Newest favourites come first, since RowId is the autoincrement key.
        String orderBy = "RowId DESC";
        net.sqlcipher.Cursor dbCursor = database.query("Favourite", columns, null, null, null, null, orderBy);
        if (dbCursor != null) {
            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    my.com.evlador.qms.qmsapp.model.Branch fav = favouriteFromCursor(dbCursor);
                    cursor.add(fav);
                }
            }
            dbCursor.close();
        }

        closeDatabase();
        return cursor;
    }

    public Vector<Appointment> getAllOrganisations()
    {
        Vector<Appointment> organisations = new Vector<>();
        System.out.println("getOrganisation all ");

        database = schemaHelper.getReadableDatabase(password);
        String[] columns = organisationColumns;

        // Projects organisationColumns, so every name organisationFromCursor looks up is present.
        net.sqlcipher.Cursor cursor = database.query("OrganisationList", columns, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    organisations.add(organisationFromCursor(cursor));
                }
            }
            cursor.close();
        }

        closeDatabase();
        return organisations;
    }

}
