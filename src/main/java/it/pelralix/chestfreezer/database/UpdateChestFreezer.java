/*
 * Runs a chest freezer update off the main thread, opening the shared adapter around the write and
 * closing it afterwards so its open count stays balanced.
 */
package it.pelralix.chestfreezer.database;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import it.pelralix.chestfreezer.model.ChestFreezer;

import java.sql.SQLException;

public class UpdateChestFreezer extends AsyncTask<ChestFreezer,Void,Void>
{

    private static final String logTag = UpdateChestFreezer.class.getName();
    private DatabaseAdapter adapter;

    public UpdateChestFreezer(Context context)
    {
        adapter = DatabaseAdapter.getInstance(context);
    }

    @Override
    protected Void doInBackground(ChestFreezer... params)
    {
        // Only the first argument is used; any others are ignored.
        ChestFreezer chestFreezer = params[0];
        if(chestFreezer == null)
            return null;

        try
        {
            adapter.open();
            adapter.updateChestFreezer(chestFreezer );
            adapter.close();
        }
        catch(SQLException e)
        {
            // Open failures are logged and swallowed, so the caller gets no result back.
            Log.e(logTag, "Update failed");
        }

        return null;
    }
}
