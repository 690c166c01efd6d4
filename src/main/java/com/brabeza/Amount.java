package com.brabeza;

/**
 * A duration in some unit, converted by the working time of its report.
 */
public class Amount {
    private final double duration;
    private final TimeUnit units;
    private final Report report;

    public Amount(double duration, TimeUnit units, Report report) {
        this.duration = duration;
        this.units = units;
        this.report = report;
    }

    /**
     * Returns the duration in working days.
     */
    public double toDays() {
        // Converts using the report's hours per day and days per week or month.
        switch (units) {
            case MINUTES:
                // For example, 480 minutes at 8 hours per day: 480 / 60 / 8 = 1 day.
                return duration / 60 / report.getHoursPerDay();
            case HOURS:
                return duration / report.getHoursPerDay();
            case WEEKS:
                return duration * report.getDaysPerWeek();
            case MONTHS:
                return duration * report.getDaysPerMonth();
            // Any other unit is taken to be in days already.
            default:
                return duration;
        }
    }

    /**
     * Returns the amount as written in a report, e.g. "5 d".
     */
    @Override
    public String toString() {
        return Report.formatNumber(duration) + " " + units.getSymbol();
    }
}
