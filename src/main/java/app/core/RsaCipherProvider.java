/*
 * Holds the process-wide status of a crypto module: a lazily created singleton whose integer
 * status is named by statusNames, with 9 marking an error. initializeIfNeeded runs the power-up
 * routine only while status is 1. That routine steps through 2 and 3 and ends in 4 through
 * setApprovedMode(false). setApprovedMode afterwards switches between 4 and 5, and only from
 * status 3, 4 or 5. isSameValue and arraysDiffer move the module to 9 when their check fails.
 * Status writes are serialized on STATUS_LOCK and printed to stdout unless the
 * btwcrypto.status.traced property says otherwise.
 */
package app.core;

import java.math.BigInteger;
import java.util.Arrays;

public class RsaCipherProvider {
    private static volatile RsaCipherProvider instance = null;

    private static final Object STATUS_LOCK = new Object();
    private static final Object INIT_LOCK = new Object();
    static final Object SELF_TEST_LOCK = new Object();
    /**
     * Indexed by status: slots 6-8 are blank and 9 is the error state. A status outside 0-9 set
     * without a message throws ArrayIndexOutOfBoundsException.
     */
    private final String[] statusNames = {"INTALLED", "INITIALIZED", "POWER_UP_TEST_PROCESSING", "POWER_UP_TEST_OK", "GENERAL_MODE", "APPROVED_MODE", " ", " ", " ", "ON_ERROR"};
    /**
     * volatile, so getStatus can read it without taking the lock.
     */
    private volatile int status = 0;
    private volatile String statusMessage = null;

    private RsaCipherProvider() {
        this.status = 1;
    }

    /**
     * Double-checked creation on the volatile instance. setStatus(1) sets the status message and
     * trace that the constructor's plain assignment skips.
     */
    public static RsaCipherProvider getInstance() {
        if (instance == null) {
            synchronized (STATUS_LOCK) {
                if (instance == null) {
                    instance = new RsaCipherProvider();

                    instance.setStatus(1);
                }
            }
        }
        return instance;
    }

    private void setStatus(int status) {
        synchronized (STATUS_LOCK) {
            this.setStatus(status, null);
        }
    }

    private void setStatus(int status, String message) {
        synchronized (STATUS_LOCK) {
            this.status = status;
            if (message == null) {
                this.statusMessage = this.statusNames[status];
            } else {
                this.statusMessage = message;
            }

            // Tracing is on by default; only the exact value "false", in any case, turns it off.
            String trace = System.getProperty("btwcrypto.status.traced");
            if (trace == null || !trace.equalsIgnoreCase("false")) {
                System.out.println("<status> set : " + this.status + " (" + this.statusMessage + ")");
            }
        }
    }

    public void setApprovedMode(boolean approved) {
        this.initializeIfNeeded();
        synchronized (STATUS_LOCK) {
            // From status 1, initializeIfNeeded has already moved the status to 4, so the check
            // passes; from 0, 2 or 9 it throws.
            if (!(this.status == 3 || this.status == 4 || this.status == 5))
                throw new IllegalStateException("BTW-Crypto's status is invalid");

            if (approved) {
                this.setStatus(5);
            } else {
                this.setStatus(4);
            }
        }
    }

    public boolean isSameValue(BigInteger x, BigInteger x2) {
        if (x.compareTo(x2) == 0) {
            return true;
        } else {
            this.setStatus(9, "x must be same with x2");
            return false;
        }
    }
    public boolean arraysDiffer(byte[] beforeBytes, byte[] nextBytes) {

        if (!Arrays.equals(beforeBytes, nextBytes)) {
            return true;
        } else {
            this.setStatus(9, "should not beforeBytes is same with nextBytes");
            return false;
        }
    }

    public void initializeIfNeeded() {
        if (this.getStatus() == 1) {
            synchronized (INIT_LOCK) {
                // Checked again under INIT_LOCK, so two threads arriving at status 1 run the test
                // only once.
                if (this.getStatus() == 1) {
                    this.runPowerUpTest();
                    return;
                }
            }
        }
    }

    public int getStatus() {
        return this.status;
    }

    public String getStatusMessage() {
        return this.statusMessage;
    }

    public boolean runPowerUpTest() {
        synchronized (STATUS_LOCK) {
            synchronized (SELF_TEST_LOCK) {
                this.setStatus(2);

                try {
                    this.setStatus(3);

                    // Status is 3 here, so the initializeIfNeeded call inside setApprovedMode does
                    // nothing and the check passes. Java monitors are reentrant, so taking
                    // STATUS_LOCK again does not block.
                    this.setApprovedMode(false);

                    return true;
                } catch (Throwable x) {
                    String message = "BTW-Crypto's power-up self test failed: " + x + "\n<caused> " + ThrowableFormatter.getStackTrace(x);

                    System.out.println("TEST: " + message);
                    this.setStatus(9, message);
                    return false;
                }
            }
        }
    }
}
