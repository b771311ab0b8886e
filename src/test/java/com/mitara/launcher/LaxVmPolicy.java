/*
 * Shadows StrictMode so that setVmPolicy calls made under test are swallowed. This class does not
 * touch the other StrictMode methods.
 */
package com.mitara.launcher;

import android.os.StrictMode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * LauncherActivity sets a StrictMode VM policy that ends the process on a leaked database. Under
 * Robolectric each test makes a new application whose provider database the collector finalizes
 * later, while another test runs: a leak that a device, whose process outlives the launcher,
 * never has. So under test (robolectric.properties) the VM policy stays as it is.
 */
@Implements(StrictMode.class)
public class LaxVmPolicy {

    /**
     * The empty static body runs in place of the platform method, so the policy argument is
     * ignored whatever it holds.
     */
    @Implementation
    protected static void setVmPolicy(StrictMode.VmPolicy policy) {
    }
}
