package app.config;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class AppConfig {

    public static boolean enabled = true;
    public static String serverUrl = "http://";
    public static String fallbackUrl = "http://";

    /**
     * Integer digits are optional: 0.5 formats as ".5" and 3.14 as "3.1".
     */
    public final static DecimalFormat oneDecimalFormat = new DecimalFormat("###.0");
    public final static DecimalFormat twoDecimalFormat = new DecimalFormat("###.00");
    public final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

}
