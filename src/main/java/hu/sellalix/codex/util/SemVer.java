package hu.sellalix.codex.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A semantic version: MAJOR.MINOR.PATCH with an optional pre-release and build part, ordered as
 * semantic versioning orders them. A leading "v" is accepted, and missing minor or patch parts
 * count as 0.
 */
public final class SemVer implements Comparable<SemVer> {

    private static final Pattern FORMAT = Pattern.compile(
            "v?(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?(?:-([0-9A-Za-z.-]+))?(?:\\+([0-9A-Za-z.-]+))?");

    private final int major;
    private final int minor;
    private final int patch;
    private final String preRelease;
    private final String build;

    private SemVer(int major, int minor, int patch, String preRelease, String build) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.preRelease = preRelease;
        this.build = build;
    }

    /** Null for null, blank or unparsable text. */
    public static SemVer parse(String text) {
        if (text == null || text.isBlank()) return null;
        Matcher m = FORMAT.matcher(text.trim());
        if (!m.matches()) return null;
        try {
            return new SemVer(Integer.parseInt(m.group(1)), part(m.group(2)), part(m.group(3)), m.group(4), m.group(5));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int part(String digits) {
        return digits == null ? 0 : Integer.parseInt(digits);
    }

    public boolean sameMajor(SemVer other) {
        return major == other.major;
    }

    public boolean isOlderThan(SemVer other) {
        return compareTo(other) < 0;
    }

    /** The build part takes no part in the order. */
    @Override
    public int compareTo(SemVer other) {
        int c = Integer.compare(major, other.major);
        if (c == 0) c = Integer.compare(minor, other.minor);
        if (c == 0) c = Integer.compare(patch, other.patch);
        if (c != 0) return c;
        // A release is newer than any of its pre-releases.
        if (preRelease == null || other.preRelease == null) {
            return preRelease == null ? (other.preRelease == null ? 0 : 1) : -1;
        }
        String[] a = preRelease.split("\\.");
        String[] b = other.preRelease.split("\\.");
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            c = compareIdentifier(a[i], b[i]);
            if (c != 0) return c;
        }
        return Integer.compare(a.length, b.length);
    }

    /** Numeric identifiers compare as numbers and sort before alphanumeric ones. */
    private static int compareIdentifier(String a, String b) {
        boolean numA = a.chars().allMatch(Character::isDigit);
        boolean numB = b.chars().allMatch(Character::isDigit);
        if (numA && numB) return new java.math.BigInteger(a).compareTo(new java.math.BigInteger(b));
        if (numA != numB) return numA ? -1 : 1;
        return a.compareTo(b);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SemVer other && compareTo(other) == 0;
    }

    @Override
    public int hashCode() {
        return (major * 31 + minor) * 31 + patch + (preRelease == null ? 0 : preRelease.hashCode());
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch
                + (preRelease != null ? "-" + preRelease : "")
                + (build != null ? "+" + build : "");
    }
}
