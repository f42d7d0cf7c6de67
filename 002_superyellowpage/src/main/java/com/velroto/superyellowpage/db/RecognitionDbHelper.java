/*
 * Creates and migrates the SQLite database recognition.db at schema version 4, building every
 * statement from the DatabaseStruct constants. SQLiteOpenHelper calls onCreate on a fresh install,
 * which runs createTables. It calls onUpgrade when the stored version is lower, and onUpgrade
 * dispatches on the old version to one of three migration methods. Each migration takes its
 * starting version straight to version 4 in a single step instead of chaining through later steps,
 * so each one repeats all the statements that the versions after it introduced. The tag_category
 * seed rows are inserted by the fresh-install path and by the version 1 and version 2 migrations.
 */
package com.velroto.superyellowpage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.db.DatabaseStruct.CUSTOMMENU;
import com.velroto.superyellowpage.db.DatabaseStruct.DIANPING;
import com.velroto.superyellowpage.db.DatabaseStruct.GROUPON;
import com.velroto.superyellowpage.db.DatabaseStruct.MEMORYIMAGE;
import com.velroto.superyellowpage.db.DatabaseStruct.RECOGNIZE;
import com.velroto.superyellowpage.db.DatabaseStruct.TAGCATEGORY;
import com.velroto.superyellowpage.db.DatabaseStruct.TAGNUMBER;
import com.velroto.superyellowpage.db.DatabaseStruct.TELEPHONENUM;

public class RecognitionDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "recognition.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion on the next open. onUpgrade then needs a case for every older version, and
     * createTables must describe the new schema.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String TAG = RecognitionDbHelper.class.getSimpleName();

    /**
     * A null CursorFactory selects SQLite's default cursors. The file is opened here only lazily,
     * on the first getReadableDatabase or getWritableDatabase call, and that is when onCreate or
     * onUpgrade runs.
     */
    public RecognitionDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, when recognition.db does not exist yet. SQLiteOpenHelper wraps it in a
     * transaction, so if any statement in createTables throws, no tables are kept and no version
     * is recorded.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.e(TAG, "onCreate " + DATABASE_VERSION);
        createTables(db);
    }

    /**
     * Called when the file's stored version is below DATABASE_VERSION, inside a transaction. After
     * it returns normally, SQLiteOpenHelper records version 4; if a statement throws, everything
     * rolls back and the old version stays.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        Logger.e(TAG, "onUpgrade oldVersion=" + oldVersion + ",newVersion=" + newVersion);
        // Exactly one branch runs per upgrade. For example, a device at version 2 runs
        // addLegacyColumns and returns without ever reaching addDianpingTableAndColumns, so each
        // branch must contain everything missing between its version and 4.
        switch (oldVersion){
            // Version 1 databases get the fullest migration, which also creates the groupon table.
            case 1:
                createLegacyTables(db);
                return;
            // Version 2 databases already have groupon and get every other version 4 addition.
            case 2:
                addLegacyColumns(db);
                return;
            case 3:
                addDianpingTableAndColumns(db);
                // Returns here because addDianpingTableAndColumns already creates or alters
                // everything a version 3 database lacks.
                return;
            // Any other oldVersion, such as 0 or a number with no case, leaves the switch and runs
            // the same createTables as a fresh install.
            default:
                break;
        }
        createTables(db);
    }

    /**
     * Builds all eight tables of the version 4 schema with plain CREATE TABLE statements that have
     * no IF NOT EXISTS. It therefore expects a database that has none of these tables, and execSQL
     * throws SQLException on the first table that already exists.
     */
    private static void createTables(SQLiteDatabase db){
        Logger.e(TAG, "start create tables");

        // SQLite does not enforce the VARCHAR(n) lengths; VARCHAR only gives the column TEXT
        // affinity. A 500-character intro is therefore stored whole despite VARCHAR(400). Columns
        // declared double get REAL affinity, and LONG columns get NUMERIC.
        final String RECOGNIZESQL = "CREATE TABLE " + RECOGNIZE.TABLE_NAME + "(" +
                RECOGNIZE.SHOP_ID + " VARCHAR(40)," +
                RECOGNIZE.NAME + " VARCHAR(40)," +
                RECOGNIZE.TEL_NUMBER + " VARCHAR(20)," +
                RECOGNIZE.TEL_DESC + " VARCHAR(40)," +
                RECOGNIZE.TEL_SOURCE + " VARCHAR(40)," +
                RECOGNIZE.TEL_TYPE + " INTEGER," +
                RECOGNIZE.TEL_FLAG + " VARCHAR(40)," +
                RECOGNIZE.TEL_RANKING + " INTEGER," +
                RECOGNIZE.LOCATION + " VARCHAR(40)," +
                RECOGNIZE.LOGO + " VARCHAR(100)," +
                RECOGNIZE.IMAGE + " VARCHAR(100)," +
                RECOGNIZE.WEB + " VARCHAR(200)," +
                RECOGNIZE.ADDRESS + " VARCHAR(200)," +
                RECOGNIZE.WEIBO + " VARCHAR(40)," +
                RECOGNIZE.CITY_NAME + " VARCHAR(20)," +
                RECOGNIZE.CITY_ID + " VARCHAR(20)," +
                RECOGNIZE.DISTRICT_NAME + " VARCHAR(40)," +
                RECOGNIZE.DISTRICT_ID + " VARCHAR(20)," +
                RECOGNIZE.INNTRO + " VARCHAR(400)," +
                RECOGNIZE.URL + " VARCHAR(100)," +
                RECOGNIZE.CATEGORY_IDS + " VARCHAR(40)," +
                RECOGNIZE.CATEGORY_NAMES + " VARCHAR(80)," +
                RECOGNIZE.FLAG_TYPE + " VARCHAR(10)," +
                RECOGNIZE.FLAG_NUM + " INTEGER," +
                RECOGNIZE.AUTH + " INTEGER," +
                RECOGNIZE.HIGHRISK + " INTEGER," +
                RECOGNIZE.SLOGAN + " VARCHAR(100)," +
                RECOGNIZE.SLOGAN_IMG + " VARCHAR(100), " +
                RECOGNIZE.DATETIME + " LONG," +
                RECOGNIZE.LAT + " DOUBLE," +
                RECOGNIZE.LNG + " DOUBLE, " +
                RECOGNIZE.FAVORITES + " INTEGER, " +
                RECOGNIZE.HISTORY_TIME + " LONG, " +
                RECOGNIZE.PRICE + " VARCHAR(20), " +
                RECOGNIZE.SCORE + " double" + ")";

        // INTEGER PRIMARY KEY makes _id an alias for the rowid. AUTOINCREMENT stops SQLite from
        // handing out the id of a deleted row again.
        final String TELEPHONESQL = "CREATE TABLE " + TELEPHONENUM.TABLE_NAME + "(" +
                TELEPHONENUM._ID + " Integer primary key autoincrement," +
                TELEPHONENUM.NUMBER + " VARCHAR(20)," +
                TELEPHONENUM.TELNUM + " VARCHAR(20)," +
                TELEPHONENUM.TELDESC + " VARCHAR(40)," +
                TELEPHONENUM.TELTYPE + " INTEGER," +
                TELEPHONENUM.TELRANK + " INTEGER," +
                TELEPHONENUM.FLAG + " VARCHAR(40)" + ")";

        // shop_id comes last here. The migrations append it with ALTER TABLE, which also places it
        // last, so fresh and upgraded custom tables end up with the same column order.
        final String CUSTOMMENUSQL = "CREATE TABLE " + CUSTOMMENU.TABLE_NAME + "(" +
                CUSTOMMENU._ID + " Integer primary key autoincrement," +
                CUSTOMMENU.NUMBER + " VARCHAR(20)," +
                CUSTOMMENU.TITLE + " VARCHAR(20)," +
                CUSTOMMENU.SUBTITLE + " VARCHAR(30)," +
                CUSTOMMENU.ICON + " VARCHAR(40)," +
                CUSTOMMENU.URL + " VARCHAR(40), " +
                CUSTOMMENU.SHOP_ID + " VARCHAR(40)" + ")";

        // largeimage declares no key or unique constraint, so the schema itself allows several
        // rows with the same shop_id.
        final String LARGEIMAGESQL = "CREATE TABLE " + MEMORYIMAGE.TABLE_NAME + "(" +
                MEMORYIMAGE.SHOP_ID + " VARCHAR(40)," +
                MEMORYIMAGE.IMAGE + " VARCHAR(100)" + ")";

        // rebate, price and value are REAL columns, while sold_out, refund and reservation are
        // declared as text.
        final String GROUPONSQL = "CREATE TABLE " + GROUPON.TABLE_NAME + "(" +
                GROUPON._ID + " Integer primary key autoincrement," +
                GROUPON.SHOP_ID + " VARCHAR(40)," +
                GROUPON.groupon_id + " VARCHAR(40)," +
                GROUPON.title + " VARCHAR(100)," +
                GROUPON.short_title + " VARCHAR(40)," +
                GROUPON.url + " VARCHAR(100)," +
                GROUPON.wap_url + " VARCHAR(100)," +
                GROUPON.detail + " VARCHAR(100)," +
                GROUPON.city + " VARCHAR(20)," +
                GROUPON.source + " VARCHAR(40)," +
                GROUPON.category + " VARCHAR(40)," +
                GROUPON.subcategory + " VARCHAR(40)," +
                GROUPON.logo + " VARCHAR(100)," +
                GROUPON.sold_out + " VARCHAR(40)," +
                GROUPON.refund + " VARCHAR(40)," +
                GROUPON.reservation + " VARCHAR(40)," +
                GROUPON.rebate + " double," +
                GROUPON.price + " double," +
                GROUPON.value + " double," +
                GROUPON.start_time + " LONG," +
                GROUPON.bought + " INTEGER," +
                GROUPON.end_time + " LONG)";

        // The seventh column is built from GROUPON.url, whose value is the column name url.
        // dianping also has separate review_url and more_reviews_url columns.
        final String DIANPINGSQL = "CREATE TABLE " + DIANPING.TABLE_NAME + "(" +
                DIANPING._ID + " Integer primary key autoincrement," +
                DIANPING.count + " VARCHAR(20)," +
                DIANPING.SHOP_ID + " VARCHAR(40)," +
                DIANPING.review_id + " VARCHAR(40)," +
                DIANPING.more_reviews_url + " VARCHAR(100)," +
                DIANPING.user_nickname + " VARCHAR(40)," +
                GROUPON.url + " VARCHAR(100)," +
                DIANPING.created_time + " LONG," +
                DIANPING.text_excerpt + " VARCHAR(200)," +
                DIANPING.review_rating + " double," +
                DIANPING.product_rating + " double," +
                DIANPING.decoration_rating + " double," +
                DIANPING.service_rating + " double," +
                DIANPING.review_url + " VARCHAR(100)," +
                DIANPING.source + " VARCHAR(40)," +
                DIANPING.source_logo + " VARCHAR(40)" + ")";

        // Because uploaded has DEFAULT 0, an insert that omits it stores 0 rather than NULL.
        final String TAGSQL = "CREATE TABLE " + TAGNUMBER.TABLE_NAME + "(" +
                TAGNUMBER.TELNUMBER + " VARCHAR(20)," +
                TAGNUMBER.MARK_TAG + " VARCHAR(40)," +
                TAGNUMBER.UPLOADED + " INTEGER DEFAULT 0" + ")";

        // tag_name is declared before id. The seed inserts list both columns by name, so they do
        // not depend on this order.
        final String TAGCATEGORYSQL = "CREATE TABLE " + TAGCATEGORY.TABLE_NAME + "(" +
                TAGCATEGORY.NAME + " VARCHAR(30)," +
                TAGCATEGORY.ID + " VARCHAR(20)" + ")";

        // tag_category must exist before the eight inserts that follow, so it is created first.
        db.execSQL(TAGCATEGORYSQL);
        // Seeds eight categories with ids '1' through '8', stored as text. The version 1 and
        // version 2 migrations insert the same eight rows.
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('广告推销','1')");
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('骚扰电话','2')");
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('诈骗电话','3')"); 
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('快递物流','4')");
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('外卖送餐','5')");   
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('房产中介','6')");
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('保险理财','7')");
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('手动输入','8')");

        // None of these tables references another, so their order only decides which statement a
        // failure stops at; the surrounding transaction undoes the tables created before it.
        db.execSQL(RECOGNIZESQL);
        db.execSQL(TELEPHONESQL);
        db.execSQL(CUSTOMMENUSQL);
        db.execSQL(LARGEIMAGESQL);
        db.execSQL(GROUPONSQL);
        db.execSQL(TAGSQL);
        db.execSQL(DIANPINGSQL);

        Logger.e(TAG, "tables were created");
    }

    /**
     * version 3 to version 4
     * add table: dianping
     * add columns to table: recognize
     * add column to table: custom
     */
    private static void addDianpingTableAndColumns(SQLiteDatabase db){
        // This upgrade-path dianping table has the same columns as the one createTables makes.
        final String DIANPINGSQL = "CREATE TABLE " + DIANPING.TABLE_NAME + "(" +
                DIANPING._ID + " Integer primary key autoincrement," +
                DIANPING.count + " VARCHAR(20)," +
                DIANPING.SHOP_ID + " VARCHAR(40)," +
                DIANPING.review_id + " VARCHAR(40)," +
                DIANPING.more_reviews_url + " VARCHAR(100)," +
                DIANPING.user_nickname + " VARCHAR(40)," +
                GROUPON.url + " VARCHAR(100)," +
                DIANPING.created_time + " LONG," +
                DIANPING.text_excerpt + " VARCHAR(200)," +
                DIANPING.review_rating + " double," +
                DIANPING.product_rating + " double," +
                DIANPING.decoration_rating + " double," +
                DIANPING.service_rating + " double," +
                DIANPING.review_url + " VARCHAR(100)," +
                DIANPING.source + " VARCHAR(40)," +
                DIANPING.source_logo + " VARCHAR(40)" + ")";
        // ALTER TABLE ... ADD appends one column per statement, and rows already in custom read
        // NULL in the new shop_id.
        final String CUSTOMSHOPID = "ALTER TABLE " + CUSTOMMENU.TABLE_NAME + " ADD " +
                CUSTOMMENU.SHOP_ID + " VARCHAR(40)";

        // price is added as VARCHAR(20) and score as double, the same types createTables declares,
        // so upgraded and fresh recognize tables agree on type.
        final String PRICE = "ALTER TABLE " + RECOGNIZE.TABLE_NAME + " ADD " +
                RECOGNIZE.PRICE + " VARCHAR(20)";
        final String SCORE = "ALTER TABLE " + RECOGNIZE.TABLE_NAME + " ADD " +
                RECOGNIZE.SCORE + " double";
        // Runs immediately, before the statements built above. It throws if recognize already has
        // slogan_img, so a version 3 table is expected to lack that column.
        db.execSQL("ALTER TABLE " + RECOGNIZE.TABLE_NAME + " ADD " + RECOGNIZE.SLOGAN_IMG + " VARCHAR(100)");

        // Actual order: slogan_img, dianping, custom.shop_id, price, score. recognize therefore
        // ends with slogan_img, price, score, whereas createTables puts slogan_img before
        // date_time; names and types match, but column positions differ between fresh and upgraded
        // files.
        db.execSQL(DIANPINGSQL);
        db.execSQL(CUSTOMSHOPID);
        db.execSQL(PRICE);
        db.execSQL(SCORE);
    }

    /**
     * upgrade from version 1:
     * creates the tag, tag_category, groupon and dianping tables
     * and adds the newer columns to recognize and custom
     */
    private static void createLegacyTables(SQLiteDatabase db){
        // Logs the same start message as createTables, so only the earlier onUpgrade line shows
        // which path ran.
        Logger.e(TAG, "start create tables");

        // Same groupon definition as in createTables. Version 1 is the only upgrade path that
        // creates this table.
        final String GROUPONSQL = "CREATE TABLE " + GROUPON.TABLE_NAME + "(" +
                GROUPON._ID + " Integer primary key autoincrement," +
                GROUPON.SHOP_ID + " VARCHAR(40)," +
                GROUPON.groupon_id + " VARCHAR(40)," +
                GROUPON.title + " VARCHAR(100)," +
                GROUPON.short_title + " VARCHAR(40)," +
                GROUPON.url + " VARCHAR(100)," +
                GROUPON.wap_url + " VARCHAR(100)," +
                GROUPON.detail + " VARCHAR(100)," +
                GROUPON.city + " VARCHAR(20)," +
                GROUPON.source + " VARCHAR(40)," +
                GROUPON.category + " VARCHAR(40)," +
                GROUPON.subcategory + " VARCHAR(40)," +
                GROUPON.logo + " VARCHAR(100)," +
                GROUPON.sold_out + " VARCHAR(40)," +
                GROUPON.refund + " VARCHAR(40)," +
                GROUPON.reservation + " VARCHAR(40)," +
                GROUPON.rebate + " double," +
                GROUPON.price + " double," +
                GROUPON.value + " double," +
                GROUPON.start_time + " LONG," +
                GROUPON.bought + " INTEGER," +
                GROUPON.end_time + " LONG)";

        final String TAGSQL = "CREATE TABLE " + TAGNUMBER.TABLE_NAME + "(" +
                TAGNUMBER.TELNUMBER + " VARCHAR(20)," +
                TAGNUMBER.MARK_TAG + " VARCHAR(40)," +
                TAGNUMBER.UPLOADED + " INTEGER DEFAULT 0" + ")";

        // favorites and history_time are added with no default, so rows already in recognize read
        // NULL in them, not 0.
        final String FAVORITES = "ALTER TABLE " + RECOGNIZE.TABLE_NAME + " ADD " +
                RECOGNIZE.FAVORITES + " INTEGER";

        final String HISTORY_TIME = "ALTER TABLE " + RECOGNIZE.TABLE_NAME + " ADD " +
                RECOGNIZE.HISTORY_TIME + " LONG";

        final String TAGCATEGORYSQL = "CREATE TABLE " + TAGCATEGORY.TABLE_NAME + "(" +
                TAGCATEGORY.NAME + " VARCHAR(30)," +
                TAGCATEGORY.ID + " VARCHAR(20)" + ")";

        // Same table and seed rows as in createTables, run before any other statement of this
        // migration.
        db.execSQL(TAGCATEGORYSQL);
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('广告推销','1')");
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('骚扰电话','2')");
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('诈骗电话','3')");
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('快递物流','4')");
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('外卖送餐','5')");
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('房产中介','6')");
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('保险理财','7')");
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('手动输入','8')");

        // Same dianping column list as in createTables, including the url column built from
        // GROUPON.url.
        final String DIANPINGSQL = "CREATE TABLE " + DIANPING.TABLE_NAME + "(" +
                DIANPING._ID + " Integer primary key autoincrement," +
                DIANPING.count + " VARCHAR(20)," +
                DIANPING.SHOP_ID + " VARCHAR(40)," +
                DIANPING.review_id + " VARCHAR(40)," +
                DIANPING.more_reviews_url + " VARCHAR(100)," +
                DIANPING.user_nickname + " VARCHAR(40)," +
                GROUPON.url + " VARCHAR(100)," +
                DIANPING.created_time + " LONG," +
                DIANPING.text_excerpt + " VARCHAR(200)," +
                DIANPING.review_rating + " double," +
                DIANPING.product_rating + " double," +
                DIANPING.decoration_rating + " double," +
                DIANPING.service_rating + " double," +
                DIANPING.review_url + " VARCHAR(100)," +
                DIANPING.source + " VARCHAR(40)," +
                DIANPING.source_logo + " VARCHAR(40)" + ")";
        final String CUSTOMSHOPID = "ALTER TABLE " + CUSTOMMENU.TABLE_NAME + " ADD " +
                CUSTOMMENU.SHOP_ID + " VARCHAR(40)";

        final String PRICE = "ALTER TABLE " + RECOGNIZE.TABLE_NAME + " ADD " +
                RECOGNIZE.PRICE + " VARCHAR(20)";
        final String SCORE = "ALTER TABLE " + RECOGNIZE.TABLE_NAME + " ADD " +
                RECOGNIZE.SCORE + " double";
        // Like the other migrations, slogan_img is added before the statements queued in the
        // constants above.
        db.execSQL("ALTER TABLE " + RECOGNIZE.TABLE_NAME + " ADD " + RECOGNIZE.SLOGAN_IMG + " VARCHAR(100)");


        // Order for oldVersion 1: after slogan_img, this creates dianping, adds custom.shop_id and
        // the recognize columns favorites and history_time, creates groupon and tag, then adds
        // price and score. At the end all eight version 4 tables exist.
        db.execSQL(DIANPINGSQL);
        db.execSQL(CUSTOMSHOPID);
        db.execSQL(FAVORITES);
        db.execSQL(HISTORY_TIME);
        db.execSQL(GROUPONSQL);
        db.execSQL(TAGSQL);
        db.execSQL(PRICE);
        db.execSQL(SCORE);

        Logger.e(TAG, "tables were created");
    }

    /**
     * upgrade from version 2:
     * creates the tag, tag_category and dianping tables
     * and adds the newer columns to recognize and custom
     */
    private static void addLegacyColumns(SQLiteDatabase db) {
        // Logs the same start message as createTables, so only the earlier onUpgrade line shows
        // which path ran.
        Logger.e(TAG, "start create tables");

        // tag gets the same DEFAULT 0 on uploaded as in createTables.
        final String TAGSQL = "CREATE TABLE " + TAGNUMBER.TABLE_NAME + "(" +
                TAGNUMBER.TELNUMBER + " VARCHAR(20)," +
                TAGNUMBER.MARK_TAG + " VARCHAR(40)," +
                TAGNUMBER.UPLOADED + " INTEGER DEFAULT 0" + ")";

        // Version 2 tables still lack favorites and history_time. After these statements, existing
        // recognize rows hold NULL in both columns.
        final String FAVORITES = "ALTER TABLE " + RECOGNIZE.TABLE_NAME + " ADD " +
                RECOGNIZE.FAVORITES + " INTEGER";

        final String HISTORY_TIME = "ALTER TABLE " + RECOGNIZE.TABLE_NAME + " ADD " +
                RECOGNIZE.HISTORY_TIME + " LONG";

        final String TAGCATEGORYSQL = "CREATE TABLE " + TAGCATEGORY.TABLE_NAME + "(" +
                TAGCATEGORY.NAME + " VARCHAR(30)," +
                TAGCATEGORY.ID + " VARCHAR(20)" + ")";

        // Same eight seed rows as createTables, created before any other statement of this
        // migration.
        db.execSQL(TAGCATEGORYSQL);
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('广告推销','1')");
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('骚扰电话','2')");
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('诈骗电话','3')");
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('快递物流','4')");
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('外卖送餐','5')");
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('房产中介','6')");
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('保险理财','7')");
        db.execSQL("insert into " + TAGCATEGORY.TABLE_NAME + " (" + TAGCATEGORY.NAME + "," + TAGCATEGORY.ID + ") values ('手动输入','8')");

        final String DIANPINGSQL = "CREATE TABLE " + DIANPING.TABLE_NAME + "(" +
                DIANPING._ID + " Integer primary key autoincrement," +
                DIANPING.count + " VARCHAR(20)," +
                DIANPING.SHOP_ID + " VARCHAR(40)," +
                DIANPING.review_id + " VARCHAR(40)," +
                DIANPING.more_reviews_url + " VARCHAR(100)," +
                DIANPING.user_nickname + " VARCHAR(40)," +
                GROUPON.url + " VARCHAR(100)," +
                DIANPING.created_time + " LONG," +
                DIANPING.text_excerpt + " VARCHAR(200)," +
                DIANPING.review_rating + " double," +
                DIANPING.product_rating + " double," +
                DIANPING.decoration_rating + " double," +
                DIANPING.service_rating + " double," +
                DIANPING.review_url + " VARCHAR(100)," +
                DIANPING.source + " VARCHAR(40)," +
                DIANPING.source_logo + " VARCHAR(40)" + ")";
        final String CUSTOMSHOPID = "ALTER TABLE " + CUSTOMMENU.TABLE_NAME + " ADD " +
                CUSTOMMENU.SHOP_ID + " VARCHAR(40)";

        final String PRICE = "ALTER TABLE " + RECOGNIZE.TABLE_NAME + " ADD " +
                RECOGNIZE.PRICE + " VARCHAR(20)";
        final String SCORE = "ALTER TABLE " + RECOGNIZE.TABLE_NAME + " ADD " +
                RECOGNIZE.SCORE + " double";
        // Throws if recognize already has slogan_img, which stops the whole upgrade and rolls it
        // back.
        db.execSQL("ALTER TABLE " + RECOGNIZE.TABLE_NAME + " ADD " + RECOGNIZE.SLOGAN_IMG + " VARCHAR(100)");


        // Same sequence as the version 1 path without the groupon CREATE, so this path relies on a
        // version 2 file already having groupon for the version 4 table set to be complete.
        db.execSQL(DIANPINGSQL);
        db.execSQL(CUSTOMSHOPID);
        db.execSQL(FAVORITES);
        db.execSQL(HISTORY_TIME);
        db.execSQL(TAGSQL);
        db.execSQL(PRICE);
        db.execSQL(SCORE);

        // Logged only after every statement above has succeeded.
        Logger.e(TAG, "columns were added");
    }

}
