package de.pelriza.updatereminder.model;

/**
 * The version service's answer, read by Gson: {"VersionNumber": N}, N the latest version code.
 */
public class CurrentVersionInfo {
    public int VersionNumber;
}
