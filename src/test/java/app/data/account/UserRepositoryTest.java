/*
 * Exercises the shared UserRepository against a Realm store that openStore configures before every
 * test, covering accounts (UserSettings), readings (RecordEntry) and notes (PersonRecord). Tests
 * write through the repository's own methods, then read back either through its finders or through
 * RealmQuery objects built on repo.realm that mirror a screen's query. The repository is a
 * singleton on a named store, so rows persist between tests unless openStore clears them. It
 * removes every account, but only the readings and notes of "ann" and "bob", so any other login
 * given readings or notes would carry over into later tests.
 */
package app.data.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.session.SessionManager;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import io.realm.BaseRealm;

import io.realm.RealmQuery;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import vendor.device.app.data.AccountProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserRepositoryTest {
    /**
     * Holds UserRepository.INSTANCE; helpers below also query its realm field directly.
     */
    private UserRepository repo;

    @Before
    public void openStore() {
        // The Application's Realm set-up (STempApplication.onCreate).
        Realm.init(RuntimeEnvironment.getApplication());
        // The builder's fields are assigned directly: store name, schema version 5 and the
        // AccountProvider migration together pick the store file and schema every test works on.
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder(BaseRealm.applicationContext);
        builder.name = "Temppal3.0";
        builder.schemaVersion = 5L;
        builder.migration = new AccountProvider();
        builder.allowWrites = true;
        Realm.setDefaultConfiguration(builder.build());
        repo = UserRepository.INSTANCE;
        // listUsers returns every stored account, so this loop empties the account table whatever
        // logins an earlier test used.
        for (UserSettings user : repo.listUsers()) {
            repo.deleteUsers(user.getUserName());
        }
        // Readings and notes are cleared per login, so only the two logins the tests write them
        // under are wiped.
        for (String login : Arrays.asList("ann", "bob")) {
            repo.deleteRecordsByLoginName(login);
            repo.deletePersons(login);
        }
    }

    /**
     * insert replaces the row with the same login name: the second "ann" overwrites session id and
     * login time (1 → 2, "id-1" → "id-2"), so three inserts leave two users.
     */
    @Test
    public void insertUpdatesTheUserWithTheSameLoginName() {
        repo.insert(user("ann", 1, "id-1"));
        repo.insert(user("ann", 2, "id-2"));
        repo.insert(user("bob", 3, "id-3"));

        assertEquals(2, repo.countUsers());
        assertEquals("id-2", repo.findUser("ann").getUserId());
        assertEquals(2, repo.findUser("ann").getLastLoginTime());
    }

    /**
     * Lookup is exact: "Ann" differs in case and "an" is only a prefix, so both give null.
     */
    @Test
    public void findUserMatchesTheWholeNameWithCase() {
        repo.insert(user("ann", 1, "id-1"));

        assertEquals("id-1", repo.findUser("ann").getUserId());
        assertNull(repo.findUser("Ann"));
        assertNull(repo.findUser("an"));
    }

    /**
     * listUsers sorts by last login time ascending, not by insert order: times 100, 200, 300 give
     * ann, cy, bob. findLatestUser takes the highest time (bob), returns null on an empty table,
     * and SessionManager.loadLatestUser ends with the same name in lastUserName.
     */
    @Test
    public void usersAreListedByLoginTimeAndTheLatestIsTheLastLogin() {
        assertNull(repo.findLatestUser());
        repo.insert(user("bob", 300, "b"));
        repo.insert(user("ann", 100, "a"));
        repo.insert(user("cy", 200, "c"));

        List<UserSettings> users = repo.listUsers();
        assertEquals(Arrays.asList("ann", "cy", "bob"), names(users));
        assertEquals("bob", repo.findLatestUser().getUserName());

        SessionManager.getInstance().loadLatestUser();
        assertEquals("bob", SessionManager.getInstance().lastUserName);
    }

    /**
     * Removing an account takes three calls, each scoped to one login, so bob's rows survive. The
     * last check sums both logins' medicine notes: 1 means ann's note is gone and bob's remains.
     */
    @Test
    public void deletingAnAccountRemovesItsUserRecordsAndNotesOnly() {
        repo.insert(user("ann", 1, "a"));
        repo.insert(user("bob", 2, "b"));
        repo.addRecords(record("r1", "ann", "2024-03-05 10:00:00"));
        repo.addRecords(record("r2", "bob", "2024-03-05 10:00:00"));
        saveNote(note(1, "ann", "2024-03-05 10:00:00", "aspirin", null));
        saveNote(note(2, "bob", "2024-03-05 10:00:00", "aspirin", null));

        repo.deleteUsers("ann");
        repo.deleteRecordsByLoginName("ann");
        repo.deletePersons("ann");

        assertEquals(Arrays.asList("bob"), names(repo.listUsers()));
        assertFalse(repo.hasRecord("2024-03-05", "ann"));
        assertTrue(repo.hasRecord("2024-03-05", "bob"));
        assertEquals(1, medicines("ann", "2024-03-05").size() + medicines("bob", "2024-03-05").size());
    }

    /**
     * findRecordsOnDate runs from the day's 00:00:00 through the next day's 00:00:00 inclusive:
     * "next" is included, while "before" (23:59:59 the prior day) and bob's reading are not. true
     * gives ascending and false descending order. findRecordsBetween includes both bounds, so noon
     * and 23:59:59 both appear.
     */
    @Test
    public void recordsOfADayComeInTimeOrderWithBothMidnightsIncluded() {
        repo.addRecords(record("late", "ann", "2024-03-05 23:59:59"));
        repo.addRecords(record("start", "ann", "2024-03-05 00:00:00"));
        repo.addRecords(record("before", "ann", "2024-03-04 23:59:59"));
        repo.addRecords(record("noon", "ann", "2024-03-05 12:00:00"));
        repo.addRecords(record("next", "ann", "2024-03-06 00:00:00"));
        repo.addRecords(record("other", "bob", "2024-03-05 12:00:00"));

        assertEquals(Arrays.asList("start", "noon", "late", "next"), ids(repo.findRecordsOnDate("ann", "2024-03-05", true)));
        assertEquals(Arrays.asList("next", "late", "noon", "start"), ids(repo.findRecordsOnDate("ann", "2024-03-05", false)));
        assertEquals(Arrays.asList("noon", "late"), ids(repo.findRecordsBetween("ann",
                at("2024-03-05 12:00:00"), at("2024-03-05 23:59:59"), Sort.ASCENDING)));
    }

    /**
     * applyDate derives the time columns from one Date. 10:20:30 becomes the text "10:20:30" and
     * 10*3600+20*60+30 = 37230 seconds into the day, and the full Date is kept as well.
     */
    @Test
    public void aReadingIsStoredWithAllItsColumns() {
        RecordEntry entry = record("r1", "ann", "2024-03-05 10:20:30");
        entry.setTemperature(37.5);
        entry.setVoltage(2.9);
        entry.setHighTempAlertEnable(true);
        entry.setLowTempInCentigrade(34.5);
        entry.setTemppalSn("SN1");
        repo.addRecords(entry);

        RecordEntry stored = repo.findRecordsOnDate("ann", "2024-03-05", true).get(0);
        assertEquals(37.5, stored.getTemperature(), 0);
        assertEquals(2.9, stored.getVoltage(), 0);
        assertTrue(stored.isHighTempAlertEnable());
        assertEquals(34.5, stored.getLowTempInCentigrade(), 0);
        assertEquals("SN1", stored.getTemppalSn());
        assertEquals("10:20:30", stored.getRecordTimeText());
        assertEquals(10 * 3600 + 20 * 60 + 30, stored.getRecordForOneDay());
        assertEquals(at("2024-03-05 10:20:30"), stored.getRecordTime());
    }

    /**
     * findUploadRecords filters on the upload flag and sorts newest first: b (09:00) before a
     * (08:00). Writing the same ids again through insertAll updates them rather than adding
     * copies, so afterwards nothing is pending and all three are listed c, b, a.
     */
    @Test
    public void uploadStateIsUpdatedByRecordIdAndListedNewestFirst() {
        RecordEntry early = record("a", "ann", "2024-03-05 08:00:00");
        RecordEntry late = record("b", "ann", "2024-03-05 09:00:00");
        RecordEntry sent = record("c", "ann", "2024-03-05 10:00:00");
        sent.setUploadAws(true);
        repo.insertAll(Arrays.asList(early, late, sent));
        assertEquals(Arrays.asList("b", "a"), ids(repo.findUploadRecords("ann", false)));
        assertEquals(Arrays.asList("c"), ids(repo.findUploadRecords("ann", true)));

        List<RecordEntry> pending = repo.findUploadRecords("ann", false);
        for (RecordEntry entry : pending) {
            entry.setUploadAws(true);
        }
        repo.insertAll(pending);
        assertEquals(0, repo.findUploadRecords("ann", false).size());
        assertEquals(Arrays.asList("c", "b", "a"), ids(repo.findUploadRecords("ann", true)));
    }

    /**
     * The null makes insertAll throw, and even the valid first record is not stored, so the batch
     * is all or nothing.
     */
    @Test
    public void aBatchWithANullRecordStoresNothing() {
        assertThrows(IllegalArgumentException.class,
                () -> repo.insertAll(Arrays.asList(record("a", "ann", "2024-03-05 08:00:00"), null)));
        assertFalse(repo.hasRecord("2024-03-05", "ann"));
    }

    /**
     * nextId is the highest note id plus one across all logins (7 and 3 give 8), and 0 when no
     * notes exist.
     */
    @Test
    public void nextNoteIdIsOneAboveTheHighestOrZero() {
        assertEquals(0, repo.nextId());
        saveNote(note(7, "ann", "2024-03-05 08:00:00", "a", null));
        saveNote(note(3, "bob", "2024-03-05 08:00:00", "b", null));
        assertEquals(8, repo.nextId());
    }

    @Test
    public void aNoteIsSavedUnderItsIdLoadedAndDeleted() {
        // Both notes use id 4, so the second save replaces the first; the checks below see
        // ibuprofen at 08:30.
        saveNote(note(4, "ann", "2024-03-05 08:00:00", "aspirin", "headache"));
        saveNote(note(4, "ann", "2024-03-05 08:30:00", "ibuprofen", "headache"));

        // MedicineNoteFragment: load by id, then delete the matches.
        PersonRecord found = new RealmQuery<>(repo.realm, PersonRecord.class).equalTo("m_iID", 4).findFirst();
        // copyFromRealm gives a detached copy, so its getters can be read independently of the
        // live query result.
        PersonRecord loaded = repo.realm.copyFromRealm(found);
        assertEquals("ibuprofen", loaded.getMedicineName());
        assertEquals("08:30:00", loaded.getRecordTimeText());
        RealmResults<PersonRecord> matches = new RealmQuery<>(repo.realm, PersonRecord.class).equalTo("m_iID", 4).findAll();
        // The matches are deleted inside executeTransaction through ResultsDeleteTransaction, and
        // the final query confirms that no note with id 4 is left.
        repo.realm.executeTransaction(new ResultsDeleteTransaction(repo, matches));
        assertNull(new RealmQuery<>(repo.realm, PersonRecord.class).equalTo("m_iID", 4).findFirst());
    }

    @Test
    public void noteQueriesOfTheDayScreensAndCalendar() {
        saveNote(note(1, "ann", "2024-03-05 09:00:00", "aspirin", null));
        saveNote(note(2, "ann", "2024-03-05 07:00:00", null, "slept badly"));
        saveNote(note(3, "ann", "2024-03-05 21:00:00", "ibuprofen", null));
        saveNote(note(4, "ann", "2024-03-06 09:00:00", "aspirin", null));

        // findNotesOnDate returns every note of the day by time ascending (07:00, 09:00, 21:00 →
        // 2, 1, 3). The medicines helper keeps only notes with a medicine name, newest first
        // (21:00, 09:00 → 3, 1).
        assertEquals(Arrays.asList(2, 1, 3), noteIds(repo.findNotesOnDate("ann", "2024-03-05")));
        assertEquals(Arrays.asList(3, 1), noteIds(medicines("ann", "2024-03-05")));
        // CalendarDialogFragment: a day is marked when a note (or a medicine) exists on it.
        assertTrue(dayHas("m_strNoteContent", "ann", "2024-03-05"));
        // The next day holds only an aspirin note with null content, so the content column finds
        // nothing there while the medicine column does.
        assertFalse(dayHas("m_strNoteContent", "ann", "2024-03-06"));
        assertTrue(dayHas("m_strMedicineName", "ann", "2024-03-06"));
    }

    @Test
    public void anAlarmFlagIsFoundByItsWholeKey() {
        // Bell flags are stored as JSON text keyed by a string. A lookup matches the whole key, so
        // "12" is not found inside "123"; a missing key counts as enabled, and the lookup writes
        // that default back into the stored text as "12":true.
        UserSettings settings = new UserSettings();
        settings.setBellFlags("{\"123\":false}");
        assertTrue(settings.isAlarmEnabled("12"));
        assertFalse(settings.isAlarmEnabled("123"));
        assertTrue(settings.getBellFlags().contains("\"12\":true"));
    }

    // HistoryDataFragment's medicine list: entries with a medicine name on the day, newest first.
    private List<PersonRecord> medicines(String login, String day) {
        // The day bounds come from AppUtils.parseDate and parseDateEndOfDay, and between includes
        // both ends.
        RealmQuery<PersonRecord> query = new RealmQuery<>(repo.realm, PersonRecord.class);
        query.isNotNull("m_strMedicineName");
        query.equalTo("m_strLoginName", login);
        query.between("m_dateRecordTime", app.json.AppUtils.parseDate(day), app.json.AppUtils.parseDateEndOfDay(day));
        query.sort("m_dateRecordTime", Sort.DESCENDING);
        // Results are copied out of Realm so callers get plain objects they can read and count
        // freely.
        return repo.realm.copyFromRealm(query.findAll());
    }

    private boolean dayHas(String column, String login, String day) {
        // True when any note of the login has a non-null value in the named column and its stored
        // date text equals day exactly; the column is passed as a raw Realm field name.
        RealmQuery<PersonRecord> query = new RealmQuery<>(repo.realm, PersonRecord.class);
        query.isNotNull(column);
        query.equalTo("m_strLoginName", login);
        query.equalTo("m_strRecordDate", day);
        return query.findFirst() != null;
    }

    private void saveNote(PersonRecord note) {
        // Saves through EntryInsertTransaction inside executeTransaction;
        // aNoteIsSavedUnderItsIdLoadedAndDeleted shows that a second save with the same id
        // replaces the first.
        repo.realm.executeTransaction(new EntryInsertTransaction(repo, note));
    }

    private static UserSettings user(String login, long loginTime, String sessionId) {
        UserSettings user = new UserSettings();
        user.setUserName(login);
        user.setLastLoginTime(loginTime);
        user.setUserId(sessionId);
        return user;
    }

    private static RecordEntry record(String id, String login, String time) {
        RecordEntry entry = new RecordEntry();
        entry.setId(id);
        entry.setLoginName(login);
        // applyDate fills the reading's time columns (text time, seconds of day, Date) from one
        // parsed time.
        entry.applyDate(at(time));
        return entry;
    }

    private static PersonRecord note(int id, String login, String time, String medicine, String content) {
        PersonRecord note = new PersonRecord();
        note.id = id;
        note.loginName = login;
        // fillDateParts sets the note's date and time columns, including the date text that dayHas
        // compares.
        note.fillDateParts(at(time));
        note.medicineName = medicine;
        note.note = content;
        return note;
    }

    private static Date at(String time) {
        try {
            // Parsed in the JVM's default time zone. A bad string becomes an unchecked exception,
            // so at() can be called inside field initialisers and argument lists.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static List<String> names(List<UserSettings> users) {
        // Keeps list order, so assertions on the result also check the repository's sort order.
        List<String> names = new ArrayList<>();
        for (UserSettings user : users) {
            names.add(user.getUserName());
        }
        return names;
    }

    private static List<String> ids(List<RecordEntry> entries) {
        List<String> ids = new ArrayList<>();
        for (RecordEntry entry : entries) {
            ids.add(entry.getId());
        }
        return ids;
    }

    private static List<Integer> noteIds(List<PersonRecord> notes) {
        List<Integer> ids = new ArrayList<>();
        for (PersonRecord note : notes) {
            ids.add(note.getNoteId());
        }
        return ids;
    }
}
