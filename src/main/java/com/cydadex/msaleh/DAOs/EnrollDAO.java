package com.cydadex.msaleh.DAOs;

import java.io.Serializable;

/**
 * The staff member being enrolled, handed to the wizard's first step.
 */
public class EnrollDAO implements Serializable {
}
