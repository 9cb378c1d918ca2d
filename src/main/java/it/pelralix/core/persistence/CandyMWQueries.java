/*
 * Holds the SQL text for seven local tables: accessories, cooking, map, oob, recipe, recipe steps
 * and tips. Each table has a CREATE, an INSERT, a SELECT and a DELETE string. Values are left as
 * named tokens of the form :column:, to be replaced before the statement runs. Each table's
 * CREATE, INSERT and SELECT list the same columns, so adding a field means editing those strings
 * together.
 */
package it.pelralix.core.persistence;

public class CandyMWQueries {
	
	/**
	 * The k-th column pairs with the k-th token in VALUES, so keep both lists in the same order
	 * when adding a column; acc_brand is the last of seven.
	 */
	public static final String INSERT_ACCESSORY_QUERY = "INSERT INTO mw_accessories "+
			"(acc_id_string , acc_id , acc_title, acc_description , acc_locale, acc_position, acc_brand)"+
			" VALUES "+
			"(:acc_id_string: , :acc_id: , :acc_title:, :acc_description: , :acc_locale:, :acc_position:, :acc_brand:);";
	
	/**
	 * acc_position is INTEGER, so the ORDER BY in the read sorts numerically, e.g. 2 before 10. A
	 * plain CREATE TABLE fails if mw_accessories already exists, so it must run only where the
	 * table is absent.
	 */
	public static final String CREATE_ACCESSORY_TABLE_QUERY = "CREATE TABLE mw_accessories ( acc_id_string Varchar (50), acc_id Varchar (50), acc_title Varchar (255), acc_description TEXT, acc_locale Varchar (10), acc_position INTEGER, acc_brand INTEGER );";
	/**
	 * Returns only rows whose acc_locale equals the bound :acc_locale: value, in acc_position
	 * order; acc_brand is not among the selected columns.
	 */
	public static final String READ_ALL_ACCESSORIES_QUERY = "SELECT acc_id_string , acc_id , acc_title, acc_description , acc_locale, acc_position FROM mw_accessories WHERE acc_locale = :acc_locale: ORDER BY acc_position";
	/**
	 * With no WHERE clause, every accessory row for every locale is removed.
	 */
	public static final String DELETE_ACCESSORY = "DELETE FROM mw_accessories";
	
	
	/**
	 * Ten columns are matched positionally with ten tokens, ending with recipe_keys.
	 */
	public static final String INSERT_COOKING_QUERY = "INSERT INTO mw_cooking (cooking_id_string, cooking_id, cooking_title, cooking_description, cooking_watt, cooking_minutes, cooking_extra_info, cooking_locale, cooking_position, recipe_keys) VALUES (:cooking_id_string:, :cooking_id:, :cooking_title:, :cooking_description:, :cooking_watt:, :cooking_minutes:, :cooking_extra_info:, :cooking_locale:, :cooking_position:, :recipe_keys:);";
	
	/**
	 * Watt and minutes are Varchar, so any comparison or sort on them is textual, e.g. "90" sorts
	 * after "100"; only cooking_position is numeric.
	 */
	public static final String CREATE_COOKING_QUERY = "CREATE TABLE mw_cooking (cooking_id_string Varchar(50), cooking_id Varchar(50), cooking_title  Varchar(255), cooking_description TEXT, cooking_watt  Varchar(50), cooking_minutes  Varchar(50), cooking_extra_info  TEXT, cooking_locale  Varchar(10), cooking_position INTEGER, recipe_keys TEXT);";
	/**
	 * Unlike the accessory read, this returns every stored column, including cooking_locale.
	 */
	public static final String READ_ALL_COOKINGS_QUERY = "SELECT cooking_id_string, cooking_id, cooking_title, cooking_description, cooking_watt, cooking_minutes, cooking_extra_info, cooking_locale, cooking_position, recipe_keys FROM mw_cooking WHERE cooking_locale = :cooking_locale: ORDER BY cooking_position"; 
	public static final String DELETE_COOKINGS = "DELETE FROM mw_cooking";


	
	/**
	 * The table has no locale or position column, so its rows are shared across locales.
	 */
	public static final String INSERT_MAP_QUERY ="INSERT INTO mw_map (map_id_string, map_id) VALUES (:map_id_string:, :map_id:)";

	public static final String CREATE_MAP_QUERY = "CREATE TABLE mw_map (map_id_string Varchar(50), map_id Varchar(50));";
	/**
	 * With no ORDER BY, rows come back in whatever order SQLite returns, so callers must not rely
	 * on it.
	 */
	public static final String READ_ALL_MAP_QUERY = "SELECT map_id_string, map_id FROM mw_map"; 
	public static final String DELETE_MAPS = "DELETE FROM mw_map";
	
	
	public static final String INSERT_OOB_QUERY = "INSERT INTO mw_oob (oob_id_string ,   oob_id ,   oob_title ,  oob_description ,  oob_locale,  oob_position) VALUES ( :oob_id_string:,   :oob_id: ,   :oob_title: ,  :oob_description: ,  :oob_locale:,  :oob_position:);";
	
	public static final String CREATE_OOB_QUERY = "CREATE TABLE mw_oob ( oob_id_string Varchar(50),  oob_id Varchar(50),  oob_title Varchar(255),  oob_description TEXT,  oob_locale Varchar(10),  oob_position Integer);";
	public static final String READ_ALL_OOBS_QUERY = "SELECT oob_id_string, oob_id,  oob_title, oob_description, oob_locale, oob_position FROM mw_oob WHERE oob_locale = :oob_locale: ORDER BY oob_position"; 
	public static final String DELETE_OOBS = "DELETE FROM mw_oob";

	
	/**
	 * The numeric-style id column comes before the string id here, the reverse of the other
	 * tables, and the VALUES tokens follow that same order.
	 */
	public static final String INSERT_RECIPE_QUERY = "INSERT INTO mw_recipe ( recipe_id , recipe_id_string , recipe_title , recipe_category , recipe_tags , recipe_quantity , recipe_minutes , recipe_cooking , recipe_ingredients , recipe_position, recipe_locale  ) VALUES  (  :recipe_id: , :recipe_id_string: , :recipe_title: , :recipe_category: , :recipe_tags: , :recipe_quantity: , :recipe_minutes: , :recipe_cooking: , :recipe_ingredients: , :recipe_position:, :recipe_locale:  )";
	
	/**
	 * recipe_id_string allows 100 characters, twice the other string ids, and recipe_position is
	 * the only numeric column.
	 */
	public static final String CREATE_RECIPE_TABLE_QUERY = "CREATE TABLE mw_recipe ( recipe_id Varchar(50), recipe_id_string Varchar(100), recipe_title Varchar(255), recipe_category Varchar(255), recipe_tags TEXT, recipe_quantity Varchar(50), recipe_minutes Varchar(50), recipe_cooking Varchar(50), recipe_ingredients TEXT, recipe_position INTEGER, recipe_locale Varchar(10) );";
	public static final String READ_ALL_RECIPES_QUERY = "SELECT recipe_id , recipe_id_string , recipe_title , recipe_category , recipe_tags , recipe_quantity , recipe_minutes , recipe_cooking , recipe_ingredients , recipe_position, recipe_locale FROM mw_recipe WHERE recipe_locale = :recipe_locale: ORDER BY recipe_position";
	/**
	 * Base for a query built by concatenation. Appending READ_ALL_RECIPES_QUERY_CATEGORY_PARAM and
	 * then READ_ALL_RECIPES_QUERY_ORDER_PARAM adds a category filter and position order. Appending
	 * only the order fragment gives the same filter and order as READ_ALL_RECIPES_QUERY. The
	 * trailing space keeps the joined keywords apart.
	 */
	public static final String READ_ALL_RECIPES_QUERY_BU = "SELECT recipe_id , recipe_id_string , recipe_title , recipe_category , recipe_tags , recipe_quantity , recipe_minutes , recipe_cooking , recipe_ingredients , recipe_position, recipe_locale FROM mw_recipe WHERE recipe_locale = :recipe_locale: ";
	/**
	 * Must be the last fragment, since it ends the statement with a semicolon.
	 */
	public static final String READ_ALL_RECIPES_QUERY_ORDER_PARAM = " ORDER BY recipe_position; ";
	/**
	 * The leading space and AND make it valid only right after the locale condition and before the
	 * order fragment.
	 */
	public static final String READ_ALL_RECIPES_QUERY_CATEGORY_PARAM = " AND recipe_category = :recipe_category: ";
	public static final String DELETE_RECIPES = "DELETE FROM mw_recipe";
	
	
	public static final String INSERT_RECIPE_STEP_QUERY = "INSERT INTO mw_recipe_step (    step_recipe_id, step_id, step_description, step_position, step_watt, step_minutes) VALUES (:step_recipe_id:, :step_id:, :step_description:, :step_position:, :step_watt:, :step_minutes: );";
	
	public static final String CREATE_RECIPE_STEP_TABLE_QUERY = "CREATE TABLE mw_recipe_step ( step_recipe_id Varchar(50), step_id Varchar(50), step_description TEXT, step_position INTEGER, step_watt Varchar(50), step_minutes Varchar(50) );";
	/**
	 * Steps are filtered by step_recipe_id alone, with no locale condition, and come back in
	 * step_position order.
	 */
	public static final String READ_ALL_RECIPE_STEPS_QUERY = "SELECT step_recipe_id, step_id, step_description, step_position, step_watt, step_minutes FROM mw_recipe_step WHERE step_recipe_id = :step_recipe_id: ORDER BY step_position";
	/**
	 * Clears the steps of every recipe; it does not depend on DELETE_RECIPES having run.
	 */
	public static final String DELETE_RECIPES_STEPS = "DELETE FROM mw_recipe_step";
	
	
	public static final String INSERT_TIP_QUERY = "INSERT INTO mw_tip (tip_id_string , tip_id , tip_title, tip_description , tip_locale, tip_position) VALUES (:tip_id_string: , :tip_id: , :tip_title:, :tip_description: , :tip_locale:, :tip_position:);";
	
	public static final String CREATE_TIP_TABLE_QUERY = "CREATE TABLE mw_tip ( tip_id_string Varchar (50), tip_id Varchar (50), tip_title Varchar (255), tip_description TEXT, tip_locale Varchar (10), tip_position INTEGER );";
	/**
	 * Same locale filter and numeric position order as the accessory read.
	 */
	public static final String READ_ALL_TIPS_QUERY = "SELECT tip_id_string , tip_id , tip_title, tip_description , tip_locale, tip_position FROM mw_tip WHERE tip_locale = :tip_locale: ORDER BY tip_position";
	public static final String DELETE_TIPS = "DELETE FROM mw_tip";

}
