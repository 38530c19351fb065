/*
 * Formats a number with thousands grouping and a fixed count of decimals chosen by a unit code: 21
 * gives none, 23 one, 25 two, 27 three, 29 four, and any other code two. For example, 1234567.891
 * gives "1,234,568" with 21 and "1,234,567.89" with 25. DecimalFormat rounds half-even and uses
 * the default locale's symbols.
 */
package com.midero.wellaBex.ui.shared;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CalBaseunit 
{

	public static String calBaseUnit(int units,double data) 
	{
		String value;
		switch (units) {
		case 21:
		{	
			NumberFormat num_format = new DecimalFormat("#,###,###");
	        value = num_format.format(data);
		}	        
			break;
		case 23:
		{
			NumberFormat num_format = new DecimalFormat("#,###,##0.0");
	        value = num_format.format(data);
		}
			break;
		case 25:
		{
			NumberFormat num_format = new DecimalFormat("#,###,##0.00");
	        value = num_format.format(data);
		}
			break;
		case 27:
		{
			NumberFormat num_format = new DecimalFormat("#,###,##0.000");
	        value = num_format.format(data);
		}
			break;
		case 29:
		{
			NumberFormat num_format = new DecimalFormat("#,###,##0.0000");
	        value = num_format.format(data);
		}
			break;

		default:
		{
			NumberFormat num_format = new DecimalFormat("#,###,##0.00");
	        value = num_format.format(data);
		}
			break;
		}
		return value;
	}

}
