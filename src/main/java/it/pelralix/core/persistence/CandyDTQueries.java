/*
 * Holds SQL text as string constants for four tables: downloaded programs per appliance type,
 * custom programs per appliance, the last run command per appliance, and stored dishwasher NFC
 * programs. Each table gets a create statement, an insert, one or two selects and a delete. Values
 * are written as :column: tokens, which must be replaced with literal SQL text before a string
 * reaches SQLite, since the trailing colon is not part of SQLite's parameter syntax. Every insert
 * leaves out the AUTOINCREMENT id so SQLite assigns it, and every select lists columns in a fixed
 * order that index-based cursor reads depend on.
 */
package it.pelralix.core.persistence;

/**
 * Only static final strings; nothing here opens a database or runs a statement.
 */
public class CandyDTQueries
{

   /*
    ####################################################
    ####################################################
    ############ DOWNLOADED DB PROGRAM Queries##########
    ####################################################
    ####################################################
    */
   public static final String CREATE_DT_DOWNLOAD_PROGRAM_TABLE_QUERY = "CREATE TABLE dt_down_prog (" +
           "dt_down_prog_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
           "dt_down_prog_uid Varchar(255), " +
           "dt_down_prog_name Varchar(255), " +
           "dt_down_prog_description Varchar(255),  " +
           "dt_down_prog_area Varchar(255), " +
           "dt_down_prog_position Varchar(255), " +
           "dt_down_prog_parent Varchar(255), " +
           "dt_down_prog_temperature Varchar(255), " +
           "dt_down_prog_soil_level Varchar(255), " +
           "dt_down_prog_spin_speed Varchar(255), " +
           "dt_down_prog_steam Varchar(255), " +
           "dt_down_prog_dry Varchar(255), " +
           "dt_down_prog_options Varchar(255), " +
           "dt_down_prog_interface_type Varchar(255), " +
           "dt_down_prog_created_at Varchar(255), " +
           "dt_down_prog_appl_type Varchar(255) )  ";


    /*
    *
    * FIELDS:
    *  dt_down_prog_uid , dt_down_prog_name , dt_down_prog_description ,dt_down_prog_area , dt_down_prog_position , dt_down_prog_parent , dt_down_prog_temperature , dt_down_prog_soil_level , dt_down_prog_spin_speed  , dt_down_prog_steam , dt_down_prog_dry , dt_down_prog_options , dt_down_prog_interface_type , dt_down_prog_created_at,dt_down_prog_appl_type
    *
    */

   public static final String INSERT_DT_DOWNLOAD_PROGRAM_QUERY = "INSERT INTO dt_down_prog (dt_down_prog_uid , dt_down_prog_name , dt_down_prog_description ,dt_down_prog_area , dt_down_prog_position , dt_down_prog_parent , dt_down_prog_temperature , dt_down_prog_soil_level , dt_down_prog_spin_speed , dt_down_prog_steam , dt_down_prog_dry , dt_down_prog_options , dt_down_prog_interface_type , dt_down_prog_created_at, dt_down_prog_appl_type ) VALUES " +
           "( :dt_down_prog_uid:, :dt_down_prog_name:, :dt_down_prog_description:, :dt_down_prog_area:, :dt_down_prog_position:, :dt_down_prog_parent:, :dt_down_prog_temperature:, :dt_down_prog_soil_level:, :dt_down_prog_spin_speed:, :dt_down_prog_steam:, :dt_down_prog_dry:, :dt_down_prog_options:, :dt_down_prog_interface_type:, :dt_down_prog_created_at:, :dt_down_prog_appl_type: )";

   /**
    * Returns 15 columns, indexed 0 id, 1 uid, 2 name, 3 description, 4 area, 5 position, 6 parent,
    * 7 temperature, 8 soil level, 9 spin speed, 10 steam, 11 dry, 12 options, 13 interface type,
    * 14 created_at; the appliance type column is only the filter and is not returned. With no
    * ORDER BY, row order is whatever SQLite yields. All these columns were declared Varchar, so
    * they carry text affinity, position included.
    */
   public static final String READALL_DT_DOWNLOAD_PROGRAM_QUERY = "SELECT  dt_down_prog_id, dt_down_prog_uid , dt_down_prog_name , dt_down_prog_description ,dt_down_prog_area , dt_down_prog_position , dt_down_prog_parent , dt_down_prog_temperature , dt_down_prog_soil_level , " +
           "dt_down_prog_spin_speed" +
           " , dt_down_prog_steam , dt_down_prog_dry , dt_down_prog_options , dt_down_prog_interface_type , dt_down_prog_created_at " +
           " FROM dt_down_prog " +
           " WHERE dt_down_prog_appl_type = :dt_down_prog_appl_type: ";


   /**
    * Same 15 columns in the same order, narrowed to one position within an appliance type. Because
    * position has text affinity, a numeric token such as 3 is compared as the text '3', so a
    * stored '03' would not match. Nothing in the table makes position unique, so more than one row
    * can come back.
    */
   public static final String READ_DOWNLOADPROGRAM_WITH_POSITION =  " SELECT dt_down_prog_id, dt_down_prog_uid , dt_down_prog_name , dt_down_prog_description ,dt_down_prog_area , dt_down_prog_position , dt_down_prog_parent , dt_down_prog_temperature , dt_down_prog_soil_level , dt_down_prog_spin_speed" +
           " , dt_down_prog_steam , dt_down_prog_dry , dt_down_prog_options , dt_down_prog_interface_type , dt_down_prog_created_at " +
           "  FROM dt_down_prog " +
           " WHERE dt_down_prog_appl_type = :dt_down_prog_appl_type: " +
           " AND dt_down_prog_position = :dt_down_prog_position:;";

   /**
    * Removes every downloaded program of one appliance type in a single statement; rows of other
    * types are untouched.
    */
   public static final String DELETE_DT_DOWNLOAD_PROGRAM_QUERY_WITH_APPL_TYPE =  "DELETE FROM dt_down_prog WHERE dt_down_prog_appl_type = :dt_down_prog_appl_type:;";




   /*
    ####################################################
    ####################################################
    ############ DOWNLOADED DB CUSTOM PROGRAM Queries###
    ####################################################
    ####################################################
    */


    public static final String CREATE_DT_CUSTOM_PROGRAM_TABLE_QUERY = "CREATE TABLE dt_custom_program (" +
            "dt_custom_program_id INTEGER  PRIMARY KEY AUTOINCREMENT, " +
            " dt_custom_appliance_type Varchar(255), " +
            " dt_custom_appliance_uid Varchar(255), " +
            " dt_custom_program_name  Varchar(255), " +
            " dt_custom_program_selector INTEGER, " +
            " dt_custom_program_temperature  Varchar(255), " +
            " dt_custom_program_spin Varchar(255), " +
            " dt_custom_program_soil INTEGER, " +
            " dt_custom_program_options Varchar(255), " +
            "dt_custom_program_position INTEGER, " +
            "dt_custom_program_recipeid VARCHAR(255), " +
            "dt_custom_program_steam INTEGER, " +
            "dt_custom_program_dry INTEGER" +
            ");";


    /**
     * Twelve columns, with the id left to AUTOINCREMENT. Selector, soil, position, steam and dry
     * were declared INTEGER while temperature, spin, options and recipe id are Varchar, so a token
     * replaced by numeric text is stored as an integer only in the INTEGER columns.
     */
    public static final String INSERT_DT_CUSTOM_PROGRAM_QUERY = "INSERT INTO dt_custom_program  (" +
            "dt_custom_appliance_type, dt_custom_appliance_uid, dt_custom_program_name , dt_custom_program_selector , dt_custom_program_temperature , dt_custom_program_spin, dt_custom_program_soil , dt_custom_program_options, dt_custom_program_position, dt_custom_program_recipeid, dt_custom_program_steam, dt_custom_program_dry ) VALUES (" +
            " :dt_custom_appliance_type:, :dt_custom_appliance_uid:, :dt_custom_program_name:, :dt_custom_program_selector:, :dt_custom_program_temperature:, :dt_custom_program_spin:, :dt_custom_program_soil:, :dt_custom_program_options:, :dt_custom_program_position: , :dt_custom_program_recipeid:, :dt_custom_program_steam:, :dt_custom_program_dry: " +
            ")";

    /**
     * Lists one appliance's custom programs by uid, sorted by position; columns come back as 0 id,
     * 1 appliance type, 2 uid, 3 name, 4 selector, 5 temperature, 6 spin, 7 soil, 8 options, 9
     * position, 10 recipe id, 11 steam, 12 dry. Position is an INTEGER column, so stored integers
     * sort numerically, 9 before 10.
     */
    public static final String READALL_DT_CUSTOM_PROGRAM_QUERY = "SELECT dt_custom_program_id , dt_custom_appliance_type, dt_custom_appliance_uid, dt_custom_program_name , dt_custom_program_selector , dt_custom_program_temperature " +
            ", dt_custom_program_spin, dt_custom_program_soil , dt_custom_program_options, dt_custom_program_position, dt_custom_program_recipeid, dt_custom_program_steam, dt_custom_program_dry " +
            " FROM dt_custom_program " +
            " WHERE dt_custom_appliance_uid = :dt_custom_appliance_uid: " +
            " ORDER BY dt_custom_program_position;";


     /**
      * Same 13 columns and order, but filtered by appliance type instead of uid, so it finds a
      * recipe's custom programs across every appliance of that type.
      */
     public static final String READ_CUSTOMPROGRAM_WITH_RECIPE = "SELECT  dt_custom_program_id , dt_custom_appliance_type, dt_custom_appliance_uid, dt_custom_program_name , dt_custom_program_selector , dt_custom_program_temperature " +
        ", dt_custom_program_spin, dt_custom_program_soil , dt_custom_program_options, dt_custom_program_position, dt_custom_program_recipeid, dt_custom_program_steam, dt_custom_program_dry   " +
        "  FROM dt_custom_program  " +
        "  WHERE dt_custom_appliance_type = :dt_custom_appliance_type:  " +
        "  AND dt_custom_program_recipeid = :dt_custom_program_recipeid:  " +
        "  ORDER BY dt_custom_program_position;";



    /**
     * Both the row id and the appliance uid must match, so an id paired with another appliance's
     * uid deletes nothing.
     */
    public static final String DELETE_DT_CUSTOM_PROGRAM_QUERY = "DELETE FROM dt_custom_program where dt_custom_program_id = :dt_custom_program_id: " +
            "AND dt_custom_appliance_uid = :dt_custom_appliance_uid:;";




    /*
    ####################################################
    ####################################################
    ########## DOWNLOADED LAST RUN PROGRAM Queries######
    ####################################################
    ####################################################
    */
    public final static String CREATE_DT_LAST_RUN_PROGRAM_TABLE_QUERY = "CREATE TABLE dt_last_run_program (" +
            "dt_last_run_program_id INTEGER  PRIMARY KEY AUTOINCREMENT, " +
            " dt_last_run_program_appliance_uid Varchar(255), " +
            " dt_last_run_program_appliance_type Varchar(255), " +
            " dt_last_run_program_command  Varchar(255) );";

    /**
     * Adds a command row without removing earlier ones; nothing in this table's definition limits
     * it to one row per uid and type pair, and DELETE_DT_LAST_RUN_PROGRAM is what clears a pair's
     * rows.
     */
    public final static String INSERT_DT_LAST_RUN_PROGRAM = "INSERT INTO dt_last_run_program (dt_last_run_program_appliance_uid , dt_last_run_program_appliance_type, dt_last_run_program_command)" +
            " VALUES (:dt_last_run_program_appliance_uid: , :dt_last_run_program_appliance_type:, :dt_last_run_program_command:) ";

    /**
     * Returns column 0 row id and column 1 command for one uid and type pair; with no ORDER BY,
     * the order of several matching rows is not defined.
     */
    public final static String READ_DT_LAST_RUN_PROGRAM = "SELECT dt_last_run_program_id, dt_last_run_program_command FROM dt_last_run_program " +
            "WHERE dt_last_run_program_appliance_uid = :dt_last_run_program_appliance_uid: " +
            "AND dt_last_run_program_appliance_type = :dt_last_run_program_appliance_type:";

    /**
     * Uses the same uid and type filter as the read, so it removes exactly the rows that read
     * would return.
     */
    public final static String DELETE_DT_LAST_RUN_PROGRAM = "DELETE FROM dt_last_run_program WHERE" +
            " dt_last_run_program_appliance_uid = :dt_last_run_program_appliance_uid: " +
            "AND dt_last_run_program_appliance_type = :dt_last_run_program_appliance_type:";


    /*
    ####################################################
    ####################################################
    ########## Dishwasher NFC storable prog ############
    ####################################################
    ####################################################
    */


    public final static String CREATE_DW_NFC_STORABLE_PROGRAM_TABLE_QUERY = "CREATE TABLE nfc_dw_storable_prog ( " +
            "nfc_dw_storable_prog_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "nfc_dw_storable_prog_uid Varchar(255), " +
            "nfc_dw_storable_prog_name Varchar(255), " +
            "nfc_dw_storable_prog_description Varchar(255), " +
            "nfc_dw_storable_prog_area Varchar(255), " +
            "nfc_dw_storable_prog_icon Varchar(255), " +
            "nfc_dw_storable_prog_cyclename Varchar(255), " +
            "nfc_dw_storable_prog_tab Varchar(255), " +
            "nfc_dw_storable_prog_eco Varchar(255), " +
            "nfc_dw_storable_prog_xd Varchar(255), " +
            "nfc_dw_storable_prog_hl Varchar(255), " +
            "nfc_dw_storable_prog_opendoor Varchar(255), " +
            "nfc_dw_storable_prog_duration Varchar(255), " +
            "nfc_dw_storable_prog_delta Varchar(255), " +
            "nfc_dw_storable_prog_temp Varchar(255), " +
            "nfc_dw_storable_prog_appliance_id Varchar(255), " +
            "nfc_dw_storable_prog_app_type Varchar(255), " +
            "nfc_dw_storable_prog_created_at Varchar(255), " +
            "nfc_dw_storable_prog_updated_at Varchar(255), " +
            "selected integer" +
            ");";


    /**
     * Reads the whole table, with no filter or ORDER BY, as 20 columns in table order: 0 id, 1
     * uid, then name, description, area, icon, cyclename, tab, eco, xd, hl, opendoor, duration,
     * delta, temp, 15 appliance id, 16 app type, 17 created_at, 18 updated_at, 19 selected.
     */
    public final static String READ_STORABLE_DW_NFC_PROGRAM_WASHER = "SELECT nfc_dw_storable_prog_id, nfc_dw_storable_prog_uid, " +
            "  nfc_dw_storable_prog_name, " +
            "  nfc_dw_storable_prog_description, " +
            "  nfc_dw_storable_prog_area, " +
            "  nfc_dw_storable_prog_icon, " +
            "  nfc_dw_storable_prog_cyclename, " +
            "  nfc_dw_storable_prog_tab, " +
            "  nfc_dw_storable_prog_eco, " +
            "  nfc_dw_storable_prog_xd, " +
            "  nfc_dw_storable_prog_hl, " +
            "  nfc_dw_storable_prog_opendoor, " +
            "  nfc_dw_storable_prog_duration, " +
            "  nfc_dw_storable_prog_delta, " +
            "  nfc_dw_storable_prog_temp, " +
            "  nfc_dw_storable_prog_appliance_id, " +
            "  nfc_dw_storable_prog_app_type, " +
        "  nfc_dw_storable_prog_created_at, " +
        "  nfc_dw_storable_prog_updated_at, " +
        "selected " +
        "  FROM nfc_dw_storable_prog;";



    /**
     * Fills 18 columns with 18 matching tokens; the id comes from AUTOINCREMENT and selected is
     * not listed, so a newly inserted row's selected is NULL.
     */
    public final static String INSERT_DW_NFC_STORABLE_PROGRAM_TABLE_QUERY = "INSERT into nfc_dw_storable_prog ( " +
            "  nfc_dw_storable_prog_uid ," +
            "  nfc_dw_storable_prog_name ," +
            "  nfc_dw_storable_prog_description ," +
            "  nfc_dw_storable_prog_area ," +
            "  nfc_dw_storable_prog_icon ," +
            "  nfc_dw_storable_prog_cyclename ," +
            "  nfc_dw_storable_prog_tab ," +
            "  nfc_dw_storable_prog_eco ," +
            "  nfc_dw_storable_prog_xd ," +
            "  nfc_dw_storable_prog_hl ," +
            "  nfc_dw_storable_prog_opendoor ," +
            "  nfc_dw_storable_prog_duration ," +
            "  nfc_dw_storable_prog_delta ," +
            "  nfc_dw_storable_prog_temp ," +
            "  nfc_dw_storable_prog_appliance_id ," +
            "  nfc_dw_storable_prog_app_type ," +
        "  nfc_dw_storable_prog_created_at ," +
        "  nfc_dw_storable_prog_updated_at ) " +
        "VALUES ( " +
            ":nfc_dw_storable_prog_uid:, :nfc_dw_storable_prog_name:, :nfc_dw_storable_prog_description:, :nfc_dw_storable_prog_area:, :nfc_dw_storable_prog_icon:, "+
            ":nfc_dw_storable_prog_cyclename:, :nfc_dw_storable_prog_tab:, :nfc_dw_storable_prog_eco:, :nfc_dw_storable_prog_xd:, :nfc_dw_storable_prog_hl:, "+
            ":nfc_dw_storable_prog_opendoor:, :nfc_dw_storable_prog_duration:, :nfc_dw_storable_prog_delta:, :nfc_dw_storable_prog_temp:, "+
            ":nfc_dw_storable_prog_appliance_id:, :nfc_dw_storable_prog_app_type:, :nfc_dw_storable_prog_created_at:, :nfc_dw_storable_prog_updated_at:); ";



    /**
     * Because the table uses AUTOINCREMENT, SQLite keeps the highest id issued in sqlite_sequence,
     * so ids after this delete continue upward instead of restarting at 1.
     */
    public final static String DELETE_DW_NFC_STORABLE_PROGRAM_TABLE_QUERY = "DELETE FROM  nfc_dw_storable_prog ";   //Delete entire table


}
