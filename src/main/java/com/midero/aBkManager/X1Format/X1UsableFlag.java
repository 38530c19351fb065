/*
 * A mutable boolean holder that stays false until a caller sets it.
 */
package com.midero.aBkManager.X1Format;

public class X1UsableFlag
{

    public boolean m_bUsable;

    public X1UsableFlag()
    {
        m_bUsable = false;
    }
}
