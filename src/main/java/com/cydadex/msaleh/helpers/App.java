/*
 * Keeps session fields on the Application object, so every activity that reaches it through
 * getApplication sees the same values for the life of the process. The verification-step fields
 * have setters only.
 */
package com.cydadex.msaleh.helpers;

import android.app.Application;

/**
 * The session: who is logged in, and the verification step in progress.
 */
public class App extends Application {

    /**
     * Start as empty strings rather than null, so they can be shown or compared before any login
     * sets them.
     */
    String firstname = "", account_type = "", email = "", username = "";
    String activeEmp_no, tempAccount_type;
    /**
     * Start at zero until setLf1 and setLf2 are called.
     */
    int lf1, lf2;

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setActiveEmp_no(String activeEmp_no) {
        this.activeEmp_no = activeEmp_no;
    }

    public void setLf1(int lf1) {
        this.lf1 = lf1;
    }

    public void setLf2(int lf2) {
        this.lf2 = lf2;
    }

    public void setTempAccount_type(String tempAccount_type) {
        this.tempAccount_type = tempAccount_type;
    }
}
