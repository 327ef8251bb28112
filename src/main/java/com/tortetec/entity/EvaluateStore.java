/*
 * Carries three store evaluation credit values, named for service, delivery and description, all
 * as strings; arithmetic on them needs parsing first, and the caller must handle null or
 * non-numeric text.
 */
package com.tortetec.entity;

import java.io.Serializable;

public class EvaluateStore implements Serializable {
    private String sevalServicecredit;
    private String sevalDeliverycredit;
    private String sevalDesccredit;

    public String getSevalServicecredit() {
        return sevalServicecredit;
    }

    public void setSevalServicecredit(String sevalServicecredit) {
        this.sevalServicecredit = sevalServicecredit;
    }

    public String getSevalDeliverycredit() {
        return sevalDeliverycredit;
    }

    public void setSevalDeliverycredit(String sevalDeliverycredit) {
        this.sevalDeliverycredit = sevalDeliverycredit;
    }

    public String getSevalDesccredit() {
        return sevalDesccredit;
    }

    public void setSevalDesccredit(String sevalDesccredit) {
        this.sevalDesccredit = sevalDesccredit;
    }
}
