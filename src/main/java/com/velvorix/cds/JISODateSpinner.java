/*
 * Date spinner that starts at the current time and steps by year. It is bounded to two years
 * before and two years after the calendar's creation time, and it shows values as
 * yyyy-MM-dd'T'HH:mm.
 */
package com.velvorix.cds;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class JISODateSpinner extends JSpinner {

    public JISODateSpinner() {
        init();
    }

    private final void init() {
        final Date initDate = new Date();
        calendar.getTime();

        // The calendar moves back two years and then forward four, so the upper bound lies two
        // years after its starting time.
        calendar.add(Calendar.YEAR, -2);
        final Date earliestDate = calendar.getTime();
        calendar.add(Calendar.YEAR, 4);
        final Date latestDate = calendar.getTime();

        final SpinnerDateModel model =
                new SpinnerDateModel(initDate, earliestDate, latestDate, Calendar.YEAR);

        setModel(model);

        final String format = "yyyy-MM-dd'T'HH:mm";

        setEditor(new JSpinner.DateEditor(this, format));
    }
    private Calendar calendar = Calendar.getInstance();
}
