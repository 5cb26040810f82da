package com.sap.sup.dumpscan.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A GC record from a detailed GC line, which also gives the figures of the generations it
 * names: the young generation (DefNew, ParNew, PSYoungGen) as eden, the old generation
 * (Tenured and the like) and the permanent generation. Sizes are in KB like the record's own
 * figures, durations in seconds; a section that the line does not name keeps 0.
 */
public class GCDetailRecord extends GCTrace.GCrecord {

    /** One generation: "[Name: 100K->50K(200K), 0.01 secs]", the duration may be missing. */
    static final Pattern SECTION = Pattern.compile(
        "\\[([a-zA-Z ]*): (\\d+)K->(\\d+)K\\((\\d+)K\\)(, ([\\d\\.,]+) secs)?\\]");

    public int eden_before;

    public int eden_after;

    public int eden_total;

    public double eden_duration;

    public int tenured_before;

    public int tenured_after;

    public int tenured_total;

    public double tenured_duration;

    public int perm_before;

    public int perm_after;

    public int perm_total;

    public double perm_duration;

    /**
     * Creates the record and reads the generation figures from the line.
     * @param gctype GCTrace.GC_MINOR or GCTrace.GC_FULL
     * @param prev_dumpno the number of dumps before this record
     * @param line the detailed GC line
     */
    public GCDetailRecord(int gctype, int prev_dumpno, String line) {
        this.gctype = gctype;
        this.prev_dumpno = prev_dumpno;
        // Only the bracketed generation sections are read here. The record's own before, after,
        // total, duration and timestamp are left for the caller to set.
        Matcher m = SECTION.matcher(line);
        // The whole-heap part "[GC 70240K->..." has no colon after its name, so it never matches.
        // When a generation kind appears twice, the later section overwrites the earlier one.
        while (m.find()) {
            String name = m.group(1);
            int before = Integer.parseInt(m.group(2));
            int after = Integer.parseInt(m.group(3));
            int total = Integer.parseInt(m.group(4));
            // Group 6 is null when the section has no ", secs" part. A comma decimal such as
            // "0,01" becomes "0.01" so that Double.parseDouble accepts it.
            double duration = m.group(6) == null ? 0 : Double.parseDouble(m.group(6).replace(',', '.'));
            // Perm is tested first. Any name without "Perm", "New" or "Young", such as Tenured,
            // counts as the old generation.
            if (name.indexOf("Perm") >= 0) {
                perm_before = before;
                perm_after = after;
                perm_total = total;
                perm_duration = duration;
            } else if (name.indexOf("New") >= 0 || name.indexOf("Young") >= 0) {
                eden_before = before;
                eden_after = after;
                eden_total = total;
                eden_duration = duration;
            } else {
                tenured_before = before;
                tenured_after = after;
                tenured_total = total;
                tenured_duration = duration;
            }
        }
    }

    /**
     * Bytes moved from the young generation to the old one: what left the young generation less
     * what left the heap. Example: eden 8000K->1000K, heap 20000K->14000K gives 1000K, i.e.
     * 1024000 bytes. 0 without young generation figures.
     */
    public long promotion() {
        if (eden_before == 0) {
            return 0;
        }
        // Both differences are in KB and computed in int. A zero or negative result, where the
        // heap shrank at least as much as eden, gives 0.
        long promoted = (eden_before - eden_after) - (before - after);
        return promoted > 0 ? promoted * 1024 : 0;
    }

    /**
     * Bytes allocated since the previous collection (GCrecord.allocation, which counts in KB,
     * times 1024).
     */
    public long allocation(GCTrace.GCrecord previous) {
        return super.allocation(previous) * 1024;
    }

    /**
     * The share in percent of the heap outside eden that is in use after this collection.
     * @param edenSize the eden size in KB, 0 if not known
     */
    public int effOldSpaceUsage(int edenSize) {
        return effOldSpaceUsage(this, edenSize);
    }

    /**
     * What survived a collection over the heap size less the eden size, in percent. Example:
     * after 30000K of 100000K with eden 20000K gives 38. 0 if the heap is not larger than eden.
     */
    static int effOldSpaceUsage(GCTrace.GCrecord rec, int edenSize) {
        if (rec.total <= edenSize) {
            return 0;
        }
        return (int) Math.round(100.0 * rec.after / (rec.total - edenSize));
    }
}
