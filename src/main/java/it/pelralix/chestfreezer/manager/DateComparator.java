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
        try {

            // A null lhs date sorts first. A null rhs date alone, or any unparsable date, compares
            // as equal.
            if(lhs.getBestBefore() != null && rhs.getBestBefore() != null) {
                Date date1 = dateFormat.parse(lhs.getBestBefore());
                Date date2 = dateFormat.parse(rhs.getBestBefore());
                result = date1.compareTo(date2);
            }else if(lhs.getBestBefore() == null){
                result = -1;
            }else{
                result = 0;
            }
        }catch (ParseException exc){

            result = 0;
        }

        return result;
    }
}
