/*
 * Answers oven "à la carte" questions from a read-only SQLite file that ships in the app's assets
 * and is copied to the database folder on first use. Each public static helper builds its own
 * instance, calls open(), runs one SELECT on the ovchoices table through executeSelect, reads the
 * cursor, and closes both the cursor and the instance before it returns. Raw recipe names from the
 * table are matched against one of two hard-coded tables, chosen by CandyApplication.isRosieres. A
 * match gives a {database name, string key} pair; food types and units get keys the same way. The
 * inner helper copies the file only when opening it read-only fails.
 */
package it.pelralix.core.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.classes.RecipesAdapter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CandyOvenALaCarteAccess {

	/**
	 * DATABASE_VERSION is a compile-time constant, so it is inlined here despite being declared
	 * after this line, and DB_NAME comes out as "ovenchoices_3.sqlite". The same name is used both
	 * for the asset and for the copied file. Raising the version therefore makes checkDataBase
	 * miss the old file, and a fresh copy is made.
	 */
	private static final String DB_NAME = "ovenchoices_" + CandyOvenALaCarteAccess.DATABASE_VERSION + ".sqlite";
	public static final String DATABASE_VERSION = "3";
	/**
	 * Static and shared by all instances; each constructor overwrites it with the app's database
	 * directory plus a trailing slash, and DbHelper prefixes it to DB_NAME.
	 */
	private static String DB_PATH;
	Context ctx;
	/**
	 * Stays null until DbHelper.open() fills it, so executeSelect works only after open().
	 */
	SQLiteDatabase database;

    public CandyOvenALaCarteAccess(Context context) {
		this.ctx = context;
		DB_PATH = ctx.getDatabasePath(DB_NAME).getParent() + "/";
		// Version 1 is passed only to satisfy SQLiteOpenHelper; the helper's onCreate and
		// onUpgrade are empty, so schema changes come from replacing the asset file.
		mDbHelper = new DbHelper(ctx, DB_NAME, 1);
	}

	DbHelper mDbHelper;

	/**
	 * Copies the asset if needed and then opens the read-only handle; must precede executeSelect.
	 */
	public void open() {
		mDbHelper.open();
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Runs the query on this instance's handle; bindings may be null when the query text has no
	 * placeholders, as in getRecipeWithId and getSupportedFood.
	 */
	public Cursor executeSelect(String query, Map<String, String> bindings) {
		// Placeholders are replaced by DatabaseAccess.prepareQuery before the query reaches
		// SQLite. rawQuery gets the values as selection args.
		return DatabaseAccess.rawQuery(this.database, query, bindings);
	}

	// Doubles single quotes so a value can be embedded in a quoted SQL literal
	private static String escapeQuotes(String value) {
		// Null passes through unchanged.
		if (value == null)
			return null;
		return value.replace("'", "''");
	}

	public static String getRecipeWithId(String id, Context ctx) {
		String recipe = null;
		CandyOvenALaCarteAccess ca = new CandyOvenALaCarteAccess(ctx);
		ca.open();

		// The id is put inside a quoted literal; for example the id a'b becomes 'a''b'. A null id
		// is concatenated as the text null.
		Cursor c = ca.executeSelect("SELECT in_recipe FROM ovchoices WHERE id = '" + escapeQuotes(id) + "' ORDER BY out_step", null);
		// Only the first row in out_step order is read; with no matching row the method returns
		// null.
		if (c.moveToNext())
			recipe = c.getString(0);
		c.close();
		ca.close();

		return recipe;
	}

	/**
	 * Turns a raw database recipe name into its display name. The string key at index 1 of the
	 * table pair goes to RecipesAdapter.localizedRecipeName.
	 */
	public static String localizeRecipe(String recipe, Context ctx) {
		String[] red = CandyOvenALaCarteAccess.getLocalizableRecipe(recipe, ctx);
		// A name missing from the active table gives null, so the caller gets an empty string
		// instead.
		if (red != null && red.length > 1)
			return RecipesAdapter.localizedRecipeName(red[1], ctx);
		return "";
	}

	/**
	 * Lists each distinct in_foodtype value as a map with keys id, string and img, in the order
	 * the cursor returns them.
	 */
	public static ArrayList<HashMap<String, String>> getSupportedFood(Context ctx) {
		CandyOvenALaCarteAccess ca = new CandyOvenALaCarteAccess(ctx);
		ca.open();
		Cursor c = ca.executeSelect("SELECT DISTINCT in_foodtype FROM ovchoices", null);

		ArrayList<HashMap<String, String>> toRet = new ArrayList<HashMap<String, String>>();

		while (c.moveToNext()) {
			// getHashmap knows five food types; any other value adds a null entry to the list.
			HashMap<String, String> hm = getHashmap(c.getString(0));
			toRet.add(hm);
		}
		c.close();
		ca.close();
		return toRet;
	}

	/**
	 * Maps a raw food type to its string key and icon name; for example "fish" gives id fish,
	 * string OV_ALC_FISH and img oven_icon_fish.
	 */
	private static HashMap<String, String> getHashmap(String input) {
		if (input.equals("first_course"))
			return newHashmap("first_course", "OV_ALC_FIRST_COURSE", "oven_icon_chicken");
		if (input.equals("vegetables"))
			return newHashmap("vegetables", "OV_ALC_VEGETABLES", "oven_icon_vegetable");
		if (input.equals("meat_and_main_course"))
			return newHashmap("meat_and_main_course", "OV_ALC_MEAT_MAIN_COURSE", "oven_icon_filetmeat");
		if (input.equals("bread_and_cakes"))
			return newHashmap("bread_and_cakes", "OV_ALC_BREAD_CAKES", "oven_icon_bread");
		if (input.equals("fish"))
			return newHashmap("fish", "OV_ALC_FISH", "oven_icon_fish");

		return null;
	}

	/**
	 * Builds the three-key map that getSupportedFood puts into its result list.
	 */
	private static HashMap<String, String> newHashmap(String id, String string, String img) {
		HashMap<String, String> toRet = new HashMap<String, String>();
		toRet.put("id", id);
		toRet.put("string", string);
		toRet.put("img", img);
		return toRet;
	}

	/**
	 * Returns one {raw name, string key} pair per distinct recipe of the given food type. The
	 * :foodtype: placeholder is filled from the bindings map.
	 */
	public static ArrayList<String[]> getSupportedRecipesForFood(String foodId, Context toStart) {
		CandyOvenALaCarteAccess accessForRecipe = new CandyOvenALaCarteAccess(toStart);
		accessForRecipe.open();

		HashMap<String, String> foodTypeBindings = new HashMap<String, String>();
		foodTypeBindings.put(":foodtype:", foodId);

		Cursor recipes = accessForRecipe.executeSelect("SELECT DISTINCT in_recipe FROM ovchoices WHERE in_foodtype = :foodtype:", foodTypeBindings);

		ArrayList<String[]> toRet = new ArrayList<String[]>();
		while (recipes.moveToNext()) {
			// With the default country TR, a name such as "Carré di maiale" fails the contains
			// check and is not added; any other country keeps every row.
			String x = recipes.getString(0);

			// Turkish locale gets no pork recipes
			if (!(isTurkish()) || !x.contains("maiale")) {
				// Names found in neither table come back as null and are still added, so the list
				// can hold null entries.
				String[] localz = CandyOvenALaCarteAccess.getLocalizableRecipe(x, toStart);
				toRet.add(localz);
			}
		}
		recipes.close();
		accessForRecipe.close();
		return toRet;
	}

	/**
	 * Compares only the default locale's country code, ignoring case, so the language setting has
	 * no effect.
	 */
	private static boolean isTurkish() {
		String country = Locale.getDefault().getCountry();
		if (country.equalsIgnoreCase("tr"))
			return true;
		else
			return false;
	}

	/**
	 * Picks the French-named table when CandyApplication.isRosieres returns true, otherwise the
	 * Italian-named one. Both return {raw name, string key} or null.
	 */
	private static String[] getLocalizableRecipe(String x, Context ctx) {
		if (CandyApplication.isRosieres(ctx))
			return getLocalizableRecipeRosieres(x, ctx);
		else
			return getLocalizableRecipePelraLix(x, ctx);
	}

	private static String[] getLocalizableRecipeRosieres(String x, Context ctx) {
		// Each entry is {exact name stored in in_recipe, string key}. "Clafoutis aux cerises"
		// appears twice with the same key, and the loop below returns the first.
		String[][] availableRecInDb = { { "Lasagne", "OV_ALC_LASAGNA" }, { "Pommes de terre au four", "OV_ALC_BAKED_POTATOES" }, { "Tarte aux pommes", "OV_ALC_APPLE_PIE" }, { "Dorade en croûte", "OV_ALC_SEA_BREAM_WITH_CRUST" }, { "Carré de porc rôti", "OV_ALC_PORK_LOIN" }, { "Légumes au four", "OV_ALC_BAKED_VEGETABLES" }, { "Omelette de légumes au four", "OV_ALC_BAKED_VEGETABLE_OMELETTE" }, { "Crumble aux pommes", "OV_ALC_APPLE_CRUMBLE" }, { "Filets de morue", "OV_ALC_COD_FILLETS" }, { "Mousse meringuée au chocolat", "OV_ALC_CHOCOLATE_MERINGUE_FOAM" }, { "Lieu-dit des 3 fenouilles", "OV_ALC_LOCALITY_3_FENOUILLES" }, { "Clafoutis aux cerises", "OV_ALC_CHERRY_CLAFOUTIS" }, { "Dos de turbot encroute d'épices", "OV_ALC_BACK_CRUSTED_TURBOT_SPICES" }, { "Truffes feuilletées et pommes anna", "OV_ALC_TRUFFLES_PASTRzY_AND_ANNA_POTATOES" }, { "Tuiles de caramel à ladragée rose", "OV_ALC_CARAMEL_TILES_PINK_LADRAGÉE" }, { "Crumble de fraises au sablé breton", "OV_ALC_CRUMBLE_STRAWBERRY_SHORTBREAD" }, { "Riz aux petits légumes de Printemps", "OV_ALC_RICE_WITH_VEGETABLES_SPRING" }, { "Quiche lorraine", "OV_ALC_QUICHE_LORRAINE" }, { "Quiche aux brocolis", "OV_ALC_BROCCOLI_QUICHE" }, { "Tarte aux poireaux", "OV_ALC_LEEK_PIE" }, { "Feuilletés aux champignons des bois", "OV_ALC_PUFF_PASTRY_WITH_MUSHROOMS" }, { "Feuilletés", "OV_ALC_PUFF" }, { "Friands", "OV_ALC_FOND" }, { "Cake aux olives vertes", "OV_ALC_CAKE_WITH_GREEN_OLIVES" }, { "Cake au jambon et aux noix", "OV_ALC_CAKE_WITH_HAM_AND_WALNUTS" }, { "Pizza au jambon et aux œufs", "OV_ALC_PIZZA_WITH_HAM_AND_EGGS" }, { "Pizza Milanaise", "OV_ALC_PIZZA_MILANESE" }, { "Soufflé du Barry", "OV_ALC_BLOWN_FROM_BARRY" }, { "Soufflé au Crabe", "OV_ALC_CRAB_SOUFFLÉ" }, { "Pissaladière", "OV_ALC_PISSALADIÈRE" }, { "Flan à la moutarde et aux herbes", "OV_ALC_FLAN_WITH_MUSTARD_AND_HERBS" }, { "Pomme au four au chèvre", "OV_ALC_BAKED_APPLE_WITH_GOAT" }, { "Camembert au four", "OV_ALC_BAKED_CAMEMBERT" }, { "Filets de dorade aux olives", "OV_ALC_FILLETS_OF_SEA_BREAM_WITH_OLIVES" }, { "Turbot au Sancerre", "OV_ALC_TURBOT_SANCERRE" }, { "Filet de Merlan", "OV_ALC_FILLET_OF_WHITING" }, { "Filet de Lieu", "OV_ALC_PLACE_FILLET" }, { "Gigot de lotte rôti à l'ail", "OV_ALC_LAMB_ROAST_MONKFISH_WITH_GARLIC" }, { "Fruits de mer en papillottes", "OV_ALC_SEAFOOD_PAPILLOTTES" }, { "Dorade en papillote", "OV_ALC_BREAM_EN_PAPILLOTE" }, { "Terrine de dorade", "OV_ALC_TERRINE_OF_SEA_BREAM" }, { "Rougets au four à la niçoise", "OV_ALC_MULLET_IN_THE_OVEN_AT_THE_NICE" }, { "Petits rôtis de merlu en habit de courgette et à l'ail", "OV_ALC_SMALL_ROAST_HAKE_COAT_ZUCCHINI_AND_GARLIC" }, { "Saumon rôt aux pousses d'épinards", "OV_ALC_ROAST_SALMON_WITH_BABY_SPINACH" }, { "Gigot d'agneau rôti", "OV_ALC_LEG_OF_LAMB_ROAST" }, { "Filet de porc aux herbes", "OV_ALC_PORK_FILLET_WITH_HERBS" }, { "Rôti de bœuf aux carottes", "OV_ALC_ROAST_BEEF_WITH_CARROTS" }, { "Rôti de porc", "OV_ALC_ROAST_PORK" }, { "Rôti de veau", "OV_ALC_ROAST_VEAL" }, { "Canard aux pommes", "OV_ALC_DUCK_WITH_APPLES" }, { "Poulet aux 40 gousses d'ail", "OV_ALC_CHICKEN_WITH_40_CLOVES_OF_GARLIC" }, { "Poulet rôti aux beurre de noix", "OV_ALC_ROASTED_CHICKEN_WITH_WALNUT_BUTTER" }, { "Cailles farcies sur canapés de pommes", "OV_ALC_STUFFED_QUAIL_ON_APPLE_CANAPÉS" }, { "Volaille rôtie", "OV_ALC_ROASTED_POULTRY" },  { "Grande Volaille", "OV_ALC_LARGE_POULTRY" },{ "Faisan", "OV_ALC_PHEASANT" }, { "Sanglier", "OV_ALC_BOAR" }, { "Chevreuil", "OV_ALC_ROE" }, { "Pièce normale", "OV_ALC_NORMAL_PART" }, { "Pièce épaisse", "OV_ALC_THICK_PIECE" }, { "Brochette de bœuf", "OV_ALC_SKEWERED_BEEF" }, { "Parmentier de patate douce au confit de canard", "OV_ALC_PIE_SWEET_POTATO_CONFIT_DUCK" }, { "Roulé de bœuf farçi et tomates cerices", "OV_ALC_STUFFED_ROLLED_BEEF_AND_TOMATO_CHERRY_PIT" }, { "Tian de légumes (Tomates et d'aubergines,…)", "OV_ALC_TIAN_OF_VEGETABLES" }, { "Légumes de saison farcis", "OV_ALC_STUFFED_VEGETABLES_IN_SEASON" }, { "Gratin de chou-fleur", "OV_ALC_CAULIFLOWER_GRATIN" }, { "Gratin de légumes parfumés", "OV_ALC_GRATIN_FLAVORED_VEGETABLES" }, { "Tomates farcies", "OV_ALC_STUFFED_TOMATOES" }, { "Oignons au four farçis", "OV_ALC_ONIONS_OVEN_FARÇIS" }, { "Aubergines farçies", "OV_ALC_STUFFED_EGGPLANT" }, { "Gâteau marbré", "OV_ALC_MARBLE_CAKE" }, { "Clafoutis aux cerises", "OV_ALC_CHERRY_CLAFOUTIS" }, { "Crème brûlée au miel de châtaigner", "OV_ALC_CRÈME_BRÛLÉE_WITH_CHESTNUT_HONEY" }, { "Gâteau moelleux aux pommes et aux amandes", "OV_ALC_SWEET_APPLE_CAKE_WITH_ALMONDS" }, { "Fondant au chocolat", "OV_ALC_CHOCOLATE_FONDANT" }, { "Petits soufflés au chocolat", "OV_ALC_SMALL_CHOCOLATE_SOUFFLÉS" }, { "Galette des Rois", "OV_ALC_GALETTE_DES_ROIS" }, { "Cookies", "OV_ALC_COOKIES" }, { "Biscuits aux abricots", "OV_ALC_APRICOT_COOKIES" }, { "Brioches à têtes", "OV_ALC_HEAD_ROLLS" }, { "Brownies aux noix", "OV_ALC_NUT_BROWNIES" }, { "Cake", "OV_ALC_CAKE" }, { "Crème caramel", "OV_ALC_CARAMEL_CREAM" }, { "Flan aux prunes", "OV_ALC_FLAN_PLUM" }, { "Gâteau basque", "OV_ALC_BASQUE_CAKE" }, { "Quatre Quarts", "OV_ALC_FOUR_QUARTERS" }, { "Soufflé à la liqueur", "OV_ALC_BLOWN_LIQUOR" }, { "Tarte garnie", "OV_ALC_PIE_GARNISHED" }, { "Viennoiseries", "OV_ALC_PASTRIES" }, { "Brioche", "OV_ALC_BRIOCHE" }, { "Petits pains aux olives", "OV_ALC_ROLLS_WITH_OLIVES" }, { "Pain d'épices", "OV_ALC_GINGERBREAD" }, { "Pain de campagne", "OV_ALC_COUNTRY_BREAD" }, { "Financier au thé vert", "OV_ALC_FINANCIAL_GREEN_TEA" }, { "Gateau moelleux aux fruits rouges", "OV_ALC_SOFT_CAKE_WITH_BERRIES" }, { "Tarte fines aux pommes", "OV_ALC_TARTE_FINE_WITH_APPLES" }, { "Tarte meringuée au chocolat noir et éclats de sel", "OV_ALC_MERINGUE_TART_WITH_DARK_CHOCOLATE_AND_SALT_FLAKES" }

		};

		// Linear search with exact, case-sensitive equals; a name differing by an accent or a
		// space is not found.
		for (int i = 0; i < availableRecInDb.length; i++) {
			String[] ss = availableRecInDb[i];

			if (ss[0].equals(x)) {
				return ss;
			}
		}
		return null;
	}

	private static String[] getLocalizableRecipePelraLix(String x, Context ctx) {
		// Same shape as the other table. Several Italian names contain "maiale", which the Turkish
		// filter in getSupportedRecipesForFood relies on.
		String[][] availableRecInDb = { { "Lasagne", "OV_ALC_LASAGNA" }, { "Patate al forno", "OV_ALC_BAKED_POTATOES" }, { "Polpettone", "OV_ALC_MEAT_LOAF" }, { "Torta di mele", "OV_ALC_APPLE_PIE" }, { "Arrosto al forno", "OV_ALC_ROAST" }, { "Orata in crosta", "OV_ALC_SEA_BREAM_WITH_CRUST" }, { "Carré di maiale", "OV_ALC_PORK_LOIN" }, { "Verdure al forno", "OV_ALC_BAKED_VEGETABLES" }, { "Sformato di verdure", "OV_ALC_VEGETABLE_QUICHE" }, { "Frittata di verdure al forno", "OV_ALC_BAKED_VEGETABLE_OMELETTE" }, { "Pollo al forno", "OV_ALC_BAKED_CHICKEN" }, { "Roast-beef", "OV_ALC_ROAST_BEEF" }, { "Crostata", "OV_ALC_FRUIT_TART" }, { "Pizza", "OV_ALC_PIZZA" }, { "Torta salata", "OV_ALC_PIE" }, { "Crumble di mele", "OV_ALC_APPLE_CRUMBLE" }, { "Melanzane alla parmigiana", "OV_ALC_PARMIGIANA_AUBERGINES" }, { "Costine alla salsa bbq", "OV_ALC_BBQ_RIBS" }, { "Filetti di merluzzo", "OV_ALC_COD_FILLET" }, { "Crumble di fragole", "OV_ALC_STRAWBERRY_CRUMBLE" }, { "Quiche lorraine", "OV_ALC_QUICHE_LORRAINE" }, { "Soufflé", "OV_ALC_SOUFFLE" }, { "Filetti di orata", "OV_ALC_SEA_BREAM_FILLET" }, { "Rombo", "OV_ALC_TURBOT" }, { "Filetto di nasello", "OV_ALC_HAKE_FILLET" }, { "Filet di merluzzo", "OV_ALC_COD_FILET" }, { "Coda di rospo arrosto", "OV_ALC_ROASTED_MONKFISH" }, { "Fruits de mer en papillottes", "OV_ALC_FRUITS_DE_MER_EN_PAPILLOTTES" }, { "Orata al cartoccio", "OV_ALC_BREAM_BAKED_IN_FOIL" }, { "Coscia d'agnello arrosto", "OV_ALC_ROAST_LEG_OF_LAMB" }, { "Filetto di maiale", "OV_ALC_PORK_FILLET" }, { "Arrosto di manzo", "OV_ALC_BEEF_ROAST" }, { "Arrosto di maiale", "OV_ALC_PORK_ROAST" }, { "Arrosto di vitello", "OV_ALC_VEAL_ROAST" }, { "Anatra", "OV_ALC_DUCK" }, { "Pollame grande", "OV_ALC_BIG_CHICKEN" }, { "Fagiano", "OV_ALC_PHEASANT" }, { "Cinghiale", "OV_ALC_BOAR" }, { "Capriolo", "OV_ALC_ROE" }, { "Verdure ripiene di stagione", "OV_ALC_STUFFED_SEASONAL_VEGETABLES" }, { "Cavolfiori gratinati", "OV_ALC_CAULIFLOWER_AU_GRATIN" }, { "Pomodori ripieni", "OV_ALC_STUFFED_TOMATOES" }, { "Torta marmorizzata", "OV_ALC_MARBLE_CAKE" }, { "Crème brûlée", "OV_ALC_CREME_BRULEE" }, { "Cookies", "OV_ALC_COOKIES" }, { "Brownies", "OV_ALC_BROWNIES" }, { "Torta", "OV_ALC_CAKE" }, { "Flan", "OV_ALC_FLAN" }, { "Crème caramel", "OV_ALC_CREME_CARAMEL" }, { "Brioche", "OV_ALC_BRIOCHE" }

		};

		// First exact match wins; no match returns null.
		for (int i = 0; i < availableRecInDb.length; i++) {
			String[] ss = availableRecInDb[i];
			if (ss[0].equals(x)) {
				return ss;
			}
		}

		return null;
	}

	/**
	 * Returns the distinct (quantity, unit) pairs for one food type and recipe, each as {raw
	 * quantity, raw unit, unit string key}.
	 */
	public static ArrayList<String[]> getSupportedQuantityForFoodandRecipe(String foodId, String recipId, Context toStart) {
		CandyOvenALaCarteAccess accessForRecipe = new CandyOvenALaCarteAccess(toStart);
		accessForRecipe.open();
		HashMap<String, String> foodTypeBindings = new HashMap<String, String>();
		foodTypeBindings.put(":foodtype:", foodId);
		foodTypeBindings.put(":recipe:", recipId);
		// The fragments concatenate to "... WHERE in_foodtype = :foodtype: AND in_recipe ==
		// :recipe:"; SQLite accepts == as equality.
		Cursor qtUomPairsForFood = accessForRecipe.executeSelect("SELECT DISTINCT in_quantity, out_uom FROM ovchoices" + " WHERE" + " in_foodtype = :foodtype:" + " AND" + " in_recipe == :recipe:", foodTypeBindings);
		ArrayList<String[]> toRet = new ArrayList<String[]>();
		while (qtUomPairsForFood.moveToNext()) {
			String rawQt = qtUomPairsForFood.getString(0);
			String rawUom = qtUomPairsForFood.getString(1);
			// Only "people" and "kilograms" map to a pair; any other stored unit gets null here.
			String[] uomStrings = CandyOvenALaCarteAccess.getLocalizableMeasure(rawUom);
			toRet.add(new String[] { rawQt, uomStrings[0], uomStrings[1] });
		}
		qtUomPairsForFood.close();
		accessForRecipe.close();
		return toRet;
	}

	/**
	 * Maps a raw unit to {raw unit, string key}; for example "kilograms" gives {kilograms,
	 * OV_ALC_UOM_WEIGHT}.
	 */
	private static String[] getLocalizableMeasure(String input) {
		if (input.equals("people"))
			return new String[] { "people", "OV_ALC_UOM_PEOPLE" };
		if (input.equals("kilograms"))
			return new String[] { "kilograms", "OV_ALC_UOM_WEIGHT" };

		return null;
	}

	/**
	 * Finds the cooking steps for one food type, recipe and quantity. All three must match the
	 * stored text exactly, since the quantity is bound as a string.
	 */
	public static ArrayList<String[]> getSuggestedCommand(String foodtype, String recipe, String quantity, Context ctx) {
		CandyOvenALaCarteAccess accessForRecipe = new CandyOvenALaCarteAccess(ctx);
		accessForRecipe.open();
		HashMap<String, String> queryParams = new HashMap<String, String>();
		queryParams.put(":food:", foodtype);
		queryParams.put(":recipe:", recipe);
		queryParams.put(":quantity:", quantity);
		// ORDER BY out_step keeps the steps in cooking order. DISTINCT drops rows that repeat
		// program, temperature, time, id and step.
		Cursor reference = accessForRecipe.executeSelect("SELECT DISTINCT " + " out_program, out_temperature, out_time, id, out_step" + " FROM ovchoices where in_foodtype = :food:" + " AND in_recipe = :recipe:" + " AND in_quantity = :quantity:" + " ORDER BY out_step", queryParams);
		ArrayList<String[]> toRet = new ArrayList<String[]>();
		while (reference.moveToNext()) {
			// Each step becomes {program, temperature, time, id, step}, with the integer columns
			// turned into decimal text; for example id 12 becomes "12".
			toRet.add(new String[] { reference.getString(0), reference.getString(1), reference.getString(2), "" + reference.getInt(3), "" + (reference.getInt(4)) });
		}

		reference.close();
		accessForRecipe.close();
		return toRet;
	}

	/**
	 * Starts from one row id and returns every row that shares that row's recipe, food type and
	 * quantity. The result is the full step sequence, in the same shape as getSuggestedCommand.
	 */
	public static ArrayList<String[]> getALCSequenceWithId(String id, Context ctx) {
		CandyOvenALaCarteAccess accessForRecipe = new CandyOvenALaCarteAccess(ctx);
		accessForRecipe.open();

		String safeId = escapeQuotes(id);
		// Each subquery reads one column of the row with that id. A missing id makes the
		// subqueries yield NULL, the comparisons fail, and the list comes back empty.
		Cursor reference = accessForRecipe.executeSelect("SELECT out_program, out_temperature, out_time, id, out_step" + " FROM ovchoices WHERE" + " in_recipe = (SELECT in_recipe FROM ovchoices where id = '" + safeId + " ') " + " and in_foodtype = (SELECT in_foodtype FROM ovchoices where id = " + "'" + safeId + "') " + " and in_quantity= (SELECT in_quantity FROM ovchoices where id = " + "'" + safeId + "') " + " ORDER BY out_step", null);

		ArrayList<String[]> toRet = new ArrayList<String[]>();
		while (reference.moveToNext()) {
			toRet.add(new String[] { reference.getString(0), reference.getString(1), reference.getString(2), "" + reference.getInt(3), "" + (reference.getInt(4)) });
		}

		reference.close();
		accessForRecipe.close();
		return toRet;
	}

	/**
	 * Copies the bundled database from the assets on first use and opens it
	 * read-only.
	 */
	private class DbHelper extends SQLiteOpenHelper {

		/**
		 * A null CursorFactory means the default cursors are used.
		 */
		public DbHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		/**
		 * Open the readable database
		 */
		public SQLiteDatabase open() throws SQLException {
			// Same full path that copyDataBase writes and checkDataBase probes.
			String myPath = DB_PATH + DB_NAME;
			// Opening is lazy: the asset check and copy run only on the first call for this
			// instance, and later calls reuse the stored handle.
			if (CandyOvenALaCarteAccess.this.database == null) {
				this.createDataBase();
				// OPEN_READONLY means the copied file is never written through this handle.
				CandyOvenALaCarteAccess.this.database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
			}
			return CandyOvenALaCarteAccess.this.database;
		}

		@Override
		public synchronized void close() {
			// Closes the handle from open() first, then whatever handle SQLiteOpenHelper itself
			// opened, such as the one from getReadableDatabase in createDataBase.
			if (CandyOvenALaCarteAccess.this.database != null)
				CandyOvenALaCarteAccess.this.database.close();
			super.close();
		}

		/**
		 * Creates a empty database on the system and rewrites it with your own
		 * database.
		 * */
		public void createDataBase() {
			// The copy happens only when opening the existing file read-only fails. A file left by
			// an earlier run with the same DB_NAME is kept as it is.
			if (!this.checkDataBase()) {
				// By calling this method and empty database will be created
				// into the default system path
				// of your application so we are gonna be able to overwrite that
				// database with our database.
				this.getReadableDatabase();
				try {
					// Runs after getReadableDatabase has created the database directory and an
					// empty file, so the FileOutputStream target can be created.
					this.copyDataBase();
				} catch (IOException e) {
					Log.e(getClass().toString(), "Copying error");
					// The IOException becomes an Error, which catch blocks for Exception do not
					// stop, so a failed copy ends the calling thread unless something catches
					// Error.
					throw new Error("Error copying database!");
				}
			} else {
				// Database already exists
				Log.i(getClass().toString(), "Database already exists");
			}
		}

		/**
		 * Copies your database from your local assets-folder to the just
		 * created empty database in the system folder, from where it can be
		 * accessed and handled. This is done by transfering bytestream.
		 * */
		private void copyDataBase() throws IOException {
			// Open your local db as the input stream
			InputStream myInput = CandyOvenALaCarteAccess.this.ctx.getAssets().open(DB_NAME);
			// Path to the just created empty db
			String outFileName = DB_PATH + DB_NAME;
			// Open the empty db as the output stream
			OutputStream myOutput = new FileOutputStream(outFileName);
			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at the end of the asset, which ends the loop; each chunk of up to
			// 1024 bytes is written as read.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			// Close the streams
			myOutput.close();
			myInput.close();
		}

		@Override
		public void onCreate(SQLiteDatabase database) {}

		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {}

		/**
		 * Check if the database already exist to avoid re-copying the file each
		 * time you open the application.
		 * 
		 * @return true if it exists, false if it doesn't
		 */
		private boolean checkDataBase() {
			SQLiteDatabase checkDB = null;
			try {
				String myPath = DB_PATH + DB_NAME;
				// Android's SQLiteException extends android.database.SQLException, so a missing or
				// unreadable file lands in the catch below and leaves checkDB null.
				checkDB = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.OPEN_READONLY);
			} catch (SQLException e) {
				// database does't exist yet.
				Log.e(getClass().toString(), "Error while checking db");
			}
			// Close database
			if (checkDB != null) {
				checkDB.close();
			}
			// True only when the read-only open succeeded; the probe handle has already been
			// closed above.
			return checkDB != null ? true : false;
		}
	}
}
