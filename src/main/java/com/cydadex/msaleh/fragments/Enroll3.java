/*
 * Swaps in its own layout; inflation is Enroll1's.
 */
package com.cydadex.msaleh.fragments;

import com.cydadex.msaleh.R;

/**
 * The enrolment wizard's third step.
 */
public class Enroll3 extends Enroll1 {

    public Enroll3() {
        layout = R.layout.fragment_enroll3;
    }
}
