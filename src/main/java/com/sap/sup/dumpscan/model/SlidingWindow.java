package com.sap.sup.dumpscan.model;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * The GC records of the last minutes of a VM, for the figures over that time: the share of
 * time spent in GC, the fraction of full collections and the old-space figures, taken from the
 * latest full collections. Records are placed in time by their own timestamps, with the last
 * record of each batch taken as happening at the time the batch is added; a restart record
 * empties the window.
 */
public class SlidingWindow {

    /**
     * Window length in milliseconds; records placed more than this before the latest now are
     * dropped.
     */
    private final long sizeMs;

    /**
     * Upper bound on fullGcs; only the newest fgCount full collections feed the old-space figures.
     */
    private final int fgCount;

    /** Entries of the window, oldest first. */
    private LinkedList records = new LinkedList();

    /** The latest full collections, at most fgCount, oldest first. */
    private LinkedList fullGcs = new LinkedList();

    private int edenSize = 0;

    private static class Entry {
        long time;

        GCTrace.GCrecord rec;

        Entry(long time, GCTrace.GCrecord rec) {
            this.time = time;
            this.rec = rec;
        }
    }

    /**
     * @param sizeMs the length of the window in milliseconds
     * @param fgCount how many full collections the old-space figures look at
     */
    public SlidingWindow(int sizeMs, int fgCount) {
        this.sizeMs = sizeMs;
        this.fgCount = fgCount;
    }

    /**
     * Fills the window from a whole trace, its last record taken as happening now.
     * @param gct the trace
     */
    public void initialFill(GCTrace gct) {
        slide(gct, System.currentTimeMillis());
    }

    /**
     * Adds the records of a trace, its last record taken as happening at the given time, and
     * drops the records that are then older than the window.
     * @param gct the new records
     * @param now the current time in milliseconds
     */
    public void slide(GCTrace gct, long now) {
        // The first pass only finds the last record's timestamp, so each record can be placed by
        // its offset from it. An empty trace leaves it 0 and adds nothing, but old records are
        // still pruned.
        long last = 0;
        for (ListIterator it = gct.iterator(); it.hasNext();) {
            GCTrace.GCrecord rec = (GCTrace.GCrecord) it.next();
            last = rec.timestamp;
        }
        for (ListIterator it = gct.iterator(); it.hasNext();) {
            GCTrace.GCrecord rec = (GCTrace.GCrecord) it.next();
            if (rec.gctype == GCTrace.GC_RESTART) {
                // A restart drops everything, including records added earlier in this same batch,
                // so the figures cover only what follows it.
                records.clear();
                fullGcs.clear();
                edenSize = 0;
            } else if (rec.gctype == GCTrace.GC_FULL || rec.gctype == GCTrace.GC_MINOR) {
                // For example now=100000, last=5000 and a record at 3000 give a placed time of
                // 98000.
                Entry e = new Entry(now - (last - rec.timestamp), rec);
                records.add(e);
                if (rec.gctype == GCTrace.GC_FULL) {
                    fullGcs.add(e);
                    // fullGcs is not pruned by time below, so it can hold full collections older
                    // than the window.
                    if (fullGcs.size() > fgCount) {
                        fullGcs.removeFirst();
                    }
                }
                // Records without a positive eden_total keep the earlier size.
                if (rec instanceof GCDetailRecord && ((GCDetailRecord) rec).eden_total > 0) {
                    edenSize = ((GCDetailRecord) rec).eden_total;
                }
            }
        }
        // Pruning runs after the batch is added, so new records that are already too old are
        // dropped at once.
        for (Iterator it = records.iterator(); it.hasNext();) {
            if (((Entry) it.next()).time < now - sizeMs) {
                it.remove();
            }
        }
    }

    /**
     * @return the time spent in GC within the window, in percent of the window's length
     */
    public int floatGcTime() {
        double duration = 0;
        for (Iterator it = records.iterator(); it.hasNext();) {
            duration += ((Entry) it.next()).rec.duration;
        }
        // duration is summed in seconds and scaled to ms; for example 3 s of GC in a 60000 ms
        // window gives 5.
        return (int) Math.round(100.0 * duration * 1000 / sizeMs);
    }

    /**
     * @return the full collections in percent of all collections within the window, 0 if none
     */
    public int fgcFrac() {
        if (records.size() == 0) {
            return 0;
        }
        int full = 0;
        for (Iterator it = records.iterator(); it.hasNext();) {
            if (((Entry) it.next()).rec.gctype == GCTrace.GC_FULL) {
                full++;
            }
        }
        // For example 1 full collection among 4 records gives 25.
        return (int) Math.round(100.0 * full / records.size());
    }

    /**
     * @return the effective old-space usage in percent after the latest full collection, 0 if
     *         there was none
     */
    public long effectiveOldSpaceUsage() {
        if (fullGcs.size() == 0) {
            return 0;
        }
        // Uses the newest full collection with the last known eden size, which may be 0.
        return GCDetailRecord.effOldSpaceUsage(((Entry) fullGcs.getLast()).rec, edenSize);
    }

    /**
     * @return how fast what survives full collections grows, in bytes per second, from the
     *         first to the last of the latest full collections; 0 with fewer than two
     */
    public long oldSpaceGrowthRate() {
        if (fullGcs.size() < 2) {
            return 0;
        }
        Entry first = (Entry) fullGcs.getFirst();
        Entry last = (Entry) fullGcs.getLast();
        // Two full collections placed at the same time would divide by zero, so 0 is returned.
        if (last.time <= first.time) {
            return 0;
        }
        // after is taken as KB and times as ms, so 10240 KB of growth over 10000 ms gives 1048576
        // bytes per second. The long constants make the product long before dividing.
        return (last.rec.after - first.rec.after) * 1024L * 1000L / (last.time - first.time);
    }

    /**
     * @return the young generation size in KB from the latest detailed record, 0 if not known
     */
    public int getEdenSize() {
        return edenSize;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("SlidingWindow: records=");
        sb.append(records.size());
        sb.append(" fullGCs=");
        sb.append(fullGcs.size());
        sb.append(" edenSize=");
        sb.append(edenSize);
        sb.append(" gcTime%=");
        sb.append(floatGcTime());
        sb.append(" fgcFrac%=");
        sb.append(fgcFrac());
        return sb.toString();
    }
}
