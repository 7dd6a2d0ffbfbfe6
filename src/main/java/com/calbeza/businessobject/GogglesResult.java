/*
 * Holds one recognition result: a kind key, its text, and an optional translation.
 */
package com.calbeza.businessobject;

public class GogglesResult {
    public String key;
    public String value;
    public String tranValue = "";

    public void setResult(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
