package com.hsalf.smilerating;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * Stand-in for the smile rating library's base view, which no registry here serves: the rating
 * values, TERRIBLE to GREAT, and NONE before a choice.
 */
public class BaseRating extends RadioGroup {

    public static final int NONE = -1;
    public static final int TERRIBLE = 0;
    public static final int BAD = 1;
    public static final int OKAY = 2;
    public static final int GOOD = 3;
    public static final int GREAT = 4;

    public BaseRating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
