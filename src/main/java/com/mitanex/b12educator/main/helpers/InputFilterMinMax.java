package com.mitanex.b12educator.main.helpers;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {
    private int max;
    private int min;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMax(String min, String max) {
        // Non-numeric bounds throw NumberFormatException here rather than in filter.
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The candidate is the existing text with dest[dstart, dend) replaced by the new text.
            // For example, dest "1" plus typed "5" at the end is tested as 15. Returning null keeps
            // the edit and "" drops it.
            String candidate = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            if(candidate.isEmpty() || this.isInRange(this.min, this.max, Integer.parseInt(candidate))) {
                return null;
            }

            return "";
        }
        catch(NumberFormatException e) {
            // Text that is not an integer is rejected, including a lone "-" and overflow beyond
            // int.
            return "";
        }
    }

    // Bounds may be given in either order
    private boolean isInRange(int first, int second, int value) {
        boolean inRange = second > first ? value >= first && value <= second : value >= second && value <= first;
        return inRange;
    }
}
