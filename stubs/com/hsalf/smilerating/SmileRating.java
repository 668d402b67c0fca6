package com.hsalf.smilerating;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Stand-in for the smile rating library's view, which no registry here serves: five labelled
 * choices in a row, TERRIBLE to GREAT, of which a tap selects one.
 */
public class SmileRating extends BaseRating {

    private static final String[] NAMES = {"TERRIBLE", "BAD", "OKAY", "GOOD", "GREAT"};

    /**
     * The library draws smiley faces; here each choice is a plain labelled RadioButton, and there
     * is no selection listener.
     */
    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (String name : NAMES) {
            RadioButton choice = new RadioButton(context);
            choice.setText(name);
            addView(choice);
        }
    }

    // The index of the checked choice equals its rating value; with none checked it is NONE (-1).
    public int getSelectedSmile() {
        return indexOfChild(findViewById(getCheckedRadioButtonId()));
    }
}
