/*
 * A scan progress value plus minimum and maximum bounds for three device counts.
 */
package com.melnetec.sxttpjc.model;

public class FakeScanConfig {
    public int scanProgress;
    public int securityMinNum;
    public int securityMaxNum;
    public int unknownMinNum;
    public int unknownMaxNum;
    public int suspiciousMinNum;
    public int suspiciousMaxNum;
}
