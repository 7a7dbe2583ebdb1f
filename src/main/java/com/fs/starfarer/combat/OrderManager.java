/*
 * Keeps the pool of order points that BattleGroup.giveOrder spends through hasOrders and
 * releaseOrder. advance adds one point each time the fader reaches full brightness, but only while
 * the count is below MAX_ORDERS.
 */
package com.fs.starfarer.combat;

import com.fs.graphics.util.Fader;

public class OrderManager
{
    public static final int MAX_ORDERS = 10;
    
    private int orderCount = 0;
    private Fader fader;
    
    public OrderManager(int orderCount)
    {
        this.orderCount = orderCount;
        fader = new Fader(0.0f, 10.0f);
        fader.fadeIn();
    }

    public void advance(float elapsed)
    {
        fader.advance(elapsed);
        // Restarting the fade after each new point makes points arrive one at a time; at the cap,
        // the fader stays at full until a point is spent.
        if(fader.getBrightness() == 1.0f && orderCount < MAX_ORDERS)
        {
            fader.forceOut();
            fader.fadeIn();
            ++orderCount;
        }
    }

    public int getOrderCount()
    {
        return orderCount;
    }

    public float getBrightness()
    {
        return fader.getBrightness();
    }

    /**
     * Clamps at zero, so an extra release cannot drive the count negative.
     */
    public void releaseOrder()
    {
        --orderCount;
        if(orderCount <= 0)
            orderCount = 0;
    }

    public boolean hasOrders()
    {
        if(orderCount > 0)
            return true;

        return false;
    }
}
