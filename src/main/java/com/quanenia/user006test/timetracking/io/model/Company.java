package com.quanenia.user006test.timetracking.io.model;

/**
 * A company the user can work for, built locally from UserData and its related companies.
 */
public class Company {
    private long company_id;
    private String company_name;

    /**
     * Both values are fixed here, because the class has no setters.
     */
    public Company(long company_id, String company_name) {
        this.company_id = company_id;
        this.company_name = company_name;
    }

    public long getCompany_id() {
        return company_id;
    }

    public String getCompany_name() {
        return company_name;
    }
}
