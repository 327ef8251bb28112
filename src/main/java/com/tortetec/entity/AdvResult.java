package com.tortetec.entity;

import java.util.List;

/**
 * One advertising position with its adverts.
 */
public class AdvResult {

    /**
     * No default list is assigned, so this stays null when the answer omits it.
     */
    private List<Adv> advList;

    public List<Adv> getAdvList() {
        return advList;
    }
}
