package app.config;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppConfig {

    public static boolean debugMode = true;
    public static String serverUrl = "http://";
    public static String photoUrl = "http://";

    /**
     * Integer digits are optional: 0.5 formats as ".5" and 3.14 as "3.1". The screens split the
     * text at its ".", so the symbols are fixed rather than the device locale's (a "," in German).
     */
    public final static DecimalFormat oneDecimalFormat = new DecimalFormat("###.0", DecimalFormatSymbols.getInstance(Locale.US));
    public final static DecimalFormat twoDecimalFormat = new DecimalFormat("###.00", DecimalFormatSymbols.getInstance(Locale.US));
    public final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

}
