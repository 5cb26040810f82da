/*
 * Parses garbage-collection log lines in several layouts (single-line and two-line Sun-style
 * entries, "<GC:" lines and IBM two-line cycle blocks) into GCrecord objects kept in one ordered
 * list, entries. Each add method builds a record, appends it even when its line does not match,
 * and adds it to the minor or full running totals through updateStatistics. addRestart appends
 * marker records and also notes their list index in restarts, so realTime can turn relative
 * timestamps into absolute ones. The compiled patterns are static fields assigned by every
 * constructor, and deleteOlderThan rebuilds entries and restarts together.
 */
package com.sap.sup.dumpscan.model;

import com.sap.tc.logging.Location;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class GCTrace {

    /**
     * One collection event: before, after and total are heap sizes in KB, and duration is in
     * seconds for the Sun and IBM layouts.
     */
    public static class GCrecord {

        /**
         * Milliseconds: a log's seconds value times 1000 for Sun and "<GC:" lines, or epoch
         * milliseconds for IBM and restart records; 0 when the line gave none.
         */
        public long timestamp;

        public double duration;

        public int before;

        public int after;

        public int total;

        /**
         * One of the GC_ constants; getStat(int, int, int) tests it bitwise.
         */
        public int gctype;

        /**
         * Dump number passed by the caller; the "<GC:" and IBM parsers always set 0.
         */
        public int prev_dumpno;

        /**
         * Heap growth since the previous event, taken as this event's before minus the previous
         * event's after; e.g. previous.after 1000 and before 1500 give 500, and a null previous
         * gives 0.
         */
        public long allocation(GCrecord previous) {
            return previous == null ? 0 : before - previous.after;
        }

        /**
         * Free space after this event: old space minus heap after plus survivor space, e.g. 200000
         * − 150000 + 10000 = 60000; when either VM size is not positive, 0 is returned.
         */
        public int available(VMModel vm) {
            int oldspace = vm.oldSpaceSize();
            int sssize = vm.survivorSpaceSize();
            if (oldspace > 0 && sssize > 0) {
                return oldspace - after + sssize;
            } else // not recognized
            {
                return 0;
            }
        }
    }

    /**
     * recindex is the restart record's position in entries, and realTime compares record indexes
     * against it.
     */
    public static class GCRestart {
        public long timestamp;

        public int recindex;
    }

    /**
     * recycledBytes accumulates before − after per record, so it is in the records' KB units and
     * can go down when the heap grew.
     */
    public static class GCstatistics {

        public double duration;

        public int count;

        public long recycledBytes;
    }

    /**
     * The values act as bit flags: GC_BOTH (3) is GC_FULL | GC_MINOR, so a bitwise test against it
     * matches both kinds, while GC_RESTART (4) matches neither.
     */
    public static final int GC_FULL = 1;

    public static final int GC_MINOR = 2;

    public static final int GC_BOTH = 3;

    public static final int GC_RESTART = 4;

    /**
     * Listed in the order of the constants 1 to 4, so a type's name is at index type − 1.
     */
    public static final String[] GC_NAMES = { "Full", "Minor", "Both", "Restart" };

    /**
     * Turns a record's relative timestamp into an absolute one by adding the time of the latest
     * restart before it. IBM records already hold absolute times from a parsed date, and so do
     * all records once the timestamps are marked as not relative; they are returned unchanged.
     * Returns 0 when no restart precedes the record.
     */
    public long realTime(ListIterator it, GCrecord current) {
        String vmversion = vm.getVmVersion();
        if (!timestampIsRelative || (vmversion != null && vmversion.equals(VMModel.VM_IBM))) {
            return current.timestamp;
        }
        // Index of current, which holds only if the iterator has just returned current through
        // next().
        int i = it.previousIndex();
        GCRestart r = null;
        ListIterator iter = restarts.listIterator();
        // restarts is in ascending recindex order; the loop stops at the first restart after the
        // record and steps back one. E.g. restarts at indexes 0 and 10: record 5 stops at 10 and
        // takes the restart at 0, while record 12 ends the loop with r set to the restart at 10.
        while (iter.hasNext()) {
            r = (GCRestart) iter.next();
            if (r.recindex > i) {
                // the restart preceding the first later one, if any
                int prev = iter.previousIndex() - 1;
                r = prev >= 0 ? (GCRestart) restarts.get(prev) : null;
                break;
            }
        }
        if (r != null) {
            return r.timestamp + current.timestamp;
        } else // no GC restart
        {
            // Also reached when the first restart comes after the record, since prev is then −1.
            return 0;
        }
    }

    /**
     * Kept in step with entries: each element's recindex points at a GC_RESTART record in entries.
     */
    public List restarts = new ArrayList();

    /**
     * The combined totals are summed on the first call only; later calls return the same objects,
     * so totalstat holds only records added before that call. The live objects are returned, and
     * null for GC_RESTART or an unknown type.
     */
    public GCstatistics getStat(int gctype) {
        if (!isGcstatCalculated) {
            isGcstatCalculated = true;
            totalstat.count = minorgcstat.count + fullgcstat.count;
            totalstat.duration = minorgcstat.duration + fullgcstat.duration;
            totalstat.recycledBytes = minorgcstat.recycledBytes + fullgcstat.recycledBytes;
        }
        GCstatistics gcs = null;
        switch (gctype) {
        case GC_FULL:
            gcs = fullgcstat;
            break;
        case GC_MINOR:
            gcs = minorgcstat;
            break;
        case GC_BOTH:
            gcs = totalstat;
            break;
        case GC_RESTART:
        }
        return gcs;
    }

    /**
     * Sums the records in the half-open index range [firstrec, lastrecp1) whose type shares a bit
     * with gctype; e.g. asking for GC_BOTH (3), a full record (1) matches since 1 & 3 = 1. Restart
     * records (4) never match 1, 2 or 3.
     */
    public GCstatistics getStat(int gctype, int firstrec, int lastrecp1) {
        GCstatistics gcs = new GCstatistics();
        for (int i = firstrec; i < lastrecp1; i++) {
            GCrecord rec = (GCrecord) entries.get(i);
            if ((rec.gctype & gctype) > 0) {
                gcs.duration += rec.duration;
                gcs.count++;
                gcs.recycledBytes += rec.before - rec.after;
            }
        }
        return gcs;
    }

    /**
     * All records in the order they were added, restart markers included; restarts refers to
     * positions in this list.
     */
    List entries = new ArrayList(1000);

    GCstatistics minorgcstat = new GCstatistics();

    GCstatistics fullgcstat = new GCstatistics();

    GCstatistics totalstat = new GCstatistics();

    boolean isGcstatCalculated = false;

    private VMModel vm;

    /**
     * Set once a parsed line supplied a timestamp; hasGCTimestamps reports it.
     */
    private boolean hasGcTimestamps = false;

    private boolean timestampIsRelative = true;

    static final String xgcregex =
        "<GC: (\\d) (\\d)  ([\\d\\.]+) (\\d+) (\\d+) (\\d+) (\\d+) (\\d+) (\\d+) (\\d+) (\\d+) (\\d+) (\\d+) (\\d+) (\\d+) (\\d+) (\\d+) (\\d+) ([\\d\\.]+) ([\\d\\.]+) >";

    /**
     * Optional bracketed block "[Name: aK->bK(cK), d secs]" with six groups, any of which can be
     * null when the block is absent.
     */
    static final String gcsubtask = "(\\[([a-zA-Z ]*): (\\d+)K->(\\d+)K\\((\\d+)K\\), ([\\d\\.]+) secs\\])?";

    static final String gcsubtasknoduration = "\\[([a-zA-Z ]*): (\\d+)K->(\\d+)K\\((\\d+)K\\)\\]";

    // [GC 43897K->44171K(81751K), 0.1102112 secs]
    // [GC 70240K->70512K(81751K), 0.0964482 secs] [Tenured: 70239K->21052K(87808K), 0.2398773 secs] 70240K->99020K(117312K), 0.2467614 secs]
    // [GC 114404K->114892K(136256K), 0.1493176 secs] [Tenured: 114403K->29589K(154180K), 0.3109095 secs] 136259K->139329K(239624K), 0.4700846 secs]
    // [GC 164558K->165256K(239624K), 0.4076145 secs] [Tenured: 173253K->183825K(239624K), 0.4352625 secs] 202704K->195922K(239624K), 0.8536524 secs]
    // 2048.126: [GC 631495K->631559K(997376K), 0.6200934 secs]
    static final String gctimestamp = "[^\\d\\[]*(([\\d\\.,]+): )?";

    static final String gcduration = "([\\d\\.,]+) secs";

    static final String gck2kk = "(\\d+)K->(\\d+)K\\((\\d+)K\\)";

    /**
     * The repeated subtask block makes inner group numbers unreliable, but the heap triple and
     * duration are always the last four groups, which addGCLine reads through groupCount() − 3.
     */
    static final String gcdetailregex = gctimestamp + "\\[GC [^\\d\\[]*(([\\d\\.,]+): )?([^\\d\\[]*(([\\d\\.,]+): )?"
        + gcsubtask + ")* *" + gck2kk + ", " + gcduration + "\\]";

    // Full GC
    // [ [Classes]1.7428636 secs
    // Full GC 60545K->54105K(64192K), Tenured [Unloading class sun.reflect.GeneratedSerializationConstructorAccessor1],
    // 444099 0.849
    static final String fullgcdetailregex = gctimestamp + "\\[Full GC [^\\d\\[]*(([\\d\\.,]+): )?" + gcsubtask + " "
        + gck2kk + ", \\[([a-zA-Z ]*): (\\d+)K->(\\d+)K\\((\\d+)K\\)\\], " + gcduration + "\\]";

    /**
     * Groups: 2 timestamp, 3 to 5 before, after and total, 6 duration.
     */
    static final String gcregex = "[^,\\d\\.]*(([,\\d\\.]+): )?\\[GC (\\d+)K->(\\d+)K\\((\\d+)K\\), " // don't match
        // preceeding
        // 4233193.06df
        + gcduration + "\\]";

    /**
     * Same group layout as gcregex, with a lazy prefix that lets any text precede the optional
     * timestamp.
     */
    static final String fullgcregex = ".*?(([\\d\\.,]+): )?\\[Full GC (\\d+)K->(\\d+)K\\((\\d+)K\\), " + gcduration
        + "\\]";

    // [ [Classes]1.7558931 secs
    // [GC 401K->143K(16064K), 0.0515535 secs] [Tenured: 16017K->14430K(49152K), 0.4968026 secs] 16419K->14430K(65216K),
    // 0.5488152 secs] [Times: user=0.01 sys=0.00, real=0.02 secs]
    // [GC [Unloading class sun.reflect.GeneratedMethodAccessor5]
    // [Unloading class sun.reflect.GeneratedSerializationConstructorAccessor1]
    // 49943K->28357K(64256K), 1.0634619 secs] [Times: user=0.03 sys=0.06, real=1.07 secs]
    static final String fullgcunloaddetail1regex = gctimestamp + "\\[(Full )?GC[^\\d\\[]*(([\\d\\.,]+): )?(\\[[A-Za-z]*)?"
        + "\\[Unloading.*";

    /**
     * Groups: 1 optional leading bracketed text, 2 to 4 heap triple, 5 to 9 optional space block,
     * 10 duration.
     */
    static final String fullgcunloaddetail2regex = "([^\\]]*\\]" + ")? (\\d+)K->(\\d+)K\\((\\d+)K\\), (\\[([a-zA-Z ]*): (\\d+)K->(\\d+)K\\((\\d+)K\\)\\])?"
        + "[^\\d]*" + gcduration + "\\].*";

    static final String gcunload1regex = gctimestamp + "\\[GC [^\\d\\[]*(([\\d\\.,]+): )?(\\[([a-zA-Z ]*): (\\d+)K->(\\d+)K\\((\\d+)K\\), "
        + "([\\d\\.]+) secs" + "\\])?" + "[^\\d\\[]*(([\\d\\.,]+): )?(\\[Tenured)?" + "\\[Unloading.*";

    /**
     * Groups 1 to 3 and 4 are the first triple and its duration; 5 to 7 and 8 are the overall heap
     * triple and duration, which addGCLine(String, String, int) uses.
     */
    static final String gcunload2regex = "[^\\d]*(\\d+)K->(\\d+)K\\((\\d+)K\\), " + gcduration + "\\] " + "(\\d+)K->(\\d+)K" +
        // Full gc would
        // have
        // (\\d+ on
        // next line
        "\\((\\d+)K\\), " + gcduration + "\\].*";

    // <GC(311): GC cycle started Wed Aug 16 05:30:56 2006
    // <GC(311): freed 2339952 bytes, 46% free (1901700/4093640), in 62 ms>

    static final String ibmgctimeregex = "[^<]*<GC\\((\\d+)\\): GC cycle started (.*)";

    /**
     * Group 2 is the freed byte count; addIbmGCLine reads group 3 as the heap after, group 4 as
     * the total and group 5 as milliseconds.
     */
    static final String ibmgcbytesregex = "[^<]*<GC\\((\\d+)\\): freed (\\d+) bytes, \\d+% free \\((\\d+)/(\\d+)\\), in (\\d+) ms>";

    /**
     * English locale, so day and month names parse whatever the default locale is.
     */
    static DateFormat ibmdateformat = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.ENGLISH);

    /**
     * Assigned by every constructor call, so all instances share the patterns compiled last.
     */
    static Pattern ibmgctimepattern = null;

    static Pattern ibmgcbytespattern = null;

    static Pattern xgcpattern = null;

    static Pattern gcpattern = null;

    static Pattern gcdetailpattern = null;

    static Pattern fullgcpattern = null;

    static Pattern fullgcdetailpattern = null;

    static Pattern fullgcunload1pattern = null;

    static Pattern fullgcunload2pattern = null;

    static Pattern gcunload1pattern = null;

    static Pattern gcunload2pattern = null;

    private static final Location logger = Location.getLocation(GCTrace.class);

    public GCTrace(VMModel vm) {
        try {
            ibmgctimepattern = Pattern.compile(ibmgctimeregex);
            ibmgcbytespattern = Pattern.compile(ibmgcbytesregex);
            xgcpattern = Pattern.compile(xgcregex);
            gcpattern = Pattern.compile(gcregex);
            gcdetailpattern = Pattern.compile(gcdetailregex);
            fullgcpattern = Pattern.compile(fullgcregex);
            fullgcdetailpattern = Pattern.compile(fullgcdetailregex);
            fullgcunload1pattern = Pattern.compile(fullgcunloaddetail1regex);
            fullgcunload2pattern = Pattern.compile(fullgcunloaddetail2regex);
            gcunload1pattern = Pattern.compile(gcunload1regex);
            gcunload2pattern = Pattern.compile(gcunload2regex);
        } catch (PatternSyntaxException e) {
            logger.errorT("Cannot initialize GC Regex pattern");
            logger.catching(e);
        }
        this.vm = vm;
    }

    /**
     * Three byte triples (groups 7 to 15) are summed and divided by 1024, e.g. before bytes
     * 1048576 + 524288 + 0 give 1536 KB. If the line does not match, a record with all fields 0 is
     * still appended and, since type 0 is not GC_FULL, counted in the minor totals.
     */
    public void addxGCLine(String currentLine) {
        GCrecord gcrecord = new GCrecord();
        gcrecord.prev_dumpno = 0;
        Matcher m = xgcpattern.matcher(currentLine);
        if (m.matches()) {
            String time = m.group(3);
            gcrecord.timestamp = Math.round(Double.parseDouble(time) * 1000);
            // Flag "1" means a minor collection; any other value is taken as full.
            gcrecord.gctype = "1".equals(m.group(1)) ? GCTrace.GC_MINOR : GCTrace.GC_FULL;
            // before including object heap, classOldHeap and edenheap
            gcrecord.before = (int) ((Long.parseLong(m.group(7)) + Long.parseLong(m.group(10)) + Long.parseLong(m.group(13))) / 1024);
            // group 16 are free bytes.
            // after including object heap, classOldHeap and edenheap
            gcrecord.after = (int) ((Long.parseLong(m.group(8)) + Long.parseLong(m.group(11)) + Long.parseLong(m.group(14))) / 1024);
            // total including object heap, classOldHeap and edenheap
            gcrecord.total = (int) ((Long.parseLong(m.group(9)) + Long.parseLong(m.group(12)) + Long.parseLong(m.group(15))) / 1024);
            gcrecord.duration = Double.parseDouble(m.group(19));
        } else {
            logger.errorT("Failed to match XverboseGC line", currentLine);
        }
        entries.add(gcrecord);
        updateStatistics(gcrecord, gcrecord.gctype == GC_FULL ? (fullgcstat) : (minorgcstat));
    }

    /**
     * Lines must come in pairs: a "cycle started" line appends a record with the parsed date, and
     * the following "freed" line fills in the last record. A "freed" line while entries is empty
     * makes get(−1) throw.
     */
    public void addIbmGCLine(String currentLine) {
        Matcher m = ibmgctimepattern.matcher(currentLine);
        if (m.matches()) {
            // Marking the VM as IBM makes realTime return these absolute timestamps unchanged.
            vm.setVmVersion(VMModel.VM_IBM);
            GCrecord gcrecord = new GCrecord();
            gcrecord.prev_dumpno = 0;
            String time = m.group(2);
            try {
                // If the date does not parse, the record is still appended with timestamp 0.
                gcrecord.timestamp = ibmdateformat.parse(time).getTime();
                hasGcTimestamps = true;
            } catch (ParseException pe) {
                logger.warningT("cannot parse date: " + time + " " + pe.getLocalizedMessage());
            }
            entries.add(gcrecord);
        } else {
            Matcher mb = ibmgcbytespattern.matcher(currentLine);
            if (mb.matches()) {
                GCrecord gcrecord = (GCrecord) entries.get(entries.size() - 1);
                gcrecord.gctype = GC_MINOR;
                long freed = Long.parseLong(mb.group(2));
                long after = Long.parseLong(mb.group(3));
                gcrecord.after = (int) (after / 1024);
                // Before is after plus freed, divided by 1024 with truncation: after 1901700 and
                // freed 2339952 give after 1857 and before 4142.
                gcrecord.before = (int) ((after + freed) / 1024);
                gcrecord.total = (int) (Long.parseLong(mb.group(4)) / 1024);
                // Milliseconds to seconds, e.g. 62 becomes 0.062.
                gcrecord.duration = Double.parseDouble(mb.group(5)) / 1000;
                updateStatistics(gcrecord, gcrecord.gctype == GC_FULL ? (fullgcstat) : (minorgcstat));
            }
        }
    }

    /**
     * To avoid locale dependent double parsing.
     */
    private double parseDuration(String duration) {
        // Double.parseDouble accepts only '.', so "0,25" is rewritten to "0.25" before parsing.
        if (duration.indexOf(',') >= 0) {
            duration = duration.replace(',', '.');
        }
        return Double.parseDouble(duration);
    }

    /**
     * To avoid locale dependent double parsing.
     */
    private long parseTimestamp(String timestamp) {
        if (timestamp.indexOf(',') >= 0) {
            timestamp = timestamp.replace(',', '.');
        }
        // Seconds to rounded milliseconds, e.g. "2048,126" becomes 2048126.
        return Math.round(Double.parseDouble(timestamp) * 1000);
    }

    /**
     * Tries the plain pattern first, then the detail pattern, whose match replaces the record with
     * a GCDetailRecord built from the line. With no match, a minor record with zero sizes is still
     * appended and counted.
     */
    public void addGCLine(String currentLine, int prev_dumpno) {
        GCrecord gcrecord = new GCrecord();
        gcrecord.gctype = GCTrace.GC_MINOR;
        gcrecord.prev_dumpno = prev_dumpno;
        Matcher m = gcpattern.matcher(currentLine);
        if (m.matches()) {
            String time = m.group(2);
            if (time != null) {
                gcrecord.timestamp = parseTimestamp(time);
                hasGcTimestamps = true;
            }
            gcrecord.before = Integer.parseInt(m.group(3));
            gcrecord.after = Integer.parseInt(m.group(4));
            gcrecord.total = Integer.parseInt(m.group(5));
            gcrecord.duration = parseDuration(m.group(6));
        } else {
            Matcher dm = gcdetailpattern.matcher(currentLine);
            if (dm.matches()) {
                gcrecord = new GCDetailRecord(gcrecord.gctype, prev_dumpno, currentLine);
                String time = dm.group(2);
                if (time != null) {
                    gcrecord.timestamp = parseTimestamp(time);
                }
                // The heap triple and duration are the last four groups whatever the number of
                // subtask blocks.
                int groupOffset = dm.groupCount() - 3;
                gcrecord.before = Integer.parseInt(dm.group(groupOffset));
                gcrecord.after = Integer.parseInt(dm.group(groupOffset + 1));
                gcrecord.total = Integer.parseInt(dm.group(groupOffset + 2));
                gcrecord.duration = parseDuration(dm.group(groupOffset + 3));
            } else {
                logger.errorT("Failed to match GC line", currentLine);
            }
        }
        entries.add(gcrecord);
        updateStatistics(gcrecord, minorgcstat);
    }

    /**
     * Same flow as addGCLine(String, int) with the full patterns; the result always counts toward
     * the full totals.
     */
    public void addFullGCLine(String currentLine, int prev_dumpno) {
        GCrecord gcrecord = new GCrecord();
        gcrecord.gctype = GCTrace.GC_FULL;
        gcrecord.prev_dumpno = prev_dumpno;
        Matcher m = fullgcpattern.matcher(currentLine);
        if (m.matches()) {
            String time = m.group(2);
            if (time != null) {
                gcrecord.timestamp = parseTimestamp(time);
                hasGcTimestamps = true;
            }
            gcrecord.before = Integer.parseInt(m.group(3));
            gcrecord.after = Integer.parseInt(m.group(4));
            gcrecord.total = Integer.parseInt(m.group(5));
            gcrecord.duration = parseDuration(m.group(6));
        } else {
            Matcher dm = fullgcdetailpattern.matcher(currentLine);
            if (dm.matches()) {
                gcrecord = new GCDetailRecord(gcrecord.gctype, prev_dumpno, currentLine);
                String time = dm.group(2);
                if (time != null) {
                    gcrecord.timestamp = parseTimestamp(time);
                    hasGcTimestamps = true;
                }
                // Skips the trailing named space block so the heap triple is read, not the space's
                // own sizes.
                int groupOffset = dm.groupCount() - 7;
                gcrecord.before = Integer.parseInt(dm.group(groupOffset));
                gcrecord.after = Integer.parseInt(dm.group(groupOffset + 1));
                gcrecord.total = Integer.parseInt(dm.group(groupOffset + 2));
                gcrecord.duration = parseDuration(dm.group(dm.groupCount()));
            } else {
                logger.errorT("Failed to match Full GC line", currentLine);
            }
        }
        entries.add(gcrecord);
        updateStatistics(gcrecord, fullgcstat);
    }

    /**
     * Timestamp comes from line1 and sizes from line2; both lines must match or the record stays
     * with zero sizes but is still appended and counted.
     */
    public void addGCLine(String line1, String line2, int prev_dumpno) {
        GCrecord gcrecord = new GCrecord();
        gcrecord.gctype = GCTrace.GC_MINOR;
        gcrecord.prev_dumpno = prev_dumpno;
        Matcher m1 = gcunload1pattern.matcher(line1);
        Matcher m2 = gcunload2pattern.matcher(line2);
        if (m1.matches() && m2.matches()) {
            String time = m1.group(2);
            if (time != null) {
                gcrecord.timestamp = parseTimestamp(time);
                hasGcTimestamps = true;
            }
            // Groups 5 to 8 give the overall heap and duration, not the first triple.
            gcrecord.before = Integer.parseInt(m2.group(5));
            gcrecord.after = Integer.parseInt(m2.group(6));
            gcrecord.total = Integer.parseInt(m2.group(7));
            gcrecord.duration = parseDuration(m2.group(8));
        } else {
            logger.errorT("Failed to match GC unload line", line1);
        }
        entries.add(gcrecord);
        updateStatistics(gcrecord, minorgcstat);
    }

    /**
     * Duration is read from the last group (10 in fullgcunloaddetail2regex), after the optional
     * space block.
     */
    public void addFullGCLine(String line1, String line2, int prev_dumpno) {
        GCrecord gcrecord = new GCrecord();
        gcrecord.gctype = GCTrace.GC_FULL;
        gcrecord.prev_dumpno = prev_dumpno;
        Matcher m1 = fullgcunload1pattern.matcher(line1);
        Matcher m2 = fullgcunload2pattern.matcher(line2);
        if (m1.matches() && m2.matches()) {
            String time = m1.group(2);
            if (time != null) {
                gcrecord.timestamp = parseTimestamp(time);
                hasGcTimestamps = true;
            }
            int groupOffset = 2; // catch new full gc format.
            gcrecord.before = Integer.parseInt(m2.group(2));
            gcrecord.after = Integer.parseInt(m2.group(3));
            gcrecord.total = Integer.parseInt(m2.group(4));
            int durationOffset = m2.groupCount();
            gcrecord.duration = parseDuration(m2.group(durationOffset));
        } else {
            logger.errorT("Failed to match Full GC unload unline", line1);
        }
        entries.add(gcrecord);
        updateStatistics(gcrecord, fullgcstat);
    }

    /**
     * The difference can be negative: a line "[GC 43897K->44171K(81751K), ...]" adds −274.
     */
    private void updateStatistics(GCrecord rec, GCstatistics stat) {
        stat.count++;
        stat.duration += rec.duration;
        stat.recycledBytes += rec.before - rec.after;
    }

    /**
     * Counts restart markers too.
     */
    public int gcCount() {
        return entries.size();
    }

    /**
     * Iterates the live list; realTime expects it to be positioned just after the record passed
     * in.
     */
    public ListIterator iterator() {
        return entries.listIterator();
    }

    /**
     * The marker gets epoch milliseconds and goes into no statistics; recindex is its index just
     * after the append.
     */
    public void addRestart(Date timestamp) {
        GCrecord gcrecord = new GCrecord();
        gcrecord.gctype = GC_RESTART;
        gcrecord.timestamp = timestamp.getTime();
        entries.add(gcrecord);
        GCRestart gcrestart = new GCRestart();
        gcrestart.timestamp = timestamp.getTime();
        gcrestart.recindex = entries.size() - 1;
        restarts.add(gcrestart);
    }

    public boolean hasGCTimestamps() {
        return hasGcTimestamps;
    }

    /**
     * Marks the record timestamps as relative to the latest restart (the default) or as absolute
     * times, which realTime then returns unchanged.
     * @param relative false once the timestamps are absolute
     */
    public void setTimestampIsRelative(boolean relative) {
        timestampIsRelative = relative;
    }

    /**
     * Drops the GC records whose real time is known and earlier than the given time. Restart
     * records stay, since later records take their time from them.
     * @param time milliseconds since the epoch
     */
    public void deleteOlderThan(long time) {
        List kept = new ArrayList(entries.size());
        List keptRestarts = new ArrayList();
        for (ListIterator it = entries.listIterator(); it.hasNext();) {
            GCrecord rec = (GCrecord) it.next();
            if (rec.gctype == GC_RESTART) {
                GCRestart r = new GCRestart();
                r.timestamp = rec.timestamp;
                // The index in the new list, so realTime still finds the right restart after the
                // rebuild.
                r.recindex = kept.size();
                keptRestarts.add(r);
                kept.add(rec);
            } else {
                // realTime still reads the old restarts here, which match the old indexes the
                // iterator reports; both lists are replaced only after the loop.
                long t = realTime(it, rec);
                // 0 means no real time is known, and such records are kept.
                if (t == 0 || t >= time) {
                    kept.add(rec);
                }
            }
        }
        // The running totals are left as they were; only the lists change.
        entries = kept;
        restarts = keptRestarts;
    }
}
