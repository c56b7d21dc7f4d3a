/*
 * A string ArrayAdapter for spinners, with a lookup of a value's position in a list.
 */
package com.ixtanex.cnx.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class MySpinnerAdapter  extends ArrayAdapter<String>{

	public MySpinnerAdapter(Context context, int resource,
			int textViewResourceId, String[] objects) {
		super(context, resource, textViewResourceId, objects);
	}
	
	public MySpinnerAdapter(Context context, int textViewResourceId, 
            List<String> objects) {
		super(context, textViewResourceId, objects);
	}
	
	/**
	 * Returns the first equal entry's index; a null value, an empty list or no match all give 0,
	 * the same as a match at the first entry.
	 */
	public int searchPositionInAdapter(String value,List<String> objects) {
        for (int i = 0; i < objects.size(); i++) {
            String codeTextPair = objects.get(i);
            if (value == null) {
                return 0;
            }
            if (value.equals(codeTextPair)) {
                return i;
            }
        }
        return 0;
    }

}
