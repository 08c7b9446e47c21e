// Stand-in for GeckoLib's DataTicket: the key of a piece of render-state data.
package com.geckolib.constant;

public record DataTicket<D>(String id) {}
