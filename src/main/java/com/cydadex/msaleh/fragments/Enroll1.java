/*
 * Inflates whatever layout the layout field holds. Enroll2 to Enroll4 only reassign that field in
 * their constructors, so all four steps share this onCreateView.
 */
package com.cydadex.msaleh.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydadex.msaleh.R;

/**
 * The enrolment wizard's first step; Enroll2 to Enroll4 are the others, each with its own layout.
 */
public class Enroll1 extends Fragment {

    int layout = R.layout.fragment_enroll1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layout, container, false);
    }
}
