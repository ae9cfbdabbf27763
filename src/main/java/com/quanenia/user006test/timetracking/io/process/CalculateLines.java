/*
 * Builds four lists of millisecond intervals on a background thread and hands them to a callback
 * on the main thread. Gray intervals are fixed. Thin blue ones come from pairs of session events.
 * Blue ones are the overlap of each thin interval with each gray one, and red ones run from a gray
 * start to the end of the last thin interval. populateLines fills the list fields in
 * doInBackground, and onPostExecute reads them only after that.
 */
package com.quanenia.user006test.timetracking.io.process;

import android.content.Context;
import android.os.AsyncTask;

import com.quanenia.user006test.timetracking.io.model.SessionEventLocal;
import com.quanenia.user006test.timetracking.util.Constants;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalculateLines extends AsyncTask<Void, Void, Void> {

    // callback that receives the calculated lines
    private onFinishInterface onFinishInterface;

    Context context;

    /**
     * Result lists; onPostExecute passes all four to the callback, and only blueLine and redLine
     * are cleared before they are rebuilt.
     */
    private List<FromTo> grayLine = new ArrayList<>();
    private List<FromTo> blueLine = new ArrayList<>();
    private List<FromTo> redLine = new ArrayList<>();
    private List<FromTo> blueThinLine = new ArrayList<>();

    public CalculateLines(onFinishInterface onFinishInterface) {
        this.onFinishInterface = onFinishInterface;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        populateLines();
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        super.onPostExecute(param);
        if (onFinishInterface != null) {
            onFinishInterface.onFinish(grayLine, blueLine, redLine, blueThinLine);
        }
    }

    private void populateLines() {
        Calendar calendar = Calendar.getInstance();

        // fixed time used as the end of a still open interval
        Date currentTime = new Date();
        currentTime.setTime(DateTimeUtils.stringToMillis("2018-11-07T16:45:00"));

        // Midnight at the start of today in the device time zone; it opens a thin interval when
        // the first event is WORK_END.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date timeFrom = calendar.getTime();

        calendar.set(Calendar.HOUR, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.getTime();


        /*
           PLEASE, NOTE: For now we are working with fixed gray line values.
        */
        grayLine.add(new FromTo(DateTimeUtils.stringToMillis("2018-11-07T06:00:00"), DateTimeUtils.stringToMillis("2018-11-07T11:00:00")));
        grayLine.add(new FromTo(DateTimeUtils.stringToMillis("2018-11-07T16:00:00"), DateTimeUtils.stringToMillis("2018-11-07T20:00:00")));

        List<SessionEventLocal> eventList = new ArrayList<>();

        // A leading WORK_END gets a thin interval from midnight to it and is then removed, so the
        // remaining events pair up as a start at an even index and an end at the next.
        if (!eventList.isEmpty() && eventList.get(0).getSessionType() == Constants.WORK_END) {
            blueThinLine.add(new FromTo(timeFrom.getTime(), DateTimeUtils.stringToMillis(eventList.get(0).getTime())));
            eventList.remove(0);
        }

        for (int i = 0; i < eventList.size(); i += 2) {

            long dbTimeFrom = DateTimeUtils.stringToMillis( eventList.get(i).getTime() );

            long dbTimeTo = 0;
            // With an odd count the last event has no partner: get(i + 1) throws, the catch leaves
            // dbTimeTo at 0, and the interval is closed at currentTime.
            try {
                dbTimeTo = DateTimeUtils.stringToMillis( eventList.get(i + 1).getTime() );
            } catch (Exception e) {
            }
            blueThinLine.add(new FromTo(dbTimeFrom, (dbTimeTo == 0 ? currentTime.getTime() : dbTimeTo)));
        }

        blueLine.clear();
        redLine.clear();
        for (FromTo gray : grayLine) {

            for (FromTo blueThin : blueThinLine) {
                FromTo grayBlue = new FromTo();


                // With gray 100 to 500, thin 150 to 300 gets both ends from these two checks. Thin
                // 50 to 200 fails this first check and takes its start from the loop below, giving
                // 100 to 200.
                if (blueThin.getTimeFrom() > gray.getTimeFrom() && blueThin.getTimeFrom() <= gray.getTimeTo()) {
                    grayBlue.setTimeFrom(blueThin.getTimeFrom());
                }

                if (blueThin.getTimeTo() > gray.getTimeFrom() && blueThin.getTimeTo() <= gray.getTimeTo()) {
                    grayBlue.setTimeTo(blueThin.getTimeTo());
                }

                // Steps through every millisecond of the thin interval; reaching the gray start
                // clips the start, and reaching the gray end clips the end, so thin 50 to 600
                // yields 100 to 500.
                for (long i = blueThin.getTimeFrom(); i <= blueThin.getTimeTo(); i++) {

                    if (i == gray.getTimeFrom()) {
                        grayBlue.setTimeFrom(i);
                        grayBlue.setTimeTo(blueThin.getTimeTo());
                    }

                    if (i == gray.getTimeTo()) {
                        grayBlue.setTimeTo(i);
                    }
                }


                // 0 means unset, so an interval missing either end had no overlap and is dropped.
                if (grayBlue.getTimeTo() == 0 || grayBlue.getTimeFrom() == 0) {

                } else {
                    blueLine.add(grayBlue);
                }
            }

            if (blueThinLine.isEmpty()) {
                continue;
            }

            // With the last thin end at 300 and gray 100 to 500, red is 100 to 300; past 500 it is
            // the whole gray interval; at or before 100 only its end is set and it is dropped.
            long blueLastFlag = blueThinLine.get(blueThinLine.size() - 1).getTimeTo();
            FromTo grayRedLine = new FromTo();


            if (blueLastFlag > gray.getTimeFrom()) {
                grayRedLine.setTimeFrom(gray.getTimeFrom());
                grayRedLine.setTimeTo(gray.getTimeTo());
            }

            if (blueLastFlag <= gray.getTimeTo()) {
                grayRedLine.setTimeTo(blueLastFlag);
            }


            if (grayRedLine.getTimeTo() == 0 || grayRedLine.getTimeFrom() == 0) {

            } else {
                redLine.add(grayRedLine);
            }
        }
    }

    // object for Lines (gray, red and blue)
    public class FromTo {

        private long timeFrom = 0;
        private long timeTo = 0;

        public FromTo() {
        }

        public FromTo(long timeFrom, long timeTo) {
            this.timeFrom = timeFrom;
            this.timeTo = timeTo;
        }

        public long getTimeFrom() {
            return timeFrom;
        }

        public void setTimeFrom(long timeFrom) {
            this.timeFrom = timeFrom;
        }

        public long getTimeTo() {
            return timeTo;
        }

        public void setTimeTo(long timeTo) {
            this.timeTo = timeTo;
        }
    }

    // callback interface
    public interface onFinishInterface {
        void onFinish(List<FromTo> grayLine, List<FromTo> blueLine, List<FromTo> redLine, List<FromTo> blueThinLine);
    }
}
