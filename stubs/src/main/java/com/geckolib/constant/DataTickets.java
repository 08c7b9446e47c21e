// Stand-in for GeckoLib's DataTickets: the packed overlay of a render pass.
package com.geckolib.constant;

public final class DataTickets {
    public static final DataTicket<Integer> PACKED_OVERLAY = new DataTicket<>("packed_overlay");

    private DataTickets() {}
}
