/*
 * Holds a date range, two numeric limits defaulting to 0 and 1000, and two name strings.
 */
package app.data.model;

import java.util.Date;

public class AlarmLimits {

    public Date startDate;
    public Date endDate;
    public double temperature = 0;
    public double voltage = 1000;
    public String userName;
    public String displayName;
}
