package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateHelper {

    /** Whole days from a server time ("yyyy-MM-dd HH:mm:ss") until now; 0 when it can't be read. */
    public long daysSince(String serverTime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(serverTime);
            // Parsed in the device's time zone and rounded toward zero. 47 hours ago gives 1; up
            // to a day ahead gives 0; further ahead gives a negative count.
            return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - date.getTime());
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
