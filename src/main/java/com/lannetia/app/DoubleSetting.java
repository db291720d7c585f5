/*
 * Menu item, built with ActionMenuItem's flag set to true, that holds a fixed double amount for
 * callers to read through getAmount.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionMenuItem;

final class DoubleSetting extends ActionMenuItem
{
    private double amount;

    public DoubleSetting(FLDocument flDocument, String s, double d)
    {
        super(s, true);
        amount = d;
    }

    public final double getAmount()
    {
        return amount;
    }
}
