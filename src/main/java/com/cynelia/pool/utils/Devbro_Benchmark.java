/*
 * Profiles named code sections with nanosecond timers behind static methods that all go through
 * one lazily created instance. A start time is kept per marker; each end adds the elapsed span to
 * that marker's total, raises its max and bumps its count. mark toggles between start and end, and
 * print_report logs every marker sorted by name, in seconds, then clears everything.
 */
package com.cynelia.pool.utils;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Devbro_Benchmark {
    public static Devbro_Benchmark master_instance = null;
    Map<String, Long>   listStart   = new HashMap<String, Long>();
    Map<String, Long>   listTime    = new HashMap<String, Long>();
    Map<String, Integer>listIteration = new HashMap<String, Integer>();
    Map<String, Long>   listMax     = new HashMap<String, Long>();

    public Devbro_Benchmark() {
        master_instance = this;
    }
    /**
     * Overwrites any earlier start for the marker.
     */
    public static void  markStart(String marker) {
        Devbro_Benchmark bm = getInstance();
        bm.listStart.put(marker, getTime());
    }
    /**
     * Leaves the start in place, so a second end is measured from the same start; e.g. a start at
     * 1,000,000 ns and an end at 3,500,000 ns adds 2,500,000 ns.
     */
    public static void markEnd(String marker) {
        Devbro_Benchmark bm = getInstance();
        if (bm.listStart.containsKey(marker)) {
            Long end, start;
            end  = getTime();
            start = bm.listStart.get(marker);
            if (bm.listTime.get(marker)==null) {
                bm.listTime.put(marker, end-start);
                bm.listMax.put(marker, end-start);
                bm.listIteration.put(marker,1);
            } else {
                bm.listTime.put(marker, (end-start) + bm.listTime.get(marker));
                bm.listMax.put(marker, Math.max(bm.listMax.get(marker),(end-start)));
                bm.listIteration.put(marker,bm.listIteration.get(marker)+1);
            }
        } else {
            Gdx.app.log("Devbro_Benchmark", "Marker "+marker+" was not started.");
        }
    }
    /**
     * Removing the start after ending lets the next call begin a new span.
     */
    public static void mark(String marker) {
        Devbro_Benchmark bm = getInstance();
        if (bm.listStart.containsKey(marker)) {
            markEnd(marker);
            bm.listStart.remove(marker);
        } else {
            markStart(marker);
        }

    }
    /**
     * nanoTime is monotonic, so only differences between readings are meaningful.
     */
    public static Long getTime() {
    	return System.nanoTime();
    }
    public static void print_report() {
        Devbro_Benchmark bm = getInstance();
        Long value;
        ArrayList<String> keys = new ArrayList<String>(bm.listTime.keySet());
        Collections.sort(keys);

        Gdx.app.log("Devbro_Benchmark", "|-----------------------------");
        for (String key : keys) {
            value = bm.listTime.get(key);
            // Logs total, average and max; the average is long division first, e.g. 3,000,000,001
            // ns over 2 runs gives 1,500,000,000 ns, or 1.5 s.
            Gdx.app.log("Devbro_Benchmark","|"+key+": "+value/1000000000f+" | "+(value/bm.listIteration.get(key))/1000000000f+" | "+bm.listMax.get(key)/1000000000f);
        }
        reset();
    }

     /**
      * The constructor stores itself in master_instance, so the first call creates and registers
      * the shared instance.
      */
     public static Devbro_Benchmark getInstance() {
        Devbro_Benchmark rc = master_instance;
        if (master_instance==null) {
            rc = new Devbro_Benchmark();
        }
        return rc;
    }
    public static void reset() {
        Devbro_Benchmark bm = getInstance();
        bm.listStart.clear();
        bm.listTime.clear();
        bm.listIteration.clear();
        bm.listMax.clear();
    }
}
