/*
 * Checks that both cursor target comparators order two distinct new TapHandlers consistently:
 * never equal, and reversed when the arguments swap.
 */
package com.melterio.input.cursor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.melterio.input.gesture.handler.tap.TapHandler;

import org.junit.Test;

import java.util.Comparator;

/**
 * The orders of a cursor's depth and deferred targets.
 */
public class TargetOrderTest {
    @Test
    public void distinctTargetsOfEqualZoomCompareInOppositeOrders() {
        TapHandler a = new TapHandler();
        TapHandler b = new TapHandler();
        // Raw Comparator types let the same loop call both comparators on TapHandlers.
        for (Comparator order : new Comparator[] {new DepthComparator(), new OrderComparator()}) {
            assertNotEquals(0, order.compare(a, b));
            // Swapping the arguments must flip the sign, so a sort sees no contradiction between
            // the two handlers.
            assertEquals(-Integer.signum(order.compare(a, b)), Integer.signum(order.compare(b, a)));
        }
    }
}
