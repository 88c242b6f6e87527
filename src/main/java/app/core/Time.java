package app.core;

/**
 * This class specifies the ASN.1 structure for Time in a X.509 certificate.
 */
public class Time extends ChoiceValue
{
    /** Holds onto the utc time choice */
    private UtcTime utcTime = new UtcTime("utcTime");
    /** Holds onto the general time choice */
    private GeneralizedTime generalTime = new GeneralizedTime("generalTime");

    /**
     * Constructs a <CODE>Time</CODE> object whose structure
     * is represented by <CODE>fieldname</CODE><BR><BR>
     * <B>
     * given,
     * Time ::= CHOICE
     * {
     *     utcTime			UTCTime,
     *     generalTime	GeneralizedTime,
     * }
     * </B><BR>
     *
     * and the construction of Time object follows
     * Time time = new Time("time");
     *
     * @param fieldname represents the Time ASN.1 structure.
     */
    public Time(String fieldname)
    {
        super(fieldname);
        // Choices are registered in this order, utcTime first and generalTime second. Each Time
        // built here holds exactly these two.
        buildFields();
    }

    /**
     * This function will add <CODE>utcTime</CODE>
     * and <CODE>generalTime</CODE>
     * as choices for <CODE>Time</CODE> object.
     */
    protected void buildFields()
    {
        super.addChoice(utcTime);
        super.addChoice(generalTime);
    }
}
