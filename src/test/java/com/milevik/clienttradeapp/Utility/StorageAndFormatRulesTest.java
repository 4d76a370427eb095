/*
 * Pins down behaviour of Common, UserPreference and ClientAppDbHelper that the background jobs and
 * screens build on, with no server involved. The date helpers turn the app's input patterns into
 * display or API forms, and isSeniorCitizen is checked at the exact sixty-year boundary.
 * Preferences are written through one UserPreference and read through another on the same context.
 * The database is rebuilt, filled with group members and FD rate bands, and then read back.
 */
package com.milevik.clienttradeapp.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.FDRates;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.SharedPref.UserPreference;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: date conversions as callers use them, the stored sign-in, the local database. */
@RunWith(RobolectricTestRunner.class)
public class StorageAndFormatRulesTest {

    @Test
    public void dateConversionsKeepWhatTheyCannotRead() {
        // convertDate gives the display form dd MMM yyyy, and convertDateForAPI gives yyyy-MM-dd.
        // Text that the pattern cannot read comes back unchanged, not as null or an error.
        assertEquals("05 Mar 2024", Common.convertDate("2024-03-05T10:20:30", Common.dateFormat_yyyyMMddTHHmmss));
        assertEquals("2024-03-05", Common.convertDateForAPI("05/03/2024", "dd/MM/yyyy"));
        assertEquals("05 Mar 2024", Common.formatDate("05/03/2024", "dd/MM/yyyy", "dd MMM yyyy"));
        assertEquals("not a date", Common.convertDate("not a date", Common.dateFormat_yyyyMMddTHHmmss));

        // A birth date exactly sixty years before today counts as senior, but one day later does
        // not, so the boundary day is included. The month is passed as Calendar.MONTH, which
        // counts from 0, so March is 2.
        Calendar sixtyToday = Calendar.getInstance();
        sixtyToday.add(Calendar.YEAR, -60);
        assertTrue(Common.isSeniorCitizen(sixtyToday.get(Calendar.YEAR), sixtyToday.get(Calendar.MONTH), sixtyToday.get(Calendar.DAY_OF_MONTH)));
        sixtyToday.add(Calendar.DATE, 1);
        assertFalse(Common.isSeniorCitizen(sixtyToday.get(Calendar.YEAR), sixtyToday.get(Calendar.MONTH), sixtyToday.get(Calendar.DAY_OF_MONTH)));
    }

    @Test
    public void signedInUserSurvivesInPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        UserPreference preference = new UserPreference(context);
        preference.setUserID("101");
        preference.setClientID("5001");
        preference.setIsLoggedIn(true);
        preference.setDashboardSelectedClientCoID("5002");

        // A second instance on the same context reads what the first one wrote, so the values live
        // in storage, not in the object. The ID set through setDashboardSelectedClientCoID is read
        // back through getDashboardSelectedClientID.
        UserPreference again = new UserPreference(context);
        assertEquals("101", again.getUserID());
        assertEquals("5001", again.getClientID());
        assertTrue(again.getIsLoggedIn());
        assertEquals("5002", again.getDashboardSelectedClientID());
    }

    @Test
    public void databaseReadsBackWhatTheDataLoadStores() {
        ClientAppDbHelper db = ClientAppDbHelper.getInstance(RuntimeEnvironment.getApplication());
        // Dropping and recreating the tables clears whatever an earlier test stored in this
        // database.
        db.dropAndCreateTables();
        ArrayList<GroupMemberUCCAccess> members = new ArrayList<>();
        members.add(member("5002", "UCC02", "Ravi"));
        members.add(member("5001", "UCC01", "Asha"));
        db.addGroupMembersUCC(members);
        // The same list fills both the UCC access table and the group members table.
        db.addGroupMembers(members);
        assertEquals("UCC01", db.getGroupMemberUCCAccess("5001").getUCC());
        // A client that is not stored gives null, not an empty object.
        assertNull(db.getGroupMemberUCCAccess("9999"));
        assertEquals("Asha", db.getGroupMembers("5001", "UCC01").get(0).getClientName());

        ArrayList<FDRates> rates = new ArrayList<>();
        rates.add(rate(12, 23, 5000));
        rates.add(rate(24, 36, 10000));
        db.addFDRates(rates);
        // There are two bands: 12 to 23 months with a minimum of 5000, and 24 to 36 months with a
        // minimum of 10000. A 30-month tenure falls in the second band. A 48-month tenure lies
        // past every band and still gets the 10000 rate. A company with no bands gets an object
        // whose minimum is 0, not null.
        assertEquals(10000, db.getFDRate("Bajaj", "C", 30).getMinDeposit());
        assertEquals(10000, db.getFDRate("Bajaj", "C", 48).getMinDeposit());
        assertEquals(0, db.getFDRate("Mahindra", "C", 12).getMinDeposit());
    }

    /**
     * The client code repeats the client ID and the PAN is built from it, so member 5001 gets
     * PAN5001.
     */
    private static GroupMemberUCCAccess member(String clientId, String ucc, String name) {
        GroupMemberUCCAccess member = new GroupMemberUCCAccess();
        member.setClientID(clientId);
        member.setUCC(ucc);
        member.setClientName(name);
        member.setClientCode(clientId);
        member.setPAN("PAN" + clientId);
        return member;
    }

    /**
     * Every band is for company Bajaj with cumulative C, so only the tenure range and the minimum
     * differ between bands.
     */
    private static FDRates rate(int from, int to, int minDeposit) {
        FDRates rates = new FDRates();
        rates.setCompanyCode("Bajaj");
        rates.setCumulative("C");
        rates.setTenureMonthFrom(from);
        rates.setTenureMonthTo(to);
        rates.setMinDeposit(minDeposit);
        return rates;
    }
}
