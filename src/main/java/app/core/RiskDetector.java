/*
 * Checks the device against a JSON list of rules and reports whether any rule matches. detectRisk
 * parses each array entry into a RiskRule, skips rules that are disabled or whose osType is not 1,
 * and tests the rest in list order by policy code: installed package, existing file path, text in
 * the build tags, or a command that starts. The first match stops the scan, its description goes
 * into matchedValue and true is returned.
 */
package app.core;

import android.content.pm.PackageManager;
import android.os.Build;

import dorlato.codeguard.engine.MainService;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiskDetector {
    /**
     * Shared static result; it is not cleared when nothing matches, so it can still hold the value
     * from an earlier call.
     */
    public static String matchedValue = "";

    /**
     * Malformed JSON returns false before any rule is tested, as does an empty array; each element
     * is read as a string and then parsed again as an object.
     */
    public static boolean detectRisk(String policies) {
        ArrayList<RiskRule> rules = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(policies);

            for (int i = 0; i < array.length(); ++i) {
                RiskRule item = new RiskRule(array.getString(i));
                rules.add(item);
            }
        } catch (JSONException e) {
            return false;
        }

        for (RiskRule rule : rules) {
            // Rules missing osType or enabled keep the defaults 0 and false, so they are always
            // skipped.
            if (rule.osType != 1 || !rule.enabled) {
                continue;
            }

            switch (rule.policy) {
                case 11:
                    // installed package name
                    PackageManager pm = MainService.appContext.getPackageManager();

                    try {
                        // getApplicationInfo throws NameNotFoundException when no such package is
                        // installed, so reaching the next line means the package exists.
                        pm.getApplicationInfo(rule.description, 1);
                        matchedValue = rule.description;
                        return true;
                    } catch (PackageManager.NameNotFoundException e) {
                        // Moves on to the next rule instead of ending the scan.
                        continue;
                    }
                case 12:
                    // file path that exists
                    try {
                        boolean exists = new File(rule.description).exists();
                        if (exists) {
                            matchedValue = rule.description;
                            return true;
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 13:
                    // text contained in the build tags
                    String chk = Build.TAGS;
                    // Build.TAGS can be null, which counts as no match.
                    if (chk != null && chk.contains(rule.description)) {
                        matchedValue = rule.description;
                        return true;
                    }
                    break;
                case 14:
                    // command that can be started
                    Runtime rt = Runtime.getRuntime();

                    try {
                        // A successful exec alone counts as a match; the process is destroyed at
                        // once without reading its output or exit status.
                        Process p = rt.exec(rule.description);
                        matchedValue = rule.description;
                        p.destroy();
                        return true;
                    } catch (Exception e) {
                    }
                    break;
                // Unknown policy codes are ignored and the scan continues.
                default:
                    break;
            }
        }

        return false;
    }

    static class RiskRule {
        public String description = "";
        public int policy = 0;
        public boolean enabled = false;
        public int osType = 0;

        public RiskRule() {
        }

        /**
         * Null or missing keys keep the defaults: empty description, policy 0, osType 0 and
         * disabled. A parse error or a wrongly typed value stops filling at that field, leaving
         * later fields at their defaults, and is not reported.
         */
        public RiskRule(String jsonString) {
            try {
                JSONObject object = new JSONObject(jsonString);
                this.description = object.isNull("description") ? "" : object.getString("description");
                this.policy = object.isNull("policy") ? 0 : object.getInt("policy");
                this.osType = object.isNull("osType") ? 0 : object.getInt("osType");
                this.enabled = object.isNull("enabled") ? false : object.getBoolean("enabled");
            } catch (Exception e) {
            }

        }
    }
}
