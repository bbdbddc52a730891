/*
 * Runs a create, read, update and delete round trip against each local model store and turns the
 * outcome into PASS or FAIL codes. doExamples calls one private test per store, in a fixed order,
 * and collects the verdicts in a set. Each test builds a new model object and saves it, then reads
 * it back by id through the store's singleton and compares the fields. It then sets a different
 * value in every field, saves, and reads and compares again. All tests except the Configuration
 * one then delete the row and confirm that a select by the same id returns null. The tests share
 * no fields. logProgress, getContext and the assert helpers are not declared here, so they come
 * from AbstractExample or a class above it.
 */
package com.selvovia.tenk.ui.example;

import com.selvovia.tenk.model.Configuration;
import com.selvovia.tenk.model.Destination;
import com.selvovia.tenk.model.Device;
import com.selvovia.tenk.model.Entry;
import com.selvovia.tenk.model.Metric;
import com.selvovia.tenk.model.Promotion;
import com.selvovia.tenk.model.Recipe;
import com.selvovia.tenk.model.Team;
import com.selvovia.tenk.model.TeamMember;
import com.selvovia.tenk.model.Tip;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.ConfigurationStore;
import com.selvovia.tenk.store.DestinationStore;
import com.selvovia.tenk.store.DeviceStore;
import com.selvovia.tenk.store.EntryStore;
import com.selvovia.tenk.store.MetricStore;
import com.selvovia.tenk.store.PromotionStore;
import com.selvovia.tenk.store.RecipeStore;
import com.selvovia.tenk.store.TeamMemberStore;
import com.selvovia.tenk.store.TeamStore;
import com.selvovia.tenk.store.TipStore;
import com.selvovia.tenk.store.UserStore;
import com.selvovia.tenk.ui.example.ExampleActivity.ASSERT;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Declares no fields of its own, so every test works only on local variables and on the store
 * singletons. Running the tests twice creates fresh rows each time rather than reusing earlier
 * ones, because save() is called on new objects.
 */
public class DatabaseExample extends AbstractExample {

    /**
     * The no-argument form passes null to the parent as the calling example. The other constructor
     * passes a given caller through unchanged.
     */
    public DatabaseExample() {
        super(null);
    }

    /**
     * Hands the calling example to the parent as it is. Whatever that reference is used for is
     * decided in AbstractExample.
     */
    public DatabaseExample(AbstractExample exampleCaller) {
        super(exampleCaller);
    }

    /**
     * Each test returns exactly one PASS or FAIL, and the HashSet collapses repeats, so the
     * returned set has one or two members. It is {PASS} when all eleven stores pass, {FAIL} when
     * all eleven fail, and {PASS, FAIL} otherwise. A caller can tell that something failed but not
     * which store or how many; that detail exists only in the logProgress lines.
     */
    @Override
    protected Set<ASSERT> doExamples() {
        // No test call below is wrapped in a try. If one throws, doExamples throws as well and the
        // tests after it do not run.
        Set<ASSERT> exitCodes = new HashSet<ASSERT>();
        //We need to run the component tests.
        exitCodes.add(TestConfigurationStoreCRUD());
        // The ids these tests pass, such as deviceId and userId, are plain literals. No test reads
        // a row written by another test, so reordering these calls changes only the order of the
        // log lines.
        exitCodes.add(TestMetricStoreCRUD());
        exitCodes.add(TestDeviceStoreCRUD());
        exitCodes.add(TestUserStoreCRUD());
        
        // Promotion and Destination rows also use literal user ids (18800 and 6300) that do not
        // refer to the User row, which was deleted at the end of the previous test.
        exitCodes.add(TestPromotionStoreCRUD());
        exitCodes.add(TestDestinationStoreCRUD());
        
        // The Entry test runs alone between the two groups. Its userId 1600 is also used by the
        // Team, Recipe and Tip tests, but none of them looks rows up by user id.
        exitCodes.add(TestEntryStoreCRUD());
        
        // Team and TeamMember run back to back. The member test's teamId 422 is a literal, not the
        // id of the Team row, which is deleted before the member test starts.
        exitCodes.add(TestTeamStoreCRUD());
        exitCodes.add(TestTeamMemberStoreCRUD());
        
        // Recipe and Tip start from the same remoteRowId and userId numbers (465 and 1600) and
        // update to the same ones (1465 and 1200). They work through separate stores, and each
        // deletes its own row before returning.
        exitCodes.add(TestRecipeStoreCRUD());
        exitCodes.add(TestTipStoreCRUD());
        
        return exitCodes;
    }
    // ================================================================= //
    // Unit tests for the data storage layer.
    // ================================================================= //
    
    private ASSERT TestConfigurationStoreCRUD() {
        // One entry is added per check. Because this is a set, it holds at most PASS and FAIL, and
        // the only question asked of it is whether FAIL is present, which the branch at the end
        // turns into this method's single verdict.
        Set<ASSERT> pf = new HashSet<ASSERT>();
        logProgress("Testing ConfigurationStore...");
        Configuration obj;
        Configuration obj1;
        Configuration obj2;
        Long objId;
        
        // These are the insert values. The update step replaces both with different ones (99
        // becomes 999, and the key string gets longer), so a column that the update did not write
        // would fail the second comparison.
        Long currentDeviceId = 99L;
        String installKey = "keykeyuuidkey";

        obj = new Configuration();
        obj.setCurrentDeviceId(currentDeviceId);
        obj.setInstallKey(installKey);
        // getId() is read straight after this call, so save() must insert the new object and set
        // its id in memory. If the id stayed null, selectById would be called with a null id.
        obj.save();
         
        // objId is captured once and used for both reads below. The second read therefore finds
        // the updated row only if the update kept the same id.
        objId = obj.getId();
        // The test reads back from storage instead of checking obj, so the checks see what the
        // store persisted and not the values still held in the Java object. If this select returns
        // null, the getId() call below throws NullPointerException, and the method ends with an
        // exception rather than returning FAIL.
        obj1 = ConfigurationStore.instance().selectById(getContext(), objId);

        //these fields should not be null
        pf.add(assertNotNull(obj1.getId(), "id"));
        // createdAt and updatedAt are never set in this method. These two checks pass only if
        // save() or the store fills them in on insert.
        pf.add(assertNotNull(obj1.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(), "updatedAt"));

        //these fields should equal the datafields set above
        pf.add(assertEquals(obj1.getCurrentDeviceId(), currentDeviceId, "INSERT: currentDeviceId"));
        pf.add(assertEquals(obj1.getInstallKey(), installKey, "INSERT: installKey"));
 
        //update the fields
        currentDeviceId = 999L;
        // Each local is reassigned before the matching setter runs. The comparisons after the next
        // read then use the new values, and the old ones are no longer held anywhere.
        installKey = "keykeyuuidkeykeykey";
        obj1.setCurrentDeviceId(currentDeviceId);
        obj1.setInstallKey(installKey);
        // save() is called on obj1, an instance read from the store that already has an id. This
        // is the update path being tested, not a second insert.
        obj1.save();

        // This third, separate read ensures that the second set of checks also compares persisted
        // values, not the in-memory obj1.
        obj2 = ConfigurationStore.instance().selectById(getContext(), objId);

        //these fields still should not be null
        pf.add(assertNotNull(obj2.getId(), "id"));
        // The timestamps must still be present after an update. This catches an update that writes
        // only the changed columns and clears the others.
        pf.add(assertNotNull(obj2.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(), "updatedAt"));

        //these fields should equal the new data fields set just above.
        pf.add(assertEquals(obj2.getCurrentDeviceId(), currentDeviceId, "INSERT: currentDeviceId"));
        // For this store, the round trip stops after the update. There is no delete step, so the
        // Configuration row saved above is still in storage when the method returns.
        pf.add(assertEquals(obj2.getInstallKey(), installKey, "INSERT: installKey"));

        // v is assigned on both branches before the return, so the method yields exactly one
        // verdict per call.
        ASSERT v;
        // A single FAIL among the checks makes the whole store fail. The log line names the store
        // but not the field that failed.
        if (pf.contains(ASSERT.FAIL)) {
            logProgress("  ConfigurationStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        } else {
            logProgress("  ConfigurationStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }
    
    /**
     * This is the same round trip with the widest model: twenty-four settable fields, including
     * seven timestamps and seven success flags, and it ends with a delete and a check that the row
     * is gone.
     */
    private ASSERT TestUserStoreCRUD() {
        Set<ASSERT> pf = new HashSet<ASSERT>();
        logProgress("Testing UserStore...");
        User obj;
        User obj1;
        User obj2;
        User obj3;
        Long objId;
        
        // remoteRowId (4165) and teamId (100) hold different numbers. If the store wrote one long
        // column into the other, the mix-up would show as a mismatch rather than passing
        // unnoticed.
        Long remoteRowId = 4165L;
        Long teamId = 100L;
        String firstName = "John";
        String lastName = "Doe";
        String email = "john.doe@does.not.exist";
        String photoPath = "/1/2/3/4/5.jpg";
        Float distanceTraveled = 122.24f;
        // whatToTrack takes one of the User constants. The update switches it from TRACK_STEPS to
        // TRACK_MINUTES, so the stored value is seen to change.
        String whatToTrack = User.TRACK_STEPS;
        boolean needsToCompleteEval = true;
        boolean isOptedOutOfSingleDayLimit = true;
        // Each Date is built from milliseconds after the epoch; new Date(3000), for example, is
        // three seconds past it. Date.equals compares that millisecond count, and the seven values
        // (3000 up to 600000) are all distinct, so swapping two date columns would also show up as
        // a mismatch.
        Date lastUserUpdate = new Date(3000);
        Date lastActivitiesUpdate = new Date(100000);
        Date lastTipsUpdate = new Date(200000);
        Date lastEntriesUpdate = new Date(300000);
        Date lastDestinationsUpdate = new Date(400000);
        Date lastTeamsUpdate = new Date(500000);
        Date lastRecipesUpdate = new Date(600000);
        Boolean lastUserUpdateSucceeded = true;
        Boolean lastActivitiesUpdateSucceeded = true;
        Boolean lastTipsUpdateSucceeded = true;
        Boolean lastEntriesUpdateSucceeded = true;
        Boolean lastDestinationsUpdateSucceeded = true;
        Boolean lastTeamsUpdateSucceeded = true;
        Boolean lastRecipesUpdateSucceeded = true;

        obj = new User();
        obj.setRemoteRowId(remoteRowId);
        obj.setTeamId(teamId);
        obj.setFirstName(firstName);
        obj.setLastName(lastName);
        obj.setEmail(email);
        obj.setPhotoPath(photoPath);
        obj.setDistanceTraveled(distanceTraveled);
        obj.setWhatToTrack(whatToTrack);
        obj.setNeedsToCompleteEval(needsToCompleteEval);
        // The setter is named setIsOptOutOfSingleDayLimit and the getter checked below is
        // getIsOptedOutOfSingleDayLimit. Both names are used as they stand, so a search for one
        // spelling misses the other.
        obj.setIsOptOutOfSingleDayLimit(isOptedOutOfSingleDayLimit);
        obj.setLastUserUpdate(lastUserUpdate);
        obj.setLastActivitiesUpdate(lastActivitiesUpdate);
        obj.setLastTipsUpdate(lastTipsUpdate);
        obj.setLastEntriesUpdate(lastEntriesUpdate);
        obj.setLastDestinationsUpdate(lastDestinationsUpdate);
        obj.setLastTeamsUpdate(lastTeamsUpdate);
        obj.setLastRecipesUpdate(lastRecipesUpdate);
        obj.setLastUserUpdateSucceeded(lastUserUpdateSucceeded);
        obj.setLastActivitiesUpdateSucceeded(lastActivitiesUpdateSucceeded);
        obj.setLastTipsUpdateSucceeded(lastTipsUpdateSucceeded);
        obj.setLastEntriesUpdateSucceeded(lastEntriesUpdateSucceeded);
        obj.setLastDestinationsUpdateSucceeded(lastDestinationsUpdateSucceeded);
        obj.setLastTeamsUpdateSucceeded(lastTeamsUpdateSucceeded);
        obj.setLastRecipesUpdateSucceeded(lastRecipesUpdateSucceeded);
        // A single save() call covers all twenty-four fields set above. Their order of setting has
        // no effect, because nothing is written until this call.
        obj.save();

        objId = obj.getId();
        // obj1 is a separate object loaded by id. Every later setter in this method acts on obj1,
        // not on obj.
        obj1 = UserStore.instance().selectById(getContext(), objId);

        //these fields should not be null
        pf.add(assertNotNull(obj1.getId(), "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(), "updatedAt"));

        //these fields should equal the datafields set above
        pf.add(assertEquals(obj1.getRemoteRowId(), remoteRowId, "INSERT: remoteRowId"));
        // Arguments go as (value read from the store, value set locally, label). The label prefix
        // INSERT or UPDATE tells which phase a reported mismatch came from.
        pf.add(assertEquals(obj1.getTeamId(), teamId, "INSERT: teamId"));
        pf.add(assertEquals(obj1.getFirstName(), firstName, "INSERT: firstName"));
        pf.add(assertEquals(obj1.getLastName(), lastName, "INSERT: lastName"));
        pf.add(assertEquals(obj1.getEmail(), email, "INSERT: email"));
        pf.add(assertEquals(obj1.getPhotoPath(), photoPath, "INSERT: photoPath"));
        pf.add(assertEquals(obj1.getDistanceTraveled(), distanceTraveled, "INSERT: distanceTraveled"));
        pf.add(assertEquals(obj1.getWhatToTrack(), whatToTrack, "INSERT: whatToTrack"));
        pf.add(assertEquals(obj1.getNeedsToCompleteEval(), needsToCompleteEval, "INSERT: needsToCompleteEval"));
        pf.add(assertEquals(obj1.getIsOptedOutOfSingleDayLimit(), isOptedOutOfSingleDayLimit, "INSERT: isOptedOutOfSingleDayLimit"));
        pf.add(assertEquals(obj1.getLastUserUpdate(), lastUserUpdate, "INSERT: lastUserUpdate"));
        pf.add(assertEquals(obj1.getLastActivitiesUpdate(), lastActivitiesUpdate, "INSERT: lastActivitiesUpdate"));
        pf.add(assertEquals(obj1.getLastTipsUpdate(), lastTipsUpdate, "INSERT: lastTipsUpdate"));
        pf.add(assertEquals(obj1.getLastEntriesUpdate(), lastEntriesUpdate, "INSERT: lastEntriesUpdate"));
        pf.add(assertEquals(obj1.getLastDestinationsUpdate(), lastDestinationsUpdate, "INSERT: lastDestinationsUpdate"));
        pf.add(assertEquals(obj1.getLastTeamsUpdate(), lastTeamsUpdate, "INSERT: lastTeamsUpdate"));
        pf.add(assertEquals(obj1.getLastRecipesUpdate(), lastRecipesUpdate, "INSERT: lastRecipesUpdate"));
        pf.add(assertEquals(obj1.getLastUserUpdateSucceeded(), lastUserUpdateSucceeded, "INSERT: lastUserUpdateSucceeded"));
        pf.add(assertEquals(obj1.getLastActivitiesUpdateSucceeded(), lastActivitiesUpdateSucceeded, "INSERT: lastActivitiesUpdateSucceeded"));
        pf.add(assertEquals(obj1.getLastTipsUpdateSucceeded(), lastTipsUpdateSucceeded, "INSERT: lastTipsUpdateSucceeded"));
        pf.add(assertEquals(obj1.getLastEntriesUpdateSucceeded(), lastEntriesUpdateSucceeded, "INSERT: lastEntriesUpdateSucceeded"));
        pf.add(assertEquals(obj1.getLastDestinationsUpdateSucceeded(), lastDestinationsUpdateSucceeded, "INSERT: lastDestinationsUpdateSucceeded"));
        pf.add(assertEquals(obj1.getLastTeamsUpdateSucceeded(), lastTeamsUpdateSucceeded, "INSERT: lastTeamsUpdateSucceeded"));
        pf.add(assertEquals(obj1.getLastRecipesUpdateSucceeded(), lastRecipesUpdateSucceeded, "INSERT: lastRecipesUpdateSucceeded"));

        // update the fields
        remoteRowId = 9165L;
        // Every field gets a value different from its insert value, and every flag flips from true
        // to false. Each UPDATE check below would therefore catch a column that the update path
        // does not write.
        teamId = 200L;
        firstName = "Johnx";
        lastName = "Doex";
        email = "johnx.doex@does.not.exist";
        photoPath = "/1/2/3/4/5x.jpg";
        distanceTraveled = 144.32f;
        whatToTrack = User.TRACK_MINUTES;
        needsToCompleteEval = false;
        isOptedOutOfSingleDayLimit = false;
        // The new timestamps also stay distinct from one another, from 9993000 ms down to 1100000
        // ms. This keeps the swap check from the insert step valid after the update.
        lastUserUpdate = new Date(9993000);
        lastActivitiesUpdate = new Date(1100000);
        lastTipsUpdate = new Date(2100000);
        lastEntriesUpdate = new Date(3100000);
        lastDestinationsUpdate = new Date(4100000);
        lastTeamsUpdate = new Date(5100000);
        lastRecipesUpdate = new Date(6100000);
        lastUserUpdateSucceeded = false;
        lastActivitiesUpdateSucceeded = false;
        lastTipsUpdateSucceeded = false;
        lastEntriesUpdateSucceeded = false;
        lastDestinationsUpdateSucceeded = false;
        lastTeamsUpdateSucceeded = false;
        lastRecipesUpdateSucceeded = false;

        // Setters run on obj1, the loaded instance. This tests that an object read from the store
        // can be changed and written back under its existing id.
        obj1.setRemoteRowId(remoteRowId);
        obj1.setTeamId(teamId);
        obj1.setFirstName(firstName);
        obj1.setLastName(lastName);
        obj1.setEmail(email);
        obj1.setPhotoPath(photoPath);
        obj1.setDistanceTraveled(distanceTraveled);
        obj1.setWhatToTrack(whatToTrack);
        obj1.setNeedsToCompleteEval(needsToCompleteEval);
        obj1.setIsOptOutOfSingleDayLimit(isOptedOutOfSingleDayLimit);
        obj1.setLastUserUpdate(lastUserUpdate);
        obj1.setLastActivitiesUpdate(lastActivitiesUpdate);
        obj1.setLastTipsUpdate(lastTipsUpdate);
        obj1.setLastEntriesUpdate(lastEntriesUpdate);
        obj1.setLastDestinationsUpdate(lastDestinationsUpdate);
        obj1.setLastTeamsUpdate(lastTeamsUpdate);
        obj1.setLastRecipesUpdate(lastRecipesUpdate);
        obj1.setLastUserUpdateSucceeded(lastUserUpdateSucceeded);
        obj1.setLastActivitiesUpdateSucceeded(lastActivitiesUpdateSucceeded);
        obj1.setLastTipsUpdateSucceeded(lastTipsUpdateSucceeded);
        obj1.setLastEntriesUpdateSucceeded(lastEntriesUpdateSucceeded);
        obj1.setLastDestinationsUpdateSucceeded(lastDestinationsUpdateSucceeded);
        obj1.setLastTeamsUpdateSucceeded(lastTeamsUpdateSucceeded);
        obj1.setLastRecipesUpdateSucceeded(lastRecipesUpdateSucceeded);
        // This save must update the row found by objId. If it inserted a new row instead, the read
        // below would return the old values and the UPDATE checks would fail.
        obj1.save();

        // This is read fresh from storage, so obj2 reflects the update only if the save above
        // reached the store.
        obj2 = UserStore.instance().selectById(getContext(), objId);

        //these fields should not be null
        pf.add(assertNotNull(obj2.getId(), "id"));
        pf.add(assertEquals(obj2.getTeamId(), teamId, "UPDATE: teamId"));
        pf.add(assertNotNull(obj2.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(), "updatedAt"));

        //these fields should now equal the new data just set above
        pf.add(assertEquals(obj2.getRemoteRowId(), remoteRowId, "UPDATE: remoteRowId"));
        pf.add(assertEquals(obj2.getFirstName(), firstName, "UPDATE: firstName"));
        pf.add(assertEquals(obj2.getLastName(), lastName, "UPDATE: lastName"));
        pf.add(assertEquals(obj2.getEmail(), email, "UPDATE: email"));
        pf.add(assertEquals(obj2.getPhotoPath(), photoPath, "UPDATE: photoPath"));
        pf.add(assertEquals(obj2.getDistanceTraveled(), distanceTraveled, "UPDATE: distanceTraveled"));
        pf.add(assertEquals(obj2.getWhatToTrack(), whatToTrack, "UPDATE: whatToTrack"));
        pf.add(assertEquals(obj2.getNeedsToCompleteEval(), needsToCompleteEval, "UPDATE: needsToCompleteEval"));
        pf.add(assertEquals(obj2.getIsOptedOutOfSingleDayLimit(), isOptedOutOfSingleDayLimit, "UPDATE: isOptedOutOfSingleDayLimit"));
        pf.add(assertEquals(obj2.getLastUserUpdate(), lastUserUpdate, "UPDATE: lastUserUpdate"));
        pf.add(assertEquals(obj2.getLastActivitiesUpdate(), lastActivitiesUpdate, "UPDATE: lastActivitiesUpdate"));
        pf.add(assertEquals(obj2.getLastTipsUpdate(), lastTipsUpdate, "UPDATE: lastTipsUpdate"));
        pf.add(assertEquals(obj2.getLastEntriesUpdate(), lastEntriesUpdate, "UPDATE: lastEntriesUpdate"));
        pf.add(assertEquals(obj2.getLastDestinationsUpdate(), lastDestinationsUpdate, "UPDATE: lastDestinationsUpdate"));
        pf.add(assertEquals(obj2.getLastTeamsUpdate(), lastTeamsUpdate, "UPDATE: lastTeamsUpdate"));
        pf.add(assertEquals(obj2.getLastRecipesUpdate(), lastRecipesUpdate, "UPDATE: lastRecipesUpdate"));
        pf.add(assertEquals(obj2.getLastUserUpdateSucceeded(), lastUserUpdateSucceeded, "UPDATE: lastUserUpdateSucceeded"));
        pf.add(assertEquals(obj2.getLastActivitiesUpdateSucceeded(), lastActivitiesUpdateSucceeded, "UPDATE: lastActivitiesUpdateSucceeded"));
        pf.add(assertEquals(obj2.getLastTipsUpdateSucceeded(), lastTipsUpdateSucceeded, "UPDATE: lastTipsUpdateSucceeded"));
        pf.add(assertEquals(obj2.getLastEntriesUpdateSucceeded(), lastEntriesUpdateSucceeded, "UPDATE: lastEntriesUpdateSucceeded"));
        pf.add(assertEquals(obj2.getLastDestinationsUpdateSucceeded(), lastDestinationsUpdateSucceeded, "UPDATE: lastDestinationsUpdateSucceeded"));
        pf.add(assertEquals(obj2.getLastTeamsUpdateSucceeded(), lastTeamsUpdateSucceeded, "UPDATE: lastTeamsUpdateSucceeded"));
        pf.add(assertEquals(obj2.getLastRecipesUpdateSucceeded(), lastRecipesUpdateSucceeded, "UPDATE: lastRecipesUpdateSucceeded"));

        //delete the entity
        obj2.delete();
        // delete() is called on the instance from the second read. The select with the same id
        // must then return null rather than throw, and assertNull records PASS only in that case.
        obj3 = UserStore.instance().selectById(getContext(), objId);
        // This is the only check in the method that expects null. Every earlier check assumes that
        // the row exists.
        pf.add(assertNull(obj3, "DELETE User and confirm"));

        ASSERT v;
        // The verdict and the log line depend only on whether any of the roughly fifty checks
        // added FAIL.
        if (pf.contains(ASSERT.FAIL)) {
            logProgress("  UserStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        } else {
            logProgress("  UserStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }

    /**
     * Metric has no remoteRowId. Besides id, createdAt and updatedAt, the checks cover the device
     * id, the app version and two key strings.
     */
    private ASSERT TestMetricStoreCRUD() {
        Set<ASSERT> pf = new HashSet<ASSERT>();
        logProgress("Testing MetricStore...");
        Metric obj;
        Metric obj1;
        Metric obj2;
        Metric obj3;
        Long objId;

        // deviceId 500 is a literal and not the id of a Device row. DeviceStore is tested next,
        // with its own rows.
        Long deviceId = 500L;
        // appVersion, installKey and key are all strings of different lengths and content. A store
        // that wrote one string column into another would fail at least one check.
        String appVersion = "1.2.3-DEBUG";
        String installKey = "uuidUUIDUuid";
        String key = "uuiduuiduuiduuid";

        obj = new Metric();
        obj.setDeviceId(deviceId);
        obj.setAppVersion(appVersion);
        obj.setInstallKey(installKey);
        obj.setKey(key);
        // The id must be set on obj by this save, because objId is read from obj, not from a
        // query.
        obj.save();

        objId = obj.getId();
        // A null result here makes obj1.getId() below throw NullPointerException, ending the
        // method before a verdict is logged.
        obj1 = MetricStore.instance().selectById(getContext(), objId);

        //these fields should not be null
        pf.add(assertNotNull(obj1.getId(), "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(), "updatedAt"));

        //these fields should equal the datafields set above
        pf.add(assertEquals(obj1.getDeviceId(), deviceId, "INSERT: deviceId"));
        pf.add(assertEquals(obj1.getAppVersion(), appVersion, "INSERT: appVersion"));
        pf.add(assertEquals(obj1.getInstallKey(), installKey, "INSERT: installKey"));
        pf.add(assertEquals(obj1.getKey(), key, "INSERT: key"));
 
        // update the fields
        deviceId = 900L;
        // The update values (900, 9.3.5-DEBUG and two longer keys) all differ from the insert
        // values, so each UPDATE check can tell a written column from an untouched one.
        appVersion = "9.3.5-DEBUG";
        installKey = "guidguiduuidUUIDUuid";
        key = "uuiduuiduuiduuidguid";
        obj1.setDeviceId(deviceId);
        obj1.setAppVersion(appVersion);
        obj1.setInstallKey(installKey);
        obj1.setKey(key);
        // The object passed to save() here is the one loaded from the store, so this call is
        // expected to update the existing row.
        obj1.save();

        // This fresh read means the UPDATE checks compare stored values, not fields still held in
        // obj1.
        obj2 = MetricStore.instance().selectById(getContext(), objId);

        //these fields should not be null
        pf.add(assertNotNull(obj2.getId(), "id"));
        pf.add(assertNotNull(obj2.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(), "updatedAt"));

        //these fields should now equal the new data just set above
        pf.add(assertEquals(obj2.getDeviceId(), deviceId, "UPDATE: deviceId"));
        pf.add(assertEquals(obj2.getAppVersion(), appVersion, "UPDATE: appVersion"));
        pf.add(assertEquals(obj2.getInstallKey(), installKey, "UPDATE: installKey"));
        pf.add(assertEquals(obj2.getKey(), key, "UPDATE: key"));

        //delete the entity
        obj2.delete();
        // After delete(), a select by the same id must return null for the DELETE check to pass.
        obj3 = MetricStore.instance().selectById(getContext(), objId);
        pf.add(assertNull(obj3, "DELETE Metric and confirm"));

        ASSERT v;
        // As in the other tests, one FAIL anywhere makes MetricStore fail as a whole.
        if (pf.contains(ASSERT.FAIL)) {
            logProgress("  MetricStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        } else {
            logProgress("  MetricStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }

    /**
     * The Device round trip covers three long ids and three strings, then deletes and confirms
     * that the row is gone.
     */
    private ASSERT TestDeviceStoreCRUD() {
        Set<ASSERT> pf = new HashSet<ASSERT>();
        logProgress("Testing DeviceStore...");
        Device obj;
        Device obj1;
        Device obj2;
        Device obj3;
        Long objId;
        
        // remoteRowId, userId and remoteUserId start as 4765, 1200 and 11200, all different. A
        // mapping that wrote one id column into another would show up as a mismatch.
        Long remoteRowId = 4765L;
        Long userId = 1200L;
        Long remoteUserId = 11200L;
        String key = "keykeyuuidkey";
        String kind = "android smartphone";
        // token and key are both free text here. Only their exact round trip is checked, not any
        // format.
        String token = "token-uuid-token-uuid";

        obj = new Device();
        obj.setRemoteRowId(remoteRowId);
        obj.setUserId(userId);
        obj.setRemoteUserId(remoteUserId);
        obj.setKey(key);
        obj.setKind(kind);
        obj.setToken(token);
        // getId() is read next, so this save must set the generated id on obj.
        obj.save();

        objId = obj.getId();
        // Reading back by id checks what was persisted. A null result throws NullPointerException
        // at the first getter below.
        obj1 = DeviceStore.instance().selectById(getContext(), objId);

        //these fields should not be null
        pf.add(assertNotNull(obj1.getId(), "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(), "updatedAt"));

        //these fields should equal the datafields set above
        pf.add(assertEquals(obj1.getRemoteRowId(), remoteRowId, "INSERT: remoteRowId"));
        pf.add(assertEquals(obj1.getUserId(), userId, "INSERT: userId"));
        pf.add(assertEquals(obj1.getRemoteUserId(), remoteUserId, "INSERT: remoteUserId"));
        pf.add(assertEquals(obj1.getKey(), key, "INSERT: key"));
        pf.add(assertEquals(obj1.getKind(), kind, "INSERT: kind"));
        pf.add(assertEquals(obj1.getToken(), token, "INSERT: token"));
 
        // update the fields
        remoteRowId = 14765L;
        // The new ids (2200 and 133200) and the longer strings all differ from the insert values,
        // so each UPDATE check can detect a column the update left unchanged.
        userId = 2200L;
        remoteUserId = 133200L;
        key = "keykeyuuidkeyuuidkeykeykey";
        kind = "shiny android smartphone";
        token = "token-uuid-token-uuid-tk-tk";

        obj1.setRemoteRowId(remoteRowId);
        obj1.setUserId(userId);
        obj1.setRemoteUserId(remoteUserId);
        obj1.setKey(key);
        obj1.setKind(kind);
        obj1.setToken(token);
        // The update is issued through obj1, which carries the id assigned at insert.
        obj1.save();

        obj2 = DeviceStore.instance().selectById(getContext(), objId);

        //these fields should not be null
        pf.add(assertNotNull(obj2.getId(), "id"));
        pf.add(assertNotNull(obj2.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(), "updatedAt"));

        //these fields should now equal the new data just set above
        pf.add(assertEquals(obj2.getRemoteRowId(), remoteRowId, "UPDATE: remoteRowId"));
        pf.add(assertEquals(obj2.getUserId(), userId, "UPDATE: userId"));
        pf.add(assertEquals(obj2.getRemoteUserId(), remoteUserId, "UPDATE: remoteUserId"));
        pf.add(assertEquals(obj2.getKey(), key, "UPDATE: key"));
        pf.add(assertEquals(obj2.getKind(), kind, "UPDATE: kind"));
        pf.add(assertEquals(obj2.getToken(), token, "UPDATE: token"));

        //delete the entity
        obj2.delete();
        // This select after delete() must return null for the DELETE check to pass.
        obj3 = DeviceStore.instance().selectById(getContext(), objId);
        pf.add(assertNull(obj3, "DELETE Device and confirm"));

        ASSERT v;
        if (pf.contains(ASSERT.FAIL)) {
            logProgress("  DeviceStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        } else {
            logProgress("  DeviceStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }

    /**
     * The Destination round trip covers two long ids, a name, a map id and a float distance, then
     * deletes and confirms.
     */
    private ASSERT TestDestinationStoreCRUD() {
        Set<ASSERT> pf = new HashSet<ASSERT>();
        logProgress("Testing DestinationStore...");
        Destination obj;
        Destination obj1;
        Destination obj2;
        Destination obj3;
        Long objId;
        
        // remoteRowId 4265, userId 6300 and mapId 136300 differ from one another, so a swap
        // between these long columns would be detected.
        Long remoteRowId = 4265L;               
        Long userId = 6300L;
        String name = "Yellowstone";
        Long mapId = 136300L;
        // 129.0f and the later 339.0f are whole numbers, which a float represents exactly. Any
        // difference on read-back comes from the store, not from rounding in the literal.
        Float distanceFromStart = 129.0f;

        obj = new Destination();
        obj.setRemoteRowId(remoteRowId);
        obj.setUserId(userId);
        obj.setName(name);
        obj.setMapId(mapId);
        obj.setDistanceFromStart(distanceFromStart);
        // The id is assigned by this save and read back from obj straight after.
        obj.save();

        objId = obj.getId();
        obj1 = DestinationStore.instance().selectById(getContext(), objId);

        //these fields should not be null
        pf.add(assertNotNull(obj1.getId(), "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(), "updatedAt"));

        //these fields should equal the datafields set above
        pf.add(assertEquals(obj1.getRemoteRowId(), remoteRowId, "INSERT: remoteRowId"));
        pf.add(assertEquals(obj1.getUserId(), userId, "INSERT: userId"));
        pf.add(assertEquals(obj1.getName(), name, "INSERT: name"));
        pf.add(assertEquals(obj1.getMapId(), mapId, "INSERT: mapId"));
        pf.add(assertEquals(obj1.getDistanceFromStart(), distanceFromStart, "INSERT: sequence"));
 
        // update the fields
        remoteRowId = 42865L;
        userId = 9300L;
        name = "Yellowstone National Park";
        mapId = 13336300L;
        // The update changes every field, including lengthening the name, so a column left
        // unwritten fails its UPDATE check.
        distanceFromStart = 339.0f;
        obj1.setRemoteRowId(remoteRowId);
        obj1.setUserId(userId);
        obj1.setName(name);
        obj1.setMapId(mapId);
        obj1.setDistanceFromStart(distanceFromStart);
        obj1.save();

        // This fresh read compares persisted values with the new locals.
        obj2 = DestinationStore.instance().selectById(getContext(), objId);

        //these fields should not be null
        pf.add(assertNotNull(obj2.getId(), "id"));
        pf.add(assertNotNull(obj2.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(), "updatedAt"));

        //these fields should now equal the new data just set above
        pf.add(assertEquals(obj2.getRemoteRowId(), remoteRowId, "UPDATE: remoteRowId"));
        pf.add(assertEquals(obj2.getUserId(), userId, "UPDATE: userId"));
        pf.add(assertEquals(obj2.getName(), name, "UPDATE: name"));
        pf.add(assertEquals(obj2.getMapId(), mapId, "UPDATE: mapId"));
        pf.add(assertEquals(obj2.getDistanceFromStart(), distanceFromStart, "UPDATE: sequence"));

        //delete the entity
        obj2.delete();
        // After delete(), the select must return null for the DELETE check to pass.
        obj3 = DestinationStore.instance().selectById(getContext(), objId);
        pf.add(assertNull(obj3, "DELETE Destination and confirm"));

        ASSERT v;
        if (pf.contains(ASSERT.FAIL)) {
            logProgress("  DestinationStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        } else {
            logProgress("  DestinationStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }

    /**
     * Promotion has the most numeric settings: six Integer thresholds, two Boolean flags and four
     * strings alongside the two long ids.
     */
    private ASSERT TestPromotionStoreCRUD() {
        Set<ASSERT> pf = new HashSet<ASSERT>();
        logProgress("Testing PromotionStore...");
        Promotion obj;
        Promotion obj1;
        Promotion obj2;
        Promotion obj3;
        Long objId;
        
        // remoteRowId 948765 and userId 18800 differ, so writing one into the other would fail a
        // check.
        Long remoteRowId = 948765L;               
        Long userId = 18800L;
        String subdomain = "www";
        String promotionName = "www name";
        String programName = "www program name";
        String photoPath = "http://asdf.asdf.com/asdf.jpg";
        Boolean hasRecipes = true;
        Boolean hasTeamCompetition = true;
        // The test data keeps low below medium below high: 14, 24, 34 minutes and 1432, 2344, 6314
        // steps. Nothing here enforces that order; the store is only asked to return each value as
        // given.
        Integer minimumMinutesLow = 14;
        Integer minimumMinutesMedium = 24;
        Integer minimumMinutesHigh = 34;
        // The six thresholds are all different numbers, so a store that swapped two Integer
        // columns would produce a mismatch rather than a pass.
        Integer minimumStepsLow = 1432;
        Integer minimumStepsMedium = 2344;
        Integer minimumStepsHigh = 6314;

        obj = new Promotion();
        obj.setRemoteRowId(remoteRowId);
        obj.setUserId(userId);
        obj.setSubdomain(subdomain);
        obj.setPromotionName(promotionName);
        obj.setProgramName(programName);
        obj.setPhotoPath(photoPath);
        // hasRecipes and hasTeamCompetition are Boolean objects. The update sets both to false, so
        // a flag stored only as a default would be caught.
        obj.setHasRecipes(hasRecipes);
        obj.setHasTeamCompetition(hasTeamCompetition);
        obj.setMinimumMinutesLow(minimumMinutesLow);
        obj.setMinimumMinutesMedium(minimumMinutesMedium);
        obj.setMinimumMinutesHigh(minimumMinutesHigh);
        obj.setMinimumStepsLow(minimumStepsLow);
        obj.setMinimumStepsMedium(minimumStepsMedium);
        obj.setMinimumStepsHigh(minimumStepsHigh);
        // getId() on obj is read after this call, so the insert must set the id in memory.
        obj.save();

        objId = obj.getId();
        // A null result from this select throws NullPointerException at the first getter below.
        obj1 = PromotionStore.instance().selectById(getContext(), objId);

        //these fields should not be null
        pf.add(assertNotNull(obj1.getId(), "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(), "updatedAt"));

        //these fields should equal the datafields set above
        pf.add(assertEquals(obj1.getRemoteRowId(), remoteRowId, "INSERT: remoteRowId"));
        pf.add(assertEquals(obj1.getUserId(), userId, "INSERT: userId"));
        pf.add(assertEquals(obj1.getSubdomain(), subdomain, "INSERT: subdomain"));
        pf.add(assertEquals(obj1.getPromotionName(), promotionName, "INSERT: promotionName"));
        pf.add(assertEquals(obj1.getProgramName(), programName, "INSERT: programName"));
        pf.add(assertEquals(obj1.getPhotoPath(), photoPath, "INSERT: photoPath"));
        pf.add(assertEquals(obj1.getHasRecipes(), hasRecipes, "INSERT: hasRecipes"));
        pf.add(assertEquals(obj1.getHasTeamCompetition(), hasTeamCompetition, "INSERT: hasTeamCompetition"));
        pf.add(assertEquals(obj1.getMinimumMinutesLow(), minimumMinutesLow, "INSERT: minimumMinutesLow"));
        pf.add(assertEquals(obj1.getMinimumMinutesMedium(), minimumMinutesMedium, "INSERT: minimumMinutesMedium"));
        pf.add(assertEquals(obj1.getMinimumMinutesHigh(), minimumMinutesHigh, "INSERT: minimumMinutesHigh"));
        pf.add(assertEquals(obj1.getMinimumStepsLow(), minimumStepsLow, "INSERT: minimumStepsLow"));
        pf.add(assertEquals(obj1.getMinimumStepsMedium(), minimumStepsMedium, "INSERT: minimumStepsMedium"));
        pf.add(assertEquals(obj1.getMinimumStepsHigh(), minimumStepsHigh, "INSERT: minimumStepsHigh"));
        
        // update the fields
        remoteRowId = 9487651L;
        // The update keeps the low, medium, high order (29, 54, 94 and 14332, 23344, 63214). Every
        // value still differs from its insert value.
        userId = 12800L;
        subdomain = "www5";
        promotionName = "www5 name";
        programName = "www5 program name";
        photoPath = "http://asdf5.asd5f.com/asdf5.jpg";
        hasRecipes = false;
        hasTeamCompetition = false;
        // These new minute thresholds are distinct from one another and from the step thresholds,
        // which keeps the column-swap check valid after the update.
        minimumMinutesLow = 29;
        minimumMinutesMedium = 54;
        minimumMinutesHigh = 94;
        minimumStepsLow = 14332;
        minimumStepsMedium = 23344;
        minimumStepsHigh = 63214;
        obj1.setRemoteRowId(remoteRowId);
        obj1.setUserId(userId);
        obj1.setSubdomain(subdomain);
        obj1.setPromotionName(promotionName);
        obj1.setProgramName(programName);
        obj1.setPhotoPath(photoPath);
        obj1.setHasRecipes(hasRecipes);
        obj1.setHasTeamCompetition(hasTeamCompetition);
        obj1.setMinimumMinutesLow(minimumMinutesLow);
        obj1.setMinimumMinutesMedium(minimumMinutesMedium);
        obj1.setMinimumMinutesHigh(minimumMinutesHigh);
        obj1.setMinimumStepsLow(minimumStepsLow);
        obj1.setMinimumStepsMedium(minimumStepsMedium);
        obj1.setMinimumStepsHigh(minimumStepsHigh);
        obj1.save();

        // This fresh read ensures that the UPDATE checks see stored data.
        obj2 = PromotionStore.instance().selectById(getContext(), objId);

        //these fields should not be null
        pf.add(assertNotNull(obj2.getId(), "id"));
        pf.add(assertNotNull(obj2.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(), "updatedAt"));

        //these fields should now equal the new data just set above
        pf.add(assertEquals(obj2.getRemoteRowId(), remoteRowId, "UPDATE: remoteRowId"));
        pf.add(assertEquals(obj2.getUserId(), userId, "UPDATE: userId"));
        pf.add(assertEquals(obj2.getSubdomain(), subdomain, "UPDATE: subdomain"));
        pf.add(assertEquals(obj2.getPromotionName(), promotionName, "UPDATE: promotionName"));
        pf.add(assertEquals(obj2.getProgramName(), programName, "UPDATE: programName"));
        pf.add(assertEquals(obj2.getPhotoPath(), photoPath, "UPDATE: photoPath"));
        pf.add(assertEquals(obj2.getHasRecipes(), hasRecipes, "UPDATE: hasRecipes"));
        pf.add(assertEquals(obj2.getHasTeamCompetition(), hasTeamCompetition, "UPDATE: hasTeamCompetition"));
        pf.add(assertEquals(obj2.getMinimumMinutesLow(), minimumMinutesLow, "UPDATE: minimumMinutesLow"));
        pf.add(assertEquals(obj2.getMinimumMinutesMedium(), minimumMinutesMedium, "UPDATE: minimumMinutesMedium"));
        pf.add(assertEquals(obj2.getMinimumMinutesHigh(), minimumMinutesHigh, "UPDATE: minimumMinutesHigh"));
        pf.add(assertEquals(obj2.getMinimumStepsLow(), minimumStepsLow, "UPDATE: minimumStepsLow"));
        pf.add(assertEquals(obj2.getMinimumStepsMedium(), minimumStepsMedium, "UPDATE: minimumStepsMedium"));
        pf.add(assertEquals(obj2.getMinimumStepsHigh(), minimumStepsHigh, "UPDATE: minimumStepsHigh"));

        //delete the entity
        obj2.delete();
        // delete() was called on obj2, and the same objId must now select nothing.
        obj3 = PromotionStore.instance().selectById(getContext(), objId);
        pf.add(assertNull(obj3, "DELETE Promotion and confirm"));

        ASSERT v;
        // One FAIL among the roughly thirty checks makes PromotionStore fail.
        if (pf.contains(ASSERT.FAIL)) {
            logProgress("  PromotionStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        } else {
            logProgress("  PromotionStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }
    
    /**
     * The Entry round trip covers ids, a logged date, a flag, a group string, raw and capped
     * exercise counts, and an earned level.
     */
    private ASSERT TestEntryStoreCRUD() {
        Set<ASSERT> pf = new HashSet<ASSERT>();
        logProgress("Testing EntryStore...");
        Entry obj;
        Entry obj1;
        Entry obj2;
        Entry obj3;
        Long objId;
        
        // remoteRowId 423365 and userId 1600 differ, so a mix-up between these two columns would
        // be caught.
        Long remoteRowId = 423365L;
        Long userId = 1600L;
        // 12345678 ms is 3 h 25 min 45.678 s past the epoch. Because the value has a non-zero
        // millisecond part (678), a store that kept only whole seconds would return a Date that is
        // not equal to it.
        Date loggedOn = new Date(12345678);
        Boolean isLogged = true;
        String group = "x.group.y";
        Integer exerciseMinutes = 61;
        // The capped values are set below the raw ones (60 against 61, and 5959 against 6100).
        // Nothing here computes the cap; the store only has to return the four numbers as set.
        Integer cappedExerciseMinutes = 60;
        Integer exerciseSteps = 6100;
        Integer cappedExerciseSteps = 5959;
        // levelEarned uses the Entry constants. The update moves it from HIGH to MEDIUM, so the
        // stored value visibly changes.
        String levelEarned = Entry.HIGH;

        obj = new Entry();
        obj.setRemoteRowId(remoteRowId);
        obj.setUserId(userId);
        obj.setLoggedOn(loggedOn);
        obj.setIsLogged(isLogged);
        obj.setGroup(group);
        obj.setExerciseMinutes(exerciseMinutes);
        obj.setCappedExerciseMinutes(cappedExerciseMinutes);
        obj.setExerciseSteps(exerciseSteps);
        obj.setCappedExerciseSteps(cappedExerciseSteps);
        obj.setLevelEarned(levelEarned);
        // This save must insert and set the id that is read from obj on the next line.
        obj.save();

        objId = obj.getId();
        // If the insert failed and this returns null, the first getter below throws
        // NullPointerException.
        obj1 = EntryStore.instance().selectById(getContext(), objId);

        //these fields should not be null
        pf.add(assertNotNull(obj1.getId(), "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(), "updatedAt"));

        //these fields should equal the datafields set above
        pf.add(assertEquals(obj1.getRemoteRowId(), remoteRowId, "INSERT: remoteRowId"));
        pf.add(assertEquals(obj1.getUserId(), userId, "INSERT: userId"));
        pf.add(assertEquals(obj1.getLoggedOn(), loggedOn, "INSERT: loggedOn"));
        pf.add(assertEquals(obj1.getIsLogged(), isLogged, "INSERT: isLogged"));
        pf.add(assertEquals(obj1.getGroup(), group, "INSERT: group"));
        pf.add(assertEquals(obj1.getExerciseMinutes(), exerciseMinutes, "INSERT: exerciseMinutes"));
        pf.add(assertEquals(obj1.getCappedExerciseMinutes(), cappedExerciseMinutes, "INSERT: cappedExerciseMinutes"));
        pf.add(assertEquals(obj1.getExerciseSteps(), exerciseSteps, "INSERT: exerciseSteps"));
        pf.add(assertEquals(obj1.getCappedExerciseSteps(), cappedExerciseSteps, "INSERT: cappedExerciseSteps"));
        pf.add(assertEquals(obj1.getLevelEarned(), levelEarned, "INSERT: levelEarned"));

        //update the fields
        remoteRowId = 42333365L;
        // userId grows to 160120, which still fits a Long with room to spare. All the new values
        // differ from the insert values.
        userId = 160120L;
        loggedOn = new Date(123345678);
        isLogged = false;
        group = "u.group.z";
        exerciseMinutes = 181;
        // The capped values stay below the raw ones after the update too (80 against 181, and 6547
        // against 9100).
        cappedExerciseMinutes = 80;
        exerciseSteps = 9100;
        cappedExerciseSteps = 6547;
        // The level moves from HIGH to MEDIUM, which makes the UPDATE check on levelEarned
        // meaningful.
        levelEarned = Entry.MEDIUM;

        obj1.setRemoteRowId(remoteRowId);
        obj1.setUserId(userId);
        obj1.setLoggedOn(loggedOn);
        obj1.setIsLogged(isLogged);
        obj1.setGroup(group);
        obj1.setExerciseMinutes(exerciseMinutes);
        obj1.setCappedExerciseMinutes(cappedExerciseMinutes);
        obj1.setExerciseSteps(exerciseSteps);
        obj1.setCappedExerciseSteps(cappedExerciseSteps);
        obj1.setLevelEarned(levelEarned);
        // save() on the loaded obj1 is the update path. The row keeps objId, which the next read
        // relies on.
        obj1.save();

        obj2 = EntryStore.instance().selectById(getContext(), objId);

        //these fields should not be null
        pf.add(assertNotNull(obj2.getId(), "id"));
        pf.add(assertNotNull(obj2.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(), "updatedAt"));

        //these fields should now equal the new data just set above
        pf.add(assertEquals(obj2.getRemoteRowId(), remoteRowId, "UPDATE: remoteRowId"));
        pf.add(assertEquals(obj2.getUserId(), userId, "UPDATE: userId"));
        pf.add(assertEquals(obj2.getLoggedOn(), loggedOn, "UPDATE: loggedOn"));
        pf.add(assertEquals(obj2.getIsLogged(), isLogged, "UPDATE: isLogged"));
        pf.add(assertEquals(obj2.getGroup(), group, "UPDATE: group"));
        pf.add(assertEquals(obj2.getExerciseMinutes(), exerciseMinutes, "UPDATE: exerciseMinutes"));
        pf.add(assertEquals(obj2.getCappedExerciseMinutes(), cappedExerciseMinutes, "UPDATE: cappedExerciseMinutes"));
        pf.add(assertEquals(obj2.getExerciseSteps(), exerciseSteps, "UPDATE: exerciseSteps"));
        pf.add(assertEquals(obj2.getCappedExerciseSteps(), cappedExerciseSteps, "UPDATE: cappedExerciseSteps"));
        pf.add(assertEquals(obj2.getLevelEarned(), levelEarned, "UPDATE: levelEarned"));

        //delete the entity
        obj2.delete();
        // Once the row is deleted, a select by objId must return null for the DELETE check to
        // pass.
        obj3 = EntryStore.instance().selectById(getContext(), objId);
        pf.add(assertNull(obj3, "DELETE Entry and confirm"));

        ASSERT v;
        if (pf.contains(ASSERT.FAIL)) {
            logProgress("  EntryStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        } else {
            logProgress("  EntryStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }
    
    /**
     * The Team round trip covers two ids, four strings, a rank, a float score, three level totals
     * and a refresh date.
     */
    private ASSERT TestTeamStoreCRUD() {
        Set<ASSERT> pf = new HashSet<ASSERT>();
        logProgress("Testing TeamStore...");
        Team obj;
        Team obj1;
        Team obj2;
        Team obj3;
        Long objId;
        
        // remoteRowId 65 and userId 1600 differ, so writing one into the other would be detected.
        Long remoteRowId = 65L;
        Long userId = 1600L;
        String name = "Team Something";
        String rankGroup = "something";
        String nameGroup = "something else";
        String motto = "win, win, win";
        Integer rank = 9;
        // 23.9f is not exactly representable as a float, so the check passes only if the store
        // returns the same float value that was written.
        Float score = 23.9f;
        Integer totalHighLevels = 32;
        Integer totalMediumLevels = 91;
        Integer totalLowLevels = 165;
        // lastUpdatedAt holds the value written through setLastRefreshedAt and compared with
        // getLastRefreshedAt. The labels use the local name.
        Date lastUpdatedAt = new Date(156152312);

        obj = new Team();
        obj.setRemoteRowId(remoteRowId);
        obj.setUserId(userId);
        obj.setName(name);
        obj.setRankGroup(rankGroup);
        obj.setNameGroup(nameGroup);
        obj.setMotto(motto);
        obj.setRank(rank);
        obj.setScore(score);
        obj.setTotalHighLevels(totalHighLevels);
        obj.setTotalMediumLevels(totalMediumLevels);
        obj.setTotalLowLevels(totalLowLevels);
        // The date goes in through setLastRefreshedAt. No setter for updatedAt is called, so that
        // field is left to save().
        obj.setLastRefreshedAt(lastUpdatedAt);
        obj.save();

        objId = obj.getId();
        // Reading back by id checks the persisted row. A null result throws at the first getter
        // below.
        obj1 = TeamStore.instance().selectById(getContext(), objId);

        //these fields should not be null
        pf.add(assertNotNull(obj1.getId(), "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(), "updatedAt"));

        //these fields should equal the datafields set above
        pf.add(assertEquals(obj1.getUserId(), userId, "INSERT: userId"));
        pf.add(assertEquals(obj1.getRemoteRowId(), remoteRowId, "INSERT: remoteRowId"));
        pf.add(assertEquals(obj1.getName(), name, "INSERT: name"));
        pf.add(assertEquals(obj1.getRankGroup(), rankGroup, "INSERT: rankGroup"));
        pf.add(assertEquals(obj1.getNameGroup(), nameGroup, "INSERT: nameGroup"));
        pf.add(assertEquals(obj1.getMotto(), motto, "INSERT: motto"));
        pf.add(assertEquals(obj1.getRank(), rank, "INSERT: rank"));
        pf.add(assertEquals(obj1.getScore(), score, "INSERT: score"));
        pf.add(assertEquals(obj1.getTotalHighLevels(), totalHighLevels, "INSERT: totalHighLevels"));
        pf.add(assertEquals(obj1.getTotalMediumLevels(), totalMediumLevels, "INSERT: totalMediumLevels"));
        pf.add(assertEquals(obj1.getTotalLowLevels(), totalLowLevels, "INSERT: totalLowLevels"));
        pf.add(assertEquals(obj1.getLastRefreshedAt(), lastUpdatedAt, "INSERT: lastUpdatedAt"));
        
        // update the fields
        remoteRowId = 69L;
        // Every field changes, including rank (9 to 93) and the three totals, so each UPDATE check
        // can tell whether its column was written.
        userId = 1200L;
        name = "Team Something!!!!!";
        rankGroup = "something rank";
        nameGroup = "something else name";
        motto = "win, win, win!!! !!!";
        rank = 93;
        score = 11.9f;
        totalHighLevels = 62;
        totalMediumLevels = 12;
        totalLowLevels = 6;
        // 1325615231 is below Integer.MAX_VALUE (2147483647), so this literal compiles without an
        // L suffix and widens to long for the Date constructor.
        lastUpdatedAt = new Date(1325615231);

        obj1.setRemoteRowId(remoteRowId);
        obj1.setUserId(userId);
        obj1.setName(name);
        obj1.setRankGroup(rankGroup);
        obj1.setNameGroup(nameGroup);
        obj1.setMotto(motto);
        obj1.setRank(rank);
        obj1.setScore(score);
        obj1.setTotalHighLevels(totalHighLevels);
        obj1.setTotalMediumLevels(totalMediumLevels);
        obj1.setTotalLowLevels(totalLowLevels);
        obj1.setLastRefreshedAt(lastUpdatedAt);
        obj1.save();

        // This fresh read compares the stored update with the new locals.
        obj2 = TeamStore.instance().selectById(getContext(), objId);

        //these fields should not be null
        pf.add(assertNotNull(obj2.getId(), "id"));
        pf.add(assertNotNull(obj2.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(), "updatedAt"));

        //these fields should now equal the new data just set above
        pf.add(assertEquals(obj2.getRemoteRowId(), remoteRowId, "UPDATE: remoteRowId"));
        pf.add(assertEquals(obj2.getUserId(), userId, "UPDATE: userId"));
        pf.add(assertEquals(obj2.getName(), name, "UPDATE: name"));
        pf.add(assertEquals(obj2.getRankGroup(), rankGroup, "UPDATE: rankGroup"));
        pf.add(assertEquals(obj2.getNameGroup(), nameGroup, "UPDATE: nameGroup"));
        pf.add(assertEquals(obj2.getMotto(), motto, "UPDATE: motto"));
        pf.add(assertEquals(obj2.getRank(), rank, "UPDATE: rank"));
        pf.add(assertEquals(obj2.getScore(), score, "UPDATE: score"));
        pf.add(assertEquals(obj2.getTotalHighLevels(), totalHighLevels, "UPDATE: totalHighLevels"));
        pf.add(assertEquals(obj2.getTotalMediumLevels(), totalMediumLevels, "UPDATE: totalMediumLevels"));
        pf.add(assertEquals(obj2.getTotalLowLevels(), totalLowLevels, "UPDATE: totalLowLevels"));
        pf.add(assertEquals(obj2.getLastRefreshedAt(), lastUpdatedAt, "UPDATE: lastUpdatedAt"));

        //delete the entity
        obj2.delete();
        // After delete(), the select must return null for the DELETE check to pass.
        obj3 = TeamStore.instance().selectById(getContext(), objId);
        pf.add(assertNull(obj3, "DELETE Team and confirm"));

        ASSERT v;
        if (pf.contains(ASSERT.FAIL)) {
            logProgress("  TeamStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        } else {
            logProgress("  TeamStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }
    
    /**
     * The TeamMember round trip covers four long ids, four strings and three level totals, then
     * deletes and confirms.
     */
    private ASSERT TestTeamMemberStoreCRUD() {
        Set<ASSERT> pf = new HashSet<ASSERT>();
        logProgress("Testing TeamMemberStore...");
        TeamMember obj;
        TeamMember obj1;
        TeamMember obj2;
        TeamMember obj3;
        Long objId;

        // The four ids (965, 9900, 323 and 422) are all different, so a store that wrote one id
        // column into another would fail a check.
        Long remoteRowId = 965L;
        Long userId = 9900L;
        // memberUserId is kept apart from userId. The two must round-trip independently, because
        // they are set to different values.
        Long memberUserId = 323L;
        // teamId 422 is a literal and does not refer to the Team row created in the previous test,
        // which has already been deleted.
        Long teamId = 422L;
        String firstName = "Jack";
        String lastName = "Nicholson";
        String email = "joker@gothamcity.org";
        String photoPath = "http://something.jpg";
        Integer totalHighLevels = 12;
        Integer totalMediumLevels = 21;
        Integer totalLowLevels = 31;

        obj = new TeamMember();
        obj.setRemoteRowId(remoteRowId);
        obj.setUserId(userId);
        obj.setMemberUserId(memberUserId);
        obj.setTeamId(teamId);
        obj.setFirstName(firstName);
        obj.setLastName(lastName);
        obj.setEmail(email);
        obj.setPhotoPath(photoPath);
        obj.setTotalHighLevels(totalHighLevels);
        obj.setTotalMediumLevels(totalMediumLevels);
        obj.setTotalLowLevels(totalLowLevels);
        // This save must set the id on obj before it is read on the next line.
        obj.save();

        objId = obj.getId();
        obj1 = TeamMemberStore.instance().selectById(getContext(), objId);

        //these fields should not be null
        pf.add(assertNotNull(obj1.getId(), "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(), "updatedAt"));

        //these fields should equal the datafields set above
        pf.add(assertEquals(obj1.getRemoteRowId(), remoteRowId, "INSERT: remoteRowId"));
        pf.add(assertEquals(obj1.getUserId(), userId, "INSERT: userId"));
        pf.add(assertEquals(obj1.getMemberUserId(), memberUserId, "INSERT: memberUserId"));
        pf.add(assertEquals(obj1.getTeamId(), teamId, "INSERT: teamId"));
        pf.add(assertEquals(obj1.getFirstName(), firstName, "INSERT: firstName"));
        pf.add(assertEquals(obj1.getLastName(), lastName, "INSERT: lastName"));
        pf.add(assertEquals(obj1.getEmail(), email, "INSERT: email"));
        pf.add(assertEquals(obj1.getPhotoPath(), photoPath, "INSERT: photoPath"));
        pf.add(assertEquals(obj1.getTotalHighLevels(), totalHighLevels, "INSERT: totalHighLevels"));
        pf.add(assertEquals(obj1.getTotalMediumLevels(), totalMediumLevels, "INSERT: totalMediumLevels"));
        pf.add(assertEquals(obj1.getTotalLowLevels(), totalLowLevels, "INSERT: totalLowLevels"));

        // update the fields
        remoteRowId = 9965L;
        // The update gives every id and string a new value and changes all three totals, so an
        // unwritten column fails its UPDATE check.
        userId = 39900L;
        memberUserId = 33423L;
        teamId = 42322L;
        firstName = "Jacky";
        lastName = "Nichelson";
        email = "joker@gothamcity.gov";
        photoPath = "http://something111.jpg";
        totalHighLevels = 22;
        totalMediumLevels = 42;
        totalLowLevels = 39;

        obj1.setRemoteRowId(remoteRowId);
        obj1.setUserId(userId);
        obj1.setMemberUserId(memberUserId);
        obj1.setTeamId(teamId);
        obj1.setFirstName(firstName);
        obj1.setLastName(lastName);
        obj1.setEmail(email);
        obj1.setPhotoPath(photoPath);
        obj1.setTotalHighLevels(totalHighLevels);
        obj1.setTotalMediumLevels(totalMediumLevels);
        obj1.setTotalLowLevels(totalLowLevels);
        // save() on obj1, which carries the existing id, is expected to update the row rather than
        // insert a new one.
        obj1.save();

        obj2 = TeamMemberStore.instance().selectById(getContext(), objId);

        //these fields should not be null
        pf.add(assertNotNull(obj2.getId(), "id"));
        pf.add(assertNotNull(obj2.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(), "updatedAt"));

        //these fields should now equal the new data just set above
        pf.add(assertEquals(obj2.getRemoteRowId(), remoteRowId, "UPDATE: remoteRowId"));
        pf.add(assertEquals(obj2.getUserId(), userId, "UPDATE: userId"));
        pf.add(assertEquals(obj2.getMemberUserId(), memberUserId, "UPDATE: memberUserId"));
        pf.add(assertEquals(obj2.getTeamId(), teamId, "UPDATE: teamId"));
        pf.add(assertEquals(obj2.getFirstName(), firstName, "UPDATE: firstName"));
        pf.add(assertEquals(obj2.getLastName(), lastName, "UPDATE: lastName"));
        pf.add(assertEquals(obj2.getEmail(), email, "UPDATE: email"));
        pf.add(assertEquals(obj2.getPhotoPath(), photoPath, "UPDATE: photoPath"));
        pf.add(assertEquals(obj2.getTotalHighLevels(), totalHighLevels, "UPDATE: totalHighLevels"));
        pf.add(assertEquals(obj2.getTotalMediumLevels(), totalMediumLevels, "UPDATE: totalMediumLevels"));
        pf.add(assertEquals(obj2.getTotalLowLevels(), totalLowLevels, "UPDATE: totalLowLevels"));

        //delete the entity
        obj2.delete();
        // After delete(), a select by the same id must return null for the DELETE check to pass.
        obj3 = TeamMemberStore.instance().selectById(getContext(), objId);
        pf.add(assertNull(obj3, "DELETE TeamMember and confirm"));

        ASSERT v;
        if (pf.contains(ASSERT.FAIL)) {
            logProgress("  TeamMemberStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        } else {
            logProgress("  TeamMemberStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }
    
    /**
     * The Recipe round trip covers two ids, eight strings, a Boolean flag and two Integer fields,
     * then deletes and confirms.
     */
    private ASSERT TestRecipeStoreCRUD() {
        Set<ASSERT> pf = new HashSet<ASSERT>();
        logProgress("Testing RecipeStore...");
        Recipe obj;
        Recipe obj1;
        Recipe obj2;
        Recipe obj3;
        Long objId;
        
        Long remoteRowId = 465L;
        Long userId = 1600L;
        String title = "Pizza";
        String course = "Dinner";
        String summary = "Pizza is...";
        // The content holds HTML markup as plain text. The store only has to return the same
        // characters, including the angle brackets.
        String content = "<p>Pizza is food....</p>";
        // The © sign is a non-ASCII character. The round trip checks that the store keeps it
        // unchanged, and the source file must be compiled with an encoding that reads it
        // correctly.
        String copyright = "© 2011";
        String activeTime = "45 minutes";
        String totalTime = "55 minutes";
        String photoUrl = "http://asdf.pizza.com/1.jpg";
        Boolean isFeatured = true;
        // day 133 and servings 5 are Integer objects. The update moves them to 244 and 9, so both
        // columns are seen to change.
        Integer day = 133;
        Integer servings = 5;

        obj = new Recipe();
        obj.setRemoteRowId(remoteRowId);
        obj.setUserId(userId);
        obj.setTitle(title);
        obj.setCourse(course);
        obj.setSummary(summary);
        obj.setContent(content);
        obj.setCopyright(copyright);
        obj.setActiveTime(activeTime);
        obj.setTotalTime(totalTime);
        obj.setPhotoUrl(photoUrl);
        obj.setIsFeatured(isFeatured);
        obj.setDay(day);
        obj.setServings(servings);
        // getId() on obj is read after this call, so the insert must set the id.
        obj.save();

        objId = obj.getId();
        obj1 = RecipeStore.instance().selectById(getContext(), objId);

        //these fields should not be null
        pf.add(assertNotNull(obj1.getId(), "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(), "updatedAt"));

        //these fields should equal the datafields set above
        pf.add(assertEquals(obj1.getRemoteRowId(), remoteRowId, "INSERT: remoteRowId"));
        pf.add(assertEquals(obj1.getUserId(), userId, "INSERT: userId"));
        pf.add(assertEquals(obj1.getTitle(), title, "INSERT: title"));
        pf.add(assertEquals(obj1.getCourse(), course, "INSERT: course"));
        pf.add(assertEquals(obj1.getSummary(), summary, "INSERT: summary"));
        pf.add(assertEquals(obj1.getContent(), content, "INSERT: content"));
        pf.add(assertEquals(obj1.getCopyright(), copyright, "INSERT: copyright"));
        pf.add(assertEquals(obj1.getActiveTime(), activeTime, "INSERT: activeTime"));
        pf.add(assertEquals(obj1.getTotalTime(), totalTime, "INSERT: totalTime"));
        pf.add(assertEquals(obj1.getPhotoUrl(), photoUrl, "INSERT: photoUrl"));
        pf.add(assertEquals(obj1.getIsFeatured(), isFeatured, "INSERT: isFeatured"));
        pf.add(assertEquals(obj1.getDay(), day, "INSERT: day"));
        pf.add(assertEquals(obj1.getServings(), servings, "INSERT: servings"));

        //update the fields
        remoteRowId = 1465L;
        // The update gives every field a new value, including longer strings and isFeatured false,
        // so each UPDATE check can detect a column the update did not write.
        userId = 1200L;
        title = "Pizza tonight";
        course = "Supper";
        summary = "Pizza is delicious...";
        content = "<p>Pizza is food, and we eat it....</p>";
        copyright = "© 2011 Example Company";
        activeTime = "65 minutes";
        totalTime = "91 minutes";
        photoUrl = "http://asdf.pizza.com/1112233.jpg";
        isFeatured = false;
        day = 244;
        servings = 9;
        obj1.setRemoteRowId(remoteRowId);
        obj1.setUserId(userId);
        obj1.setTitle(title);
        obj1.setCourse(course);
        obj1.setSummary(summary);
        obj1.setContent(content);
        obj1.setCopyright(copyright);
        obj1.setActiveTime(activeTime);
        obj1.setTotalTime(totalTime);
        obj1.setPhotoUrl(photoUrl);
        obj1.setIsFeatured(isFeatured);
        obj1.setDay(day);
        obj1.setServings(servings);
        // This update is issued through obj1, the loaded instance, under the original objId.
        obj1.save();

        obj2 = RecipeStore.instance().selectById(getContext(), objId);

        //these fields should not be null
        pf.add(assertNotNull(obj2.getId(), "id"));
        pf.add(assertNotNull(obj2.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(), "updatedAt"));

        //these fields should now equal the new data just set above
        pf.add(assertEquals(obj2.getRemoteRowId(), remoteRowId, "UPDATE: remoteRowId"));
        pf.add(assertEquals(obj2.getUserId(), userId, "UPDATE: userId"));
        pf.add(assertEquals(obj2.getTitle(), title, "UPDATE: title"));
        pf.add(assertEquals(obj2.getCourse(), course, "UPDATE: course"));
        pf.add(assertEquals(obj2.getSummary(), summary, "UPDATE: summary"));
        pf.add(assertEquals(obj2.getContent(), content, "UPDATE: content"));
        pf.add(assertEquals(obj2.getCopyright(), copyright, "UPDATE: copyright"));
        pf.add(assertEquals(obj2.getActiveTime(), activeTime, "UPDATE: activeTime"));
        pf.add(assertEquals(obj2.getTotalTime(), totalTime, "UPDATE: totalTime"));
        pf.add(assertEquals(obj2.getPhotoUrl(), photoUrl, "UPDATE: photoUrl"));
        pf.add(assertEquals(obj2.getIsFeatured(), isFeatured, "UPDATE: isFeatured"));
        pf.add(assertEquals(obj2.getDay(), day, "UPDATE: date"));
        pf.add(assertEquals(obj2.getServings(), servings, "UPDATE: servings"));

        //delete the entity
        obj2.delete();
        // The row must be gone after delete() for assertNull to record PASS.
        obj3 = RecipeStore.instance().selectById(getContext(), objId);
        pf.add(assertNull(obj3, "DELETE Recipe and confirm"));

        ASSERT v;
        if (pf.contains(ASSERT.FAIL)) {
            logProgress("  RecipeStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        } else {
            logProgress("  RecipeStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }
    
    /**
     * The Tip round trip covers two ids, five strings and a date, then deletes and confirms.
     */
    private ASSERT TestTipStoreCRUD() {
        Set<ASSERT> pf = new HashSet<ASSERT>();
        logProgress("Testing TipStore...");
        Tip obj;
        Tip obj1;
        Tip obj2;
        Tip obj3;
        Long objId;
        
        Long remoteRowId = 465L;
        Long userId = 1600L;
        String title = "the title";
        String content = "some content";
        String summary = "a summary of ...";
        // 12344556 ms is about 3.4 hours past the epoch. Its millisecond part (556) must survive
        // storage for Date.equals to match.
        Date date = new Date(12344556);
        String photoPath = "/path/to/a/photo.png";
        String group = "the group";

        obj = new Tip();
        obj.setRemoteRowId(remoteRowId);
        obj.setUserId(userId);
        obj.setTitle(title);
        obj.setContent(content);
        obj.setSummary(summary);
        obj.setDate(date);
        obj.setPhotoPath(photoPath);
        obj.setGroup(group);
        obj.save();

        // objId comes from obj after the insert. The three reads in this method all use it.
        objId = obj.getId();
        obj1 = TipStore.instance().selectById(getContext(), objId);

        //these fields should not be null
        pf.add(assertNotNull(obj1.getId(), "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(), "updatedAt"));

        //these fields should equal the datafields set above
        pf.add(assertEquals(obj1.getRemoteRowId(), remoteRowId, "INSERT: remoteRowId"));
        pf.add(assertEquals(obj1.getUserId(), userId, "INSERT: userId"));
        pf.add(assertEquals(obj1.getTitle(), title, "INSERT: title"));
        pf.add(assertEquals(obj1.getContent(), content, "INSERT: content"));
        pf.add(assertEquals(obj1.getSummary(), summary, "INSERT: summary"));
        pf.add(assertEquals(obj1.getDate(), date, "INSERT: date"));
        pf.add(assertEquals(obj1.getPhotoPath(), photoPath, "INSERT: photoPath"));
        pf.add(assertEquals(obj1.getGroup(), group, "INSERT: group"));

        // The new ids are held in separate locals and then copied into remoteRowId and userId. The
        // comparisons below use the reassigned locals.
        Long newRemoteRowId = 1465L;
        Long newUserId = 1200L;
        
        //update the fields
        remoteRowId = newRemoteRowId;
        userId = newUserId;
        title = "the other title";
        content = "some more content";
        summary = "a summary of this and that...";
        // 12344533356 exceeds Integer.MAX_VALUE (2147483647), so the L suffix is required for the
        // literal to compile. The value is about 142.9 days past the epoch.
        date = new Date(12344533356L);
        photoPath = "/path/over/to/another/photo.png";
        group = "the group of things";
        obj1.setRemoteRowId(remoteRowId);
        obj1.setUserId(userId);
        obj1.setTitle(title);
        obj1.setContent(content);
        obj1.setSummary(summary);
        obj1.setDate(date);
        obj1.setPhotoPath(photoPath);
        obj1.setGroup(group);
        // save() on obj1, which already has an id, is the update path being checked.
        obj1.save();

        obj2 = TipStore.instance().selectById(getContext(), objId);

        //these fields should not be null
        pf.add(assertNotNull(obj2.getId(), "id"));
        pf.add(assertNotNull(obj2.getCreatedAt(), "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(), "updatedAt"));

        //these fields should now equal the new data just set above
        pf.add(assertEquals(obj2.getRemoteRowId(), remoteRowId, "UPDATE: remoteRowId"));
        pf.add(assertEquals(obj2.getUserId(), userId, "UPDATE: userId"));
        pf.add(assertEquals(obj2.getTitle(), title, "UPDATE: title"));
        pf.add(assertEquals(obj2.getContent(), content, "UPDATE: content"));
        pf.add(assertEquals(obj2.getSummary(), summary, "UPDATE: summary"));
        pf.add(assertEquals(obj2.getDate(), date, "UPDATE: date"));
        pf.add(assertEquals(obj2.getPhotoPath(), photoPath, "UPDATE: photoPath"));
        pf.add(assertEquals(obj2.getGroup(), group, "UPDATE: group"));

        //delete the entity
        obj2.delete();
        // After delete(), a select by objId must return null for the DELETE check to pass.
        obj3 = TipStore.instance().selectById(getContext(), objId);
        pf.add(assertNull(obj3, "DELETE Tip and confirm"));

        ASSERT v;
        // As in every test here, any FAIL among the checks makes TipStore fail. The returned
        // verdict then goes into the set built by doExamples.
        if (pf.contains(ASSERT.FAIL)) {
            logProgress("  TipStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        } else {
            logProgress("  TipStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }
}
