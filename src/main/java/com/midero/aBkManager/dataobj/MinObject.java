/*
 * Builds a six-slot minute bar of copied ItemUnits in the order time, open, close, high, low,
 * volume. The three-argument form starts a bar from a single price.
 */
package com.midero.aBkManager.dataobj;

public class MinObject
{
    public ItemUnit[] m_data = null;
    public ItemUnit  m_other = null;
    public int m_iOtherSize = 0;
    

    public MinObject(ItemUnit Open, ItemUnit Time, ItemUnit Amt)
    {
    	m_data = new ItemUnit[6];

    	//HHmmss.xxxxxx -> HHmm00
    	m_data[0] = new ItemUnit(Time);
    	// The copied time is moved up to the end of its minute before it is stored.
    	m_data[0].m_dValue = MinTimeTrans(m_data[0].m_dValue);
    	// The single price fills open, close, high and low, so slots 1 to 4 start out equal.
    	m_data[1] = new ItemUnit(Open);
    	m_data[2] = new ItemUnit(Open);
    	m_data[3] = new ItemUnit(Open);
    	m_data[4] = new ItemUnit(Open);
    	m_data[5] = new ItemUnit(Amt);
   		m_iOtherSize = 0;
    }
    
    public MinObject(ItemUnit time, ItemUnit open, ItemUnit close,
           ItemUnit high, ItemUnit low, ItemUnit vol)
    {
    	m_data = new ItemUnit[6];
    	m_data[0] = new ItemUnit(time);
    	m_data[1] = new ItemUnit(open);
    	m_data[2] = new ItemUnit(close);
    	m_data[3] = new ItemUnit(high);
    	m_data[4] = new ItemUnit(low);
    	m_data[5] = new ItemUnit(vol);
   		m_other = null;
   		m_iOtherSize = 0;
    }
    
    /**
     * Rounds an HHmmss time up to the next whole minute and returns it as HHmm00. For 93015.5 the
     * int is 93015, sec is 15, 930 becomes 931, and the result is 93100. For 95930, 959 becomes
     * 960, which carries to 1000, and the result is 100000. A time of 93000 stays 93000.
     */
    public static int MinTimeTrans(double time)
    {
    	//HHmmss.xxxxxx (double)->int
    	int temp = (int)(time + 0.0001);
    	
    	int sec = temp%100;
    	temp /= 100;
    	if(sec != 0)
    	{
    		temp++;
    		if(temp % 100 == 60)
    		{
    			temp -= 60;
    			temp += 100;
    		}
    	}
    	return temp*100;
    }
}
