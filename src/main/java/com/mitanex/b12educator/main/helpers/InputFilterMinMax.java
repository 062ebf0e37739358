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
            // The candidate is the existing text with the new text appended, and dstart/dend are
            // ignored. For example, dest "1" plus typed "5" is tested as 15. Returning null keeps
            // the edit and "" drops it.
            if(this.isInRange(this.min, this.max, Integer.parseInt(dest.toString() + source.toString()))) {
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
        boolean inRange = second > first ? value >= first && value <= second ? true : false : value >= second && value <= first ? true : false;
        return inRange;
    }
}
