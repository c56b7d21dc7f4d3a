/*
 * Text item source for a wheel: item count, item by index, maximum length.
 */
package com.ixtanex.cnx.wheelview.adapter;

public interface WheelAdapter {

	int getMaximumLength();

	int getItemsCount();

	String getItem(int index);
}
