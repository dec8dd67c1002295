/*
 * Holder for one product's id and display price, empty strings until filled.
 */
package com.garmevel.core.billing;

public class ProductInfo {
	public String productId = "";
	public String price = "";
}
