/*
 * Checks days off and business trips end to end through the handlers, with a fresh server and a
 * sign in before each test. The day off test creates a request shaped as the request screen builds
 * it, checks that the vacation count rises by the days requested and falls back after deletion,
 * and that an approved request cannot be deleted. The trip test creates, reads, updates and
 * deletes a trip, adds and removes an expense document with a tag, and checks that another user's
 * trip answers 404.
 */
package com.quanenia.user006test.timetracking.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.io.handlers.AddAttachmentHandler;
import com.quanenia.user006test.timetracking.io.handlers.AddBusinessTripHandler;
import com.quanenia.user006test.timetracking.io.handlers.CreateDayOffRequestHandler;
import com.quanenia.user006test.timetracking.io.handlers.DeleteAttachmentHandler;
import com.quanenia.user006test.timetracking.io.handlers.DeleteBusinessTripHandler;
import com.quanenia.user006test.timetracking.io.handlers.DeleteDayOffHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetAllTripsHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetCurrenciesHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetDaysOffHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetMaxOffDayHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetTripAttachmentsHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetTripHandler;
import com.quanenia.user006test.timetracking.io.handlers.UpdateBusinessTripHandler;
import com.quanenia.user006test.timetracking.io.model.Attachment;
import com.quanenia.user006test.timetracking.io.model.BusinessTripDetailTag;
import com.quanenia.user006test.timetracking.io.model.DayOff;
import com.quanenia.user006test.timetracking.io.model.DayOffModel;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

/** Days off and business trips with their expense documents through the handlers. */
@RunWith(RobolectricTestRunner.class)
public class DaysOffTripsTest {
    /**
     * Content sent as the Blob of the expense document below.
     */
    private static final String PDF = "JVBERi0xLjEKJSVFT0YK";
    /**
     * Dates are built from the current year so that the requests fall into the part
     * getCurrentYearDayOff returns.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        Net.signIn();
    }

    @After
    public void tearDown() {
        AppHost.server.stop();
    }

    private DayOffModel thisYear() {
        // Days off are fetched anew on each call, so every count below reflects the latest change.
        return Net.call(new GetDaysOffHandler()).getCurrentYearDayOff();
    }

    @Test
    public void dayOffRequestIsCountedAndDeleted() {
        // The last day that can be requested is 31 December of next year; serverToUserFormat turns
        // the server date into the day.month.year form compared here.
        assertEquals("31.12." + (year + 1), DateTimeUtils.serverToUserFormat(Net.call(new GetMaxOffDayHandler())));
        int vacation = thisYear().getVacation();

        // 12.1. to 14.1. as CreateDayOffFragment sends it: local midnight to 23:59:59, in UTC.
        DayOff dayOff = new DayOff();
        dayOff.setRequestType(4);
        dayOff.setDescription("Skiing");
        dayOff.setStartDate(DateTimeUtils.convertToUtc(DateTimeUtils.userToServerFormat("12.1." + year)));
        // Replacing the midnight time makes the end the last second of 14 January, so the range
        // covers 12, 13 and 14 January before convertToUtc shifts it from local time.
        dayOff.setEndDate(DateTimeUtils.convertToUtc(DateTimeUtils.userToServerFormat("14.1." + year).replace("00:00:00", "23:59:59")));
        Net.call(new CreateDayOffRequestHandler(dayOff));

        DayOffModel model = thisYear();
        // 12 to 14 January inclusive is three days, so the vacation count grows by exactly 3.
        assertEquals(vacation + 3, model.getVacation());
        // The server assigns the id, so the new request is found by its description.
        DayOff created = model.getDayOffList().stream().filter(d -> "Skiing".equals(d.getDescription())).findFirst().get();
        assertEquals(3, created.getStatus());
        Net.call(new DeleteDayOffHandler(created.getDayOffId()));
        assertEquals(vacation, thisYear().getVacation());
        // Seeded request 2 is approved, so it stays.
        assertEquals("Only pending requests can be deleted.", Net.error(new DeleteDayOffHandler(2)).body());
    }

    @Test
    public void tripWithExpenseDocument() {
        assertEquals("RSD", Net.call(new GetCurrenciesHandler()).get(0).getCode());

        // The body OfflinePostUtils sends for a trip.
        HashMap<String, Object> trip = new HashMap<>();
        trip.put("Name", "Fair Munich");
        trip.put("CityName", "Munich");
        trip.put("Description", "Booth");
        trip.put("StartDate", year + "-06-01T06:00:00");
        trip.put("EndDate", year + "-06-03T18:00:00");
        trip.put("Picture", "");
        trip.put("Status", 1);
        // The handler answers with the new trip's id, which every later call uses.
        int id = Net.call(new AddBusinessTripHandler(trip));
        // The signed in user sees three trips after the add, so two were there before.
        assertEquals(3, Net.call(new GetAllTripsHandler()).size());
        assertEquals("Munich", Net.call(new GetTripHandler(id)).getCityName());
        // The same map is reused with one field changed, so the update sends the full trip body.
        trip.put("Name", "Fair Munich, day two");
        Net.call(new UpdateBusinessTripHandler(id, trip));
        assertEquals("Fair Munich, day two", Net.call(new GetTripHandler(id)).getName());

        // The body AddAttachmentFragment sends.
        BusinessTripDetailTag tag = new BusinessTripDetailTag();
        tag.setTagType("document");
        tag.setTagValue("2");
        HashMap<String, Object> document = new HashMap<>();
        document.put("BusinessTripId", id);
        // CityName goes out as an explicit null, as the attachment screen sends it.
        document.put("CityName", null);
        document.put("Note", "Hotel invoice");
        document.put("Blob", PDF);
        // Amount, currency id 2 and category id 3 are read back below; the category check compares
        // with this 3.
        document.put("Expense", 15000);
        document.put("ExpenseCurrencyId", 2);
        document.put("ExpenseCategoryId", 3);
        document.put("BusinessTripDetailTags", Collections.singletonList(tag));
        document.put("Latitude", "48.1351");
        document.put("Longitude", "11.5820");
        Net.call(new AddAttachmentHandler(document));
        // The trip had no attachments before, so the one just added is first in the list.
        Attachment added = Net.call(new GetTripAttachmentsHandler(id)).get(0);
        assertEquals(3, added.getCategory());
        assertEquals(15000, added.getExpense());
        assertEquals("2", added.getTags().get(0).getTagValue());
        Net.call(new DeleteAttachmentHandler(added.getId()));
        // After the delete the list comes back empty rather than null.
        assertTrue(Net.call(new GetTripAttachmentsHandler(id)).isEmpty());

        Net.call(new DeleteBusinessTripHandler(id));
        // A deleted trip answers 404, like one that never existed.
        assertEquals(404, Net.error(new GetTripHandler(id)).status());
        // Trip 3 belongs to Jelena.
        assertEquals(404, Net.error(new GetTripHandler(3)).status());
    }
}
