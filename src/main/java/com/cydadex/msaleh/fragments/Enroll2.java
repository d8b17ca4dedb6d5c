/*
 * Sets its layout in the constructor, before onCreateView inflates it.
 */
package com.cydadex.msaleh.fragments;

import com.cydadex.msaleh.R;

/**
 * The enrolment wizard's second step.
 */
public class Enroll2 extends Enroll1 {

    public Enroll2() {
        layout = R.layout.fragment_enroll2;
    }
}
