/*
 * Runs three device checks in a fixed order and collects their results: whether the app needs an
 * update, a login with the given email and password, and creation of a device that becomes the
 * current one in the saved configuration. The login step stores the returned user id in a field
 * that device creation reads, so TestCreateDevice fails unless TestLogin set that id earlier in
 * the same run. Because results go into a HashSet, the returned set holds at most PASS and FAIL,
 * not one result per check.
 */
package com.selvovia.tenk.ui.example;

import com.selvovia.core.ws.response.LongResponse;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Configuration;
import com.selvovia.tenk.model.Device;
import com.selvovia.tenk.ui.example.ExampleActivity.ASSERT;
import com.selvovia.tenk.ws.DeviceService;
import com.selvovia.tenk.ws.response.DeviceResponse;

import java.util.HashSet;
import java.util.Set;

public class DevicesExample extends AbstractExample  {
    private final String testEmail;
    private final String testPassword;
    /**
     * Set only by a login whose response is non-null and carries no exception; otherwise it stays
     * null and device creation logs a failure.
     */
    private Long userId;
    
    public DevicesExample(String testEmail, String testPassword) {
        super(null);
        this.testEmail = testEmail;
        this.testPassword = testPassword;
    }
    
    public DevicesExample(AbstractExample nextInChain, String testEmail, String testPassword) {
        super(nextInChain);
        this.testEmail = testEmail;
        this.testPassword = testPassword;
    }
    
    @Override
    protected Set<ASSERT> doExamples() {
        Set<ASSERT> exitCodes = new HashSet<ExampleActivity.ASSERT>();

        exitCodes.add(TestUpdateRequired());
        exitCodes.add(TestLogin());
        exitCodes.add(TestCreateDevice());
        
        return exitCodes;
    }
    
    private ASSERT TestUpdateRequired() {
        logProgress("Testing whether update is required...");
        
        ASSERT result;
        if (DeviceService.isUpdateRequired()) {
            logProgress("  App is not up to date.");
            result = ExampleActivity.ASSERT.FAIL;
        } else {
            logProgress("  App is up to date.");
            result = ExampleActivity.ASSERT.PASS;
        }
        
        return result;
    }
    
    private ASSERT TestLogin() {
        logProgress("Testing login...");
        
        ASSERT result;
        
        LongResponse lr = DeviceService.authenticate(testEmail, testPassword);
        // Any non-null response passes, even one holding an exception; only a null response fails.
        // In the exception case userId keeps its earlier value, which is null on a first run.
        if (lr != null) {
            
            if (!lr.hasException()) {
                userId = lr.getValue();
                logProgress("  User ID is: " + userId);
            } else {
                logProgress("  IntegerResponse exception was: " + lr.getException().getMessage());
            }

            result = ExampleActivity.ASSERT.PASS;
        } else {
            logProgress("  Could not determine User ID");
            result = ExampleActivity.ASSERT.FAIL;
        }
        return result;
    }
    
    private ASSERT TestCreateDevice() {
        logProgress("Testing device creation...");
        
        ASSERT result;
        
        if (userId != null) {
            DeviceResponse dr = DeviceService.createDevice(userId, testPassword);
            if (dr != null) {
                Device newDevice = dr.getDevice();
                // The device is saved first and only then set as current and the configuration
                // saved, so later examples that call getCurrentDevice() read it from the
                // configuration.
                newDevice.save();
                
                Configuration c = TenkApplication.instance().getConfiguration();
                c.setCurrentDevice(newDevice);
                c.save();
                
                logProgress("  Device created and made current: " + dr.getDevice().getKind());
                result = ExampleActivity.ASSERT.PASS;
            } else {
                logProgress("  Could not determine User ID");
                result = ExampleActivity.ASSERT.FAIL;
            }
        } else {
            logProgress("  User ID is null.  Please pass TestLogin() first.");
            result = ExampleActivity.ASSERT.FAIL;
        }
        return result;
    }
}
