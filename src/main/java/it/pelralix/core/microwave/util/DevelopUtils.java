package it.pelralix.core.microwave.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the multi-line texts of the microwave data into the rows a BulletList shows. Rows are
 * separated by line breaks; the data may carry them either as real line breaks or as the escaped
 * two characters backslash and n, as it does for apostrophes (see CMWCooking.getCleanExtraInfo).
 * Each row is trimmed, a leading "-", "*" or bullet is dropped, and empty rows are skipped.
 */
public class DevelopUtils
{

    private static final String ROW_SEPARATOR = "\\r?\\n|\\\\n";

    private DevelopUtils()
    {
    }

    /**
     * Rows of a cooking program's extra info, e.g. "Stir halfway\nLet it rest 2 min" gives two
     * rows. A null or empty text gives an empty list.
     */
    public static List<String> infoStringToLst(String info)
    {
        return splitRows(info);
    }

    /**
     * Rows of a recipe's ingredients, e.g. "200 g rice\n- 400 ml water" gives "200 g rice" and
     * "400 ml water". A null or empty text gives an empty list.
     */
    public static List<String> ingredientStringToLst(String ingredients)
    {
        return splitRows(ingredients);
    }

    private static List<String> splitRows(String text)
    {
        List<String> rows = new ArrayList<>();

        if (TextUtils.isEmpty(text))
            return rows;

        for (String row : text.split(ROW_SEPARATOR))
        {
            String clean = row.trim();
            if (clean.startsWith("-") || clean.startsWith("*") || clean.startsWith("\u2022"))
                clean = clean.substring(1).trim();
            if (clean.length() > 0)
                rows.add(clean);
        }

        return rows;
    }
}
