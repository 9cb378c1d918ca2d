/*
 * Uncaught-exception handler that logs the throwable's stack trace, starts the given activity with
 * the trace as extras, then terminates the process.
 */
package it.pelralix.core.classes;

import android.content.Context;
import android.content.Intent;

import it.pelralix.core.classes.utilities.Utility;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CandyExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context myContext;
    private final Class<?> myActivityClass;

    public CandyExceptionHandler(Context context, Class<?> c) {
        myContext = context;
        myActivityClass = c;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        // Renders the trace into a string so it can be both logged and passed in the intent.
        exception.printStackTrace(printWriter);
        String stacktrace = result.toString();
        System.err.println(result);
        Utility.logMessage("[fatalcrash]",stacktrace,myContext);

        Intent intent = new Intent(myContext, myActivityClass);
        String s = result.toString();
        // Both extras carry the same text; "uncaughtException" only adds an "Exception is: "
        // prefix.
        intent.putExtra("uncaughtException", "Exception is: " + result.toString());
        intent.putExtra("stacktrace", s);
        myContext.startActivity(intent);

        // The kill follows the start request; System.exit runs only if killProcess returns.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }




}
