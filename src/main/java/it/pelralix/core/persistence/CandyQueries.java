/*
 * Holds SQL text as string constants for a local SQLite-style store. It covers configured
 * appliances, their program catalogues, favourites and most-used counters, key/value stores,
 * NFC-stored programs, error codes with suggestions, oven favourites, cycle lookup tables and
 * queued statistics uploads. Callers use a CREATE constant to build a table, INSERT, UPDATE and
 * DELETE constants to change rows, and SELECT constants to read them, after binding the named
 * placeholders. The CREATE statements declare no foreign keys, so tables are linked only by
 * matching values such as programs_for_appliances.serial_program and programs.serial. A delete on
 * one table therefore never reaches rows that point at it.
 */
package it.pelralix.core.persistence;

/**
 * Placeholders are written in two spellings, :name and :name: (wrapped in colons), and a few
 * constants mix both. Code that binds values must use the exact spelling of the constant it runs,
 * or the value will not be substituted.
 */
public class CandyQueries {
	/**
	 * This and the other TRUNCATE_* constants are plain DELETE statements with no WHERE clause, so
	 * they empty the whole table. With AUTOINCREMENT keys, SQLite does not restart the counter, so
	 * new serials carry on from the highest serial ever handed out.
	 */
	public final static String TRUNCATE_TABLE_CONFIGURED_APPLIANCES = "DELETE FROM configured_appliances;";
	public final static String TRUNCATE_TABLE_PRGS = "DELETE FROM programs;";
	public final static String TRUNCATE_TABLE_PARAMETERS = "DELETE FROM parameters;";
	public static final String TRUNCATE_TABLE_APPLIANCES_FAVS = "DELETE FROM appliances_favs;";
	public final static String TRUNCATE_TABLE_PARAMETERS_FOR_PRGS = "DELETE FROM parameters_for_programs;";
	public static final String TRUNCATE_TABLE_PRGS_APPLIANCE = "DELETE FROM programs_for_appliances;";
	/**
	 * Returns only appliances whose ready column is '1'. A row added by
	 * INSERT_CONFIGURED_APPLIANCE_QUERY starts at the column default '0', so it stays invisible
	 * here until MARK_READY_APPLIANCE or UPDATE_ENROLLING_APPLIANCE has run for it. The column
	 * list and order match READ_CONFIGURED_APPLIANCE_QUERY.
	 */
	public static final String READ_ALL_CONFIGURED_APPLIANCE_QUERY = "SELECT "
																	+ " id, mac, type, sixteendigit_code, purchase_date, model,"
																	+ " ip, last_program, last_program_parameters, ssid, ssid_password, encryption_key, security, interface_type, encripted_key,"
																	+ " connectivity, plus_one_promo FROM configured_appliances WHERE ready = '1' ;";
	
	/**
	 * The extra table has no unique constraint on the_key. Running this insert twice with the same
	 * key stores two rows, and READ_EXTRA_QUERY then returns both values, so callers choose
	 * between this statement and UPDATE_EXTRA_QUERY per key.
	 */
	public static final String INSERT_EXTRA_QUERY = "INSERT INTO extra (the_key, the_value) VALUES "+" ( :the_key , :the_value )";
	/**
	 * Neither ready, last_program nor last_program_parameters is listed, so a new row gets ready
	 * '0' and NULL for both program columns. The id column is a plain Varchar with no uniqueness
	 * rule, so inserting the same id twice keeps two rows.
	 */
	public static final String INSERT_CONFIGURED_APPLIANCE_QUERY = "INSERT INTO configured_appliances (id, mac, type, sixteendigit_code, purchase_date, model, ip, ssid, ssid_password, encryption_key, security, interface_type, encripted_key, connectivity, plus_one_promo ) " 
																	+ " VALUES( :id, :mac, :type, :sixteendigit_code, :purchase_date, :model, :ip, :ssid, :ssid_password, :encryption_key, :security, :interface_type, :encripted_key, :connectivity, :plus_one_promo);";
	
	/**
	 * Matches by type, not by id, so every configured appliance of the given type receives the
	 * same ip and mac and is marked ready at once. When no row has that type, nothing changes and
	 * no row is created.
	 */
	public static final String UPDATE_ENROLLING_APPLIANCE = "UPDATE configured_appliances SET ip = :ip , mac = :mac, ready = '1' WHERE type = :type;";
	/**
	 * The column last_program_parameters is filled from the placeholder :parameters, not from a
	 * placeholder named after the column. A binder must therefore supply the key "parameters" for
	 * this statement.
	 */
	public static final String UPDATE_LAST_PROGRAM_FOR_APPLIANCE = "UPDATE configured_appliances SET last_program = :last_program, last_program_parameters = :parameters  WHERE id = :id;";
	/**
	 * Sets ready to '1' for the matching id. After this, READ_ALL_CONFIGURED_APPLIANCE_QUERY and
	 * READ_CONFIGURED_APPLIANCE_QUERY start returning the row.
	 */
	public static final String MARK_READY_APPLIANCE = "UPDATE configured_appliances SET ready = '1' WHERE id = :id;";
	public static final String UPDATE_IP_FOR_APPLIANCE = "UPDATE configured_appliances SET ip = :ip WHERE id = :id;";
	public static final String UPDATE_PROMO_PLUS_ONE_FOR_APPLIANCE = "UPDATE configured_appliances SET plus_one_promo = :plus_one_promo WHERE id = :id;";
	/**
	 * Unlike the read queries above, this statement does not test ready, so it returns the stored
	 * last program even for an appliance that was inserted but never marked ready.
	 */
	public static final String GET_LAST_PROGRAM_FOR_APPLIANCE = "SELECT last_program, last_program_parameters FROM configured_appliances WHERE id = :id;";
																			
	/**
	 * Deletes every row whose key matches, including any duplicates left by repeated
	 * INSERT_EXTRA_QUERY calls. UPDATE_EXTRA_QUERY and READ_EXTRA_QUERY below work on all matching
	 * rows in the same way.
	 */
	public static final String REMOVE_EXTRA_QUERY = "DELETE FROM  extra WHERE (the_key = :the_key)";
	public static final String UPDATE_EXTRA_QUERY="UPDATE extra set the_value = :the_value where the_key = :the_key ";
	public static final String READ_EXTRA_QUERY="SELECT  the_value FROM extra WHERE the_key = :the_key ";
	/**
	 * SQLite does not enforce the Varchar lengths, so the sizes of 20 and 100 document the
	 * expected widths rather than rejecting longer keys or values. The serial column is filled
	 * automatically and is never bound by the statements for this table.
	 */
	public final static String CREATE_EXTRA_TABLE_QUERY = "CREATE TABLE extra ("
				+ "serial INTEGER  PRIMARY KEY AUTOINCREMENT, "
				+ "the_key Varchar(20), "
				+ "the_value Varchar(100)"
				+ ")";
	
	/**
	 * Removes the appliance row only. Rows in programs_for_appliances, appliances_favs,
	 * appliances_most_used and stats_upload_jobs that carry the same id stay in place until their
	 * own DELETE constants run.
	 */
	public static final String DELETE_CONFIGURED_APPLIANCE_QUERY = "DELETE FROM  configured_appliances WHERE (id = :id)";
	/**
	 * Adds the ready = '1' condition to the id match. An appliance that exists but is not yet
	 * ready therefore yields an empty result, the same as an unknown id.
	 */
	public static final String READ_CONFIGURED_APPLIANCE_QUERY = "SELECT "
																	+ " id, mac, type, sixteendigit_code, purchase_date, model,"
																	+ " ip, last_program, last_program_parameters, ssid, ssid_password, encryption_key, security, interface_type, encripted_key,"
																	+ " connectivity, plus_one_promo FROM configured_appliances WHERE id = :id AND ready = '1'";
					
	/**
	 * Returns every ready appliance of the given type, which may be more than one row because type
	 * is not unique. Its column order matches READ_ALL_CONFIGURED_APPLIANCE_QUERY.
	 */
	public static final String READ_CONFIGURED_APPLIANCE_WITH_TYPE_QUERY = "SELECT "
																	+ " id, mac, type, sixteendigit_code, purchase_date, model, ip,"
																	+ " last_program, last_program_parameters, ssid, ssid_password, encryption_key, security, interface_type, encripted_key,"
																	+ " connectivity, plus_one_promo  FROM configured_appliances WHERE type = :type AND ready = '1'";
	
	/**
	 * The ready column is a one-character text flag. Every query in this file compares it with the
	 * string '1', never with a number, and new rows start at '0'. The columns encryption_key and
	 * encripted_key are two separate columns, and each must be named exactly as spelled.
	 */
	public static final String CREATE_CONFIGURED_APPLIANCE_QUERY = "CREATE TABLE configured_appliances "
																	+ "("
																	+ "serial INTEGER  PRIMARY KEY AUTOINCREMENT DEFAULT 0,"
																	+ "id Varchar(50) DEFAULT NULL,"
																	+ "mac Varchar(50)  DEFAULT NULL,"
																	+ "type Varchar(20) DEFAULT NULL,"
																	+ "sixteendigit_code Varchar(16),"
																	+ "purchase_date Varchar(10) DEFAULT NULL, "
																	+ "model Varchar(50) DEFAULT NULL, "
																	+ "ip Varchar(16) DEFAULT NULL, "
																	+ "ready Varchar(1) DEFAULT '0', "
																	+ "last_program integer, "
																	+ "last_program_parameters TEXT, "
																	+ "ssid varchar(255), "
																	+ "ssid_password varchar(255), "
																	+ "encryption_key char(16), "
																	+ "security integer , "
																	+ "interface_type varchar(10), "
																	+ "encripted_key varchar(255), "
																	+ "connectivity Varchar(50) DEFAULT NULL, "
																	+ "plus_one_promo Varchar(50) DEFAULT NULL"																	
																	+ ") ;";
	
	/**
	 * A link table: each row joins one programs.serial (serial_program) to one parameters.serial
	 * (serial_parameter), with parameter_order giving its place in that program's parameter list.
	 */
	public static final String CREATE_PARAMETERS_FOR_PROGRAMS_QUERY ="CREATE TABLE parameters_for_programs ("
																	+ "serial INTEGER  PRIMARY KEY AUTOINCREMENT, "
																	+ "serial_program integer DEFAULT NULL,"
																	+ "serial_parameter integer DEFAULT NULL,"
																	+ "parameter_order integer DEFAULT NULL"
																	+ ");";
	
	/**
	 * Inserts a parameter definition without any link to a program. A matching
	 * INSERT_PARAMETER_FOR_PROGRAM row is needed before READ_PARAMS_FOR_PROGRAM will return it.
	 */
	public static final String INSERT_PARAMETER_QUERY = "INSERT INTO parameters (validation,name,datatype) " + "VALUES(:validation, :name, :datatype);";
	
	/**
	 * Joins the link table to parameters and sorts by parameter_order. For links stored with
	 * orders 2, 0 and 1, the rows come back in the order 0, 1, 2. A parameter linked twice to the
	 * same program appears twice, and links whose parameter row was deleted are dropped by the
	 * join.
	 */
	public static final String READ_PARAMS_FOR_PROGRAM ="select "+
															"param.serial, "+
															"param.validation, "+
															"param.name, "+
															"param.datatype, "+
															"par_for_pro.parameter_order " + 
															" from "+
															"parameters param, parameters_for_programs par_for_pro " +
															" where par_for_pro.serial_program = :program_serial "+
															" and par_for_pro.serial_parameter = param.serial order by par_for_pro.parameter_order asc;" ;

	/**
	 * Despite the name, this returns the serial of the link rows in parameters_for_programs, not
	 * the serials of the parameter definitions.
	 */
	public static final String READ_PARAMETERS_SERIAL_FOR_PROGRAM = " select serial from parameters_for_programs " +
																	"where serial_program = :serial ";

	public static final String INSERT_PARAMETER_FOR_PROGRAM= "INSERT INTO parameters_for_programs (serial_program,serial_parameter, parameter_order ) " + "VALUES(:serial_program, :serial_parameter, :parameter_order );";
	
	/**
	 * Removes only the link rows for the program. The parameter definitions stay in the parameters
	 * table, and DELETE_PARAMETER_QUERY must be run to remove them.
	 */
	public static final String DELETE_FROM_PARAMS_FOR_PROGRAM = "DELETE FROM  parameters_for_programs WHERE serial_program = :serial_program";
	
	public static final String CREATE_PARAMETERS_TABLE_QUERY = "CREATE TABLE parameters ("
																+ "serial INTEGER PRIMARY KEY AUTOINCREMENT,"
																+ " validation Varchar(10) DEFAULT NULL,"
																+ "name Varchar(30)  DEFAULT NULL,"
																+ "datatype Varchar(30) DEFAULT NULL" 																
																+ ");";
	
	public static final String DELETE_PARAMETER_QUERY = "DELETE FROM  parameters WHERE (serial = :serial)";
	
	/**
	 * position holds the program's display order and is used by
	 * READ_PROGRAMS_FOR_APPLIANCE_QUERTY. The lastStartedAt and lastStartedParams columns are not
	 * listed in INSERT_PROGRAM_QUERY, so they start as NULL and are set only through
	 * UPDATE_PROGRAM_FOR_IOS.
	 */
	public static final String CREATE_PROGRAM_TABLE_QUERY = "CREATE TABLE programs (serial INTEGER  PRIMARY KEY AUTOINCREMENT,"
															+ "position integer,"
															+ "icon Varchar(255),"
															+ "description TEXT,"
															+ "name Varchar(255) DEFAULT NULL, "							 
															+ "lastStartedAt Varchar(50) DEFAULT NULL, "
															+ "lastStartedParams Varchar(255) DEFAULT NULL, "
															+ "created_at Varchar(255) DEFAULT NULL, "
															+ "updated_at Varchar(255) DEFAULT NULL, "
															+ " program_id Varchar(255) DEFAULT NULL" 
															+ ");";
	
	/**
	 * Uses the colon-wrapped placeholder spelling, unlike INSERT_PROGRAM_QUERY. The row is chosen
	 * by its automatic serial, not by program_id.
	 */
	public static final String UPDATE_PROGRAM_FOR_IOS = "UPDATE programs SET lastStartedAt = :lastStartedAt:,   lastStartedParams = :lastStartedParams: WHERE serial = :serial:";
	
	public static final String INSERT_PROGRAM_QUERY = "INSERT INTO programs (position, icon, description,  name, created_at, updated_at,  program_id) " 
                                                        + "VALUES (:position, :icon, :description, :name, :created_at, :updated_at,  :program_id);";
	
	/**
	 * Deletes all favourites of one appliance. DELETE_APPLIANCE_FAV_QUERY narrows this to a single
	 * program_serial.
	 */
	public static final String DELETE_APPLIANCE_FAVS_QUERY = "DELETE FROM appliances_favs WHERE appliance_id = :appliance_id";
	
	/**
	 * Deletes the program row only. Link rows in programs_for_appliances and
	 * parameters_for_programs that refer to this serial remain until they are deleted separately.
	 */
	public static final String DELETE_PPROGRAM_QUERY = "DELETE FROM  programs WHERE (serial = :serial)";
	
	/**
	 * program_name is declared integer, but SQLite's type affinity still stores text that cannot
	 * be read as a number. addedat is a 14-character text field, and READ_APPLIANCE_FAV_QUERY
	 * sorts on it as text.
	 */
	public static final String CREATE_APPLIANCE_FAV_TABLE_QUERY = "CREATE TABLE appliances_favs ("
																+"serial INTEGER  PRIMARY KEY AUTOINCREMENT,"
																+"program_serial integer,"
																+"appliance_type integer,"
																+"program_name integer,"
																+"addedat Varchar(14) DEFAULT NULL, "
																+"program_parameters TEXT, "
																+"appliance_id  Varchar(50), program_position integer"
																+");";
		
	/**
	 * Same shape as appliances_favs plus a count column starting at 0.
	 * INCREMENT_APPLIANCE_MOST_USED_COUNT_QUERY raises that count and
	 * READ_APPLIANCE_MOST_USED_QUERY sorts by it.
	 */
	public static final String CREATE_APPLIANCE_MOST_USED_TABLE_QUERY = "CREATE TABLE appliances_most_used ("
			+"serial INTEGER  PRIMARY KEY AUTOINCREMENT,"
			+"program_serial integer,"
			+"appliance_type integer,"
			+"program_name integer,"
			+"addedat Varchar(14) DEFAULT NULL, "
			+"program_parameters TEXT, "
			+"appliance_id  Varchar(50), program_position integer, "
			+"count integer DEFAULT 0"
			+");";
		
	/**
	 * Sorts newest first by comparing addedat as text. This gives time order only when every value
	 * has the same fixed-width layout, because a shorter string compares character by character
	 * against a longer one.
	 */
	public static final String READ_APPLIANCE_FAV_QUERY = "SELECT serial, program_serial, program_name, program_parameters, program_position "
												+"FROM appliances_favs "
												+"WHERE appliance_id = :appliance_id "
												+"ORDER BY addedat DESC";
	
	/**
	 * Rows come back by descending use count. Counts of 3, 7 and 1 are returned as 7, 3, 1, and
	 * rows with equal counts have no fixed order.
	 */
	public static final String READ_APPLIANCE_MOST_USED_QUERY = "SELECT serial, program_serial, program_name, program_parameters, program_position "
			+"FROM appliances_most_used "
			+"WHERE appliance_id = :appliance_id "
			+"ORDER BY count DESC";
	
	/**
	 * Matches on appliance_id alone, so it rewrites program_parameters and addedat on every
	 * favourite of that appliance. UPDATE_APPLIANCE_FAV_PARAMS_QUERY changes just one program's
	 * row.
	 */
	public static final String UPDATE_APPLIANCE_FAV_QUERY = "UPDATE appliances_favs "
												+ "SET program_parameters = :program_parameters, "
												+ "addedat = :addedat "
												+ "WHERE appliance_id = :appliance_id";
	
	/**
	 * Matches by program_name, not program_serial. When no row exists yet for that name and
	 * appliance, zero rows change, and the caller has to insert one with
	 * INSERT_APPLIANCE_MOST_USED_QUERY. Two rows with the same name are both incremented.
	 */
	public static final String INCREMENT_APPLIANCE_MOST_USED_COUNT_QUERY =  "UPDATE appliances_most_used "
												+ "SET count = count + 1 "
												+ "WHERE appliance_id = :appliance_id "
												+ "AND program_name = :program_name";
	
	public static final String UPDATE_APPLIANCE_FAV_PARAMS_QUERY = "UPDATE appliances_favs "
														  + "SET program_parameters = :program_parameters "
														  + "WHERE program_serial = :program_serial "
														  + "AND appliance_id = :appliance_id";
	
	/**
	 * Removes favourites of one program on one appliance. Duplicate rows for the same pair are all
	 * removed together.
	 */
	public static final String DELETE_APPLIANCE_FAV_QUERY = "DELETE FROM appliances_favs WHERE program_serial = :program_serial AND appliance_id = :appliance_id";
	/**
	 * Returns every favourite row for the pair, so callers can test for an existing favourite
	 * before adding one. Duplicates show up as extra rows.
	 */
	public static final String GET_APPLIANCE_FAV_PROG_SERIAL_QUERY = "SELECT serial, program_serial, appliance_type, program_name, program_parameters, appliance_id  "
																+ "FROM appliances_favs "
																+ "WHERE appliance_id = :appliance_id AND program_serial = :program_serial";
	/**
	 * Joins the appliance, its link rows and the programs, and sorts by prog.position even though
	 * program_order is also selected. The appliance's ready flag is not checked, and a program
	 * linked twice to the same appliance is listed twice.
	 */
	public static final String READ_PROGRAMS_FOR_APPLIANCE_QUERTY = "select prog.serial, " +
																	"prog.icon, " +
																	"prog.description, " +
																	"prog.name, " +
																	"prog.position, " +
																	" prog_for_app.program_order, " +
																	"prog.lastStartedAt, "+
																	"prog.lastStartedParams, "+
																	"prog.created_at, " +
																	"prog.updated_at, " +
																	" prog.program_id  " +
																	" from configured_appliances conf_app, programs prog, programs_for_appliances prog_for_app " +
																	" where "+
																	"conf_app.id = :appliance_id "+
																	"and prog_for_app.id_appliance = conf_app.id "+
																	"and prog_for_app.serial_program = prog.serial " +
																	" order by prog.position asc;" ;
	
	/**
	 * Has no ORDER BY, so the row order is whatever SQLite produces and callers must not depend on
	 * it. Its placeholder uses the colon-wrapped spelling, unlike
	 * READ_PROGRAMS_FOR_APPLIANCE_QUERTY.
	 */
	public static final String READ_PROGRAMS_FOR_APPLIANCE_QUERTY_FAVS = "select prog.serial, " +
																		 "prog.position, " +
																		 "prog.lastStartedAt, "+
																		 "prog.lastStartedParams "+
																		 "from configured_appliances conf_app, programs prog, " +
																		 "programs_for_appliances prog_for_app " +
																		 "where "+
																		 "conf_app.id = prog_for_app.id_appliance "+
																		 "and prog_for_app.id_appliance = :id_appliance: "+
																		 "and prog_for_app.serial_program = prog.serial";
                                                                                                                           			
	/**
	 * id_appliance holds the text id from configured_appliances.id, and serial_program holds
	 * programs.serial. program_order keeps the link's own order, separate from programs.position.
	 */
	public final static String CREATE_PROGRAM_FOR_APPLIANCE_QUERY = "CREATE TABLE programs_for_appliances (" +
																	"serial INTEGER  PRIMARY KEY AUTOINCREMENT," +
																	"serial_program integer DEFAULT NULL," +
																	"id_appliance Varchar(50)," +
																	"program_order integer" +
																	");";
	
	public static final String INSERT_PROGRAM_FOR_APPLIANCE_QUERY = "INSERT INTO programs_for_appliances (serial_program, id_appliance, program_order) " +
																	"VALUES (:serial_program, :id_appliance, :program_order);";

	/**
	 * Returns the serials of the link rows for the appliance, not the program serials they point
	 * to.
	 */
	public final static String READ_SERIALS_FOR_APPLIANCE_QUERY = "select serial from programs_for_appliances " +
																  "where "+
																  "id_appliance = :id_appliance ";
	
	/**
	 * Removes all program links of one appliance, leaving the program rows themselves in place.
	 */
	public final static String DELETE_PROGRAM_FOR_APPLIANCE_QUERY = "DELETE FROM programs_for_appliances where id_appliance = :id_appliance";
	
	public final static String TRUNCATE_TABLE_EXTRA = "DELETE FROM extra;";
	/**
	 * The flash table uses the same key/value layout as extra, with the same lack of a unique key.
	 * The INSERT, UPDATE, REMOVE and READ constants here behave like their extra counterparts.
	 */
	public static final String INSERT_FLASH_QUERY = "INSERT INTO flash (the_key, the_value) VALUES "+" ( :the_key , :the_value )";
	public static final String UPDATE_FLASH_QUERY="UPDATE flash set the_value = :the_value where the_key = :the_key ";
	public static final String REMOVE_FLASH_QUERY = "DELETE FROM  flash WHERE (the_key = :the_key)";
	public static final String READ_FLASH_QUERY="SELECT  the_value FROM flash WHERE the_key = :the_key ";
	public final static String CREATE_FLASH_TABLE_QUERY = "CREATE TABLE flash ("
				+ "serial INTEGER  PRIMARY KEY AUTOINCREMENT, "
				+ "the_key Varchar(20), "
				+ "the_value Varchar(100)"
				+ ")";
	public static final String TRUNCATE_TABLE_FLASH = "DELETE FROM flash;";
	
	/**
	 * This query and the four after it read a choices table whose schema is not created in this
	 * file. DISTINCT collapses repeated values, so each time or temperature appears once however
	 * many rows share it.
	 */
	public final static String READ_ALL_TIME_FOR_FABRIC_QUERY = "SELECT DISTINCT time FROM choices WHERE fabric = :fabric";
	public final static String READ_ALL_TEMPS_FOR_FABRIC_QUERY = "SELECT DISTINCT temperature FROM choices WHERE fabric = :fabric";
	public final static String READ_ALL_TEMPS_FOR_FABRIC_AND_TIME_QUERY = "SELECT DISTINCT temperature FROM choices WHERE fabric = :fabric AND time = :time";
	/**
	 * Matching on fabric and temperature alone may return several selector_position rows when
	 * those rows differ in time. GET_PROGRAM_WITH_FABRIC_AND_TIME_AND_TEMP_QUERY adds time to
	 * narrow the result.
	 */
	public final static String GET_PROGRAM_WITH_FABRIC_AND_TEMP_QUERY = "SELECT selector_position FROM choices WHERE fabric = :fabric AND temperature = :temperature";
	public final static String GET_PROGRAM_WITH_FABRIC_AND_TIME_AND_TEMP_QUERY = "SELECT selector_position FROM choices WHERE fabric = :fabric AND time = :time AND temperature = :temperature";
	
	public final static String INSERT_EXTRA_NFC_QUERY = "INSERT INTO extra_nfc (the_key, the_value) VALUES "+" ( :the_key , :the_value )";
	public final static String UPDATE_EXTRA_NFC_QUERY="UPDATE extra_nfc set the_value = :the_value where the_key = :the_key ";
	public final static String READ_EXTRA_NFC_QUERY="SELECT  the_value FROM extra_nfc WHERE the_key = :the_key ";
	public static final String REMOVE_EXTRA_NFC_QUERY = "DELETE FROM  extra_nfc WHERE (the_key = :the_key)";
	/**
	 * Same key/value layout as extra, but the_value is declared 255 wide rather than 100.
	 */
	public final static String CREATE_EXTRA_NFC_TABLE_QUERY = "CREATE TABLE extra_nfc ("
				+ "serial INTEGER  PRIMARY KEY AUTOINCREMENT, "
				+ "the_key Varchar(20), "
				+ "the_value Varchar(255)"
				+ ")";

	/**
	 * app_type separates kinds of stored programs. The washer queries below treat a NULL app_type
	 * as equivalent to 'washer-nfc', so older rows written without a type still count as washer
	 * programs.
	 */
	public final static String CREATE_STORABLE_NFC_PROGRAM = "CREATE TABLE storable_programs ("
				+ "serial INTEGER  PRIMARY KEY AUTOINCREMENT,"
				+ "appliance_id Varchar(50) DEFAULT NULL,"
				+ "area Varchar(100) DEFAULT NULL,"
				+ "program_id integer,"
				+ "name Varchar(100) DEFAULT NULL,"
				+ "description Varchar(255) DEFAULT NULL,"
				+ "icon Varchar(100) DEFAULT NULL,"
				+ "chartpage integer,"
				+ "subcycle integer,"
				+ "maxtemp integer,"
				+ "defaulttemp integer,"
				+ "defaultsoil integer,"
				+ "defaultspeed integer,"
				+ "maxspeed integer,"
				+ "avopt1 Varchar(10) DEFAULT NULL, "
				+ "avopt2 Varchar(10) DEFAULT NULL, "
				+ "avopt3 Varchar(10) DEFAULT NULL, "
				+ "charge1 Varchar(10) DEFAULT NULL, "
				+ "charge2 Varchar(10) DEFAULT NULL, "
				+ "charge3 Varchar(10) DEFAULT NULL,"
				+ "created_at Varchar(50),"
				+ "updated_at Varchar(50), "
				+ "selected integer, "
				+ "program_type Varchar (10), "
				+ "app_type varchar(50)"
				+");";	
	/**
	 * The many integer columns hold per-program wash settings read back by
	 * READ_STORABLE_NFC_FAT_PROGRAM. Unlike storable_programs, this table has no app_type or
	 * program_type column.
	 */
	public final static String CREATE_STORABLE_NFC_FAT_PROGRAM = "CREATE TABLE storable_fat_programs ( "
																+" serial INTEGER  PRIMARY KEY AUTOINCREMENT,"
																+" appliance_id Varchar(50) DEFAULT NULL,"
																+" area Varchar(100) DEFAULT NULL,"
																+" program_id integer,"
																+" name Varchar(100) DEFAULT NULL,"
																+" description Varchar(255) DEFAULT NULL,"
																+" icon Varchar(100) DEFAULT NULL,"
																+" option_flag_2 INTEGER,"
																+" option_flag_1 INTEGER,"
																+" ozone INTEGER,"
																+" auto_add INTEGER,"
																+" water_level_offset INTEGER,"
																+" water_level_range INTEGER,"
																+" water_level INTEGER,"
																+" delay_before_intermittent_spin INTEGER,"
																+" flooding_rinse INTEGER,"
																+" final_spin_pause INTEGER,"
																+" final_inertia_spin INTEGER,"
																+" final_continuous_spin INTEGER,"
																+" final_intermittent_spin INTEGER,"
																+" rinse_number INTEGER,"
																+" rinse_time INTEGER,"
																+" intermediate_spin_pause INTEGER,"
																+" intermediate_inertia_spin INTEGER,"
																+" intermediate_continuous_spin INTEGER,"
																+" intermediate_intermittent_spin INTEGER,"
																+" main_wash_time INTEGER,"
																+" soak_time INTEGER,"
																+" water_flow INTEGER,"
																+" created_at Varchar(50),"
																+" updated_at Varchar(50),"
																+"  selected integer"
																+");";		
	/**
	 * Each row keeps one stored program as a single text blob in data, keyed by appliance_id and
	 * position. selected is not set by INSERT_NFC_DOWNPROG_EXTENDED_QUERY and so starts as NULL.
	 */
	public static final String CREATE_NFC_DOWNPROG_EXTENDED_TABLE ="CREATE TABLE storable_programs_extended ("
			+ "serial INTEGER  PRIMARY KEY AUTOINCREMENT, "
			+ "position INTEGER, "
			+ "id text, "
			+ "created_at  text, "
			+ "appliance_id text, "
			+ "appliance_type text, "
			+ "selected integer, "
			+ "data text"
			+ ");";
	public final static String CREATE_NFC_CUSTOM_EXTENDED_TABLE ="CREATE TABLE nfc_custom_program_extended ("
			+ "serial INTEGER  PRIMARY KEY AUTOINCREMENT, "
			+ "position INTEGER, "
			+ "appliance_id text, "
			+ "appliance_type text, "
			+ "name text, "
			+ "data text"
			+ ");";


	/**
	 * Every column except serial is bound, including selected. The placeholder names match the
	 * column names in the colon-wrapped spelling.
	 */
	public final static String INSERT_STORABLE_NFC_FAT_PROGRAM = "INSERT INTO storable_fat_programs ( "
																+ " appliance_id, "
																+"area, "
																+"program_id, "
																+"name, "
																+"description, "
																+"icon, "
																+"option_flag_2, "
																+"option_flag_1, "
																+"ozone, "
																+"auto_add, "
																+"water_level_offset, "
																+"water_level_range, "
																+"water_level, "
																+"delay_before_intermittent_spin, "
																+"flooding_rinse, "
																+"final_spin_pause, "
																+"final_inertia_spin, "
																+"final_continuous_spin, "
																+"final_intermittent_spin, "
																+"rinse_number, "
																+"rinse_time, "
																+"intermediate_spin_pause, "
																+"intermediate_inertia_spin, "
																+"intermediate_continuous_spin, "
																+"intermediate_intermittent_spin, "
																+"main_wash_time, "
																+"soak_time, "
																+"water_flow, "
																+"created_at, "
																+"updated_at, "
																+"selected"
																+") "
																+" VALUES "
																+"(:appliance_id:,"
																+":area:,"
																+":program_id:,"
																+":name:,"
																+":description:,"
																+":icon:,"
																+":option_flag_2:,"
																+":option_flag_1:,"
																+":ozone:,"
																+":auto_add:,"
																+":water_level_offset:,"
																+":water_level_range:,"
																+":water_level:,"
																+":delay_before_intermittent_spin:,"
																+":flooding_rinse:,"
																+":final_spin_pause:,"
																+":final_inertia_spin:,"
																+":final_continuous_spin:,"
																+":final_intermittent_spin:,"
																+":rinse_number:,"
																+":rinse_time:,"
																+":intermediate_spin_pause:,"
																+":intermediate_inertia_spin:,"
																+":intermediate_continuous_spin:,"
																+":intermediate_intermittent_spin:,"
																+":main_wash_time:,"
																+":soak_time:,"
																+":water_flow:,"
																+":created_at:,"
																+":updated_at:,"																																																				
																+":selected:"
																+");";
	/**
	 * selected is not in the column list, so a newly inserted stored program has a NULL selected
	 * value, while program_type and app_type are both bound here.
	 */
	public final static String INSERT_STORABLE_NFC_PROGRAM = "INSERT INTO storable_programs ("
			+ "appliance_id, "
			+ "area, "
			+ "program_id, "
			+ "name, "
			+ "description, "
			+ "icon, "
			+ "chartpage, "
			+ "subcycle, "
			+ "maxtemp, "
			+ "defaulttemp, "
			+ "defaultsoil, "
			+ "defaultspeed, "
			+ "maxspeed, "
			+ "avopt1, "
			+ "avopt2, "
			+ "avopt3, "
			+ "charge1, "
			+ "charge2, "
			+ "charge3, "
			+ "created_at, "
			+ "updated_at, "								
			+ "program_type, "
			+ "app_type"
			+") "
			+" VALUES "
			+"(:appliance_id:, "
			+":area:, "
			+":program_id:, "
			+":name:, "
			+":description:, "
			+":icon:, "
			+":chartpage:, "
			+":subcycle:, "
			+":maxtemp:, "
			+":defaulttemp:, "
			+":defaultsoil:, "
			+":defaultspeed:, "
			+":maxspeed:, "
			+":avopt1:, "
			+":avopt2:, "
			+":avopt3:, "
			+":charge1:, "
			+":charge2:, "
			+":charge3:, "
			+":created_at:, "
			+":updated_at:, "
			+":program_type:, "
			+":app_type:"																											
			+");";
	public final static String INSERT_NFC_DOWNPROG_EXTENDED_QUERY = "INSERT INTO storable_programs_extended ("
			+"position, "
			+"id, "
			+"created_at, "
			+"appliance_id, "
			+"appliance_type, "
			+"data"
			+") "
			+"VALUES "
			+"(:position:, "
			+":id:, "
			+":created_at:, "
			+":appliance_id:, "																							
			+":appliance_type:, "
			+":data:"
			+")";
	public final static String INSERT_NFC_CUSTOM_EXTENDED_QUERY =  "INSERT INTO nfc_custom_program_extended (position, appliance_id, appliance_type, name, data) "
																	+ "VALUES (:position:, :appliance_id:, :appliance_type:, :name:, :data:)";
	/**
	 * Selects every stored fat program for one appliance, with no ORDER BY. The SQL text separates
	 * SELECT from serial with a tab character, which SQLite treats as ordinary whitespace.
	 */
	public final static String READ_STORABLE_NFC_FAT_PROGRAM = "SELECT\tserial,   area, "+
			" program_id, "+
			" name, "+
			" description, "+
			" icon, "+
			" option_flag_2, "+
			" option_flag_1, "+
			" ozone, "+
			" auto_add, "+
			" water_level_offset, "+
			" water_level_range, "+
			" water_level, "+
			" delay_before_intermittent_spin, "+
			" flooding_rinse, "+
			" final_spin_pause, "+
			" final_inertia_spin, "+
			" final_continuous_spin, "+
			" final_intermittent_spin, "+
			" rinse_number, "+
			" rinse_time, "+
			" intermediate_spin_pause, "+
			" intermediate_inertia_spin, "+
			" intermediate_continuous_spin, "+
			" intermediate_intermittent_spin, "+
			" main_wash_time, "+
			" soak_time, "+
			" water_flow, "+
			" created_at, "+
			" updated_at, "+
			"  selected "+
			" FROM storable_fat_programs "+
			" WHERE appliance_id = :appliance_id:;";
	
	/**
	 * Compares app_type with =, so rows whose app_type is NULL never match here. Those rows are
	 * reached only through READ_STORABLE_NFC_PROGRAM_WASHER.
	 */
	public final static String READ_STORABLE_NFC_PROGRAM_WITH_TYPE = "SELECT "+
			"serial, "+ 
			"area, "+
			"program_id, "+
			"name, "+
			"description, "+
			"icon, "+
			"chartpage, "+
			"subcycle, "+
			"maxtemp, "+
			"defaulttemp, "+
			"defaultsoil, "+
			"defaultspeed, "+
			"maxspeed, "+
			"avopt1, "+
			"avopt2, "+
			"avopt3, "+
			"charge1, "+
			"charge2, "+
			"charge3, "+
			"created_at, "+
			"updated_at, "+
			"selected, "+
			"program_type, "+
			"app_type FROM storable_programs "+
			" WHERE appliance_id = :appliance_id: and app_type = :app_type:;";
	/**
	 * Has no appliance_id condition, so it removes washer-type stored programs, including those
	 * with a NULL app_type, for every appliance at once.
	 */
	public final static String DELETE_STORABLE_NFC_PROGRAM_WASHER = "DELETE FROM storable_programs WHERE (app_type is NULL OR app_type = 'washer-nfc');";
	
	public final static String READ_STORABLE_NFC_PROGRAM_WASHER = "SELECT serial, area, program_id, name, description, icon, chartpage, "
			+ "subcycle, maxtemp, defaulttemp, defaultsoil, defaultspeed, maxspeed, avopt1, avopt2, avopt3, charge1, charge2, charge3, "
			+ "created_at, updated_at, selected, program_type, app_type FROM storable_programs  WHERE appliance_id = :appliance_id: "
			+ "and (app_type IS NULL OR app_type = 'washer-nfc')";
	
	/**
	 * Also not limited to one appliance. Because NULL = :app_type: is never true, rows with a NULL
	 * app_type survive this delete.
	 */
	public final static String DELETE_STORABLE_NFC_PROGRAM_WITH_TYPE = "DELETE FROM storable_programs WHERE app_type = :app_type:;";

	/**
	 * No WHERE clause, so every stored fat program for every appliance is deleted.
	 */
	public final static String DELETE_STORABLE_NFC_FAT_PROGRAM = "DELETE FROM storable_fat_programs ";
	
	/**
	 * nfc_myprograms, nfc_mytdprograms, nfc_mywdprograms and nfc_my_fat_programs each hold
	 * user-named settings keyed by serial. Their INSERT, UPDATE, DELETE and GET_ALL constants work
	 * on one table each.
	 */
	public final static String CREATE_TABLE_MY_PROGRAMS_QUERY = "CREATE TABLE nfc_myprograms ("
																+ "serial INTEGER  PRIMARY KEY AUTOINCREMENT,"
																+ "name "
																+ "Varchar(50),"
																+ "selector "
																+ "integer, "
																+ "temperature "
																+ "Varchar(50),"
																+ "spin "
																+ "Varchar(50),"
																+ "soil "
																+ "Varchar(50)"
																+ ");";

	public final static String CREATE_TABLE_MY_TDPROGRAMS_QUERY = "CREATE TABLE nfc_mytdprograms ("
			+ "serial INTEGER  PRIMARY KEY AUTOINCREMENT,"
			+ "name "
			+ "Varchar(50),"
			+ "selector "
			+ "integer, "
			+ "dryoptions "
			+ "varchar(100)"
			+ ");";
	
	public final static String CREATE_TABLE_MY_WDPROGRAMS_QUERY = "CREATE TABLE nfc_mywdprograms ("
			+ "serial INTEGER  PRIMARY KEY AUTOINCREMENT,"
			+ "name "
			+ "Varchar(50),"
			+ "selector "
			+ "integer, "
			+ "temperature "
			+ "Varchar(50),"
			+ "spin "
			+ "Varchar(50),"
			+ "soil "
			+ "Varchar(50), "
			+ "dryselector "
			+ "integer"
			+ ");";
	
	/**
	 * No INSERT or SELECT constant in this file touches nfc_fakeprograms, so only its schema is
	 * defined here.
	 */
	public final static String CREATE_TABLE_FAKESTORABLE_QUERY = "CREATE TABLE nfc_fakeprograms ("
			+ "serial INTEGER  PRIMARY KEY AUTOINCREMENT,"
			+ "name "
			+ "Varchar(50), "
			+ "cat  "
			+ "Varchar(100), "
			+ "appType varchar(50)"
			+ ");";
	public final static String CREATE_TABLE_MY_FAT_PROGRAMS_QUERY = "CREATE TABLE nfc_my_fat_programs ("
																	+ "serial INTEGER  PRIMARY KEY AUTOINCREMENT,"
																	+ "name "
																	+ "Varchar(50),"
																	+ "timeOfSoak "
																	+ "integer, "
																	+ "timeOfWash "
																	+ "integer,"
																	+ "timeOfRinse "
																	+ "integer,"
																	+ "timeOfSpin "
																	+ "integer"
																	+ ");";
	
	public final static String INSERT_MY_PROGRAMS_QUERY = "INSERT INTO nfc_myprograms "
															+ "(name,"
															+ "selector ," 
															+ "temperature, "  
															+ "spin,"
															+ "soil) "
															+ "VALUES (:name:,:selector:,:temperature:, :spin:,:soil:)";
	
	public final static String INSERT_MY_TDPROGRAMS_QUERY = "INSERT INTO nfc_mytdprograms "
															+ "(name, "
															+ "selector ," 
															+ "dryoptions) "
															+ "VALUES (:name:,:selector:, :dryoptions:)";
	
	public final static String INSERT_MY_WDPROGRAMS_QUERY = "INSERT INTO nfc_mywdprograms "
			+ "(name,"
			+ "selector ," 
			+ "temperature, "  
			+ "spin,"
			+ "soil, "
			+ "dryselector) "
			+ "VALUES (:name:,:selector:,:temperature:, :spin:,:soil:, :dryselector:)";
	
	public final static String INSERT_MY_FAT_PROGRAMS_QUERY = "INSERT INTO nfc_my_fat_programs "
																+ "(name,"
																+ "timeOfSoak ,"
																+ "timeOfWash, "
																+ "timeOfRinse,"
																+ "timeOfSpin)"
																+ " VALUES (:name:,:timeOfSoak:,:timeOfWash:,"
																+ " :timeOfRinse:,:timeOfSpin:)";
	
	public final static String DELETE_MY_FAT_PROGRAMS_QUERY = "DELETE FROM nfc_my_fat_programs WHERE serial = :serial:";
	
	/**
	 * The SET values use the colon-wrapped spelling while the WHERE clause uses the plain :serial
	 * form, so both spellings have to be bound for this statement. The same mix appears in the
	 * three UPDATE_MY_* constants that follow.
	 */
	public final static String UPDATE_MY_PROGRAMS_QUERY = " UPDATE nfc_myprograms "
														+ "SET name = :name:, "
														+ "selector = :selector:, "
														+ "temperature = :temperature:, "
														+ "spin = :spin:, "
														+ "soil = :soil: "
														+ "WHERE serial = :serial;";
	
	public final static String UPDATE_MY_TDPROGRAMS_QUERY = "UPDATE nfc_mytdprograms "
			+ "SET name = :name:, "
			+ "selector = :selector:, "
			+ " dryoptions = :dryoptions: WHERE serial = :serial;";
	
	public final static String UPDATE_MY_WDPROGRAMS_QUERY = "UPDATE nfc_mywdprograms "
			+ "SET name = :name:, "
			+ "selector = :selector:, "
			+ "temperature = :temperature:, "
			+ "spin = :spin:, "
			+ "soil = :soil:, "
			+ "dryselector = :dryselector: WHERE serial = :serial;";
	
	public final static String UPDATE_MY_FAT_PROGRAMS_QUERY = " UPDATE nfc_my_fat_programs "
																+ "SET name = :name:, "
																+ "timeOfSoak = :timeOfSoak:, "
																+ "timeOfWash = :timeOfWash:, "
																+ "timeOfRinse = :timeOfRinse:, "
																+ "timeOfSpin = :timeOfSpin: "
																+ "WHERE serial = :serial;";

	/**
	 * language holds two characters and, together with appliance_type, filters the error-code
	 * reads. Suggestions attach to a row through error_code_suggestion.serial_code, which matches
	 * this table's serial.
	 */
	public final static String CREATE_TABLE_ERROR_CODE_QUERY = "CREATE TABLE error_code ("
																+ "serial INTEGER  PRIMARY KEY AUTOINCREMENT,"
																+ "app Boolean DEFAULT NULL,"
																+ "solvable_by_user Varchar(10) DEFAULT NULL,"
																+ "error_code_ex Varchar(20) DEFAULT NULL,"
																+ "id_issue integer,"
																+ "error_code Varchar(10),"
																+ "product_range Varchar(20),"
																+ "technical_description TEXT,"
																+ "id Varchar(50) DEFAULT NULL,"
																+ "error_type Varchar(10),"
																+ "appliance_type Varchar(20) DEFAULT NULL,"
																+ "recom_testing_to_cat TEXT DEFAULT NULL,"
																+ "created_at Date  DEFAULT NULL,"
																+ "language Varchar(2),"
																+ "claim TEXT,"
																+ "possible_cause TEXT, "
																+ "fullclaim TEXT" 																																													
																+ ");";
	
	public final static String INSERT_ERROR_CODE_QUERY = "INSERT INTO error_code (app, solvable_by_user, error_code_ex, id_issue, error_code, product_range, "
																						+ "technical_description, id, error_type, appliance_type, recom_testing_to_cat, "
																						+ "created_at, language, claim, possible_cause, fullclaim) "
																						+ "VALUES (:app:, :solvable_by_user:, :error_code_ex:, :id_issue:, :error_code:, :product_range:, :technical_description:, "
																						+ ":id:, :error_type:, :appliance_type:, :recom_testing_to_cat:, :created_at:, :language:"
																						+ ", :claim:, :possible_cause:, :fullclaim:);";
	/**
	 * A link table pairing error_code.serial (serial_code) with error_suggestion.serial
	 * (serial_suggestion). One code can have many suggestions, and one suggestion can serve many
	 * codes.
	 */
	public final static String CREATE_TABLE_ERROR_CODE_SUGGESTION_QUERY = "CREATE TABLE error_code_suggestion ("
																			+ "serial INTEGER  PRIMARY KEY AUTOINCREMENT,"
																			+ "serial_code integer,"
																			+ "serial_suggestion integer"
																			+ ");";
	
	/**
	 * Uses the plain :name spelling, unlike INSERT_ERROR_CODE_QUERY.
	 */
	public final static String INSERT_ERROR_CODE_SUGGESTION_WITH_SERIALS = "INSERT INTO error_code_suggestion (serial_code, serial_suggestion) VALUES (:serial_code, :serial_suggestion);";
	public final static String CREATE_TABLE_ERROR_SUGGESTION_QUERY = "CREATE TABLE error_suggestion ("
																		+ "serial INTEGER  PRIMARY KEY AUTOINCREMENT,"
																		+ "image Varchar(255),"
																		+ "suggestion_level integer,"
																		+ "suggestion_text TEXT DEFAULT NULL"
																		+ ");";
	public final static String INSERT_ERROR_SUGGESTION_QUERY = "INSERT INTO error_suggestion (image, suggestion_level, suggestion_text) "
																		+ "VALUES ( :image, :suggestion_level, :suggestion_text);";
	
	/**
	 * Returns every stored error code for all appliance types and languages, with no filter and no
	 * order.
	 */
	public final static String GET_ALL_ERROR_CODE = "SELECT "
													+ "serial, "
													+ "app, "
													+ "solvable_by_user, "
													+ "error_code_ex, "
													+ "id_issue, "
													+ "error_code, "
													+ "product_range, "
													+ "technical_description, "
													+ "id, "
													+ "error_type, "
													+ "appliance_type, "
													+ "recom_testing_to_cat, "
													+ "created_at, "
													+ "language, "
													+ "claim, "
													+ "possible_cause, "
													+ "fullclaim "
													+ "FROM error_code";
	
	public final static String GET_ALL_ERROR_CODE_WITH_APPLIANCE_AND_LANGUAGE = "SELECT "
																					+ "serial, "
																					+ "app, "
																					+ "solvable_by_user, "
																					+ "error_code_ex, "
																					+ "id_issue, "
																					+ "error_code, "
																					+ "product_range, "
																					+ "technical_description, "
																					+ "id, "
																					+ "error_type, "
																					+ "appliance_type, "
																					+ "recom_testing_to_cat, "
																					+ "created_at, "
																					+ "language, "
																					+ "claim, "
																					+ "possible_cause, "
																					+ "fullclaim "
																					+ "FROM error_code where appliance_type = :appliance_type: AND language = :language:;";
	
	/**
	 * Filters on code, appliance type and language together. Nothing in the schema makes that
	 * triple unique, so callers may receive more than one row.
	 */
	public final static String GET_ERROR_CODE_WITH_CODE_QUERY = "SELECT "
																	+ "serial, "
																	+ "app, "
																	+ "solvable_by_user, "
																	+ "error_code_ex, "
																	+ "id_issue, "
																	+ "error_code, "
																	+ "product_range, "
																	+ "technical_description, "
																	+ "id, "
																	+ "error_type, "
																	+ "appliance_type, "
																	+ "recom_testing_to_cat, "
																	+ "created_at, "
																	+ "language, "
																	+ "claim, "
																	+ "possible_cause, "
																	+"fullclaim "
																	+ "FROM error_code where error_code = :error_code: AND appliance_type = :appliance_type: and language = :language:;";
	
	public final static String GET_ERROR_SUGGESTION_SERIAL_FOR_ERROR_CODE_SERIAL = "SELECT serial_suggestion FROM error_code_suggestion where serial_code = :serial_code";
	/**
	 * Joins the link table to the suggestions and sorts by suggestion_level ascending. Levels 3, 1
	 * and 2 come back as 1, 2, 3. A suggestion linked twice to the same code appears twice.
	 */
	public final static String GET_ERROR_SUGGESTION_WITH_ERROR_CODE_QUERY = "select error_suggestion.serial, image, suggestion_level, suggestion_text from error_suggestion, error_code_suggestion where error_code_suggestion.serial_code = :serial_code: AND error_code_suggestion.serial_suggestion = error_suggestion.serial order by suggestion_level asc";
	/**
	 * Mixes spellings: :serial here has no closing colon, unlike the other error-suggestion query.
	 */
	public final static String GET_ERROR_SUGGESTION_WITH_SERIAL_QUERTY = "SELECT serial, image, suggestion_level, suggestion_text FROM error_suggestion WHERE serial = :serial;";
	
	public final static String DELETE_NFC_DOWNPROG_EXTENDED_WITH_UID_QUERY = "DELETE FROM  storable_programs_extended where appliance_id = :appliance_id:";
	public final static String DELETE_NFC_CUSTOM_EXTENDED_WITH_UID = "DELETE FROM  nfc_custom_program_extended where appliance_id = :appliance_id:";
	/**
	 * Removes stored programs by appliance type, across all appliance ids of that type.
	 */
	public final static String DELETE_NFC_DOWNPROG_EXTENDED_WITH_TYPE_QUERY = "DELETE FROM  storable_programs_extended where appliance_type = :appliance_type:";
	public final static String DELETE_NFC_CUSTOM_EXTENDED_WITH_PROG_SERIAL = "DELETE FROM  nfc_custom_program_extended where serial = :serial:";
	
	/**
	 * Narrows the stored programs of one appliance to a single position. Several rows can share a
	 * position because the schema does not make it unique.
	 */
	public final static String GET_ALL_NFC_DOWNPROG_EXTENDED_WITH_ID_AND_POSITION_QUERY = "SELECT serial, "
			+ "position, "
			+ "id, "
			+ "created_at, "
			+ "appliance_id, "
			+ "appliance_type, "
			+ "selected, "
			+ "data "
			+ "FROM storable_programs_extended "
			+ "where appliance_id = :appliance_id: AND position = :position:";
	
	public final static String GET_ALL_NFC_CUSTOM_EXTENDED_WITH_TYPE_AND_SERIAL = "SELECT serial, "
																					+ "position, "
																					+ "appliance_id, "
																					+ "appliance_type, "
																					+ "name, "
																					+ "data "
																					+ "FROM nfc_custom_program_extended "
																					+ "where appliance_type = :appliance_type: and serial = :serial:";
	
	/**
	 * Only data changes. The row is chosen by both appliance_type and serial, so a serial paired
	 * with the wrong type updates nothing.
	 */
	public final static String UPDATE_NFC_CUSTOM_EXTENDED_QUERY = "UPDATE nfc_custom_program_extended set data = :data: where appliance_type = :appliance_type: AND serial = :serial:;";
	/**
	 * Excludes the literal text 'null'. A real SQL NULL image also drops out, because NULL <>
	 * 'null' is not true. DISTINCT returns each remaining image once.
	 */
	public final static String GET_SUGGESTION_IMAGES = "select distinct image from error_suggestion where image <> 'null'";
	
	/**
	 * Steps are tied to oven_favourites.serial through favourite_id. step_order is the sort key
	 * used by READ_OVEN_FAV_STEP_QUERY.
	 */
	public final static String INSERT_OVEN_FAV_STEP_QUERY = "INSERT INTO oven_favourites_steps (favourite_id, program_name, program_json, time, temp, step_order) "+
															 "VALUES (:favourite_id, :program_name, :program_json, :time, :temp, :step_order);"; 
	
	/**
	 * The SQL text is identical to GET_OVEN_ALACARTE_SEQUENCE_COMMAND_QUERY. It reads ovchoices,
	 * whose schema is not created in this file, and orders the steps by out_step.
	 */
	public final static String GET_OVEN_ALACARTE_SEQUENCE_COMMAND_WITH_ID_QUERY = "SELECT DISTINCT "+
																						" out_program, out_temperature, out_time, id, out_step FROM ovchoices " +
																						"where in_foodtype = :food: " +
																						"AND in_recipe = :recipe: " +
																						"AND in_quantity = :quantity:"+
																						" ORDER BY out_step";
	
	/**
	 * Without id or out_step in the select list, DISTINCT merges steps that share the same
	 * program, temperature and time into one row.
	 */
	public final static String GET_OVEN_ALACARTE_COMMAND_QUERY = "SELECT DISTINCT "+
																	 "out_program, out_temperature, out_time FROM ovchoices " +
																	 "where in_foodtype = :food: " +
																	 "AND in_recipe = :recipe: " +
																	 "AND in_quantity = :quantity:";

	public final static String GET_OVEN_ALACARTE_SEQUENCE_COMMAND_QUERY = "SELECT DISTINCT "+
																	 		" out_program, out_temperature, out_time, id, out_step FROM ovchoices " +
																	 		"where in_foodtype = :food: " +
																	 		"AND in_recipe = :recipe: " +
																	 		"AND in_quantity = :quantity:"+
																	 		" ORDER BY out_step";
	
	/**
	 * Deletes the favourite header only. Its steps in oven_favourites_steps stay until
	 * DELETE_OVEN_FAV_STEP_QUERY runs with the same serial as favourite_id.
	 */
	public static final String DELETE_OVEN_FAV_QUERY = "DELETE FROM  oven_favourites WHERE (serial = :serial)";
	public static final String INSERT_OVEN_FAV_QUERY = "INSERT INTO oven_favourites (name, createdAt) VALUES (:name, :createdAt);";
	public static final String DELETE_OVEN_FAV_STEP_QUERY = "DELETE FROM  oven_favourites_steps WHERE (favourite_id = :favourite_id)";
	/**
	 * Has the same effect as TRUNCATE_TABLE_OVEN_FAV, differing only by the trailing semicolon.
	 * DELETE_OVEN_ALL_STEPS_QUERY pairs with it to clear the steps.
	 */
	public static final String DELETE_OVEN_ALL_FAVS_QUERY = "DELETE FROM oven_favourites";
	public static final String DELETE_OVEN_ALL_STEPS_QUERY = "DELETE FROM oven_favourites_steps";
	public static final String TRUNCATE_TABLE_OVEN_FAV = "DELETE FROM oven_favourites;";
	public static final String TRUNCATE_TABLE_OVEN_STEPS = "DELETE FROM oven_favourites_steps;";
	public static final String CREATE_OVEN_FAV_TABLE_QUERY = "CREATE TABLE oven_favourites (" +
																		"serial integer  "+
																			"Primary Key " +
																				"Autoincrement," +
																				"name Varchar(255), " +
																				"createdAt Varchar(14)"+
																				")";
	
	public static final String CREATE_OVEN_FAV_STEPS_TABLE_QUERY = "CREATE TABLE oven_favourites_steps (" +
																			"serial INTEGER  PRIMARY KEY AUTOINCREMENT," +
																			"favourite_id integer,"+
																			"program_name Varchar(255) DEFAULT NULL, " +
																			"program_json TEXT , "+
																			"time Varchar(255)  DEFAULT NULL, " +
																			"temp Varchar(255)  DEFAULT NULL, " +
																			"step_order integer "+
																			" )";
	public static final String GET_ALL_NFC_CUSTOM_EXTENDED_WITH_TYPE_QUERY = "SELECT serial, "
																				+"position, "
																				+"appliance_id, "
																				+"appliance_type, "
																				+"name, "
																				+"data "
																				+"FROM nfc_custom_program_extended " 
																				+"where appliance_type = :appliance_type:";
	public static final String GET_ALL_NFC_DOWNPROG_EXTENDED_WITH_TYPE_QUERY = "SELECT serial, "
																				+"position, "
																				+"id, "
																				+"created_at, "
																				+"appliance_id, "
																				+"appliance_type, "
																				+"selected, "
																				+"data "
																				+"FROM storable_programs_extended " 
																				+"where appliance_type = :appliance_type:";
	/**
	 * serial is the primary key, so at most one row matches and the ORDER BY has no effect on the
	 * result.
	 */
	public static final String READ_OVEN_FAV_ID_QUERY = "SELECT name FROM oven_favourites where serial = :serial: "
															+"ORDER BY createdAt";
	/**
	 * Steps of one favourite come back sorted by step_order. Orders 2, 0 and 1 are returned as 0,
	 * 1, 2.
	 */
	public static final String READ_OVEN_FAV_STEP_QUERY = "SELECT program_name, "
															  +"time, "
															  +"temp, "
															  +"step_order, "
															  +"program_json "
															  +"FROM oven_favourites_steps " 
															  +"WHERE favourite_id = :favourite_id "
															  +"ORDER BY step_order";
	
	public static final String READ_ALL_OVEN_FAV_QUERY = "SELECT serial, name FROM oven_favourites " +
														  "ORDER BY createdAt";

	/**
	 * Matches program_name against the placeholder :fav_name, so a binder must use that key rather
	 * than program_name.
	 */
	public static final String DELETE_APPLIANCE_FAV_NAME_QUERY = "DELETE FROM appliances_favs WHERE program_name = :fav_name AND appliance_id = :appliance_id";
	
	public static final String DELETE_APPLIANCE_MOST_USED_NAME_QUERY = "DELETE FROM appliances_most_used WHERE program_name = :fav_name AND appliance_id = :appliance_id";
	public static final String DELETE_APPLIANCE_MOST_USED_QUERY = "DELETE FROM appliances_most_used WHERE program_serial = :program_serial AND appliance_id = :appliance_id";
	
	/**
	 * Every one of the five conditions must match for a row to be returned. The query reads the
	 * soil_level column but filters on a soil column, and both belong to the choices table.
	 */
	public static final String GET_PROGRAM_WITH_ITEMS_AND_SOIL_LEVEL_QUERY = "SELECT selector_position, soil_level FROM choices WHERE pots = :pots AND dishes = :dishes AND glasses = :glasses AND baby = :baby AND soil = :soil";
	/**
	 * Only encryption_key is changed, and only for the given id. The encripted_key column and all
	 * other columns keep their values.
	 */
	public static final String CLEAR_PLAIN_KEY_WITH_ID_QUERY = "UPDATE configured_appliances SET encryption_key = '' WHERE id = :id:;";
	public static final String INSERT_APPLIANCE_FAV_QUERY = "INSERT INTO appliances_favs "
			+ "(program_serial, "
			+ "appliance_type, "
			+ " program_name, "
			+ "addedat, "
			+ "program_parameters, "
			+ "appliance_id, "
			+ "program_position) "
			+ "VALUES "
			+ "(:program_serial, "
			+ ":appliance_type, "
			+ ":program_name, "
			+ ":addedat, "
			+ ":program_parameters, "
			+ ":appliance_id, "
			+ ":program_position);";
	/**
	 * count is bound explicitly, overriding the column default of 0. A new entry therefore starts
	 * at whatever value the caller passes.
	 */
	public static final String INSERT_APPLIANCE_MOST_USED_QUERY = "INSERT INTO appliances_most_used "
			+ "(program_serial, "
			+ "appliance_type, "
			+ " program_name, "
			+ "addedat, "
			+ "program_parameters, "
			+ "appliance_id, "
			+ "program_position, "
			+ "count) "
			+ "VALUES "
			+ "(:program_serial, "
			+ ":appliance_type, "
			+ ":program_name, "
			+ ":addedat, "
			+ ":program_parameters, "
			+ ":appliance_id, "
			+ ":program_position, "
			+ ":count);";
	public static final String UPDATE_RECEIPT_DATE_FOR_APPLIANCE = "UPDATE configured_appliances SET purchase_date = :purchase_date WHERE id = :id;";
	/**
	 * Returns at most one ready appliance whose connectivity is neither 'none' nor 'nfc'. A NULL
	 * connectivity also drops out, because NULL NOT IN (...) is not true. With no ORDER BY, which
	 * qualifying row comes first is not fixed.
	 */
	public static final String READ_SECURITY_INFO_FIRST_APPLIANCE_QUERY = "SELECT "
																			+ " ssid, ssid_password, encryption_key, security FROM configured_appliances "
																			+ "WHERE ready = '1' "
																			+ "AND (connectivity NOT IN ('none', 'nfc')) "
																			+ "LIMIT 1;";
	/**
	 * ORDER BY 2, 4 refers to the positions in the select list: day_number, then start_time.
	 * start_time is text, so '0930' sorts before '1200', but '930' would sort after it.
	 */
	public static final String READ_ALL_ENERGY_DEFINITION_QUERY = "SELECT serial, day_number, energy_level, start_time, end_time FROM energy_definition ORDER BY 2, 4;";
	/**
	 * start_time and end_time are short text fields. Their ordering depends on callers storing
	 * them at a fixed width, as the note on READ_ALL_ENERGY_DEFINITION_QUERY shows.
	 */
	public static final String CREATE_ENERGY_DEFINITION_QUERY = "CREATE TABLE energy_definition (serial INTEGER  PRIMARY KEY AUTOINCREMENT,day_number integer DEFAULT NULL,energy_level integer,start_time Varchar(04) DEFAULT NULL,end_time Varchar(04) DEFAULT NULL);";
	public static final String INSERT_ENERGY_DEFINITION_QUERY = "INSERT INTO energy_definition (day_number, energy_level, start_time, end_time) VALUES (:day_number, :energy_level, :start_time, :end_time);";
	
	public static final String GET_ALL_MYPROGRAMS_QUERY = "SELECT serial, name,selector ,temperature, spin,soil FROM nfc_myprograms;";
	public static final String DELETE_MY_PROGRAMS_QUERY = "DELETE FROM nfc_myprograms WHERE serial = :serial:";
	public static final String GET_ALL_MYTDPROGRAMS_QUERY = "SELECT serial, name,selector ,dryoptions FROM nfc_mytdprograms;";
	public static final String GET_ALL_MYWDPROGRAMS_QUERY = "SELECT serial, name,selector ,temperature, spin,soil, dryselector FROM nfc_mywdprograms;";
	public static final String GET_ALL_MY_FAT_PROGRAMS_QUERY = "SELECT serial, name, timeOfSoak ,timeOfWash, timeOfRinse,timeOfSpin FROM nfc_my_fat_programs;";
	public static final String DELETE_MY_TDPROGRAMS_QUERY = "DELETE FROM nfc_mytdprograms WHERE serial = :serial:";
	public static final String DELETE_MY_WDPROGRAMS_QUERY = "DELETE FROM nfc_mywdprograms WHERE serial = :serial:";
	
	// washer / tumble dryer cycle synchronisation

	public static final String GET_CYCLE_TD_OUT_FOR_SYNCH = "SELECT OUT_tumbledryer_cycle FROM washer_td_sync WHERE washer_cycle = :washer_cycle:"; 
	/**
	 * The same columns as GET_ALL_NFC_DOWNPROG_EXTENDED_WITH_TYPE_QUERY, filtered by appliance id
	 * instead of type, with no ORDER BY.
	 */
	public static final String GET_ALL_NFC_DOWNPROG_EXTENDED_WITH_ID_QUERY = "SELECT serial, position, id, created_at, appliance_id, appliance_type, selected, data FROM storable_programs_extended where appliance_id = :appliance_id:";

	// oven a-la-carte queries
	public final static String GET_OVEN_ALACARTE_SUPPORTED_FOOD_QUERY = "SELECT DISTINCT in_foodtype FROM ovchoices";
	public final static String GET_OVEN_ALACARTE_SUPPORTED_RECIPES_FOR_FOOD_QUERY = "SELECT DISTINCT in_recipe FROM ovchoices WHERE in_foodtype = :foodtype:";
	/**
	 * In SQLite, == is the same test as =. DISTINCT applies to the pair of quantity and unit, so
	 * one quantity listed under two units yields two rows.
	 */
	public final static String GET_OVEN_ALACARTE_SUPPORTED_QUANTITY_FOR_FOOD_RECIPE_QUERY = "SELECT DISTINCT in_quantity, out_uom FROM ovchoices WHERE in_foodtype = :foodtype: AND in_recipe == :recipe:";


	// tumble dryer cycle queries
	public final static String GET_CYCLE_OUT_WITH_FABRIC_AND_DRY_QUERY = "SELECT DISTINCT OUT_cycle FROM tumbledryerchoices WHERE fabric == :fabric: AND dry == :dry:";
	/**
	 * Returns only names, sorted by OUT_priority, lowest first.
	 * GET_CANDIDATES_FROMTD_WITH_CYCLE_NUMBER_QUERY returns the full rows in the same order.
	 */
	public static final String GET_CANDIDATES_WITH_CYCLE_NUMBER_QUERY = "SELECT OUT_name FROM tdcycles WHERE cycle == :cycle: ORDER BY OUT_priority";
	public static final String GET_CANDIDATES_FROMTD_WITH_CYCLE_NUMBER_QUERY = "SELECT cycle, OUT_priority, OUT_name, OUT_auto, OUT_dry, OUT_time, OUT_modifiable, OUT_kg FROM tdcycles WHERE cycle = :cycle: ORDER BY OUT_priority";

	//query for statistics
	
	public final static String CREATE_STATS_UPLOAD_JOBS_TABLE = "CREATE TABLE stats_upload_jobs (serial INTEGER  PRIMARY KEY AUTOINCREMENT, uid text, timestamp text, counters text, started_at timestamp);";
	/**
	 * started_at is left out and so starts as NULL, marking a job that has not yet begun.
	 * UPDATE_UPLOAD_JOB_STARTAT sets it later.
	 */
	public final static String INSERT_STATS_UPLOAD_JOBS = "INSERT INTO stats_upload_jobs (uid, timestamp, counters) VALUES (:uid:, :timestamp:, :counters:)";
	/**
	 * Removes every queued upload for one appliance, whether or not it has started.
	 */
	public final static String DELETE_STATS_UPLOAD_FOR_APPLIANCE = "DELETE FROM  stats_upload_jobs where uid = :uid:";
	public final static String UPDATE_UPLOAD_JOB_STARTAT = "UPDATE stats_upload_jobs SET started_at = :started_at: WHERE serial = :serial:";
	public final static String DELETE_STATS_UPLOAD_JOB = "DELETE FROM  stats_upload_jobs where serial = :serial:";
	/**
	 * Picks the single job with the smallest timestamp text. On ties, SQLite sorts a NULL
	 * started_at before any set value, so a job that has not started comes ahead of one that has.
	 */
	public final static String GET_STATS_UPLOAD_JOB = "SELECT serial, uid, timestamp, counters, started_at FROM stats_upload_jobs ORDER BY timestamp, started_at LIMIT 1";
	/**
	 * The :uid: placeholder is compared with the id column of configured_appliances, and the ready
	 * flag is not checked.
	 */
	public final static String READ_PURCHASE_DATE = "SELECT purchase_date FROM configured_appliances WHERE id = :uid:";
	
	/**
	 * Returns at most one row: the highest rowid of the named table, or nothing if the table is
	 * empty. In SQLite an INTEGER PRIMARY KEY column is an alias of rowid, so for these tables the
	 * result equals the largest serial.
	 */
	public static final String READ_LAST_SERIAL = "SELECT rowid from :tablename order by ROWID DESC limit 1";
}
