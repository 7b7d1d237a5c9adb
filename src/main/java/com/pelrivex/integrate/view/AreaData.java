/*
 * Plain holder for one area entry: a code, a full name, a short name and a regular expression
 * string, each read and written through its own getter and setter with no checks. AreaAdapter
 * shows only the full name and code.
 */
package com.pelrivex.integrate.view;

public class AreaData {

    private String Code;
    private String FullName;
    private String ShortName;
    private String RegexExprission;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String shortName) {
        ShortName = shortName;
    }

    public String getRegexExprission() {
        return RegexExprission;
    }

    public void setRegexExprission(String regexExprission) {
        RegexExprission = regexExprission;
    }
}
