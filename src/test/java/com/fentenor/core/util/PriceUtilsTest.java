/*
 * Checks that PriceUtils arithmetic and formatting give exact decimal results in yuan. A delta of
 * 0 in assertEquals means each double result must equal the expected value exactly.
 */
package com.fentenor.core.util;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

public class PriceUtilsTest {

    @Test
    public void arithmeticHasNoBinaryError() {
        // In plain double arithmetic, 0.1 + 0.2 gives 0.30000000000000004; this test requires
        // exactly 0.3.
        assertEquals(0.3, PriceUtils.sum(0.1, 0.2), 0);
        assertEquals(80.0, PriceUtils.sub(100.0, 20.0), 0);
        assertEquals(0.42, PriceUtils.sub(1.0, 0.58), 0);
        assertEquals(59.97, PriceUtils.mul(19.99, 3), 0);
        assertEquals(3.33, PriceUtils.div(10, 3, 2), 0);
    }

    @Test
    public void roundingModes() {
        // As a double, 2.675 sits just below 2.675, so the 2.68 here shows that rounding works on
        // the decimal value and rounds half up.
        assertEquals("2.68", PriceUtils.formatPrice(2.675));
        assertEquals(2.67, PriceUtils.round(2.675, 2, BigDecimal.ROUND_HALF_DOWN), 0);
        assertEquals(2.68, PriceUtils.round(2.675, 2, BigDecimal.ROUND_HALF_UP), 0);
        // 2 / 3 = 0.666…, which becomes 0.67 at two places.
        assertEquals(0.67, PriceUtils.div(2, 3, 2), 0);
    }

    @Test
    public void fenToYuanAndSign() {
        // The argument is in fen; 1250 / 100 prints with two decimals as 12.50, and 7 as 0.07.
        assertEquals("12.50", PriceUtils.formatF2YPrice(1250));
        assertEquals("0.07", PriceUtils.formatF2YPrice(7));
        assertEquals("12.50", PriceUtils.formatPrice(12.5));
        // The sign is put in front and zero still shows two decimals.
        assertEquals("¥0.00", PriceUtils.formatPriceWithSign(0));
        assertEquals("¥100.50", PriceUtils.formatPriceWithSign(100.5));
    }
}
