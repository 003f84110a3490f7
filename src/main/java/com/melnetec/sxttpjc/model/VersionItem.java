/*
 * Latest app version details, with download URL, enabled and forced-upgrade flags.
 */
package com.melnetec.sxttpjc.model;

public class VersionItem {
    public String version;
    public String description;
    public String androidPackageUrl;
    public boolean isEnabled;
    public boolean isForcedUpgrade;
}
