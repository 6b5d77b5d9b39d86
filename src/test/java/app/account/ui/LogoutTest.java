/*
 * Checks logging out from the account screen. Helpers write a reading and a medicine note for an
 * account straight into the local repository, then log out through the button and its confirm
 * dialog. When the only account logs out, the app goes to the login screen with that account's
 * user, readings and notes removed. When a second account exists, the main screen stays and the
 * session moves to that account.
 */
package app.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import app.data.account.EntryInsertTransaction;
import app.data.account.PersonRecord;
import app.data.account.RecordEntry;
import app.data.account.UserRepository;
import app.data.account.UserSettings;
import app.json.AppUtils;
import app.session.SessionManager;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.login.SLoginActivity;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import java.util.Date;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LogoutTest {

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    /** A reading of the patch as the scanner stores it for the account. */
    public static RecordEntry reading(String login, Date time, double temperature) {
        RecordEntry r = new RecordEntry();
        // A random UUID per reading keeps repeated calls from colliding on id.
        r.setId(UUID.randomUUID().toString());
        // The same time is passed both as the session start and to applyDate.
        r.setSessionStartTime(time);
        r.applyDate(time);
        r.setTemperature(temperature);
        r.setLoginName(login);
        UserRepository.INSTANCE.addRecords(r);
        return r;
    }

    /** A medicine note written on the reading at that time, as the note screen stores it. */
    public static void note(String login, Date time, String medicine, String note) {
        PersonRecord p = new PersonRecord();
        // The id comes from the repository's nextId so the note does not overwrite an existing
        // one.
        p.id = UserRepository.INSTANCE.nextId();
        p.loginName = login;
        p.fillDateParts(time);
        p.medicineName = medicine;
        p.note = note;
        // Realm writes must run in a transaction; EntryInsertTransaction is given the repository
        // and the note to insert.
        UserRepository.INSTANCE.realm.executeTransaction(new EntryInsertTransaction(UserRepository.INSTANCE, p));
    }

    public static void logOut(SMainActivity main) {
        AccountInfoFragment account = AccountInfoFragmentTest.openAccount(main);
        account.getView().findViewById(R.id.btnLogout).performClick();
        // The logout button only asks. The right button of the "Message" dialog confirms, and
        // idling lets the logout run.
        AccountInfoFragmentTest.dialog(account, "Message").findViewById(R.id.btnRight).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void lastAccountLogsOutToTheLoginScreenWithItsDataRemoved() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        Date now = new Date();
        reading("alice", now, 36.8);
        note("alice", now, "aspirin", "headache");
        logOut(main);

        // The activity started from main must be the login screen.
        assertEquals(SLoginActivity.class, AppHost.next(main).getClass());
        assertEquals(0, UserRepository.INSTANCE.countUsers());
        // Both the day's readings and its notes are queried by login and today's date, so 0 means
        // the logged-out account's data is gone.
        assertEquals(0, UserRepository.INSTANCE.findRecordsOnDate("alice", AppUtils.getTodayDate(), true).size());
        assertEquals(0, UserRepository.INSTANCE.findNotesOnDate("alice", AppUtils.getTodayDate()).size());
        assertNull(SessionManager.getInstance().currentUser);
    }

    @Test
    public void anotherAccountStaysSignedIn() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        UserSettings bob = new UserSettings();
        bob.setUserName("bob");
        UserRepository.INSTANCE.insert(bob);
        reading("bob", new Date(), 37.1);
        logOut(main);

        // No activity is started and main keeps running, because another account remains to switch
        // to.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        assertEquals("bob", SessionManager.getInstance().currentUser.getUserName());
        assertEquals(1, UserRepository.INSTANCE.findRecordsOnDate("bob", AppUtils.getTodayDate(), true).size());
        // Only alice's record is removed; bob's reading is still found above.
        assertNull(UserRepository.INSTANCE.findUser("alice"));
    }
}
