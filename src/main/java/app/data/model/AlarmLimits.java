package app.data.model;

import java.util.Date;

public class AlarmLimits {

    public Date startDate;
    public Date endDate;
    /**
     * Defaults of 0 and 1000 apply until the caller assigns real limits.
     */
    public double minTemp = 0;
    public double maxTemp = 1000;
    public String label;
    public String note;
}
