/*
 * Parses a CSV of program download info into a static list shared by all callers, and answers name
 * lookups from it or from a JSON asset. The private constructor fills that list as a side effect.
 * getDownloadProgramInfos runs it only while the list is null or empty, so the first csvFileName
 * is used and later names are ignored. The String getByOuput filters the cached rows, while the
 * int getByOuput reads the asset afresh.
 */
package it.pelralix.core.nautilus.manager;

import android.content.Context;

import com.amazonaws.util.IOUtils;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.voicecontrol.classes.CSVUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NautilusDownloadProgramManager {

    /**
     * ProgramDownloadInfo is an inner class that needs an enclosing instance, so parsing happens
     * here; the instance itself is discarded and only the static list is kept.
     */
    private NautilusDownloadProgramManager(Context context, String csvFileName) {
        downloadProgramInfos = new LinkedList<ProgramDownloadInfo>();
        List<String[]> tmp = CSVUtils.readCVSLines(csvFileName, context);
        int i = 0;
        for (String[] cvsLine : tmp) {
            // remove header
            if (i == 0) {
                i++;
                continue;
            }
            ProgramDownloadInfo programDownloadInfo = new ProgramDownloadInfo(cvsLine);
            // Rows without exactly three fields keep a null outputCycle and are dropped.
            if (programDownloadInfo.isValid()) {
                downloadProgramInfos.add(programDownloadInfo);
            }
        }
    }

    public static List<ProgramDownloadInfo> getDownloadProgramInfos(Context context, String csvFileName) {
        // If the CSV yields no valid rows the list stays empty, so the file is read again on the
        // next call.
        if (downloadProgramInfos == null || downloadProgramInfos.size() == 0) {
            new NautilusDownloadProgramManager(context, csvFileName);
        }
        return downloadProgramInfos;
    }

    public static List<String> getByOuput(Context context, String csvFileName, String outputCycle) {
        getDownloadProgramInfos(context, csvFileName);
        List<String> namePrograms = new LinkedList<String>();
        for (ProgramDownloadInfo progDownload : downloadProgramInfos) {
            // Matching is exact and case-sensitive, and each hit adds its parentName, duplicates
            // included.
            if (outputCycle.equals(progDownload.outputCycle)) {
                namePrograms.add(progDownload.parentName);
            }
        }
        return namePrograms;
    }

    /**
     * Reads the asset named by output_dishwasher_file_name on every call: a JSON array of objects
     * with an integer Output and a string Name. Any error is printed, and the names collected so
     * far are returned.
     */
    public static List<String> getByOuput(Context context, int output) {
        List<String> namePrograms = new ArrayList<>();

        try {
            String fileName = context.getString(R.string.output_dishwasher_file_name);
            InputStream is = context.getResources().getAssets().open(fileName);
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(IOUtils.toString(is));
            } finally {
                is.close();
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                if (output == jsonObject.getInt("Output")) {
                    namePrograms.add(jsonObject.getString("Name"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return namePrograms;
    }

    private static List<ProgramDownloadInfo> downloadProgramInfos;

    public class ProgramDownloadInfo implements Comparable<ProgramDownloadInfo> {
        String outputCycle = null;
        int priorityCycle = 0;
        String parentName = "";

        public ProgramDownloadInfo(String[] csvLine) {
            if (csvLine != null && csvLine.length == 3) {
                outputCycle = csvLine[0];
                priorityCycle = Utility.parseInt(csvLine[1]);
                parentName = csvLine[2];
            }
        }

        public boolean isValid() {
            return outputCycle != null;
        }

        public boolean matches(String outputCycle) {
            return outputCycle != null && outputCycle.equalsIgnoreCase(this.outputCycle);
        }

        @Override
        public int compareTo(ProgramDownloadInfo programDownloadInfo) {
            // Orders ascending by priorityCycle, e.g. 1 against 3 gives -2, so 1 sorts first.
            return priorityCycle - programDownloadInfo.priorityCycle;
        }
    }

}
