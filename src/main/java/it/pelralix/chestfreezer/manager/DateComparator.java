package it.pelralix.chestfreezer.manager;

import it.pelralix.chestfreezer.model.Grocery;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 *
 * Class comparator for Grocery , meant to use with {@link java.util.Collections#sort(java.util.List, Comparator)}
 *
 */
public class DateComparator  implements Comparator<Grocery> {

    /**
     * Expiry strings are parsed day first, in dd/MM/yyyy.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    public int compare(Grocery lhs, Grocery rhs) {
        int result;
        Date date1 = parseDate(lhs.getBestBefore());
        Date date2 = parseDate(rhs.getBestBefore());

        // A missing or unparsable date sorts first; two such dates compare as equal.
        if(date1 != null && date2 != null) {
            result = date1.compareTo(date2);
        }else if(date1 == null && date2 == null){
            result = 0;
        }else if(date1 == null){
            result = -1;
        }else{
            result = 1;
        }

        return result;
    }

    private Date parseDate(String value) {
        if(value == null) {
            return null;
        }
        try {
            return dateFormat.parse(value);
        }catch (ParseException exc){
            return null;
        }
    }
}
