/*
 * Holds one owed amount: the channel name, the amount as a BigDecimal for exact decimal sums, and
 * an address string.
 */
package com.tortetec.entity;

import java.math.BigDecimal;

/**
 * 挂账应付: the amount owed on one channel.
 */
public class Pay {

    private String channelname;
    private BigDecimal amount;
    private String address;

    public String getChannelname() {
        return channelname;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getAddress() {
        return address;
    }
}
