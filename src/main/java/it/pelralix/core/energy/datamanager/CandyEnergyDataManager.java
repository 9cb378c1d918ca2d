/*
 * Keeps one shared manager for energy data, exposing percentage energy levels in steps of 25 and a
 * map of energy blocks grouped by string key. loadEnergyDataDefinition reads the blocks from
 * Persistence on a background task and stores the result of parseData in energyDefinitions.
 */
package it.pelralix.core.energy.datamanager;

import android.content.Context;
import android.os.AsyncTask;

import it.pelralix.core.models.common.CandyEnergyBlock;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Candy energy library
 * data manager for energy definitions
 */

public class CandyEnergyDataManager {

    public static final int DISHWASHER_ECONOMIC_THRESHOLD_TIME = 26;
    /**
     * The washer threshold is defined as the dishwasher one, so changing 26 changes both.
     */
    public static final int WASHER_ECONOMIC_THRESHOLD_TIME = DISHWASHER_ECONOMIC_THRESHOLD_TIME;

    public static final int CANDY_ENERGY_LEVEL_0 = 0;
    public static final int CANDY_ENERGY_LEVEL_25 = 25;
    public static final int CANDY_ENERGY_LEVEL_50 = 50;
    public static final int CANDY_ENERGY_LEVEL_75 = 75;
    public static final int CANDY_ENERGY_LEVEL_100 = 100;

    /**
     * Non-null only while a load is running; onPostExecute clears it when the task ends.
     */
    private AsyncTask<Void, Void, Void> definitionLoader;
    private Context ctx = null;
    private static CandyEnergyDataManager instance = null;

    private HashMap<String, ArrayList<CandyEnergyBlock>> energyDefinitions = null;

    private CandyEnergyDataManager(Context context) {
        ctx = context;
    }

    /**
     * The first caller's context is kept for the life of the instance; contexts passed on later
     * calls are ignored.
     */
    public static CandyEnergyDataManager getInstance(Context context) {
        if (instance == null)
            instance = new CandyEnergyDataManager(context);

        return instance;
    }

    public void add(CandyEnergyBlock energyBlock) {

    }

    private void loadEnergyDataDefinition() {
        definitionLoader = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ArrayList<CandyEnergyBlock> list = Persistence.loadEnergyDefintions(ctx);
                // This assignment happens on the background thread, not the main thread.
                energyDefinitions = parseData(list);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                definitionLoader = null;
            }
        }.execute();
    }

    private HashMap<String, ArrayList<CandyEnergyBlock>> parseData(ArrayList<CandyEnergyBlock> list) {
        return null;
    }

    /**
     * Maps exactly the five level constants to labels, for example 50 gives "50%"; any other value
     * such as 30 gives null.
     */
    public static String debugEnergy(int l) {
        switch (l) {
            case CANDY_ENERGY_LEVEL_0:
                return "0%";
            case CANDY_ENERGY_LEVEL_25:
                return "25%";
            case CANDY_ENERGY_LEVEL_50:
                return "50%";
            case CANDY_ENERGY_LEVEL_75:
                return "75%";
            case CANDY_ENERGY_LEVEL_100:
                return "100%";
            default:
                return null;
        }
    }
}
