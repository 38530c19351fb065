/*
 * Mutable holder for a quote's price, change, change status and symbol name, all null until set.
 */
package com.midero.wellaBex.ui.shared;

public class QuoteDataFormat {
	public Double price = null;
	public Double priceChange = null;
	public Integer priceChangeSataus = null;
	public String symbolName = null;
}
