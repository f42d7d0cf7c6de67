/*
 * Holds the table and column names of the local database as string constants, one nested class per
 * table. RecognitionDbHelper concatenates these values into its CREATE TABLE and ALTER TABLE
 * statements, so each value is the literal name stored in the database file.
 */
package com.velroto.superyellowpage.db;

import android.provider.BaseColumns;

public final class DatabaseStruct {

    /**
     * Columns of the recognize table, which is created with no primary key or unique constraint.
     * Changing a value here changes the SQL for new databases only; a file that already exists
     * keeps its old column names.
     */
    public static class RECOGNIZE {
        public static final String TABLE_NAME = "recognize";

        public static final String SHOP_ID = "shop_id";
        public static final String NAME = "shop_name";
        public static final String TEL_NUMBER = "tel_number";
        public static final String TEL_DESC = "tel_desc";
        public static final String TEL_SOURCE = "tel_source";
        public static final String TEL_TYPE = "tel_type";
        public static final String TEL_FLAG = "tel_flag";
        public static final String TEL_RANKING = "tel_ranking";
        public static final String LOCATION = "tel_location";
        public static final String LOGO = "logo";
        public static final String IMAGE = "image";
        public static final String WEB = "website";
        public static final String ADDRESS = "address";
        public static final String WEIBO = "weibo";
        public static final String CITY_NAME = "city_name";
        public static final String CITY_ID = "city_id";
        public static final String DISTRICT_NAME = "district_name";
        public static final String DISTRICT_ID = "district_id";
        public static final String INNTRO = "intro";
        public static final String URL = "url";
        public static final String CATEGORY_IDS = "cat_ids";
        public static final String CATEGORY_NAMES = "cat_names";
        public static final String FLAG_TYPE = "flag_type";
        public static final String FLAG_NUM = "flag_num";
        public static final String AUTH = "auth";
        public static final String HIGHRISK = "highrisk";
        public static final String SLOGAN = "slogan";
        public static final String SLOGAN_IMG = "slogan_img";
        /**
         * date_time and history_time are declared LONG, which SQLite gives NUMERIC affinity, so
         * integer values stay stored as integers.
         */
        public static final String DATETIME = "date_time";

        public static final String LAT = "lat";
        public static final String LNG = "lng";

        /**
         * FAVORITES, HISTORY_TIME, PRICE and SCORE, together with SLOGAN_IMG, are the recognize
         * columns that the upgrade paths append to older tables with ALTER TABLE.
         */
        public static final String FAVORITES = "favorites";

        public static final String HISTORY_TIME = "history_time";

        public static final String PRICE = "price";

        public static final String SCORE = "score";
    }

    /**
     * Columns of the custom table. NUMBER has the same value, pNumber, as TELEPHONENUM.NUMBER, so
     * both tables name that column identically.
     */
    public static class CUSTOMMENU{
        public static final String TABLE_NAME = "custom";

        public static final String SHOP_ID = "shop_id";
        /**
         * BaseColumns._ID is the platform constant _id, the column name Android's CursorAdapter
         * requires in any cursor it binds.
         */
        public static final String _ID = BaseColumns._ID;

        public static final String NUMBER = "pNumber";
        public static final String TITLE = "title";
        public static final String SUBTITLE = "subtitle";
        public static final String ICON = "icon";
        public static final String URL = "url";
    }

    /**
     * Columns of the telephone table, whose _id createTables declares as an autoincrement integer
     * key.
     */
    public static class TELEPHONENUM {
        public static final String TABLE_NAME = "telephone";
        public static final String _ID = BaseColumns._ID;

        public static final String NUMBER = "pNumber";
        public static final String MARKICON = "markicon";
        public static final String TELNUM = "telnum";
        public static final String TELDESC = "teldesc";
        public static final String TELTYPE = "teltype";
        public static final String TELRANK = "telrank";
        public static final String FLAG = "flag";

        public static final String UPLOADED = "uploaded";
    }

    /**
     * Columns of the largeimage table, which pairs a shop_id with an old_image string.
     */
    public static class MEMORYIMAGE {
        public static final String TABLE_NAME = "largeimage";

        public static final String SHOP_ID = "shop_id";
        public static final String IMAGE = "old_image";
    }

    /**
     * Columns of the groupon table. Unlike the other groups, most of its constant names are
     * lowercase and spelled the same as their values.
     */
    public static class GROUPON {
        public static final String TABLE_NAME = "groupon";
        public static final String _ID = BaseColumns._ID;
        public static final String SHOP_ID = "shop_id";
        public static final String groupon_id = "groupon_id";
        public static final String title = "title";
        public static final String short_title = "short_title";
        public static final String url = "url";
        public static final String wap_url = "wap_url";
        public static final String detail = "detail";
        public static final String city = "city";
        public static final String source = "source";
        public static final String category = "category";
        public static final String subcategory = "subcategory";
        public static final String logo = "logo";
        public static final String sold_out = "sold_out";
        public static final String refund = "refund";
        public static final String reservation = "reservation";
        public static final String rebate = "rebate";
        public static final String price = "price";
        public static final String value = "value";
        public static final String start_time = "start_time";
        public static final String bought = "bought";
        public static final String end_time = "end_time";

    }

    /**
     * Columns of the dianping table. createTables creates this table, and so does each of the
     * three upgrade paths, because the upgrade code expects no version below 4 to have it.
     */
    public static class DIANPING {
        public static final String TABLE_NAME = "dianping";
        public static final String SHOP_ID = "shop_id";
        public static final String _ID = BaseColumns._ID;
        public static final String count = "count";
        public static final String more_reviews_url = "more_reviews_url";
        public static final String review_id = "review_id";
        public static final String user_nickname = "user_nickname";
        public static final String created_time = "created_time";
        public static final String text_excerpt = "text_excerpt";
        public static final String review_rating = "review_rating";
        public static final String product_rating = "product_rating";
        public static final String decoration_rating = "decoration_rating";
        public static final String service_rating = "service_rating";
        public static final String review_url = "review_url";
        public static final String source = "source";
        public static final String source_logo = "source_logo";
    }

    /**
     * Columns of the tag table: a number, a tag_name and an uploaded flag that the CREATE
     * statements default to 0.
     */
    public static class TAGNUMBER{
        public static final String TABLE_NAME = "tag";

        public static final String TELNUMBER = "number";
        /**
         * Same column name, tag_name, as TAGCATEGORY.NAME. A query that reads both tables must
         * qualify the column with its table name, or SQLite reports an ambiguous column.
         */
        public static final String MARK_TAG = "tag_name";

        public static final String UPLOADED = "uploaded";
    }

    /**
     * Columns of tag_category. The helper seeds this table with eight rows whose id values are the
     * strings '1' through '8'.
     */
    public static class TAGCATEGORY{
        public static final String TABLE_NAME = "tag_category";

        public static final String ID = "id";
        public static final String NAME = "tag_name";
    }

}
