/*
 * Dumps a whole database table to the error log for debugging. debugTable schedules a one-shot
 * timer task 100 ms later, which runs SELECT * through the inherited database access. The task
 * logs the column count, a header of column names and one line per row, with fields joined by " |
 * ". It then frees the cursor.
 */
package it.pelralix.core.classes.utilities;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import it.pelralix.core.persistence.DatabaseAccess;
import it.pelralix.core.persistence.Persistence;

import java.util.Timer;
import java.util.TimerTask;

public class DatabaseDebug extends Persistence {



    /**
     * Runs on the timer's own thread after 100 ms. Cancelling in finally stops that thread after
     * the single run, even if the printout throws.
     */
    static public void debugTable(final String table,final Context ctx){
        final Timer printoutTimer = new Timer();
        printoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    printoutTable(table,ctx);
                } finally {
                    printoutTimer.cancel();
                }
            }
        }, 100);
    }

    static private void printoutTable(String table,Context ctx) {
        Cursor cursor = getDatabaseAccess(ctx).executeSelect("SELECT * FROM "+table,null);
        int colNum=0;
        if(cursor!=null){
            colNum = cursor.getColumnCount();
        }
        // A null cursor or a result with no columns logs an error and returns, but the cursor is
        // still handed to clearCursor.
        if(colNum<=0){
            Log.e("DatabaseDebug","EE | table "+table+" could not find cols num");
            DatabaseAccess.clearCursor(cursor);
            return;
        }

        else{
            try {
                Log.e("DatabaseDebug","II | table "+table+" has "+colNum+" cols ");
                Log.e("DatabaseDebug","\n----------------------------------------------------");
                Log.e("DatabaseDebug",getColNames(cursor,colNum));
                Log.e("DatabaseDebug","----------------------------------------------------\n");
                while(cursor.moveToNext()){
                    Log.e("DatabaseDebug",getRowContent(cursor,colNum));
                }
            } finally {
                DatabaseAccess.clearCursor(cursor);
            }
        }
    }

    static private String getColNames(Cursor cursor, int colNum) {
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<colNum;i++){
            String name = cursor.getColumnName(i);
            sb.append(name);
            // A separator goes only between fields, so three columns give "a | b | c".
            if(i<(colNum-1)){
                sb.append(" | ");
            }
        }
        return sb.toString();
    }

    /**
     * An SQL NULL makes getString return null, which StringBuilder appends as the text "null".
     */
    static private String getRowContent(Cursor cursor, int colNum) {
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<colNum;i++){
            sb.append(cursor.getString(i));
            if(i<(colNum-1)){
                sb.append(" | ");
            }
        }
        return sb.toString();
    }

}
