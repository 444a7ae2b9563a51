/*
 * Stand-in for Android-PickerView's customized fork (com.bigkoo.pickerview, jcenter only): wheels
 * for year, month, day, hour, minute and second (those setType shows), kept inside setRangDate,
 * each wheel's items following the ones left of it; confirmed to an OnTimeSelectListener. A wheel
 * not shown keeps the value of setDate. The fork's filters (TimePickerBuilder) narrow the hour
 * and minute wheels. Only the members the project calls.
 */
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimePickerView extends BasePickerView {

    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4, SECOND = 5;
    private static final String[] LABELS = {"%d年", "%d月", "%d日", "%d时", "%02d分", "%02d秒"};

    private final WheelView[] wheels = new WheelView[6];
    @SuppressWarnings("unchecked")
    private final List<Integer>[] values = new List[6];
    /** The selected year, month (1-12), day, hour, minute and second. */
    private final int[] current = new int[6];
    private final int[] start;
    private final int[] end;

    public TimePickerView(PickerOptions options) {
        super(options, "timepicker");
        Calendar startCal = options.startDate;
        Calendar endCal = options.endDate;
        if (startCal == null) {
            startCal = Calendar.getInstance();
            startCal.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        if (endCal == null) {
            endCal = Calendar.getInstance();
            endCal.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        start = fields(startCal);
        end = fields(endCal);
        for (int level = YEAR; level <= SECOND; level++) {
            if (options.type[level]) {
                final int changed = level;
                wheels[level] = addWheel();
                wheels[level].setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        current[changed] = values[changed].get(index);
                        rebuild(changed + 1);
                    }
                });
            }
        }
        setDate(options.date != null ? options.date : Calendar.getInstance());
    }

    /** Selects this time (or the nearest one the wheels offer). */
    public void setDate(Calendar date) {
        System.arraycopy(fields(date), 0, current, 0, 6);
        rebuild(YEAR);
    }

    private static int[] fields(Calendar c) {
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }

    /** Refills the shown wheels from this level rightwards, keeping each selection where it is still offered. */
    private void rebuild(int from) {
        for (int level = from; level <= SECOND; level++) {
            if (wheels[level] == null) {
                continue;
            }
            List<Integer> list = itemsOf(level, current);
            values[level] = list;
            List<String> texts = new ArrayList<>();
            // the selection stays, or moves to the next value offered (the last when none is later)
            int index = -1;
            for (int i = 0; i < list.size(); i++) {
                texts.add(String.format(Locale.CHINA, LABELS[level], list.get(i)));
                if (index < 0 && list.get(i) >= current[level]) {
                    index = i;
                }
            }
            if (index < 0) {
                index = Math.max(0, list.size() - 1);
            }
            wheels[level].setAdapter(new ArrayWheelAdapter<>(texts));
            wheels[level].setCurrentItem(index);
            if (!list.isEmpty()) {
                current[level] = list.get(index);
            }
        }
    }

    private boolean clampsTime() {
        return mPickerOptions.take || mPickerOptions.ret;
    }

    /** The values a level's wheel offers, given the levels left of it in sel. */
    private List<Integer> itemsOf(int level, int[] sel) {
        List<Integer> list = new ArrayList<>();
        switch (level) {
            case YEAR:
                range(list, start[YEAR], end[YEAR], 1);
                break;
            case MONTH:
                range(list, sel[YEAR] == start[YEAR] ? start[MONTH] : 1, sel[YEAR] == end[YEAR] ? end[MONTH] : 12, 1);
                break;
            case DAY: {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(sel[YEAR], sel[MONTH] - 1, 1);
                int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                int lo = sameUpTo(sel, start, MONTH) ? start[DAY] : 1;
                int hi = sameUpTo(sel, end, MONTH) ? Math.min(end[DAY], max) : max;
                int[] probe = sel.clone();
                for (int d = lo; d <= hi; d++) {
                    probe[DAY] = d;
                    // a day with no hour left to offer is left out
                    if (wheels[HOUR] == null || !itemsOf(HOUR, probe).isEmpty()) {
                        list.add(d);
                    }
                }
                break;
            }
            case HOUR: {
                int lo = 0;
                int hi = 23;
                if (mPickerOptions.filterHour) {
                    lo = Math.max(lo, mPickerOptions.startHour);
                    hi = Math.min(hi, mPickerOptions.endHour);
                }
                if (clampsTime() && sameUpTo(sel, start, DAY)) {
                    lo = Math.max(lo, start[HOUR]);
                }
                if (clampsTime() && sameUpTo(sel, end, DAY)) {
                    hi = Math.min(hi, end[HOUR]);
                }
                int[] probe = sel.clone();
                for (int h = lo; h <= hi; h++) {
                    probe[HOUR] = h;
                    if (wheels[MINUTE] == null || !itemsOf(MINUTE, probe).isEmpty()) {
                        list.add(h);
                    }
                }
                break;
            }
            case MINUTE: {
                int step = mPickerOptions.travel ? 30 : clampsTime() ? 15 : 1;
                List<Integer> all = new ArrayList<>();
                if (mPickerOptions.filterMinute) {
                    all.add(start[MINUTE]);
                } else {
                    range(all, 0, 59, step);
                }
                for (int m : all) {
                    if (clampsTime() && sameUpTo(sel, start, HOUR) && m < start[MINUTE]) {
                        continue;
                    }
                    if (clampsTime() && sameUpTo(sel, end, HOUR) && m > end[MINUTE]) {
                        continue;
                    }
                    list.add(m);
                }
                break;
            }
            default:
                range(list, 0, 59, 1);
        }
        return list;
    }

    private static void range(List<Integer> list, int from, int to, int step) {
        for (int v = from; v <= to; v += step) {
            list.add(v);
        }
    }

    /** Whether sel and bound agree from the year down to level. */
    private static boolean sameUpTo(int[] sel, int[] bound, int level) {
        for (int i = YEAR; i <= level; i++) {
            if (sel[i] != bound[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(current[YEAR], current[MONTH] - 1, current[DAY], current[HOUR], current[MINUTE], current[SECOND]);
            mPickerOptions.timeSelectListener.onTimeSelect(c.getTime(), clickView);
        }
    }
}
