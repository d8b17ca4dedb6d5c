/*
 * Only the layout differs from Enroll1's behaviour.
 */
package com.cydadex.msaleh.fragments;

import com.cydadex.msaleh.R;

/**
 * The enrolment wizard's fourth step.
 */
public class Enroll4 extends Enroll1 {

    public Enroll4() {
        layout = R.layout.fragment_enroll4;
    }
}
